package app.network.factory;

import app.api.service.TimuApi;
import app.network.oss.OssLogApi;

import com.xiao.peiyou.domain.other.AppOssLogConfig;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class ServiceFactory {
    public Retrofit.Builder retrofitBuilder;
    public String baseUrl;

    public ServiceFactory(Retrofit.Builder retrofitBuilder) {
        this.retrofitBuilder = retrofitBuilder;
    }

    /**
     * Synchronized because the shared builder's base URL is changed before building.
     */
    public synchronized OssLogApi createService(String endPoint) {
        retrofitBuilder.baseUrl(endPoint);
        return retrofitBuilder.build().create(OssLogApi.class);
    }

    /**
     * The question service of the server at endPoint, which holds the questions' own JSON.
     */
    public synchronized TimuApi createTimuService(String endPoint) {
        retrofitBuilder.baseUrl(endPoint);
        return retrofitBuilder.build().create(TimuApi.class);
    }

    /**
     * Sets the server that setPath's request goes to.
     */
    public ServiceFactory setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Fetches the log config file at this path of the server given to setBaseUrl.
     */
    public Observable<AppOssLogConfig> setPath(String path) {
        return createService(baseUrl).fetchOssLogConfig(path);
    }
}
