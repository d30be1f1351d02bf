/*
 * Stand-in for the Sophix hot-fix SDK, which no registry serves: no patches are loaded, and the
 * one call the app makes ends the process as the SDK does once a patch needs a restart.
 */
package com.taobao.sophix;

import android.os.Process;

public class SophixManager {
    private static final SophixManager instance = new SophixManager();

    public static SophixManager getInstance() {
        return instance;
    }

    public void killProcessSafely() {
        Process.killProcess(Process.myPid());
    }
}
