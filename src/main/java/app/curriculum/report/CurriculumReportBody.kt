package app.curriculum.report

import com.google.gson.annotations.SerializedName

/**
 * 课程报告请求参数
 */
data class CurriculumReportBody(
    /**
     * 是否已处理
     */
    @SerializedName("hasHandled")
    val hasHandled: Boolean?,
    /**
     * 是否是预览的内容
     */
    @SerializedName("isPreview")
    val isPreview: Int,
    /**
     * 数量
     */
    @SerializedName("size")
    val size: Int?,
    /**
     * 时间戳
     */
    @SerializedName("timestamp")
    val timestamp: Long?
)
