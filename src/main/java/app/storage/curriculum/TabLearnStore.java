/*
 * Caches a message count and a Gson-serialized MyCurriculumList in the "xpy_sp" preferences, under
 * keys that ScopedKeys ties to the signed-in user. Each method first falls back to the application
 * context and then checks login. When logged out, reads return 0 or null and writes do nothing, so
 * these entries are not read or written while no one is logged in.
 */
package app.storage.curriculum;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.res.id.AppSession;
import app.storage.ScopedKeys;

import com.google.gson.Gson;
import com.xiao.peiyou.MainApplication;
import com.xiao.peiyou.domain.curriculum.MyCurriculumList;

public class TabLearnStore {

    public static int getMsgNum(Context context) {
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) {
            return 0;
        }
        // Without this check scopeKey would return the bare key, giving one entry shared by every
        // logged-out session.
        if (!AppSession.getInstance().isLoggedIn()) {
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        // Defaults to 0 when this user has no count stored yet.
        return preferences.getInt(ScopedKeys.scopeKey("tab_learn_msg_num"), 0);
    }

    public static MyCurriculumList getCurriculum(Context context) {
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) {
            return null;
        }
        if (!AppSession.getInstance().isLoggedIn()) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        String json = preferences.getString(ScopedKeys.scopeKey("tab_learn_curriculum"), null);
        if (!TextUtils.isEmpty(json)) {
            // Malformed stored JSON makes Gson throw here, and the exception is not caught.
            return new Gson().fromJson(json, MyCurriculumList.class);
        }
        return null;
    }

    /**
     * The count is stored exactly as given, including zero or negative values.
     */
    public static void setMsgNum(Context context, int num) {
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        if (!AppSession.getInstance().isLoggedIn()) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ScopedKeys.scopeKey("tab_learn_msg_num"), num);
        editor.apply();
    }

    public static void setCurriculum(Context context, MyCurriculumList curriculum) {
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        if (!AppSession.getInstance().isLoggedIn()) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A null list removes only this user's entry, so getCurriculum returns null for this user
        // while other users' entries stay.
        if (curriculum == null) {
            editor.remove(ScopedKeys.scopeKey("tab_learn_curriculum"));
        } else {
            editor.putString(ScopedKeys.scopeKey("tab_learn_curriculum"), new Gson().toJson(curriculum));
        }
        editor.apply();
    }
}
