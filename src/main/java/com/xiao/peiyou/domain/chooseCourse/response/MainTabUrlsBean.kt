/*
 * Maps the JSON data array of URL strings, and chooseCourseUrl returns its first entry.
 */
package com.xiao.peiyou.domain.chooseCourse.response

import com.google.gson.annotations.SerializedName
import com.xiao.peiyou.domain.BaseGsonBean

data class MainTabUrlsBean(
    @SerializedName("data")
    val tabUrls: ArrayList<String>
) : BaseGsonBean() {
    val chooseCourseUrl: String
        get(){
            // A null or empty list yields an empty string instead of throwing, so [] gives "".
            if (!tabUrls.isNullOrEmpty())
                return tabUrls[0]
            return ""
        }
}
