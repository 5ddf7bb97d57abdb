/*
 * Builds and sends three feedback network calls and routes their responses to one
 * FeedbackCallback. Each call is tagged with a request id: 107 for the tag query (GET), 108 for
 * feedback submission and 109 for the classify call (both POST). networkCallBack switches on that
 * id. Only the tag query sends a Bundle, so only its callbacks can name the contentId they belong
 * to. Code 200 counts as success; any other code passes code and message to the matching error
 * method.
 */
package com.netease.vopen.feature.feedback;

import android.content.Context;
import android.os.Bundle;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.feedback.beans.MainFeedBackBean;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.stat.DeviceIdProvider;

import java.util.HashMap;

public class FeedbackRequest implements NetworkCallback {

    /**
     * Receives exactly one success or error call for each handled response. For the tag query, the
     * error call is also used when a 200 response cannot be parsed.
     */
    public interface FeedbackCallback {

        void onTagsLoaded(String contentId, MainFeedBackBean bean);
        void onTagsError(String contentId, int code, String message);

        void onSubmitSuccess();
        void onSubmitError(int code, String message);

        void onClassifySuccess();
        void onClassifyError(int code, String message);
    }

    private FeedbackCallback listener;

    public FeedbackRequest(FeedbackCallback listener) {
        this.listener = listener;
    }

    public void loadTags(String contentId) {
        // contentId goes both into the query parameters and into args. The args Bundle is handed
        // back to networkCallBack, which is how the result is matched to its content.
        final HashMap<String, String> params = new HashMap<>();
        params.put("contentId", contentId);
        Bundle args = new Bundle();
        args.putString("contentId", contentId);
        NetworkManager.getInstance().get(
                this, 107, args,
                ApiEndpoints.feedbackListQueryUrl,
                params
        );
    }

    public void submitFeedback(String contentId, String tagIds, String classifyIds, int ctype) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("contentId", contentId);

        // Identity fields come from the application context, the device info helper and the
        // logged-in user, so this call does not need an Activity.
        Context context = VopenApplicationLike.context();
        String deviceId = DeviceIdProvider.getDeviceId(context);
        params.put("deviceId", deviceId);

        params.put("feedTagIds", tagIds);
        params.put("feedClassifyIds", classifyIds);

        String imei = DeviceInfo.getImei();
        params.put("userimei", imei);

        String userU = LoginUserInfo.getUserU();
        params.put("userU", userU);

        // Sent as a decimal string, e.g. ctype 2 becomes "2".
        params.put("ctype", String.valueOf(ctype));

        // args is null because the 108 branch reports no contentId.
        NetworkManager.getInstance().post(
                this, 108, null,
                ApiEndpoints.feedbackSaveUrl,
                params, null
        );
    }

    /**
     * Sends the same identity fields and ctype as submitFeedback, but no tag or classify ids, to
     * feedbackCancelUrl. The result arrives under id 109.
     */
    public void submitClassify(String contentId, int ctype) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("contentId", contentId);

        Context context = VopenApplicationLike.context();
        String deviceId = DeviceIdProvider.getDeviceId(context);
        params.put("deviceId", deviceId);

        String imei = DeviceInfo.getImei();
        params.put("userimei", imei);

        String userU = LoginUserInfo.getUserU();
        params.put("userU", userU);

        params.put("ctype", String.valueOf(ctype));

        NetworkManager.getInstance().post(
                this, 109, null,
                ApiEndpoints.feedbackCancelUrl,
                params, null
        );
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle args, NetResponse response) {
        switch (requestId) {
            case 107: {
                // A tag response without the Bundle or its contentId key ends with no callback at
                // all.
                if (args == null)
                    break;
                if (!args.containsKey("contentId"))
                    break;
                String contentId = args.getString("contentId");

                if (response.code == 200) {
                    // If parsing returns null for a 200 response, onTagsError is called with code
                    // 200 and the response message.
                    MainFeedBackBean mainFeedBackBean = response.parseData(MainFeedBackBean.class);
                    if (mainFeedBackBean != null && listener != null) {
                        listener.onTagsLoaded(contentId, mainFeedBackBean);
                    } else {
                        listener.onTagsError(contentId, response.code, response.message);
                    }
                } else {
                    listener.onTagsError(contentId, response.code, response.message);
                }
            } break;
            case 108: {
                // Success is decided only by the response code, and no response body is read.
                int statusCode = response.code;
                if (statusCode == 200) {
                    listener.onSubmitSuccess();
                } else {
                    listener.onSubmitError(response.code, response.message);
                }
            } break;
            case 109: {
                int statusCode = response.code;
                if (statusCode == 200) {
                    listener.onClassifySuccess();
                } else {
                    listener.onClassifyError(response.code, response.message);
                }
            } break;
            default:
                break;
        }
    }


    @Override
    public void onCancelled(int requestId) {

    }
}
