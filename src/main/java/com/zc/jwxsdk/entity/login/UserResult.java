/*
 * The reply of every kind of login: token, user id, session and name, whether the account is new,
 * certified and a minor, and a minor's play time.
 */
package com.zc.jwxsdk.entity.login;

public class UserResult {
    private String user_token;
    private String g_uid;
    private String session_id;
    private String user_name;
    private int is_new_reg;
    private int is_certed;
    private int is_infant;
    private InfantDTO infant;

    public String getUser_token() {
        return user_token;
    }

    public String getG_uid() {
        return g_uid;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getIs_new_reg() {
        return is_new_reg;
    }

    public int getIs_certed() {
        return is_certed;
    }

    public int getIs_infant() {
        return is_infant;
    }

    public InfantDTO getInfant() {
        return infant;
    }

    @Override
    public String toString() {
        return "UserResult{g_uid='" + g_uid + "', user_name='" + user_name + "', is_certed=" + is_certed + ", is_infant=" + is_infant + '}';
    }
}
