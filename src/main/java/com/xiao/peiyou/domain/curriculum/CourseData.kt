/*
 * Holds one course entry that Gson maps from JSON by field name. Its workStatus is compared
 * against the four status codes kept in the companion object.
 */
package com.xiao.peiyou.domain.curriculum

import com.google.gson.annotations.SerializedName

data class CourseData(
    @SerializedName("assignmentId")val assignmentId:Int,
    @SerializedName("courseId")val courseId:String,
    @SerializedName("courseSort")val courseSort:Int,
    @SerializedName("jsonUrl")val jsonUrl:String,
    @SerializedName("studentReportId")val studentReportId:String,
    @SerializedName("workStatus")val workStatus:Int=1
){
    /**
     * The status codes run from 1 to 4, and the constructor default of 1 equals STATUS_NOTOPEN.
     */
    companion object{
        const val STATUS_NOTOPEN=1
        const val STATUS_NOTDOEN=2
        const val STATUS_DONE=3
        const val STATUS_NO_REPORT=4
    }
}
