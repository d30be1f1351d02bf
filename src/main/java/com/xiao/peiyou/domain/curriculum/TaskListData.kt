/*
 * Describes a task list payload for Gson to fill from JSON: an outer flag, an optional list of
 * tasks, and for each task its content, curriculum lesson and subject, with every key bound by its
 * @SerializedName.
 */
package com.xiao.peiyou.domain.curriculum

import com.google.gson.annotations.SerializedName

/**
 * Holds showAll alongside a nullable taskList, so callers must handle a missing list as well as an
 * empty one.
 */
data class TaskListData(
    @SerializedName("showAll")
    val showAll: Boolean,
    @SerializedName("taskList")
    val taskList: ArrayList<Task>?
) {
    data class Task(
        @SerializedName("content")
        val content: Content,
        @SerializedName("hasCorrectResult")
        val hasCorrectResult: Boolean,
        @SerializedName("hasSubmitted")
        val hasSubmitted: Boolean,
        @SerializedName("subject")
        val subject: Subject,
        @SerializedName("rewardPoint")
        val rewardPoint: Int,
        @SerializedName("createdAt")
        val createdAt: Long
    ) {
        data class Content(
            @SerializedName("assignmentID")
            val assignmentID: String,
            @SerializedName("curriculum")
            val curriculum: Curriculum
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
    }

    /**
     * Declared on TaskListData rather than inside Task, yet it is the type of Task.subject.
     */
    data class Subject(
        @SerializedName("id")
        val id: String,
        @SerializedName("name")
        val name: String
    )
}
