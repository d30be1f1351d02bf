/*
 * Base for Gson-parsed server replies, holding the success flag, error code and message; isWrong
 * simply returns the negation of success.
 */
package com.xiao.peiyou.domain;

import lib.core.base.common.data.model.JsonBean;

import com.google.gson.annotations.SerializedName;

public class BaseGsonBean implements JsonBean {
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
