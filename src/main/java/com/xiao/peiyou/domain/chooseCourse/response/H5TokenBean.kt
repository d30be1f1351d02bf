/*
 * Maps the token string under the JSON data key onto a BaseGsonBean reply.
 */
package com.xiao.peiyou.domain.chooseCourse.response

import com.google.gson.annotations.SerializedName
import com.xiao.peiyou.domain.BaseGsonBean

data class H5TokenBean(
    @SerializedName("data")
    val h5token: String
) : BaseGsonBean()
