/*
 * Plain data holder for account details: user name, ids, avatar, masked phone, password and phone
 * flags, and a recommended action.
 */
package com.zc.jwxsdk.entity;

public class ChangePwd
{
    public String user_name;
    public String p_uid;
    public String avatar;
    public String phone_masked;
    public boolean has_password;
    public String recommended_action;
    public String recommended_action_text;
    public boolean has_phone;
}
