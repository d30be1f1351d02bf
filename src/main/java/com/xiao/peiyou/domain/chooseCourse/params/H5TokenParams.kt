/*
 * Carries a student name, contact number and optional branch and grade, each mapped by Gson to the
 * same JSON key.
 */
package com.xiao.peiyou.domain.chooseCourse.params

import com.google.gson.annotations.SerializedName

data class H5TokenParams(
    @SerializedName("branchNo")
    val branchNo: String?,
    @SerializedName("contactNumber")
    val contactNumber: String,
    @SerializedName("grade")
    val grade: String?,
    @SerializedName("studentName")
    val studentName: String
)
