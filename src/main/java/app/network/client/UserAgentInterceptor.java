/*
 * OkHttp interceptor that stamps each request with three headers. X-User-Agent is built from the
 * version, e.g. "Android-1.2(12)" for version name 1.2 and code 12. app-tag is set to "py". For a
 * logged-in session, x-token carries the session token.
 */
package app.network.client;

import android.text.TextUtils;

import app.res.id.AppSession;
import app.util.AppInfo;

import com.xiao.peiyou.MainApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    public final String userAgent;

    public UserAgentInterceptor() {
        this.userAgent = "Android-" + AppInfo.getVersionName(MainApplication.getApplication()) + "("
                + AppInfo.getVersionCode(MainApplication.getApplication()) + ")";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String headerToken = request.header("x-token");
        final Request.Builder builder = request.newBuilder();
        // A request that already carries a non-empty x-token keeps it; only missing or empty
        // tokens are filled in.
        if (TextUtils.isEmpty(headerToken) && AppSession.getInstance().isLoggedIn()) {
            builder.header("x-token", AppSession.getInstance().getToken());
        }
        builder.header("X-User-Agent", userAgent);
        builder.header("app-tag", "py");
        return chain.proceed(builder.build());
    }
}
