/*
 * Issues the live-room HTTP requests and turns their responses into LivePresenterView callbacks.
 * Each request method builds a URL or parameter map from the room id and hands this object to
 * NetworkManager with an integer request code. networkCallBack switches first on that code to tell
 * which request answered, then on the response code, where 200 is success and -1 is handled as a
 * network failure. The codes in use are 1 live detail, 2 user count, 3 online count, 4 partake and
 * 5 partake increment, so a new request needs an unused code and a matching case.
 */
package com.netease.vopen.video.live;

import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.request2.ChatUrls;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.video.live.bean.LiveDetailBean;
import com.netease.vopen.video.live.bean.LiveUserCount;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRequestClient implements NetworkCallback {

    private LivePresenter.LivePresenterView view = null;

    public LiveRequestClient(LivePresenter.LivePresenterView view) {
        this.view = view;
    }

    /**
     * the request live detail params.
     *
     * @param roomId the room id of the live show
     */
    public void requestLiveDetail(int roomId) {
        // %1$d inserts the room id as a decimal, so room 42 gives .../liveAll/42.json. Request
        // code 1 routes the answer to the live-detail branch.
        String url = String.format("http://live-data.example/liveAll/%1$d.json", roomId);
        NetworkManager.getInstance().requestWithCallback(this, 1, null, url, null);
    }

    /**
     * request the user count.
     *
     * @param roomId
     */
    public void requestUserCount(int roomId) {
        String url = String.format("http://live-data.example/partake/usercount/%1$d.json", roomId);
        // Request code 2 routes the answer to the user-count branch.
        NetworkManager.getInstance().requestWithCallback(this, 2, null, url, null);
    }

    /**
     * request the partake state.
     *
     * @param order_id
     */
    public void requestPartake(int order_id) {
        // The URL pattern comes from ApiUrls. The answer is handled under code 4, which expects a
        // JSON body carrying a code field.
        String url = String.format(ApiUrls.PARTAKE_URL,
                order_id);
        NetworkManager.getInstance().request(this, 4, null, url);
    }

    /**
     * request the online count.
     */
    public void requestOnlineCount(int roomId) {
        String url = String.format(ApiUrls.ONLINE_COUNT_URL, roomId);
        // Code 3 expects the response data to be a bare integer.
        NetworkManager.getInstance().request(this, 3, null, url);
    }

    /**
     * increase the partake count.
     *
     * @param roomId
     */
    public void increasePartake(int roomId) {
        // The room id is sent as a string, so room 42 becomes "42". A fixed source value and the
        // headers built by ChatUrls are sent with it.
        Map<String, String> params = new HashMap<>();
        params.put("roomid", roomId + "");
        params.put("source", "open_android");
        Map<String, String> headers = ChatUrls.buildChatHeaders();
        NetworkManager.getInstance().requestWithHeadersCallback(this, 5, null, "http://live-data.example/partake/incr", params, headers);
    }

    @Override
    public void onPreExecute(int requestCode) {
    }

    @Override
    public void networkCallBack(int requestCode, Bundle params, NetResponse response) {
        // A request code without a case here leaves the response unhandled and makes no view
        // callback.
        switch (requestCode) {
            case 1:
                switch (response.code) {
                    case 200:
                        LiveDetailBean liveDetailBean = response.parseData(LiveDetailBean.class);
                        view.showLiveDetail(liveDetailBean);
                        break;
                    // A -1 gets the generic network-error toast, while other non-200 codes show
                    // the server's message. Both paths tell the view the detail failed.
                    case -1:
                        ToastUtils.showShortToastRes(R.string.network_error);
                        view.onLiveDetailFailed();
                        break;
                    default:
                        ToastUtils.showShortToast(response.message);
                        view.onLiveDetailFailed();
                        break;
                }
                break;
            case 2:
                switch (response.code) {
                    case 200:
                        LiveUserCount liveUserCount = response.parseData(LiveUserCount.class);
                        // The view receives only the nested CountEntity, not the whole
                        // LiveUserCount.
                        view.showCountEntity(liveUserCount.getCountEntity());
                        break;
                    // Unlike live detail, a -1 here fails without any toast.
                    case -1:
                        view.onUserCountFailed();
                        break;
                    default:
                        ToastUtils.showShortToast(response.message);
                        view.onUserCountFailed();
                        break;
                }
                break;
            case 3:
                switch (response.code) {
                    case 200:
                        String count = response.data.toString();
                        try {
                            // Data of "1234" yields 1234. Something like "12a" throws
                            // NumberFormatException, which is reported as a failed online count.
                            int countNum = Integer.parseInt(count);
                            view.showUserCount(countNum);
                        } catch (Exception e) {
                            view.onOnlineCountFailed();
                        }
                        break;
                    case -1:
                        // The online-count and partake branches show no toast for any error code.
                        view.onOnlineCountFailed();
                        break;
                    default:
                        view.onOnlineCountFailed();
                }
                break;
            case 4:
                switch (response.code) {
                    case 200:
                        String back = response.data.toString();
                        try {
                            JSONObject obj = new JSONObject(back);
                            // optInt returns 0 when "code" is missing or not numeric, so a body
                            // without that field counts as success. Any nonzero code counts as
                            // failure.
                            int code = obj.optInt("code");
                            if (code == 0)
                                view.onPartakeSuccess();
                            else
                                view.onPartakeFailed();
                        } catch (JSONException e) {
                            // Malformed JSON is printed and reported as a partake failure instead
                            // of being thrown.
                            e.printStackTrace();
                            view.onPartakeFailed();
                        }
                        break;
                    case -1:
                        view.onPartakeFailed();
                        break;

                    default:
                        view.onPartakeFailed();
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {
    }

}
