/*
 * Adds or removes a favorite for a single media item or a whole directory, then reports the
 * outcome to a StorePresenter.StoreCallback. When VopenApp.isLogin() is false, the change goes
 * straight to AudioDbHelper and the callback fires at once. When logged in, a request is sent with
 * this object as the NetworkCallback, and networkCallBack later turns the request code and result
 * code into a callback. onDestroy unregisters the model and clears the callback, so later
 * responses are dropped.
 */
package com.netease.vopen.mvp.modle;

import android.content.Context;
import android.os.Bundle;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.AudioDbHelper;
import com.netease.vopen.mvp.precenter.StorePresenter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.utils.StoreParams;

import java.util.HashMap;
import java.util.Map;

public class StoreModel implements NetworkCallback {

    /**
     * Item operations use codes 1 and 2 and directory operations use 9 and 10; networkCallBack
     * relies on this split to choose onStoreStateChanged or onDirStoreStateChanged.
     */
    public static final int REQUEST_CODE_ADD_STORE = 1;
    public static final int REQUEST_CODE_CANCEL_STORE = 2;

    public static final int REQUEST_CODE_ADD_STORE_COURSE = 9;
    public static final int REQUEST_CODE_CANCEL_STORE_COURSE = 10;

    private StorePresenter.StoreCallback callback;

    public StoreModel(StorePresenter.StoreCallback callback) {
        this.callback = callback;
    }

    /**
     * The bean's current isStore() state decides the direction: not stored means add, stored means
     * remove. The not-logged-in branch casts to AudioBean, so there the bean must be an AudioBean
     * or a ClassCastException is thrown.
     */
    public void storeToFavorite(Context context, IMediaBean bean) {
        if (!VopenApp.isLogin()) { // not logged in
            if (!bean.isStore()) {
                AudioDbHelper.addAudio(context, (AudioBean) bean);
                callback.onStoreStateChanged(true);
            } else {
                AudioDbHelper.removeAudio(context, bean.getMid());
                callback.onStoreStateChanged(false);
            }
        } else {
            if (!bean.isStore()) {
                storeMedia(bean);
            } else {
                unStoreMedia(bean);
            }
        }
    }

    private void storeMedia(IMediaBean bean) {
        // Identifier is the media id with the suffix "_3"; for example mid "abc" gives "abc_3".
        // Items send store type 2 and directories send 1.
        String plidTypes = bean.getMid() + "_3";
        // Adding goes through NetworkManager.request with StoreParams, while cancelling posts the
        // same identifier and type straight to ApiUrls.FAVORITE_URL.
        StoreParams params = StoreParams.build(plidTypes, 2);
        NetworkManager.getInstance().request(this, REQUEST_CODE_ADD_STORE, null, params);
    }

    private void unStoreMedia(IMediaBean bean) {
        String plidTypes = bean.getMid() + "_3";
        Map<String, String> params = new HashMap<>();
        params.put("plids_types", plidTypes);
        params.put("storeType", String.valueOf(2));
        NetworkManager.getInstance().post(this, REQUEST_CODE_CANCEL_STORE, null, ApiUrls.FAVORITE_URL, params, null);
    }

    /**
     * Same toggle as storeToFavorite, but for a directory keyed by plid. The offline path uses
     * VopenApp.context instead of a passed context, and it casts to AudioDetailBean when adding.
     */
    public void storeDiretory(IDetailBean bean) {
        if (!VopenApp.isLogin()) {
            if (bean.isStore()) {
                AudioDbHelper.removeAudioDetail(VopenApp.context, bean.getPlid());
                callback.onDirStoreStateChanged(false);
            } else {
                AudioDbHelper.addAudioDetail(VopenApp.context, (AudioDetailBean) bean);
                callback.onDirStoreStateChanged(true);
            }
        } else {
            // Uses the same "_3" suffix format as the item requests, but built from the plid.
            String plidTypes = bean.getPlid() + "_3";
            if (bean.isStore()) {
                Map<String, String> params = new HashMap<>();
                params.put("plids_types", plidTypes);
                params.put("storeType", String.valueOf(1));
                NetworkManager.getInstance().post(this, REQUEST_CODE_CANCEL_STORE_COURSE, null, ApiUrls.FAVORITE_URL, params, null);
            } else {
                StoreParams params = StoreParams.build(plidTypes, 1);
                NetworkManager.getInstance().request(this, REQUEST_CODE_ADD_STORE_COURSE, null, params);
            }
        }
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle requestData, NetResponse result) {
        if (callback == null) return;
        switch (requestCode) {
            case REQUEST_CODE_ADD_STORE:
                switch (result.code) {
                    case 200:
                        callback.onStoreStateChanged(true);
                        break;
                    case -1:
                        callback.onStoreFailed("网络开小差，请稍后重试");
                        break;
                    default:
                        callback.onStoreFailed("收藏失败");
                        break;
                }
                break;
            case REQUEST_CODE_CANCEL_STORE:
                switch (result.code) {
                    case 200:
                        callback.onStoreStateChanged(false);
                        break;
                    case -1:
                        callback.onStoreFailed("网络开小差，请稍后重试");
                        break;
                    default:
                        callback.onStoreFailed("取消收藏失败");
                        break;
                }
                break;
            case REQUEST_CODE_ADD_STORE_COURSE:
                switch (result.code) {
                    case 200:
                        callback.onDirStoreStateChanged(true);
                        break;
                    case -1:
                        callback.onStoreFailed("网络开小差，请稍后重试");
                        break;
                    default:
                        callback.onStoreFailed("收藏失败");
                        break;
                }
                break;
            case REQUEST_CODE_CANCEL_STORE_COURSE:
                switch (result.code) {
                    case 200:
                        callback.onDirStoreStateChanged(false);
                        break;
                    case -1:
                        callback.onStoreFailed("网络开小差，请稍后重试");
                        break;
                    default:
                        callback.onStoreFailed("取消收藏失败");
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * Unregistering stops NetworkManager from delivering to this object. Nulling the callback
     * makes any response still in flight return early in networkCallBack.
     */
    public void onDestroy() {
        NetworkManager.getInstance().unregister(this);
        callback = null;
    }
}
