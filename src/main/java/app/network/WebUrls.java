/*
 * Chooses the web base URL at runtime from a stored index. loadWebUrl reads an int under
 * "xiao_web_index" from the private "WebUrls" preferences. It stores the teachingBaseUrls entry at
 * that index in the static webUrl, which getWebUrl returns. Both arrays list their four servers in
 * the same order.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;

public class WebUrls {
    public static final String[] xpetBaseUrls = new String[]{
            // 正式环境
            "https://app-api.studyhall.example/xpet/",

            // 预发环境
            "https://app-pre-api.studyhall.example/xpet/",

            // 测试环境
            "https://app-test-api.studyhall.example/xpet/",

            // 开发环境
            "https://dev-new-api.studyhall.example/xpet/"
    };

    public static final String[] teachingBaseUrls = new String[]{
            // 正式环境
            "https://mobile-teaching.teachhall.example/",

            // 预发环境
            "https://mobile-teaching-pre.teachhall.example/",

            // 测试环境
            "https://mobile-teaching-test.teachhall.example/",

            // 开发环境
            "https://mobile-teaching-dev.teachhall.example/"
    };

    public static String webUrl;

    /**
     * Null until loadWebUrl has run.
     */
    public static String getWebUrl() {
        return webUrl;
    }

    //运行时修改
    public static void loadWebUrl(Context context) {
        int index = WebUrls.readWebIndex(context, "xiao_web_index");
        String xpetBaseUrl = xpetBaseUrls[index];
        webUrl = teachingBaseUrls[index];
    }

    public static int readWebIndex(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("WebUrls", Context.MODE_PRIVATE);
        // Returns 0, the first entry, when the key was never written; a stored value outside 0 to
        // 3 makes the array lookups in loadWebUrl throw.
        return prefs.getInt(key, 0);
    }


}
