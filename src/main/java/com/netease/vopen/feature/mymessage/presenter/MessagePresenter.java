/*
 * Issues the message screen's network calls through the NetworkManager singleton, with itself as
 * the callback for each. Request code 101 loads a page of comment messages, 102 loads message
 * counts and 103 posts an aim update. networkCallBack switches on that code, parses the body on
 * HTTP 200 and forwards the result to MessageView, and sends other status codes to the matching
 * failure method. A Bundle passed with a request comes back in the callback, so the response can
 * be matched to the arguments that produced it.
 */
package com.netease.vopen.feature.mymessage.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.mymessage.beans.MessageCommentDataBean;
import com.netease.vopen.feature.mymessage.beans.MessageNumberBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class MessagePresenter implements NetworkCallback {

    private MessageView view;

    public MessagePresenter(MessageView view) {
        this.view = view;
    }

    /**
     * A null or empty cursor is sent as "", while the bundle keeps the raw value. Any pending
     * code-101 request for this callback is cancelled first, so only the latest page load stays
     * active.
     */
    public void loadComments(String cursor) {
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(cursor)) {
            params.put("cursor", "");
        } else {
            params.put("cursor", cursor);
        }
        Bundle bundle = new Bundle();
        bundle.putString("cursor", cursor);
        NetworkManager.getInstance().cancel(this, 101);
        NetworkManager.getInstance().startRequest(this, 101, bundle, ApiEndpoints.messageCommentListUrl,
                params);
    }

    /**
     * Sends no params and no bundle, and cancels an earlier count request before starting a new
     * one.
     */
    public void loadMessageNumber() {
        NetworkManager.getInstance().cancel(this, 102);
        NetworkManager.getInstance().startRequest(this, 102, (Bundle) null, ApiEndpoints.messageNumberUrl,
                (Map<String, String>) null);
    }

    /**
     * The type, id and aim go both into the POST params and into the bundle, so that
     * onAimSubmitted can report which item succeeded. No earlier request is cancelled here, so
     * several submissions can run at once.
     */
    public void submitAim(int type, String id, int aim) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("id", id);
        params.put("aim", String.valueOf(aim));

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("id", id);
        bundle.putInt("aim", aim);

        NetworkManager.getInstance().startPostRequest(this, 103, bundle, ApiEndpoints.messageDeleteUrl,
                params, null);
    }

    @Override
    public void onPreExecute(int what) {

    }

    @Override
    public void onCancelled(int what) {

    }

    @Override
    public void networkCallBack(int what, Bundle param, NetResponse response) {
        // Any request code other than 101, 102 or 103 is ignored.
        switch (what) {
            case 101:
                String old = param.getString("cursor");
                if (response.code == 200) {
                    MessageCommentDataBean bean = response
                            .parseData(MessageCommentDataBean.class);
                    // Success needs a parsed bean; if a 200 body parses to null, onCommentsFailed
                    // is called with code 200.
                    if (view != null && bean != null) {
                        // The cursor from the response is passed on so the view can request the
                        // next page.
                        view.onCommentsLoaded(bean, response.getCursor());
                    } else {
                        view.onCommentsFailed(response.code, response.message);
                    }
                } else {
                    if (view != null) {
                        view.onCommentsFailed(response.code, response.message);
                    }
                }
                break;
            case 102:
                if (response.code == 200) {
                    MessageNumberBean bean2 = response.parseData(MessageNumberBean.class);
                    // If a 200 body parses to null, neither onNumberLoaded nor onNumberFailed is
                    // called.
                    if (view != null && bean2 != null) {
                        view.onNumberLoaded(bean2);
                    }
                } else {
                    if (view != null) {
                        view.onNumberFailed(response.code, response.message);
                    }
                }
                break;
            case 103:
                // These values are read back from the bundle filled in submitAim, not from the
                // response.
                int type = param.getInt("type");
                String id = param.getString("id");
                int aim = param.getInt("aim");

                if (response.code == 200) {
                    if (view != null)
                        view.onAimSubmitted(type, id, aim);
                } else {
                    if (view != null)
                        view.onAimFailed(response.code, response.message);
                }
                break;
        }
    }

    /**
     * Implemented by the screen; each request code maps to one success and one failure method.
     */
    public interface MessageView {

        void onCommentsLoaded(MessageCommentDataBean bean, String build);

        void onCommentsFailed(int code, String msg);

        void onNumberLoaded(MessageNumberBean bean2);

        void onNumberFailed(int code, String msg);

        void onAimSubmitted(int type2, String id2, int aim2);

        void onAimFailed(int code, String msg);

    }

}
