/*
 * Builds a form map through DynamicSendParams and hands it to NetworkManager, with this object as
 * the callback. All three callback methods are empty, so neither success nor failure has any
 * effect. One sender can post several parameter sets, each as its own request with id 0.
 */
package com.netease.vopen.feature.classbreak.community.ideadtl.dynamic;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * After a reply, question or idea is published, posts it as an entry of the user's timeline
 * (what was done to which content, with its text and picture). Only the fields set are sent;
 * the answer is not waited for.
 */
public class CommunityDynamicSender implements NetworkCallback {

    public static class DynamicSendParams {
        /**
         * Each key maps to one value, so calling a setter twice keeps the last value.
         */
        private Map<String, String> fields = new HashMap<>();

        /**
         * Drops only null values and empty strings. An int is never empty, so setId(0) still sends
         * "0", while setContent("") sends nothing.
         */
        private void put(String key, Object value) {
            if (value != null && !TextUtils.isEmpty(String.valueOf(value))) {
                fields.put(key, String.valueOf(value));
            }
        }

        public void setType(int type) {
            put("type", type);
        }

        public void setActionType(int actionType) {
            put("actionType", actionType);
        }

        public void setId(int id) {
            put("id", id);
        }

        public void setContentId(int contentId) {
            put("contentId", contentId);
        }

        public void setContentType(int contentType) {
            put("contentType", contentType);
        }

        public void setSourceId(int sourceId) {
            put("sourceId", sourceId);
        }

        public void setKind(int kind) {
            put("kind", kind);
        }

        public void setLabel(int label) {
            put("label", label);
        }

        public void setContent(String content) {
            put("content", content);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }

        public Map<String, String> getFields() {
            return fields;
        }
    }

    /**
     * A null params object sends nothing, but an empty field map still issues the request.
     */
    public void send(DynamicSendParams params) {
        if (params == null) {
            return;
        }
        NetworkManager.getInstance().request(this, 0, null, ApiEndpoints.timelinePostUrl, params.getFields(), null);
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
