/*
 * Sends community requests (follow, block, like, feed pages and friends' scores) through
 * NetworkManager with itself as callback, and routes each reply by its request code. Action
 * replies (110 follow, 105 block, 104 like, 103 comment) go to one stored ResultCallback per kind,
 * onSuccess for code 200 and onFailure for anything else. List replies (1001, 1003, 1004) are
 * published to Observable observers as a CommunityEvent holding the code and the response. Each
 * kind keeps only its latest callback, so a second request of that kind takes over the reply.
 * clearCallbacks drops all of them.
 */
package com.netease.vopen.feature.classbreak.community;

import bolts.Task;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.classbreak.beans.QstnItemBean;
import com.netease.vopen.feature.classbreak.beans.TopicBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.cache.AppCache;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Callable;

public class CommunityDataManager extends Observable implements NetworkCallback {

    private long lastRequestTime = 0;
    private long lastUpdateTime = 0;
    private long lastSyncTime = 0;
    private long pageStep = 1;
    /**
     * Static, so every instance and the adapter's FilterView share it. Its values are 1 hot, 2 new
     * (the default) and 3 collection.
     */
    public static int filterType = 2;

    public void requestFollowStatus(int targetId, int type, int ops, ResultCallback callback) {
        // The callback is stored before posting so the reply for code 110 finds it. A later follow
        // request replaces it.
        this.followListener = callback;
        postFollowStatus(targetId, type, ops);
    }

    public void requestBlockStatus(String targetId, int ops, ResultCallback callback) {
        // Stored for the reply with code 105. updateFollowState also lands here and shares this
        // field.
        this.blockListener = callback;
        postBlockStatus(targetId, ops);
    }

    /**
     * Follows (ops 1) or unfollows (ops 2) a user: the same request as requestBlockStatus.
     */
    public void updateFollowState(String userId, int ops, ResultCallback callback) {
        requestBlockStatus(userId, ops, callback);
    }

    public void requestLikeStatus(int type, int targetId, ResultCallback callback) {
        this.likeListener = callback;
        postLikeStatus(type, targetId);
    }

    /**
     * One page of the feed sorted by type (1 hot, 2 new, 3 collection); an empty cursor asks for
     * the first page. The result comes back to observers as event 1001.
     */
    public void loadItems(int type, String cursor) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        // A null cursor is sent as an empty string. The raw cursor and the type also travel in
        // exParam, so the reply can decide whether to cache.
        params.put("cursor", cursor == null ? "" : cursor);
        Bundle exParam = new Bundle();
        exParam.putInt("tapType", type);
        exParam.putString("cursor", cursor);
        // exParam comes back unchanged as extraData in networkCallBack.
        NetworkManager.getInstance().request(this, 1001, exParam, ApiEndpoints.classBreakContentListUrl, params, null);
    }

    /**
     * The friends' trends header for the last seen score; the result comes back as event 1003.
     */
    public void loadDynamic(String score, long cursor) {
        HashMap<String, String> params = new HashMap<String, String>();
        // A null score is sent as an empty string.
        params.put("score", score == null ? "" : score);
        params.put("cursor", String.valueOf(cursor));
        NetworkManager.getInstance().request(this, 1003, null, ApiEndpoints.classBreakMyFriendsScoreUrl, params, null);
    }

    private ResultCallback followListener;

    private void postFollowStatus(int targetId, int type, int ops) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(targetId));
        params.put("followType", String.valueOf(type));
        // The type argument goes out as followType and ops goes out as type.
        params.put("type", "" + ops);
        String url = ApiEndpoints.classBreakFollowAskUrl;
        NetworkManager.getInstance()
                .request(this, 110, null, url, params, null);
    }

    private ResultCallback blockListener;

    /**
     * This method is public and sets no callback, so its reply goes to whatever blockListener
     * holds at that moment.
     */
    public void postBlockStatus(String targetId, int ops) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("operator", String.valueOf(ops));
        params.put("targetUserId", targetId);
        Bundle exParam = new Bundle();
        exParam.putInt("currentStatus", ops);
        exParam.putString("targetUserId", targetId);
        NetworkManager.getInstance()
                .request(this, 105, exParam, ApiEndpoints.followUrl, params,
                        null);
    }

    private ResultCallback likeListener;

    private void postLikeStatus(int type, int targetId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("targetId", String.valueOf(targetId));
        String url = ApiEndpoints.classBreakCommunityLikeUrl;
        NetworkManager.getInstance()
                .request(this, 104, null, url, params, null);
    }

    private ResultCallback commentListener;

    private void cacheQstnItems(final NetResponse response) {
        // Parsing and saving run on the Bolts background executor, off the callback thread.
        Task.call(new Callable() {
            @Override
            public Object call() throws Exception {
                List<QstnItemBean> list = ((List<QstnItemBean>) response.parse(
                        new TypeToken<List<QstnItemBean>>() {
                        }.getType()));

                // An empty or unparsable page skips the save.
                if (list != null && list.size() > 0) {
                    AppCache.saveCommunityHotList(list);
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle extraData, NetResponse response) {
        switch (requestCode) {
            case 110: {
                // Only code 200 counts as success. Every other code, including network failures,
                // goes to onFailure.
                if (response.code == 200) {
                    if (followListener != null) {
                        followListener.onSuccess(response);
                    }
                } else {
                    if (followListener != null) {
                        followListener.onFailure(response);
                    }
                }
            }
            break;
            case 103: {
                if (response.code == 200) {
                    if (commentListener != null) {
                        commentListener.onSuccess(response);
                    }
                } else {
                    if (commentListener != null) {
                        commentListener.onFailure(response);
                    }
                }
            }
            break;
            case 104:
                if (response.code == 200) {
                    if (likeListener != null) {
                        likeListener.onSuccess(response);
                    }
                } else {
                    if (likeListener != null) {
                        likeListener.onFailure(response);
                    }
                }
                break;
            case 105:
                if (response.code == 200) {
                    if (blockListener != null) {
                        blockListener.onSuccess(response);
                    }
                } else {
                    if (blockListener != null) {
                        blockListener.onFailure(response);
                    }
                }
                break;
            case 1004: {
                // 专题列表的回调
                if (response.code == 200) {
                    // On success, data is replaced by the parsed List<TopicBean> before observers
                    // see it. On failure, the response is passed on unparsed.
                    response.data = response.parse(new TypeToken<List<TopicBean>>() {
                    }.getType());
                    notifyResult(new CommunityEvent(1004, response));
                } else {
                    notifyResult(new CommunityEvent(1004, response));
                }
            }
            break;
            case 1003: {
                // The raw response goes to observers, which parse it themselves.
                notifyResult(new CommunityEvent(1003, response));
            }
                break;
            case 1001: {
                // Observers are notified before the cache step. loadItems(1, null) is cached
                // because the null cursor reads as empty, while loadItems(2, "") and loadItems(1,
                // "abc") are not.
                notifyResult(new CommunityEvent(1001, response));

                // cache the first page of tab type 1
                if (response != null && response.code == 200 && extraData != null) {
                    int type = extraData.getInt("tapType", -1);
                    String cursor = extraData.getString("cursor");
                    if (TextUtils.isEmpty(cursor) && type == 1) {
                        cacheQstnItems(response);
                    }
                }
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    public void notifyResult(Object result) {
        // Observable.notifyObservers does nothing unless setChanged was called first. The flag is
        // cleared again after notifying.
        setChanged();
        notifyObservers(result);
    }

    public void clearCallbacks() {
        // Only the action callbacks are dropped. Observers stay registered.
        followListener = null;
        commentListener = null;
        blockListener = null;
        likeListener = null;
    }

    /**
     * type holds the request code and payload holds the NetResponse for that reply.
     */
    public static class CommunityEvent {

        public int type = 0;
        public Object payload = null;

        public CommunityEvent(int type, Object payload) {
            this.type = type;
            this.payload = payload;
        }
    }

    public interface ResultCallback {
        public void onSuccess(NetResponse response);

        public void onFailure(NetResponse response);
    }

}
