/*
 * Toggles the favourite state of a single media item and of a whole course, and reports results to
 * a StoreCallback. When the user is logged out, the state lives in the local database and the
 * callback fires at once. When the user is logged in, a network request is sent, and
 * networkCallBack reports the change only on a 200 response. The request code alone decides which
 * callback and failure message apply. onDestroy cancels pending requests and drops the callback.
 */
package com.netease.vopen.feature.article.mvp.modle;

import android.content.Context;
import android.os.Bundle;

import com.netease.vopen.request2.SearchUrls;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.feature.article.mvp.precenter.StorePresenter;
import com.netease.vopen.feature.audio.beans.AudioBean;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;

@Deprecated
public class StoreModel implements NetworkCallback {

    /**
     * Codes must stay distinct, since networkCallBack tells the four operations apart by these
     * values alone.
     */
    public static final int REQUEST_CODE_ADD_STORE = 1;
    public static final int REQUEST_CODE_CANCEL_STORE = 2;
    public static final int REQUEST_CODE_ADD_STORE_COURSE = 9;
    public static final int REQUEST_CODE_CANCEL_STORE_COURSE = 10;

    /**
     * Cleared by onDestroy, after which networkCallBack ignores any response.
     */
    private StorePresenter.StoreCallback callback;

    public StoreModel(StorePresenter.StoreCallback callback) {
        this.callback = callback;
    }

    /**
     * Chooses by login state and the item's current isStore flag: a stored item is removed, and
     * any other item is added.
     */
    public void storeToFavorite(Context context, IMediaBean data) {
        if (!LoginHelper.isLogin()) {
            if (!data.isStore()) {
                // The cast requires a logged-out caller to pass an AudioBean; any other IMediaBean
                // implementation throws ClassCastException here.
                DbUtils.addAudioCollect(context, (AudioBean) data);
                callback.onStoreStateChanged(true);
            } else {
                DbUtils.removeVideoCollect(context, data.getMid());
                callback.onStoreStateChanged(false);
            }
        } else {
            if (!data.isStore()) {
                storeMedia(data);
            } else {
                unStoreMedia(data);
            }
        }
    }

    private void storeMedia(IMediaBean data) {
        // Builds the id-and-type key; for example, mid 42 gives "42_3", and the same form serves
        // both add and remove.
        String plids_types = data.getMid() + "_" + 3;
        // Adding puts store type 2 into the URL; removal below sends the same 2 as the storeType
        // parameter.
        NetworkManager.getInstance().startUrlRequest(this, REQUEST_CODE_ADD_STORE, null, SearchUrls.buildPlaylistUrl(plids_types, 2));
    }

    private void unStoreMedia(IMediaBean data) {
        String plids_types = data.getMid() + "_" + 3;
        // Removal posts its key as parameters to the delete endpoint instead of encoding it in a
        // URL.
        HashMap param = new HashMap();
        param.put("plids_types", plids_types);
        param.put("storeType", String.valueOf(2));
        NetworkManager.getInstance().startParamRequest(this, REQUEST_CODE_CANCEL_STORE, null, ApiEndpoints.deleteStoreUrl, param, null);
    }

    /**
     * Course-level counterpart of storeToFavorite, using plid instead of mid and store type 1
     * instead of 2; its local branch uses the application context rather than a caller's context.
     */
    public void storeDiretory(IDetailBean data) {
        if (!LoginHelper.isLogin()) {
            if (data.isStore()) {
                DbUtils.deleteCourseCollect(VopenApplicationLike.context(), data.getPlid());
                callback.onDirStoreStateChanged(false);
            } else {
                // Logged-out callers must pass an AudioDetailBean, or this cast throws.
                DbUtils.addCourseCollect(VopenApplicationLike.context(), (AudioDetailBean) data);
                callback.onDirStoreStateChanged(true);
            }
        } else {
            String plids_types = data.getPlid() + "_" + 3;
            if (data.isStore()) {
                HashMap<String, String> param = new HashMap<>();
                param.put("plids_types", plids_types);
                param.put("storeType", String.valueOf(1));
                NetworkManager.getInstance().startParamRequest(this, REQUEST_CODE_CANCEL_STORE_COURSE, null, ApiEndpoints.deleteStoreUrl, param, null);
            } else {
                NetworkManager.getInstance().startUrlRequest(this, REQUEST_CODE_ADD_STORE_COURSE, null, SearchUrls.buildPlaylistUrl(plids_types, 1));
            }
        }
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle in, NetResponse rsp) {
        // Drops responses that arrive after onDestroy has cleared the callback.
        if (callback == null) return;
        switch (requestCode) {
            case REQUEST_CODE_ADD_STORE:
                switch (rsp.code) {
                    case -1:
                        // Every code maps -1 to the same network-trouble message ("network hiccup,
                        // please retry later"), 200 to a state change, and any other code to
                        // "store failed" for adds or "cancel store failed" for removals.
                        callback.onStoreFailed("网络开小差，请稍后重试");
                        break;
                    case 200:
                        callback.onStoreStateChanged(true);
                        break;
                    default:
                        callback.onStoreFailed("收藏失败");
                        break;
                }
                break;
            case REQUEST_CODE_CANCEL_STORE:
                switch (rsp.code) {
                    case -1:
                        callback.onStoreFailed("网络开小差，请稍后重试");
                        break;
                    case 200:
                        callback.onStoreStateChanged(false);
                        break;
                    default:
                        callback.onStoreFailed("取消收藏失败");
                        break;
                }
                break;
            case REQUEST_CODE_ADD_STORE_COURSE:
                switch (rsp.code) {
                    case -1:
                        callback.onStoreFailed("网络开小差，请稍后重试");
                        break;
                    case 200:
                        callback.onDirStoreStateChanged(true);
                        break;
                    default:
                        callback.onStoreFailed("收藏失败");
                        break;
                }
                break;
            case REQUEST_CODE_CANCEL_STORE_COURSE:
                switch (rsp.code) {
                    case -1:
                        callback.onStoreFailed("网络开小差，请稍后重试");
                        break;
                    case 200:
                        callback.onDirStoreStateChanged(false);
                        break;
                    default:
                        callback.onStoreFailed("取消收藏失败");
                        break;
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {
    }

    /**
     * Call when the owner goes away: pending requests are cancelled, and with the callback null,
     * any late response becomes a no-op.
     */
    public void onDestroy() {
        NetworkManager.getInstance().cancelAll(this);
        callback = null;
    }
}
