/*
 * Sends a news post. A SendNewsRequest builder turns its fields into form parameters, and send
 * posts them to the send-news URL through NetworkManager under request id 1, cancelling any
 * pending send first. The network callback maps the response for id 1 to success or error on the
 * attached view.
 */
package com.netease.vopen.mycenter.listener;

import android.os.Bundle;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.mycenter.view.ISendNewsView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.text.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendNewsPresenter implements NetworkCallback {

    /**
     * May be null; every callback checks it before use.
     */
    private ISendNewsView view = null;

    public SendNewsPresenter(ISendNewsView v) {
        view = v;
    }

    /**
     * Serializable builder: type is fixed by the constructor, and the setters return this for
     * chaining.
     */
    public static class SendNewsRequest implements Serializable {
        private int type;
        private String typeId;
        private int contentType;
        private String content;
        private ImageInfo2 image;

        public SendNewsRequest(int type) {
            this.type = type;
        }

        public SendNewsRequest setTypeId(String gid) {
            this.typeId = gid;
            return this;
        }

        public SendNewsRequest setContentType(int type) {
            this.contentType = type;
            return this;
        }

        public SendNewsRequest setContent(String content) {
            this.content = content;
            return this;
        }


        public int getType() {
            return this.type;
        }

        /**
         * Adds only the fields that are set. For example, new SendNewsRequest(3).setContent("hi")
         * yields {type="3", content="hi"}. A contentType of 0 or 1 is left out, because only
         * values of 2 or more are sent.
         */
        public HashMap<String, String> toParams() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", "" + type);
            if (!StringUtils.isEmpty(typeId))
                params.put("typeId", typeId);
            if (contentType >= 2) {
                params.put("contentType", "" + contentType);
            }
            if (!StringUtils.isEmpty(content))
                params.put("content", content);
            if (image != null) {
                // When set, the image goes out as a JSON array string holding one object with
                // imgUrl, height and width.
                JSONArray imgs = new JSONArray();
                imgs.put(image.toJson());
                params.put("imgUrls", imgs.toString());
            }
            return params;
        }

        /**
         * A non-static inner class, so each instance needs an enclosing SendNewsRequest, and
         * serializing it also serializes that request.
         */
        public class ImageInfo2 implements Serializable {
            public String imgUrl;
            public int height;
            public int width;

            public JSONObject toJson() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("imgUrl", imgUrl);
                    obj.put("height", height);
                    obj.put("width", width);
                } catch (Exception e) {
                    e.printStackTrace();
                    obj = null;
                }
                return obj;
            }
        }
    }

    public void send(SendNewsRequest snr) {
        // Fixed id; networkCallBack only handles case 1, so the two must match.
        int requestId = 1;
        HashMap<String, String> params = snr.toParams();

        // Cancelling first means a repeated send replaces any send still in flight.
        NetworkManager.getInstance().cancelRequest(this, requestId);
        NetworkManager.getInstance().requestWithParamsAndHeaders(this, requestId, null, ApiUrls.URL_SEND_NEWS, params, null);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse message) {
        String error = null;
        switch (requestCode) {
            case 1:
                // 200 reports success. -1 and every other code both report an error with the
                // response's code and message.
                switch (message.code) {
                    case 200:
                        if (view != null)
                            view.onSendNewsSu();
                        break;
                    case -1:
                        if (view != null)
                            view.onSendNewsErr(message.code, message.message);
                        break;
                    default:
                        error = message.message;
                        if (view != null)
                            view.onSendNewsErr(message.code, error);
                        break;
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Cancels every request registered with this presenter as the callback.
     */
    public void cancel() {
        NetworkManager.getInstance().cancelAll(this);
    }

}
