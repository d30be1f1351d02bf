/*
 * Gson-mapped detail of a course assignment: course and paper identifiers, integer status codes,
 * and a list of parts, each with its own id and status, with every JSON key set by
 * @SerializedName.
 */
package com.xiao.peiyou.domain.curriculum

import com.google.gson.annotations.SerializedName

data class WorkCourseDetail(
    @SerializedName("assignmentId")
    val assignmentId: Int,
    @SerializedName("courseId")
    val courseId: String,
    @SerializedName("courseName")
    val courseName: String,
    @SerializedName("courseSort")
    val courseSort: Int,
    @SerializedName("isContainVideo")
    val isContainVideo: Int,
    @SerializedName("onTime")
    val onTime: Boolean,
    @SerializedName("paperId")
    val paperId: Int,
    @SerializedName("partList")
    val partList: List<Part>,
    @SerializedName("partNum")
    val partNum: Int,
    @SerializedName("workStatus")
    val workStatus: Int
) {
    /**
     * One entry of partList; partNum is filled as its own field, not computed from this list.
     */
    data class Part(
        @SerializedName("partId")
        val partId: Int,
        @SerializedName("partStatus")
        val partStatus: Int
    )
}
