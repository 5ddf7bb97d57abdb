// Stand-in for the DA analytics SDK's tracker (com.netease.mobidroid, not served; its analytics server can't be had): one session id per process, nothing is sent.
package com.netease.mobidroid;

import java.util.UUID;

public class DATracker {

    private static final DATracker INSTANCE = new DATracker();
    private final String sessionId = UUID.randomUUID().toString();

    public static DATracker getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }
}
