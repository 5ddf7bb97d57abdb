// Stand-in for the TV screen-casting (DLNA) layer: there is no casting engine here, so a search finds no TV and a cast never starts.
package com.netease.vopen.screencast;

import java.util.ArrayList;

public class ScreenCastManager {

    private static final ScreenCastManager INSTANCE = new ScreenCastManager();

    private DeviceListener deviceListener;
    private TvScreenListener listener;

    public static ScreenCastManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    /** The search ends at once with no device. */
    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
        if (deviceListener != null) {
            deviceListener.onDevicesRecieved(new ArrayList<CastDevice>());
        }
    }

    public void setListener(TvScreenListener listener) {
        this.listener = listener;
    }

    /** No device of that name is known, so the session ends before it starts. */
    public void startCast(String deviceName, String url) {
        handleStopped();
    }

    /** No TV is connected, so the session ends at once. */
    public void play(String url) {
        handleStopped();
    }

    public void queryPosition() {
    }

    public void seekTo(int seconds) {
    }

    public void stopCast() {
    }

    public void handleStopped() {
        if (listener != null) {
            listener.onStop();
        }
    }

    public void release() {
        deviceListener = null;
    }
}
