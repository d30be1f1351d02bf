package app.api.service

import com.google.gson.JsonObject
import com.xiao.peiyou.domain.timu.TimuList
import com.xiao.peiyou.domain.timu.TimuTikuSubmittedEntity
import com.xiao.peiyou.domain.timu.info.TimuInfoEntity
import com.xiao.peiyou.domain.timu.info.sub.TimuWithSubInfoEntity
import com.xiao.peiyou.domain.timu.template.QuestionTemplate
import com.xiao.peiyou.params.timu.TimuTikuSubmitParams

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Question sets: the page template, a set's questions with the student's state, submitting the
 * answers and the result; each question's own JSON is read from its URL.
 */
interface TimuApi {

    @GET("tequila/timu/template")
    fun getTemplate(): Observable<QuestionTemplate>

    /**
     * Retrofit leaves a null query value out of the URL, so ids a page type does not use can be
     * passed as null.
     */
    @GET("tequila/timu/list")
    fun fetchTimuList(@Query("workType") pageType: Int, @Query("assignmentId") assignmentId: String?,
                      @Query("partId") partId: String?, @Query("lessonId") lessonId: String?): Observable<TimuList>

    @POST("tequila/timu/submit")
    fun submitTimuTiku(@Body params: TimuTikuSubmitParams): Observable<TimuTikuSubmittedEntity>

    /**
     * Same query parameters and reply type as fetchTimuList.
     */
    @GET("tequila/timu/result")
    fun getAnswerResult(@Query("workType") pageType: Int, @Query("assignmentId") assignmentId: String?,
                        @Query("partId") partId: String?, @Query("lessonId") lessonId: String?): Observable<TimuList>

    /**
     * An answer image; the reply's "url" is where it is kept.
     */
    @Multipart
    @POST("tequila/timu/image")
    fun uploadImage(@Part image: MultipartBody.Part): Observable<JsonObject>

    @GET
    fun getTimuInfo(@Url path: String): Observable<TimuInfoEntity>

    /**
     * Same call as getTimuInfo, read into TimuWithSubInfoEntity instead.
     */
    @GET
    fun getTimuWithSubInfo(@Url path: String): Observable<TimuWithSubInfoEntity>
}
