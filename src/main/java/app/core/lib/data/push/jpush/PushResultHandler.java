/*
 * Receives the results of JPush tag, alias and mobile-number operations through one shared
 * instance. Each result goes through succeeded, which logs any nonzero error code with the
 * operation's name and reports failure. Only a successful tag result changes state: it replaces
 * the tags set with the tags carried in the message. The connected flag is set by onConnected, and
 * no method here clears it.
 */
package app.core.lib.data.push.jpush;

import android.content.Context;

import app.util.Logger;

import cn.jpush.android.api.JPushMessage;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Takes JPush's operation results: the tags the device is registered with, and whether the push
 * connection is up. Failures are logged.
 */
public class PushResultHandler {
    private static final PushResultHandler instance = new PushResultHandler();

    public final Set<String> tags = new LinkedHashSet<>();
    public boolean connected;

    public static PushResultHandler getInstance() {
        return instance;
    }

    public void onTagResult(Context context, JPushMessage message) {
        if (succeeded("tag", message)) {
            // Clearing first makes the set match the latest reply rather than pile up tags from
            // earlier operations; LinkedHashSet keeps the reply's order and drops duplicates.
            tags.clear();
            tags.addAll(message.getTags());
        }
    }

    public void onCheckTagResult(Context context, JPushMessage message) {
        succeeded("check tag", message);
    }

    public void onAliasResult(Context context, JPushMessage message) {
        succeeded("alias", message);
    }

    public void onMobileNumberResult(Context context, JPushMessage message) {
        succeeded("mobile number", message);
    }

    public void onConnected() {
        connected = true;
    }

    private static boolean succeeded(String operation, JPushMessage message) {
        // JPush reports success as error code 0, so any other code counts as a failure.
        if (message.getErrorCode() != 0) {
            Logger.error("PushResultHandler", operation + " failed: " + message.getErrorCode());
            return false;
        }
        return true;
    }
}
