/*
 * The player's role as the game reports it; the role request and every heartbeat carry it.
 */
package com.zc.jwxsdk.model;

public class RoleInfo {
    public final String uid;
    public final String serverId;
    public final String serverName;
    public final String roleId;
    public final String roleName;
    public final int roleLevel;
    public final String vip;
    public final String extra;

    public RoleInfo(String uid, String serverId, String serverName, String roleId, String roleName, int roleLevel, String vip, String extra) {
        this.uid = uid;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vip = vip;
        this.extra = extra;
    }
}
