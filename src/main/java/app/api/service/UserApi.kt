/*
 * Declares Retrofit endpoints for several account tasks: sending and checking captchas, logging
 * in, fetching tokens, setting passwords and students, recording logins and reading phone status.
 * Several calls come in pairs with the same path. One form takes no token argument. The other sets
 * the x-token header from an argument for that request alone.
 */
package app.api.service

import com.xiao.peiyou.domain.EmptyEntity
import com.xiao.peiyou.domain.user.PhoneStatus
import com.xiao.peiyou.domain.user.RelationStudentResultData
import com.xiao.peiyou.domain.user.Student
import com.xiao.peiyou.domain.user.StudentList
import com.xiao.peiyou.domain.user.Token
import com.xiao.peiyou.domain.user.XiaoUser
import com.xiao.peiyou.params.auth.CaptchaCheckParams
import com.xiao.peiyou.params.auth.CaptchaParams
import com.xiao.peiyou.params.auth.CreateStudentParams
import com.xiao.peiyou.params.auth.LoginParams
import com.xiao.peiyou.params.auth.RelationStudentParams
import com.xiao.peiyou.params.auth.SetPasswordParams
import com.xiao.peiyou.params.auth.SetStudentParams

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit service for account, login and student endpoints; every call returns an unexecuted Observable
 * wrapper, so nothing is sent until the caller runs it.
 */
interface UserApi {

    @POST("tequila/py/captcha")
    fun sendCaptcha(@Body captchaParams: CaptchaParams): Observable<EmptyEntity>

    @POST("tequila/py/login")
    fun login(@Body loginParams: LoginParams): Observable<XiaoUser>

    @GET("tequila/token")
    fun fetchToken(): Observable<Token>

    @POST("tequila/check/captcha")
    fun checkCaptcha(@Body captchaCheckParams: CaptchaCheckParams): Observable<EmptyEntity>

    @GET("tequila/student/py")
    fun getStudentList(): Observable<StudentList>

    /**
     * Retrofit omits a header whose value is null, so a null token sends this request without
     * x-token.
     */
    @GET("tequila/student/py")
    fun getStudentList(@Header("x-token") token: String?): Observable<StudentList>

    @PUT("tequila/user/student")
    fun setStudent(@Body setStudentParams: SetStudentParams): Observable<Token>

    @PUT("tequila/user/student")
    fun setStudent(@Header("x-token") token: String?, @Body setStudentParams: SetStudentParams): Observable<Token>


    @PUT("tequila/user/password")
    fun setPassword(@Body setPasswordParams: SetPasswordParams): Observable<Token>

    /**
     * A GET that sends the phone as a query parameter; a null phone drops the parameter.
     */
    @GET("app-account-service/login/loginRecord")
    fun addLoginRecord(@Query("phone") phone: String?): Observable<EmptyEntity>

    /**
     * Unlike the other token overloads, this one takes a non-null token, so Kotlin callers cannot
     * pass null.
     */
    @PUT("tequila/user/password")
    fun setPassword(@Header("x-token") token: String, @Body setPasswordParams: SetPasswordParams): Observable<Token>

    /**
     * No path is fixed here; the caller supplies the address, and a relative value is resolved
     * against the base URL.
     */
    @GET
    fun getPhoneStatus(@Url url: String?): Observable<PhoneStatus>

    @POST("tequila/student/py")
    fun createStudent(@Header("x-token") token: String?, @Body createStudentParams: CreateStudentParams?): Observable<Student>

    @POST("tequila/student/py/addRelation")
    fun addStudentRelation(@Header("x-token") token: String?, @Body relationStudentParams: RelationStudentParams): Observable<RelationStudentResultData?>

    /**
     * Phone and captcha go as query parameters beside the token header; a null value omits its
     * parameter.
     */
    @GET("tequila/student/py/relation")
    fun getRelatedStudents(@Header("x-token") token: String?,
                           @Query("phone") phone: String?,
                           @Query("captcha") captcha: String?): Observable<ArrayList<Student>>
}
