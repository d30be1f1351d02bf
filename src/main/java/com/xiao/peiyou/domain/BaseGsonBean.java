package com.xiao.peiyou.domain;

import c.n.b.a.b.a.a_2;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope parsed by Gson; a failed request has success false, with errorCode and msg.
 */
public class BaseGsonBean implements a_2 {
    @SerializedName("success")
    public boolean success;
    @SerializedName("errorCode")
    public int erorCode;
    @SerializedName("msg")
    public String msg;

    public boolean isWrong() {
        return !success;
    }
}
