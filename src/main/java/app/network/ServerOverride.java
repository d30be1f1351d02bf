package app.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The setting for running against a stand-in server: the system property "peiyou.server" (for
 * example http://127.0.0.1:8089/) takes the place of every server the app names, keeping each
 * request's path and query. Unset, nothing changes.
 */
public class ServerOverride implements Interceptor {

    /**
     * Rewrites a URL string the same way. When no server is set, or either URL can't be parsed,
     * the input comes back unchanged.
     */
    public static String apply(String url) {
        HttpUrl server = server();
        HttpUrl parsed = HttpUrl.parse(url);
        if (server == null || parsed == null) {
            return url;
        }
        return redirect(parsed, server).toString();
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl server = server();
        if (server == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(redirect(request.url(), server)).build());
    }

    private static HttpUrl server() {
        // Read on every call, so changing the property takes effect while the app runs.
        String server = System.getProperty("peiyou.server");
        // A value HttpUrl can't parse gives null, which means no override.
        return server == null ? null : HttpUrl.parse(server);
    }

    private static HttpUrl redirect(HttpUrl url, HttpUrl server) {
        // Only the scheme, host and port come from the server. Any path on the server is ignored,
        // so the request keeps its own path and query.
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }
}
