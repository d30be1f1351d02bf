/*
 * Holds a student's profile for Gson: an optional avatar plus grade ID and nickname, each bound to
 * an explicit JSON key.
 */
package com.xiao.peiyou.params.auth

import com.google.gson.annotations.SerializedName

data class StudentInfoParams(
    @SerializedName("avatar") val avatar: Avatar?,
    @SerializedName("gradeID") val gradeID: String?,
    @SerializedName("nickName") val nickName: String?
) {
    /**
     * Nested avatar object; both fields are nullable, so callers must handle a missing id or url.
     */
    data class Avatar(
        @SerializedName("id") val id: String?,
        @SerializedName("url") val url: String?
    )
}
