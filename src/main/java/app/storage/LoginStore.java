/*
 * Reads and writes the signed-in phone number, token and Student in the "xpy_sp" preferences file.
 * Each method uses the application context when given null, and does nothing or returns null if
 * there is still no context. The Student is kept as Gson JSON under "login_student". Writes use
 * apply(), so later reads in this process see them at once while the disk write finishes in the
 * background.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xiao.peiyou.MainApplication;
import com.xiao.peiyou.domain.user.Student;

public class LoginStore {
    /**
     * Returns null when no phone number has been saved yet.
     */
    public static String getLoginPhone(Context context) {
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        return preferences.getString("login_phone_num", null);
    }

    /**
     * A null token is accepted; putString with null acts like removing the key, so getLoginToken
     * then returns null.
     */
    public static void setLoginToken(Context context, String token) {
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("login_token", token);
        editor.apply();
    }

    public static String getLoginToken(Context context) {
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        return preferences.getString("login_token", null);
    }

    public static void setLoginPhone(Context context, String phoneNum) {
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("login_phone_num", phoneNum);
        editor.apply();
    }

    /**
     * An empty or absent entry yields null, but malformed stored JSON makes Gson throw, and
     * nothing here catches it.
     */
    public static Student getLoginStudent(Context context) {
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        String json = preferences.getString("login_student", null);
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, Student.class);
        }
        return null;
    }

    public static void setLoginStudent(Context context, Student student) {
        if (context == null) {
            context = MainApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A null student removes the entry instead of writing the JSON text "null", so
        // getLoginStudent returns null afterwards.
        if (student == null) {
            editor.remove("login_student");
        } else {
            editor.putString("login_student", new Gson().toJson(student));
        }
        editor.apply();
    }

}
