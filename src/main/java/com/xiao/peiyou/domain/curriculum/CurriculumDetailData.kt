/*
 * Holds a class's summary for Gson to fill from JSON: campus, grade, teachers, study managers,
 * lesson counts and the next lesson time, plus an optional list of lessons. Inside this class the
 * name CourseData means the nested type declared below, not the package-level CourseData, so
 * courseList holds lesson entries rather than assignment entries.
 */
package com.xiao.peiyou.domain.curriculum

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * courseList is the only field declared nullable, so callers must handle a missing list.
 * nextCourseStartAt and nextCourseEndAt are Long values, while nextDateTime is kept as a String.
 */
data class CurriculumDetailData(
    @SerializedName("campus")val campus:String,
    @SerializedName("gradeName")val gradeName:String,
    @SerializedName("nextDateTime")val nextDateTime:String,
    @SerializedName("notOverClassNum")val notOverClassNum:Int,
    @SerializedName("overClassNum")val overClassNum:Int,
    @SerializedName("studyManagerAccount")val studyManagerAccount:String,
    @SerializedName("studyManagerName")val studyManagerName:String,
    @SerializedName("subjectName")val subjectName:String,
    @SerializedName("courseName")val courseName:String,//课程名称
    @SerializedName("subjectTeacher")val subjectTeacher:String,
    @SerializedName("studyManagerTwoAccount")val studyManagerTwoAccount:String,
    @SerializedName("studyManagerTwoName")val studyManagerTwoName:String,

    @SerializedName("courseList")val courseList: ArrayList<CourseData>?,


    @SerializedName("nextCourseStartAt")val nextCourseStartAt:Long,
    @SerializedName("nextCourseEndAt")val nextCourseEndAt:Long,

    @SerializedName("totalClassHours")val totalClassHours:Int,//总课次
    @SerializedName("remainClassHours")val remainClassHours:Int,//剩余课时

    @SerializedName("teacherName")val teacherName:String,
    @SerializedName("teacherTwoName")val teacherTwoName:String,
    @SerializedName("className")val className:String
){
    /**
     * One lesson entry. It carries courseStartAt and courseEndAt as Long values next to the string
     * fields courseDate and courseTime. courseHours is a Float, so fractional hours fit.
     */
    data class CourseData(
        @SerializedName("courseDate")val courseDate:String,
        @SerializedName("courseHours")val courseHours:Float,
        @SerializedName("courseId")val courseId:String,
        @SerializedName("courseTeacherName")val courseTeacherName:String,


        @SerializedName("courseTime")val courseTime:String,
        @SerializedName("orderNumber")val orderNumber:Int,
        @SerializedName("courseStartAt")val courseStartAt:Long,
        @SerializedName("courseEndAt")val courseEndAt:Long
    )
}
