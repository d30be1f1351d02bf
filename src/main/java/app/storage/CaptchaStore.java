/*
 * Keeps one long value per phone number under the key "captcha_<phone>" in the "xpy_sp"
 * preferences, using the application context when the caller passes none.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiao.peiyou.MainApplication;

public class CaptchaStore {
    /**
     * Returns 0 both when nothing is stored for the number and when no context can be found.
     */
    public static long getCaptchaTime(Context context, String phoneNum) {
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) {
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        return preferences.getLong(buildKey("captcha", phoneNum), 0);
    }

    public static void setCaptchaTime(Context context, String phoneNum, long timeOffset) {
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(buildKey("captcha", phoneNum), timeOffset);
        editor.apply();
    }

    /**
     * A null suffix becomes the text "null", e.g. buildKey("captcha", null) gives "captcha_null".
     */
    public static String buildKey(String prefix, String suffix) {
        return prefix + "_" + suffix;
    }
}
