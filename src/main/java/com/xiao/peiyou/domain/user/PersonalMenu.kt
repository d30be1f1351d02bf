/*
 * Holds one menu entry parsed by Gson, plus string constants for particular entries; entries sort
 * by menuGroup alone, so a stable sort keeps each group's original order.
 */
package com.xiao.peiyou.domain.user

import lib.core.base.common.data.model.JsonBean
import com.google.gson.annotations.SerializedName

data class PersonalMenu(
    @SerializedName("iconUrl")
    val iconUrl: String?,
    @SerializedName("menuGroup")
    val menuGroup: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("no")
    val no: String,
    @SerializedName("url")
    val url: String?,
    var isGroupLastItem: Boolean?
) :
    Comparable<PersonalMenu>, JsonBean {
    /**
     * Only menuGroup counts: groups 2 vs 5 give -1, and equal groups give 0 whatever name or no
     * hold, so this ordering disagrees with data-class equals.
     */
    override fun compareTo(other: PersonalMenu): Int =
        when {
            this.menuGroup > other.menuGroup -> 1
            this.menuGroup == other.menuGroup -> 0
            else -> -1
        }
}

/**
 * 修改密码
 */
 const val MENU_SETPASSWORD = "setpassword"
/**
 * 登出
 */
 const val MENU_LOGOUT = "logout"
/**
 * 隐私协议
 */
 const val MENU_PRIVACY = "privacy"
/**
 * 用户协议
 */
 const val MENU_AGREEMENT = "agreement"
/**
 * 切换学生
 */
 const val MENU_SWITCH = "switch"
