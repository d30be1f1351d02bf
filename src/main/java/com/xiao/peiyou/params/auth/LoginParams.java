/*
 * Gson request body of phone, captcha and password; the constructor arguments follow that order,
 * unlike SetPasswordParams, which starts with the captcha.
 */
package com.xiao.peiyou.params.auth;

import com.google.gson.annotations.SerializedName;

public class LoginParams {
    @SerializedName("phone")
    public String phone;
    @SerializedName("captcha")
    public String captcha;
    @SerializedName("password")
    public String password;

    /**
     * 登录参数
     */
    public LoginParams(String phone, String captcha, String password) {
        this.phone = phone;
        this.captcha = captcha;
        this.password = password;
    }
}
