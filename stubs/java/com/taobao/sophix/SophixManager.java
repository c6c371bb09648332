// Stand-in for com.taobao.sophix.SophixManager (Alibaba Sophix hot-fix SDK, not served on Maven
// Central): the calls the app makes. There is no patch server, so no patch is ever loaded.
package com.taobao.sophix;

import android.os.Process;

public class SophixManager {

    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void queryAndLoadNewPatch() {
    }

    /** Ends the app's process, as the app asks when it exits. */
    public void killProcessSafely() {
        Process.killProcess(Process.myPid());
    }
}
