/*
 * Holds the OSS log config both in a static field and as JSON in the "xpy_sp" preferences.
 * loadConfig answers from the field when it is set and otherwise parses the stored JSON.
 * saveConfig writes both copies and then notifies AppSession.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.res.id.AppSession;

import com.google.gson.Gson;
import com.xiao.peiyou.MainApplication;
import com.xiao.peiyou.domain.other.AppOssLogConfig;

public class OssLogConfigStore {
    /**
     * Shared by loadConfig and saveConfig; setCachedConfig changes only this field, not the stored
     * JSON.
     */
    public static AppOssLogConfig cachedConfig;

    public static void setCachedConfig(AppOssLogConfig config) {
        cachedConfig = config;
    }

    public static AppOssLogConfig loadConfig(Context context) {
        // Reads the field once into a local, so the null check and the return see the same value.
        AppOssLogConfig cached = cachedConfig;
        if (cached != null) {
            return cached;
        }
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        String json = preferences.getString("app_oss_log_config", null);
        if (!TextUtils.isEmpty(json)) {
            // A config read from disk is not put into cachedConfig, so each call parses the JSON
            // again until a save or setCachedConfig fills the field.
            return new Gson().fromJson(json, AppOssLogConfig.class);
        }
        return null;
    }

    public static void saveConfig(Context context, AppOssLogConfig config) {
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A null config clears both the stored JSON and the cached copy, so loadConfig then
        // returns null.
        if (config == null) {
            editor.remove("app_oss_log_config");
        } else {
            editor.putString("app_oss_log_config", new Gson().toJson(config));
        }
        editor.apply();
        cachedConfig = config;
        // Runs after apply(), which has already updated the in-memory preferences, and after the
        // cached copy is replaced, so a listener reading back sees the new value.
        AppSession.getInstance().onOssLogConfigChanged();
    }
}
