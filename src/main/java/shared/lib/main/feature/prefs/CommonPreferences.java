package shared.lib.main.feature.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiao.peiyou.MainApplication;

/**
 * App-wide settings kept in the "xpy_sp" preferences file.
 */
public class CommonPreferences {
    private static final CommonPreferences instance = new CommonPreferences();

    public static CommonPreferences getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return MainApplication.getApplication().getSharedPreferences("xpy_sp", Context.MODE_PRIVATE);
    }

    /**
     * Whether the user accepted the user agreement and privacy policy.
     */
    public boolean isPrivacyAgreed() {
        // False until set, so a fresh install or cleared data reads as not agreed.
        return preferences().getBoolean("privacy_agreed", false);
    }

    public void setPrivacyAgreed(boolean agreed) {
        // apply writes to disk in the background; reads in the process see the value at once.
        preferences().edit().putBoolean("privacy_agreed", agreed).apply();
    }
}
