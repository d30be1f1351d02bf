/*
 * Declares one Retrofit property whose Observable fetches the home feed's unread counts.
 */
package app.api.service

import com.xiao.peiyou.domain.home.FeedUndo

import io.reactivex.Observable

import retrofit2.http.GET

interface FeedApi {

    /**
     * 获取全部未读
     */
    @get:GET("app-feed-service/pyFeed/homeStat")
    val homeStat: Observable<FeedUndo>
}
