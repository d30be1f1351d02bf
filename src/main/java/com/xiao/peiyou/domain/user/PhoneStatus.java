/*
 * Gson-mapped status of a phone number: whether it already has a password and whether it belongs
 * to a new user. Each flag is false when its key is absent.
 */
package com.xiao.peiyou.domain.user;

import com.google.gson.annotations.SerializedName;

/**
 * 用于获取某个号码状态
 */

public class PhoneStatus {

    @SerializedName("hasPassword")
    public boolean hasPassword;

    @SerializedName("newUser")
    public boolean newUser;

    public boolean isHasPassword() {
        return hasPassword;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
