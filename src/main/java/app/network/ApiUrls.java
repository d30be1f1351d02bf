package app.network;

import android.content.Context;

public class ApiUrls {
    private static final String[] baseUrls = new String[]{

            // 正式环境
            "https://py-api.studyhall.example/",

            // 预发环境
            "https://py-pre-api.studyhall.example/",

            // 测试环境
            "https://py-test-api.studyhall.example/",

    };

    public static String baseUrl;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void useDefaultBaseUrl(Context context) {
        // Always index 0, unless the stand-in server setting points elsewhere; the context
        // argument is not used.
        baseUrl = ServerOverride.apply(baseUrls[0]);
    }

}
