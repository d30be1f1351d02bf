package com.xiao.peiyou.domain.user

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
