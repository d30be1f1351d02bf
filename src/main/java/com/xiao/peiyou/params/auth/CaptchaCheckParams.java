/*
 * Gson request body holding a phone number and a captcha, serialized under the keys phone and
 * captcha.
 */
package com.xiao.peiyou.params.auth;

import com.google.gson.annotations.SerializedName;

public class CaptchaCheckParams {

    @SerializedName("phone")
    public String phone;
    @SerializedName("captcha")
    public String captcha;

    public CaptchaCheckParams(String phone, String captcha) {
        this.phone = phone;
        this.captcha = captcha;
    }
}
