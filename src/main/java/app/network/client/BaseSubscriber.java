/*
 * Base Rx observer that passes each emitted item to onData and turns each failure into one
 * showError call with an error code and message. onError may first show a toast for network or
 * certificate failures, throttled to once per 30 seconds across all subscribers by the static
 * lastToastTime. It then reads an error code from an HTTP error body, and on a 401 with code
 * 10000000 it posts a Stub event.
 */
package app.network.client;

import app.event.EventBus;
import app.model.Stub;
import app.util.Logger;
import app.util.ToastUtils;

import com.xiao.peiyou.MainApplication;
import com.xiao.peiyou.R;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

import retrofit2.HttpException;

public abstract class BaseSubscriber<T> extends DisposableObserver<T> {

    public static final String localNetErrorMessage = MainApplication
            .getApplication().getString(R.string.local_net_error);
    public static long lastToastTime = 0;

    /**
     * Returns whether the toast was shown. Example: with lastToastTime 0 the first call shows and
     * records the time; a call 10 s later returns false; one 31 s after the first shows again.
     */
    public static boolean showThrottledToast(int toastId) {
        // 30 秒内只提示一次
        if (System.currentTimeMillis() - lastToastTime < 30000) {
            return false;
        }

        lastToastTime = System.currentTimeMillis();
        ToastUtils.show(MainApplication.getApplication(), toastId, null, 1, 1);
        return true;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        boolean showedToast = false;
        // Host and connection failures toast only when a subclass returns true from
        // shouldShowLocalError; a handshake failure caused by a certificate error always tries the
        // toast.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            if (shouldShowLocalError()) {
                showedToast = showThrottledToast(R.string.local_net_error);
            }
        } else if (e instanceof SSLHandshakeException
                && ((SSLHandshakeException) e).getCause() instanceof CertificateException) {
            Logger.info("BaseSubscriber", "local time error");
            showedToast = showThrottledToast(R.string.local_net_or_time_error);
        }

        String errMsg;
        String originMsg = e.getMessage();
        // Sentinel for no server code; it stays when the error is not an HttpException, the body
        // has neither key, or parsing fails.
        int serverError = -999999;

        if (e instanceof HttpException) {
            try {
                errMsg = ((HttpException) e).response().errorBody().string();
                Logger.logInfoIf("BaseSubscriber", errMsg + " " + ((HttpException) e).code(),
                        false);
                JSONObject obj = new JSONObject(errMsg);

                if (obj.has("errorCode")) {
                    serverError = obj.getInt("errorCode");
                } else if (obj.has("err")) {
                    serverError = obj.getInt("err");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A body that is missing, unreadable or not JSON falls back to the exception's own
                // message.
                errMsg = originMsg;
                Logger.logThrowable("BaseSubscriber", ex);
            }
            if (((HttpException) e).code() == 401
                    && serverError == 10000000) {
                // token 权限校验失败
                EventBus.getInstance().post(new Stub());
            }
        } else {
            errMsg = originMsg;
        }
        Logger.logInfoIf("BaseSubscriber", errMsg + "   err:" + serverError,
                false);
        // Without a server code the caller gets the generic local network message, not the raw
        // exception text.
        if (serverError == -999999) {
            showError(serverError, localNetErrorMessage, showedToast);
        } else {
            showError(serverError, errMsg, showedToast);
        }

    }

    public boolean shouldShowLocalError() {
        return false;
    }

    public abstract void showError(int err, String errMsg, boolean isShowedToast);

    @Override
    public void onNext(T t) {
        onData(t);
    }

    public abstract void onData(T t);
}
