/*
 * Declares Retrofit endpoints for the curriculum screens: course lists, small-class detail, class
 * and feed reports, pre-study tasks and homework content. Each method returns an RxJava Observable
 * built by Retrofit, so a request goes out only when the caller subscribes. Arguments map straight
 * onto query parameters or request bodies. There is no shared state and no required call order.
 */
package app.api.service

import com.xiao.peiyou.domain.EmptyEntity
import com.xiao.peiyou.domain.curriculum.CourseData
import com.xiao.peiyou.domain.curriculum.CurriculumDetailData
import com.xiao.peiyou.domain.curriculum.CurriculumReportData
import com.xiao.peiyou.domain.curriculum.MyCurriculumList
import com.xiao.peiyou.domain.curriculum.TaskListData
import com.xiao.peiyou.domain.curriculum.part.WorkContent

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

import app.curriculum.report.CurriculumReportBody
import com.xiao.peiyou.curriculum.pre_study_list.TaskListRequest

interface CurriculumApi {

    /**
     * The leading slash makes this path resolve from the host root, dropping any path in the base
     * URL, unlike the relative paths below. A null grade, subject or genre leaves that query
     * parameter out.
     */
    @GET("/tequila/curriculum/py/curriculumList")
    fun getCurriculumList(@Query("grade") grade: String?, @Query("subject") subject: String?, @Query("genre") genre: String?): Observable<MyCurriculumList>

    /**
     * 课程报告信息
     */
    @GET("tea_api/xfw/t/v1/pyClass/queryStuReportList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getClassReports(@Query("classId") classId: String?): Observable<ArrayList<CourseData>>

    /**
     * 小班课详情
     * @param id 课程 id
     * @return 课程详情
     */
    @GET("tequila/curriculum/pySmallClassDetail")
    fun getSmallClassDetail(@Query("id") id: String?): Observable<CurriculumDetailData>

    /**
     * 课程报告
     */
    @POST("app-feed-service/pyFeed/messageList")
    fun getCurriculumReports(@Body body: CurriculumReportBody): Observable<CurriculumReportData>

    /**
     * 课程报告标记为已读
     */
    @POST("tea_api/xfw/t/v1/pyClass/readClassReport")
    fun markReportRead(@Query("studentReportId") studentReportId: String): Observable<EmptyEntity>

    /**
     * 任务列表（课前预习）
     */
    @POST("app-feed-service/pyFeed/taskList")
    fun taskList(@Body request: TaskListRequest): Observable<TaskListData>

    /**
     * 作业的各部分及完成率
     */
    @GET("tequila/homework/workContent")
    fun getWorkContent(@Query("assignmentId") assignmentId: Int): Observable<WorkContent>
}
