package com.netease.galaxy;

import android.content.Context;

import java.util.Map;

/**
 * What the host tells the analytics SDK at init: meta data (APPKEY, Channel), how often and where
 * events are sent, the user info added to each event, and the end of a session.
 */
public interface GalaxyInitCallback {

    String getMetaData(Context context, String name);

    long getDataSendInterval();

    boolean getDoHttpsHost();

    String getUserAgent();

    String getGalaxyUrl();

    void getUserInfo(Context context, Map<String, Object> trackParams);

    void onSessionFinish(Context context);
}
