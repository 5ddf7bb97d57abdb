// Stand-in for the DA analytics SDK's remote-debug session manager (a link to the analytics debug console, which can't be had here): no session is ever opened.
package com.netease.mobidroid;

import android.content.Intent;

import com.netease.mobidroid.session.RemoteDebugSession;

public class DebugSessionManager {

    public interface ReadyCallback {
        void onReady();
    }

    private static final DebugSessionManager INSTANCE = new DebugSessionManager();

    public static DebugSessionManager getInstance() {
        return INSTANCE;
    }

    /** The level of the running session: 0, none runs. */
    public int getLevel() {
        return 0;
    }

    public RemoteDebugSession getSession() {
        return null;
    }

    public void handleIntent(Intent intent) {
    }

    public void showFloatWindow() {
    }
}
