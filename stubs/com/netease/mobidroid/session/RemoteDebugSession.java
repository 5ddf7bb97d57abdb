// Stand-in for the DA analytics SDK's remote-debug session (a socket to the analytics debug console, which can't be had here): never connected.
package com.netease.mobidroid.session;

public class RemoteDebugSession {

    public boolean isConnected() {
        return false;
    }

    public void stop() {
    }

    public void sendScreenshot(String filePath) {
    }
}
