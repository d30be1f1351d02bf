/*
 * Gson request body for setting a password; the constructor takes captcha, password, phone, an
 * order that differs from LoginParams, so check argument positions at call sites.
 */
package com.xiao.peiyou.params.auth;

import com.google.gson.annotations.SerializedName;

public class SetPasswordParams {
    /**
     * 验证码
     */
    @SerializedName("captcha")
    public String captcha;
    @SerializedName("password")
    public String password;
    /**
     * 手机号
     */
    @SerializedName("phone")
    public String phone;

    /**
     * 设置密码参数
     */
    public SetPasswordParams(String captcha, String password, String phone) {
        this.captcha = captcha;
        this.password = password;
        this.phone = phone;
    }
}
