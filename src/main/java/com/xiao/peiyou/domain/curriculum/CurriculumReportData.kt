/*
 * Describes a curriculum report feed as nested data classes that Gson fills from JSON: a nullable
 * list of messages, each holding report content with its lesson, a subject, reward points and a
 * creation time.
 */
package com.xiao.peiyou.domain.curriculum

import com.google.gson.annotations.SerializedName

/**
 * The list is nullable, so callers must handle a missing list as well as an empty one.
 */
data class CurriculumReportData(
    val messageList: ArrayList<Message>?
) {
    /**
     * Each SerializedName fixes the JSON key, so a property can be renamed in Kotlin without
     * changing what is parsed.
     */
    data class Message(
        @SerializedName("content")
        val content: Content,
        @SerializedName("subject")
        val subject: Subject,
        @SerializedName("rewardPoint")
        val rewardPoint: Int,
        @SerializedName("createdAt")
        val createdAt: Long
    ) {
        /**
         * Groups one report's identifiers, read flag, link and version with the lesson it covers.
         */
        data class Content(
            @SerializedName("assignmentID")
            val assignmentID: String,
            @SerializedName("curriculum")
            val curriculum: Curriculum,
            @SerializedName("hasRead")
            val hasRead: Boolean,
            @SerializedName("reportID")
            val reportID: String,
            @SerializedName("reportTime")
            val reportTime: Int,
            @SerializedName("reportURL")
            val reportURL: String,
            @SerializedName("version")
            val version: Int
        ) {
            data class Curriculum(
                @SerializedName("id")
                val id: String,
                @SerializedName("lessonID")
                val lessonID: String,
                @SerializedName("lessonName")
                val lessonName: String,
                @SerializedName("lessonNo")
                val lessonNo: Int,
                @SerializedName("name")
                val name: String
            )
        }

        /**
         * Holds only an id and a name, kept apart from the lesson's own id and name in Curriculum.
         */
        data class Subject(
            @SerializedName("id")
            val id: String,
            @SerializedName("name")
            val name: String
        )
    }
}
