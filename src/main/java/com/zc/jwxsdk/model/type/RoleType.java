/*
 * Why a role is reported. Unity's submit_type is an index into values(), so the order is part of
 * the protocol: 0 createRole, 1 enterGame, 2 levelUp.
 */
package com.zc.jwxsdk.model.type;

public enum RoleType {
    createRole,
    enterGame,
    levelUp
}
