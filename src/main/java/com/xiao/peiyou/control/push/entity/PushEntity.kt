/*
 * Holds a push message parsed by Gson, with @SerializedName mapping JSON keys such as reportID and
 * curriculumID to camel-case properties. @Parcelize generates the Parcelable code, so the entity
 * and its nested curriculum can be written to a Parcel.
 */
package com.xiao.peiyou.control.push.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * alert	推送内容
 * type	推送类型
 */
@Parcelize
data class PushEntity(
    @SerializedName("type")
    val type: String,
    @SerializedName("alert")
    val alert: String,
    @SerializedName("reportID")
    val reportId: String?,
    @SerializedName("reportURL")
    val reportUrl: String?,
    @SerializedName("curriculum")
    val curriculum: PushCurriculumEntity?
) : Parcelable {

    /**
     * This must be Parcelable as well, because the outer class's generated code writes the
     * curriculum property into the same Parcel.
     */
    @Parcelize
    class PushCurriculumEntity(
        @SerializedName("curriculumID")
        val curriculumId: String?,
        @SerializedName("lessonID")
        val lessonId: String?,
        @SerializedName("curriculumName")
        val curriculumName: String?,
        @SerializedName("lessonNo")
        val lessonNo: Int,
        @SerializedName("subjectName")
        val subjectName: String?,
        @SerializedName("feedId")
        val feedId: String?
    ) : Parcelable
}
