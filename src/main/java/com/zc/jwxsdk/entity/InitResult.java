/*
 * Data holder for SDK start-up settings: four integer disable flags plus third-party login, ad
 * reward and floating-widget settings. The flags default to 0, and other code reads them through
 * the getters. sdk_float has a getter but no setter, so it can only be filled by means that set
 * fields directly. toString prints every field, nested objects included, for logging.
 */
package com.zc.jwxsdk.entity;

import com.zc.jwxsdk.entity.init.AdReward;
import com.zc.jwxsdk.entity.init.JWXFloat;
import com.zc.jwxsdk.entity.init.ThirdLoginConfig;

public class InitResult {
    /**
     * Each disable_* value is an int flag rather than a boolean, and it keeps its 0 default when
     * nothing sets it.
     */
    private int disable_reg = 0;
    private int disable_pay = 0;
    private int disable_real_person_cert = 0;
    private int disable_login_by_password = 0;
    private ThirdLoginConfig third_login;
    private AdReward ad_reward;
    private JWXFloat sdk_float;

    public int getDisable_reg() {
        return disable_reg;
    }

    public int getDisable_pay() {
        return disable_pay;
    }

    public AdReward getAd_reward() {
        return ad_reward;
    }

    public void setAd_reward(AdReward ad_reward) {
        this.ad_reward = ad_reward;
    }

    public JWXFloat getSdk_float() {
        return sdk_float;
    }

    public int getDisable_real_person_cert() {
        return disable_real_person_cert;
    }

    public int getDisable_login_by_password() {
        return disable_login_by_password;
    }

    public ThirdLoginConfig getThird_login() {
        return third_login;
    }

    public void setDisable_reg(int disable_reg) {
        this.disable_reg = disable_reg;
    }

    public void setDisable_pay(int disable_pay) {
        this.disable_pay = disable_pay;
    }

    public void setDisable_real_person_cert(int disable_real_person_cert) {
        this.disable_real_person_cert = disable_real_person_cert;
    }

    public void setDisable_login_by_password(int disable_login_by_password) {
        this.disable_login_by_password = disable_login_by_password;
    }

    public void setThird_login(ThirdLoginConfig third_login) {
        this.third_login = third_login;
    }

    @Override
    public String toString() {
        // Nested objects are printed through their own toString, and a null prints as "null".
        return "InitResult{" +
                "disable_reg=" + disable_reg +
                ", disable_pay=" + disable_pay +
                ", disable_real_person_cert=" + disable_real_person_cert +
                ", disable_login_by_password=" + disable_login_by_password +
                ", third_login=" + third_login +
                ", ad_reward=" + ad_reward +
                ", sdk_float=" + sdk_float +
                '}';
    }
}
