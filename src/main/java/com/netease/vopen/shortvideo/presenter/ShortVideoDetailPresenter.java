/*
 * Each public method starts one request with its own request id and this presenter as the
 * callback. networkCallBack then uses that id to pick which view method reports the outcome. A
 * result counts as success only when it is present and its code is NetResponse.SUCCESS. On failure
 * the view gets the server message, or null when there was no result. Detail loading has its own
 * failure method, while the vote and both store requests share onRequestFailed.
 */
package com.netease.vopen.shortvideo.presenter;

import android.os.Bundle;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.shortvideo.beans.ShortVideoInfo;
import com.netease.vopen.shortvideo.views.IShortVideoDetailView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a short video's detail and sends the user's vote and store (favourite) changes for it.
 */
public class ShortVideoDetailPresenter implements NetworkCallback {

    /**
     * These ids come back in networkCallBack and must stay distinct, or a response would reach the
     * wrong view method.
     */
    private static final int REQUEST_INFO = 1;
    private static final int REQUEST_VOTE = 2;
    private static final int REQUEST_STORE = 3;
    private static final int REQUEST_CANCEL_STORE = 4;

    private final IShortVideoDetailView view;

    public ShortVideoDetailPresenter(IShortVideoDetailView view) {
        this.view = view;
    }

    public void loadVideoInfo(String mid) {
        // The mid and the number 1 fill the detail URL's two format slots, in that order.
        NetworkManager.getInstance().request(this, REQUEST_INFO, null, String.format(ApiEndpoints.svDetailUrl, mid, 1));
    }

    public void vote(String mid, boolean vote) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        // The server gets the vote as "1" or "0", and the same choice travels in the bundle so the
        // callback can pass it to onVoteResult.
        params.put("vote", vote ? "1" : "0");
        Bundle bundle = new Bundle();
        bundle.putBoolean("vote", vote);
        NetworkManager.getInstance().post(this, REQUEST_VOTE, bundle, ApiEndpoints.svLikeUrl, params, null);
    }

    public void store(String mid) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        NetworkManager.getInstance().post(this, REQUEST_STORE, null, ApiEndpoints.addStoreV2Url, params, null);
    }

    public void cancelStore(String mid) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        NetworkManager.getInstance().post(this, REQUEST_CANCEL_STORE, null, ApiEndpoints.deleteUserStoreUrl, params, null);
    }

    @Override
    public void networkCallBack(int requestId, Bundle bundle, NetResponse result) {
        boolean ok = result != null && result.code == NetResponse.SUCCESS;
        String msg = result == null ? null : result.message;
        // The switch has no default, so a response with any other id is ignored.
        switch (requestId) {
            case REQUEST_INFO:
                ShortVideoInfo info = ok ? result.parseData(ShortVideoInfo.class) : null;
                // An answer without its publisher or video part counts as a failure, so the view
                // never gets a half-filled detail.
                if (info != null && info.getSub() != null && info.getVideo() != null) {
                    view.onVideoInfoLoaded(info);
                } else {
                    view.onLoadFailed(msg);
                }
                break;
            case REQUEST_VOTE:
                if (ok) {
                    // The bundle here is the one that vote built, so it is never null for this id.
                    view.onVoteResult(msg, bundle.getBoolean("vote"));
                } else {
                    view.onRequestFailed(msg);
                }
                break;
            case REQUEST_STORE:
                if (ok) {
                    view.onStoreSuccess(msg);
                } else {
                    view.onRequestFailed(msg);
                }
                break;
            case REQUEST_CANCEL_STORE:
                if (ok) {
                    view.onStoreCancelled(msg);
                } else {
                    view.onRequestFailed(msg);
                }
                break;
        }
    }

    /**
     * Nothing is done before a request starts or when it is cancelled.
     */
    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
