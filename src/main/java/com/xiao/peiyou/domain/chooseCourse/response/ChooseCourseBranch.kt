/*
 * Pairs a branch number with its name, read from JSON by Gson under the same keys.
 */
package com.xiao.peiyou.domain.chooseCourse.response

import lib.core.base.common.data.model.JsonBean
import com.google.gson.annotations.SerializedName

data class ChooseCourseBranch(
    @SerializedName("branchNo")
    val branchNo: String,
    @SerializedName("branchName")
    val branchName: String
):JsonBean
