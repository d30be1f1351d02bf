/*
 * Gson model of a reply with a success flag, error code, message and a list of provinces, each
 * holding its own list of branches. Both lists and most province and branch strings are nullable,
 * so callers must allow for missing data.
 */
package com.xiao.peiyou.domain.chooseCourse.response

import lib.core.base.common.data.model.JsonBean
import com.google.gson.annotations.SerializedName

data class BranchListBean(
        @SerializedName("data")
        val `data`: ArrayList<Data>?,
        @SerializedName("errorCode")
        val errorCode: Int,
        @SerializedName("msg")
        val msg: String,
        @SerializedName("success")
        val success: Boolean
) : JsonBean {
    data class Data(
            @SerializedName("branchList")
            val branchList: ArrayList<Branch>?,
            @SerializedName("provinceName")
            val provinceName: String?,
            @SerializedName("provinceNo")
            val provinceNo: String?
    ) {
        /**
         * isOpen is typed Any, so Gson accepts whatever JSON type arrives and callers must check
         * its runtime type before use.
         */
        data class Branch(
                @SerializedName("branchName")
            val branchName: String?,
                @SerializedName("branchNo")
            val branchNo: String?,
                @SerializedName("isOpen")
            val isOpen: Any
        )
    }
}
