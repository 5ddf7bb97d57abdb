/*
 * Sends the network requests for one live room, each tagged with one of the request codes below,
 * and turns the responses into listener calls. NetworkManager hands the tag back as `what` in
 * networkCallBack, which switches first on that tag and then on the response code. A code of -1 or
 * any code other than 200 leads to the listener's Err method, and 200 leads to parsing. Only the
 * detail request shows a toast for -1. Only the detail request and the user-count request show the
 * server message for other codes. The incr post, code 5, has no case and gets no callback.
 */
package com.netease.vopen.feature.video.live;

import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.request2.ChatUrls;
import com.netease.vopen.feature.video.live.bean.LiveDetailBean;
import com.netease.vopen.video.live.bean.LiveUserCount;
import com.netease.vopen.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LiveModel implements NetworkCallback {
    /**
     * Request tags echoed back by NetworkManager as `what`; they must stay distinct, or responses
     * would be sent to the wrong branch.
     */
    public static final int NET_GET_LIVE_DETAIL = 1;
    public static final int NET_GET_USER_COUNT = 2;
    public static final int CODE_GET_CHAT_ROOM_FAVORITE_COUNT = 3;
    public static final int CODE_CHAT_ROOM_DO_FAVORITE = 4;
    public static final int NET_POST_LIVE_INCR = 5;
    /**
     * Set once by the constructor; every handled response dereferences it, so a null listener
     * fails at the first response.
     */
    private LiveDetailPresenter.OnDataListener onDataListener = null;

    public LiveModel(LiveDetailPresenter.OnDataListener data) {
        this.onDataListener = data;
    }

    public void getLiveDetail(int id) {
        // %1$d writes the id as a decimal, e.g. id 42 gives a path ending in /42.json.
        String url = String.format("http://live-data.example/liveAll/%1$d.json", id);
        NetworkManager.getInstance().getRequest(this, NET_GET_LIVE_DETAIL, null, url, null);
    }

    public void getLiveUserCount(int id) {
        String url = String.format("http://live-data.example/partake/usercount/%1$d.json", id);
        NetworkManager.getInstance().getRequest(this, NET_GET_USER_COUNT, null, url, null);
    }

    public void doChatroomFavorite(int id) {
        // The ApiUrls template is filled with the room id in the same way.
        String url = String.format(ApiUrls.URL_CHAT_ROOM_DO_FAVORITE, id);
        NetworkManager.getInstance().sendRequest(this, CODE_CHAT_ROOM_DO_FAVORITE, null, url);
    }

    public void doObtainChatroomFavorite(int id) {
        String url = String.format(ApiUrls.URL_CHAT_ROOM_FAVORITE_COUNT, id);
        NetworkManager.getInstance().sendRequest(this, CODE_GET_CHAT_ROOM_FAVORITE_COUNT, null, url);
    }

    public void incrNumber(int id) {
        // The room id is sent as a form value, e.g. 42 becomes "42", with a fixed source tag and
        // the chat headers from ChatUrls.
        Map<String, String> params = new HashMap<>();
        params.put("roomid", id + "");
        params.put("source", "open_android");
        Map<String, String> headers = ChatUrls.buildChatHeaders();
        NetworkManager.getInstance().postRequest(this, NET_POST_LIVE_INCR, null, "http://live-data.example/partake/incr", params, headers);
    }


    /**
     * Nothing is prepared before a request starts.
     */
    @Override
    public void onPreExecute(int what) {


    }

    @Override
    public void networkCallBack(int what, Bundle bundle, NetResponse r) {
        switch (what) {
            case NET_GET_LIVE_DETAIL:
                // A code of -1 shows the generic network_error string; any other non-200 code
                // shows the server's own message instead.
                switch (r.code) {
                    case -1:
                        ToastUtils.showToast(R.string.network_error);
                        onDataListener.onLiveDetailErr();
                        break;
                    case 200:
                        LiveDetailBean bean = r.parseData(LiveDetailBean.class);
                        onDataListener.onLiveDetailSU(bean);
                        break;
                    default:
                        ToastUtils.showToast(r.message);
                        onDataListener.onLiveDetailErr();
                        break;
                }
                break;
            case NET_GET_USER_COUNT:
                switch (r.code) {
                    // Unlike the detail branch, a -1 here shows no toast.
                    case -1:
                        onDataListener.onUserCountErr();
                        break;
                    case 200:
                        LiveUserCount bean = r.parseData(LiveUserCount.class);
                        onDataListener.onUserCountSU(bean.getCountEntity());
                        break;
                    default:
                        ToastUtils.showToast(r.message);
                        onDataListener.onUserCountErr();
                        break;
                }
                break;
            case CODE_GET_CHAT_ROOM_FAVORITE_COUNT: {
                switch (r.code) {
                    case -1:
                        onDataListener.onGetFavoriteCountErr();
                        break;
                    case 200: {
                        // The body must be plain integer text, e.g. "128" gives 128; text such as
                        // "12.5" or a JSON object makes parseInt throw, which is reported as an
                        // error.
                        String result = r.data.toString();
                        try {
                            int response = Integer.parseInt(result);
                            onDataListener.onGetFavoriteCountSU(response);
                        } catch (Exception e) {
                            onDataListener.onGetFavoriteCountErr();
                        }
                    }
                    break;
                    default:
                        onDataListener.onGetFavoriteCountErr();
                        break;
                }
            }
            break;
            case CODE_CHAT_ROOM_DO_FAVORITE: {
                switch (r.code) {
                    case -1:
                        onDataListener.onDoFavoriteErr();
                        break;
                    case 200: {
                        // The body is read as a JSON object, and only "code" equal to 0 counts as
                        // success, e.g. {"code":0} gives SU and {"code":1} gives Err; a missing
                        // code key throws JSONException and also gives Err.
                        String result = r.data.toString();
                        try {
                            JSONObject json = new JSONObject(result);
                            int code = json.getInt("code");
                            if (code == 0) {
                                onDataListener.onDoFavoriteSU();
                            } else {
                                onDataListener.onDoFavoriteErr();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onDataListener.onDoFavoriteErr();
                        }
                    }
                    break;
                    default:
                        onDataListener.onDoFavoriteErr();
                        break;
                }
            }
            break;
            // NET_POST_LIVE_INCR ends up here, so its response is ignored.
            default:
                break;
        }
    }

    /**
     * A cancelled request sends nothing to the listener.
     */
    @Override
    public void onCancelled(int what) {

    }

}
