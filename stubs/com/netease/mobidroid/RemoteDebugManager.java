// Stand-in for the DA analytics SDK's remote-debug entry (the analytics debug console can't be had here): remote debug is never enabled.
package com.netease.mobidroid;

public class RemoteDebugManager {

    private static final RemoteDebugManager INSTANCE = new RemoteDebugManager();

    private DebugSessionManager.ReadyCallback readyCallback;
    private boolean uploadEnabled;

    public static RemoteDebugManager getInstance() {
        return INSTANCE;
    }

    public boolean isRemoteDebugEnabled() {
        return false;
    }

    public void start(String token) {
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    public void setReadyCallback(DebugSessionManager.ReadyCallback callback) {
        this.readyCallback = callback;
    }

    public DebugSessionManager.ReadyCallback getReadyCallback() {
        return readyCallback;
    }
}
