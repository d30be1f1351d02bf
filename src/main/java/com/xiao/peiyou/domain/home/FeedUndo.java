package com.xiao.peiyou.domain.home;

import com.google.gson.annotations.SerializedName;

/**
 * The feed's unread count: class reports the student has not opened yet.
 */
public class FeedUndo {
    @SerializedName("unreadCount")
    public int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }
}
