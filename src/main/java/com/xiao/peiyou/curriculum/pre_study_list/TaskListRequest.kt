package com.xiao.peiyou.curriculum.pre_study_list

import com.google.gson.annotations.SerializedName

/**
 * 任务列表请求参数
 */
data class TaskListRequest(
    /**
     * 是否已提交
     */
    @SerializedName("hasSubmitted")
    val hasSubmitted: Boolean,
    /**
     * 数量
     */
    @SerializedName("size")
    val size: Int,
    /**
     * 上一页最后一条的创建时间
     */
    @SerializedName("timestamp")
    val timestamp: Long?,
    /**
     * 任务类型
     */
    @SerializedName("type")
    val type: String
)
