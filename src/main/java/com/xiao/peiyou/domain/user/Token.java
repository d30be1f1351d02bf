/*
 * Gson-mapped wrapper for a single token string, read through getToken.
 */
package com.xiao.peiyou.domain.user;

import com.google.gson.annotations.SerializedName;

public class Token {

    @SerializedName("token")
    public String token;

    public String getToken() {
        return token;
    }
}
