/*
 * Response envelope for the menu list, which is nullable and stays null when data is absent.
 */
package com.xiao.peiyou.domain.user

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class PersonalMenuBean(
	@SerializedName("data")
	val list: ArrayList<PersonalMenu>?,
	@SerializedName("errorCode")
	val errorCode: Int,
	@SerializedName("msg")
	val msg: String,
	@SerializedName("success")
	val success: Boolean,
)
