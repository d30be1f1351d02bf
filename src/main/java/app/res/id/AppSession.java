package app.res.id;

import android.content.Context;
import android.text.TextUtils;

import app.event.EventBus;
import app.model.Marker;
import app.model.Sentinel;
import app.storage.LoginStore;
import app.storage.OssLogConfigStore;

import com.xiao.peiyou.domain.other.AppOssLogConfig;
import com.xiao.peiyou.domain.user.Student;

import lib.logging.client.LogClient;

/**
 * The signed-in account: its phone, token and current student, kept in LoginStore so a restart
 * stays signed in. Signed in means a token is held.
 */
public class AppSession {
    /**
     * Null until init is called, so getInstance and the static helpers must not run before it.
     */
    private static AppSession instance;
    /**
     * Static and not kept in LoginStore, so each process start begins not expired.
     */
    private static boolean tokenExpired;

    private final Context context;
    private String phone;
    private String token;
    private Student student;

    /**
     * Only the application context is kept, so the session never holds on to an activity.
     */
    private AppSession(Context context) {
        this.context = context.getApplicationContext();
        phone = LoginStore.getLoginPhone(this.context);
        token = LoginStore.getLoginToken(this.context);
        student = LoginStore.getLoginStudent(this.context);
    }

    public static void init(Context context) {
        // Each call replaces the instance and re-reads phone, token and student from LoginStore.
        instance = new AppSession(context);
    }

    public static AppSession getInstance() {
        return instance;
    }

    public static void markTokenExpired(boolean expired) {
        tokenExpired = expired;
    }

    public static boolean isTokenExpired() {
        return tokenExpired;
    }

    /**
     * Signs out; with notify, open screens are told so they drop their requests and cookies.
     */
    public static void logout(boolean notify) {
        // Signing out happens before the Marker is posted, so subscribers already see isLoggedIn()
        // as false.
        getInstance().logout();
        if (notify) {
            EventBus.getInstance().post(new Marker());
        }
    }

    /**
     * Starts a session for this phone, token and student, and tells open screens the signed-in
     * student changed.
     */
    public static void saveLogin(String phone, String token, Student student) {
        // Order matters. Phone and student are stored before the token, and the Sentinel is posted
        // last, once isLoggedIn() is true and the expired flag is cleared.
        AppSession session = getInstance();
        session.phone = phone;
        session.student = student;
        LoginStore.setLoginPhone(session.context, phone);
        LoginStore.setLoginStudent(session.context, student);
        // Goes through setToken so the token is also written to LoginStore.
        session.setToken(token);
        markTokenExpired(false);
        EventBus.getInstance().post(new Sentinel());
    }

    public boolean isLoggedIn() {
        // Both a null and an empty token count as signed out.
        return !TextUtils.isEmpty(token);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        LoginStore.setLoginToken(context, token);
    }

    public String getPhone() {
        return phone;
    }

    public Student getCurrentStudent() {
        return student;
    }

    public String getUserId() {
        // Returns an empty string, not null, when no student is set.
        return student == null ? "" : student.getId();
    }

    /**
     * Clears the token and student; the phone stays to pre-fill the next login.
     */
    public void logout() {
        // setToken(null) also writes null to LoginStore, so the sign-out survives a restart.
        setToken(null);
        student = null;
        LoginStore.setLoginStudent(context, null);
    }

    /**
     * A new log config sets the log level for this session when the config switches it on.
     */
    public void onOssLogConfigChanged() {
        // A missing or disabled config leaves the current log level unchanged.
        AppOssLogConfig config = OssLogConfigStore.loadConfig(context);
        if (config != null && config.isEnable()) {
            LogClient.setLogLevel(config.getLevel());
        }
    }
}
