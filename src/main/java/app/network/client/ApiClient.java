/*
 * Holds one process-wide Retrofit setup and the RxJava plumbing for calls made with it. The
 * private constructor runs once, through SingletonHolder, on the first getInstance. It builds an
 * OkHttp client with 15-second timeouts and three interceptors, then hands the same
 * Retrofit.Builder to both RetrofitClient and ServiceFactory. The static subscribe helpers run an
 * Observable on the io scheduler and deliver its results to a BaseSubscriber on the main thread.
 */
package app.network.client;

import app.network.ApiUrls;
import app.network.ServerOverride;
import app.network.factory.RetrofitClient;
import app.network.factory.ServiceFactory;

import com.xiao.peiyou.MainApplication;

import com.chuckerteam.chucker.api.ChuckerInterceptor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiClient {
    public RetrofitClient retrofit;

    private ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new ServerOverride())
                .addInterceptor(new UserAgentInterceptor())
                .addInterceptor(new ChuckerInterceptor(MainApplication.getApplication()));
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(builder.build());
        // Retrofit asks converter factories in the order added: scalars take String and primitive
        // bodies, ResponseConverterFactory wraps whichever converter comes after it, and Gson
        // handles the rest.
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        retrofitBuilder.addConverterFactory(new ResponseConverterFactory());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // The base URL is read here, once, so ApiUrls must have been set before the first
        // getInstance call.
        retrofit = new RetrofitClient(retrofitBuilder,
                ApiUrls.getBaseUrl());
        // ServiceFactory sets its own base URL on this shared builder each time it creates a
        // service.
        serviceFactory = new ServiceFactory(retrofitBuilder);
    }

    public ServiceFactory serviceFactory;

    /**
     * The JVM initialises this holder class only when getInstance first touches it, so
     * construction is lazy and happens once even across threads.
     */
    private static class SingletonHolder {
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

    public static void dispose(Disposable subscription) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    public static <T> BaseSubscriber<T> subscribe(Observable<T> observable, BaseSubscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        return subscriber;
    }

    /**
     * Fire-and-forget variant: the attached subscriber ignores data and errors, though
     * BaseSubscriber.onError still logs and runs its toast checks.
     */
    public static <T> BaseSubscriber<T> subscribe(Observable<T> observable) {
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
