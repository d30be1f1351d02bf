package com.xiao.peiyou.domain.user

import lib.core.base.common.data.model.JsonBean
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Gson leaves list null when the response has no "data" field.
 */
data class PersonalMenuBean(
	@SerializedName("data")
	val list: ArrayList<PersonalMenu>?,
	@SerializedName("errorCode")
	val errorCode: Int,
	@SerializedName("msg")
	val msg: String,
	@SerializedName("success")
	val success: Boolean,
) {
	/**
	 * This nested type is separate from the top-level PersonalMenu of the same shape; the two are
	 * not interchangeable.
	 */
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
		 * Sorts by menuGroup only, ascending; items sharing a group keep their relative order
		 * under a stable sort.
		 */
		override fun compareTo(other: PersonalMenu): Int =
			when {
				this.menuGroup > other.menuGroup -> 1
				this.menuGroup == other.menuGroup -> 0
				else -> -1
			}
	}
}
