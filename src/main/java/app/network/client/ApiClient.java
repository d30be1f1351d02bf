package app.network.client;

import app.network.ApiUrls;
import app.network.factory.RetrofitClient;
import app.network.factory.ServiceFactory;

import com.xiao.peiyou.MainApplication;

import h.n;
import h.q.a.h_2;
import h.r.b.k;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiClient {
    public RetrofitClient retrofit;

    private ApiClient() {
        // All three timeouts are 15 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor())
                .addInterceptor(new c.f.a.a_2(MainApplication.getApplication()));
        n.b_2 retrofitBuilder = new n.b_2();
        retrofitBuilder.a(builder.build());
        retrofitBuilder.a(k.a());
        retrofitBuilder.a(new ResponseConverterFactory());
        retrofitBuilder.a(h.r.a.a_2.a());
        retrofitBuilder.a(h_2.a());
        // Base URL is read once here, so ApiUrls.useDefaultBaseUrl must run before the first
        // getInstance call.
        retrofit = new RetrofitClient(retrofitBuilder,
                ApiUrls.getBaseUrl());
        // The factory shares this builder and changes its base URL, so it is not isolated from
        // later builds.
        serviceFactory = new ServiceFactory(retrofitBuilder);
    }

    public ServiceFactory serviceFactory;

    private static class SingletonHolder {
        /**
         * The holder class defers construction until getInstance is first called, thread-safely.
         */
        private static final ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    public ServiceFactory getServiceFactory() {
        return serviceFactory;
    }

    public RetrofitClient getRetrofit() {
        return retrofit;
    }

    public static void dispose(d.a.q.b_2 subscription) {
        // Skips null or already disposed subscriptions, so repeated calls are harmless.
        if (subscription != null && !subscription.b()) {
            subscription.a();
        }
    }

    public static <T> BaseSubscriber<T> subscribe(d.a.h_2<T> observable, BaseSubscriber<T> subscriber) {
        observable.b(d.a.w.b_2.a()).c(d.a.w.b_2.a()).a(d.a.p.b.a_2.a()).a(subscriber);
        return subscriber;
    }

    public static <T> BaseSubscriber<T> subscribe(d.a.h_2<T> observable) {
        // Errors and data are ignored; only the default logging and throttled toasts happen.
        return subscribe(observable, new BaseSubscriber<T>() {
            @Override
            public void showError(int err, String errMsg, boolean isShowedToast) {
            }

            @Override
            public void onData(T t) {
            }
        });
    }
}
