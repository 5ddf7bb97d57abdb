package com.netease.pushservice.core;

import java.util.HashMap;
import java.util.Map;

/**
 * What the push service sends again on reconnecting for one domain: the timestamps of the last broadcast and
 * attachment messages, each bound user's last message timestamp and its factory (bind token).
 */
class ReconnectData {
    private String broadcastTimestamp = "0";
    private String attachmentTimestamp = "0";
    private Map<String, String> userTimestamps = new HashMap<String, String>();
    private Map<String, String> userFactories = new HashMap<String, String>();

    String getBroadcastTimestamp() {
        return broadcastTimestamp;
    }

    void setBroadcastTimestamp(String broadcastTimestamp) {
        this.broadcastTimestamp = broadcastTimestamp;
    }

    String getAttachmentTimestamp() {
        return attachmentTimestamp;
    }

    void setAttachmentTimestamp(String attachmentTimestamp) {
        this.attachmentTimestamp = attachmentTimestamp;
    }

    Map<String, String> getUserTimestamps() {
        return userTimestamps;
    }

    void setUserTimestamps(Map<String, String> userTimestamps) {
        this.userTimestamps = userTimestamps;
    }

    Map<String, String> getUserFactories() {
        return userFactories;
    }

    void setUserFactories(Map<String, String> userFactories) {
        this.userFactories = userFactories;
    }
}
