/*
 * Declares a single Retrofit GET call; RetrofitClient creates its implementation, and the
 * Observable delivers the parsed branch list.
 */
package app.api.service

import com.xiao.peiyou.domain.chooseCourse.response.BranchListBean

import io.reactivex.Observable

import retrofit2.http.GET

/**
 * The school branches, by province.
 */
interface BranchApi {

    @GET("tequila/common/branch/list")
    fun getBranchList(): Observable<BranchListBean>
}
