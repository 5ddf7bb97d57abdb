/*
 * Sends one timeline entry to the server as a POST built from a TimeLinePost. The post's type is
 * fixed when it is constructed, and its content id and content type are set afterwards. The
 * callback given to the constructor, possibly null, is passed straight to NetworkManager together
 * with REQUEST_PUBLISH, so it can pick out this answer among others.
 */
package com.netease.vopen.feature.mycenter.timeline;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts an entry to the user's timeline (e.g. "voted on ..."); the callback, when given, gets the
 * answer under REQUEST_PUBLISH.
 */
public class TimeLinePublisher {
    public static final int REQUEST_PUBLISH = 701;

    private final NetworkCallback callback;

    public TimeLinePublisher(NetworkCallback callback) {
        this.callback = callback;
    }

    public void publish(TimeLinePost post) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(post.type));
        // contentId is left out of the form when unset, while contentType is always sent, as 0 if
        // never set.
        if (post.contentId != null) {
            params.put("contentId", post.contentId);
        }
        params.put("contentType", String.valueOf(post.contentType));
        NetworkManager.getInstance().postRequest(callback, REQUEST_PUBLISH, null, ApiEndpoints.timelinePostUrl, params);
    }

    public static class TimeLinePost {
        private final int type;
        private String contentId;
        private int contentType;

        public TimeLinePost(int type) {
            this.type = type;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }
    }
}
