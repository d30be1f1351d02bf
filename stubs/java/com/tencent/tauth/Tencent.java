/*
 * Stand-in for the QQ Open SDK (a sign-in and share service that no registry serves). With no QQ
 * app to answer, a result for one of the SDK's request codes is reported to the listener as
 * cancelled.
 */
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != 11101 && requestCode != 10103 && requestCode != 10104)) {
            return false;
        }
        listener.onCancel();
        return true;
    }
}
