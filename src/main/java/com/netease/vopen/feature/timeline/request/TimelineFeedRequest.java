/*
 * Sends the timeline's network calls and routes each response back to a FeedCallback. The calls
 * cover list pages, a single item's detail, delete, praise and unpraise. Each request is tagged
 * with a request code, and networkCallBack, which receives the responses on this same object,
 * switches on that code to pick the callback method. Values needed to report a result, such as the
 * cursor or the dynamics id, travel in the request Bundle and are read back from it. Every
 * callback invocation checks for null first.
 */
package com.netease.vopen.feature.timeline.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimelineFeedRequest implements NetworkCallback {

    /**
     * Mostly pairs of success and failure methods per operation. Unpraise has no failure method of
     * its own and reports through onPraiseFailed.
     */
    public interface FeedCallback {
        void onListLoaded(List<TimelineBean> data, String cursor);
        void onLoadFailed(int code, String msg);

        void onDetailLoaded(TimelineBean timelineBean);
        void onDetailFailed(int code, String msg);

        void onPraised(int id);
        void onPraiseFailed(int code, String msg);
        void onUnpraised(int id);

        void onDeleted(int id);
        void onDeleteFailed(int code, String msg);

        void onTrendScore(String score);
    }

    private FeedCallback callback;

    public TimelineFeedRequest(FeedCallback callback) {
        this.callback = callback;
    }


    public void requestDetail(int id) {
        String realUrl = String.format(ApiEndpoints.timelineDynamicsDetailUrl, id);
        // Any pending detail request is cancelled before the new one is sent, so a response from
        // an older detail request is not delivered after a newer one.
        NetworkManager.getInstance().cancel(this, 103);
        NetworkManager.getInstance().get(this, 103, null, realUrl);
    }

    public void requestList(String cursor) {
        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor);
        Bundle bundle = new Bundle();
        bundle.putString("cursor", cursor);
        // An empty or null cursor sends code 101, and anything else sends 102. For example, ""
        // gives 101 and "abc" gives 102. Both are handled identically in networkCallBack.
        NetworkManager.getInstance().get(this, TextUtils.isEmpty(cursor) ? 101 : 102, bundle, ApiEndpoints.friendTrendsUrl, params);
    }

    /**
     * One user's timeline: 1001 for the first page (empty cursor), 1002 for the next ones.
     */
    public void requestUserList(String userId, String cursor) {
        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("userId", userId);
        Bundle bundle = new Bundle();
        bundle.putString("cursor", cursor);
        NetworkManager.getInstance().get(this, TextUtils.isEmpty(cursor) ? 1001 : 1002, bundle, ApiEndpoints.myTrendsUrl, params);
    }

    public void requestDelete(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("dynamicsId", String.valueOf(id));
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicsId", id);
        NetworkManager.getInstance().post(this, 104, bundle, ApiEndpoints.timelineDeleteUrl, params, null);
    }

    public void requestPraise(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("dynamicsId", String.valueOf(id));
        // Praise posts to the comment-post endpoint with type set to "2".
        params.put("type", "2");
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicsId", id);
        NetworkManager.getInstance().post(this, 105, bundle, ApiEndpoints.timelineCommentPostUrl, params, null);
    }

    public void requestUnpraise(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("dynamicsId", String.valueOf(id));
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicsId", id);
        NetworkManager.getInstance().post(this, 106, bundle, ApiEndpoints.timelineVoteDeleteUrl, params, null);
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        switch (requestCode) {
            // list requests
            case 101:
            case 102:
            case 1001:
            case 1002: {
                bundle.getString("cursor");
                if (response.code == 200) {
                    Type type = new TypeToken<List<TimelineBean>>() {}.getType();
                    // If parsing fails, data may be null, and it is passed through as is.
                    List<TimelineBean> data = response.parse(type);
                    if (callback != null) {
                        callback.onListLoaded(data, response.getCursor());
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadFailed(response.code, response.message);
                    }
                }
                break;
            }
            case 103: {
                if (response.code == 200) {
                    // A 200 response with no parsable body is reported as a detail failure with
                    // code 410 and a fixed message.
                    TimelineBean tb = response.parse(TimelineBean.class);
                    if (tb != null) {
                        if (callback != null) {
                            callback.onDetailLoaded(tb);
                        }
                    } else {
                        if (callback != null) {
                            callback.onDetailFailed(410, "动态已删除");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onDetailFailed(response.code, response.message);
                    }
                }
                break;
            }
            case 104: {
                if (response.code == 200) {
                    // The id comes from the request Bundle, because the response body is not read
                    // for a delete.
                    int dynamicsId = bundle.getInt("dynamicsId");
                    if (callback != null) {
                        callback.onDeleted(dynamicsId);
                    }
                } else {
                    if (callback != null) {
                        callback.onDeleteFailed(response.code, response.message);
                    }
                }
                break;
            }
            case 105: {
                if (response.code == 200) {
                    int dynamicsId = bundle.getInt("dynamicsId");
                    if (callback != null) {
                        callback.onPraised(dynamicsId);
                    }
                } else {
                    if (callback != null) {
                        callback.onPraiseFailed(response.code, response.message);
                    }
                }
                break;
            }
            case 106: {
                if (response.code == 200) {
                    int dynamicsId = bundle.getInt("dynamicsId");
                    if (callback != null) {
                        callback.onUnpraised(dynamicsId);
                    }
                } else {
                    // An unpraise failure is reported through the same method as a praise failure.
                    if (callback != null) {
                        callback.onPraiseFailed(response.code, response.message);
                    }
                }
                break;
            }
            case 107: {
                if (response.code == 200) {
                    // Expects the response data to be a JSON string. optString yields an empty
                    // string when friendTrendScore is missing.
                    if (!TextUtils.isEmpty((String)response.data)) {
                        try {
                            JSONObject object = new JSONObject((String)response.data);
                            String score = object.optString("friendTrendScore");
                            if (callback != null) {
                                callback.onTrendScore(score);
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged, and no callback fires. A non-200
                            // response for this code is ignored as well.
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }
}
