/*
 * Retrofit service whose one GET takes its address wholly from the url argument and parses the
 * reply as an AppOssLogConfig.
 */
package app.network.oss;

import com.xiao.peiyou.domain.other.AppOssLogConfig;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface OssLogApi {

    @GET
    Observable<AppOssLogConfig> fetchOssLogConfig(@Url String url);
}
