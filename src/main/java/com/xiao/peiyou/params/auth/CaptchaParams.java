/*
 * Gson request body carrying only a phone number under the key phone.
 */
package com.xiao.peiyou.params.auth;

import com.google.gson.annotations.SerializedName;

public class CaptchaParams {
    @SerializedName("phone")
    public String phone;

    public CaptchaParams(String phone) {
        this.phone = phone;
    }
}
