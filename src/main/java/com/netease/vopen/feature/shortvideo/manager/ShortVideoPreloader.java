/*
 * Turns one video request into the same shared-list shape a list screen uses. preload registers an
 * empty holder under the key and fires the request, and the callback appends the parsed video to
 * that holder and tells its listener. One instance serves every key: the key travels in the
 * request's user data and is the only link from response to holder. After release, a late response
 * finds no holder and is dropped.
 */
package com.netease.vopen.feature.shortvideo.manager;

import android.os.Bundle;

import com.netease.vopen.feature.shortvideo.data.ShortVideoDataHolder;
import com.netease.vopen.feature.shortvideo.data.ShortVideoDataManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.shortvideo.beans.IShortVideo;
import com.netease.vopen.shortvideo.beans.ShortVideoListBean;

import java.util.ArrayList;

/**
 * Loads a single video (a player opened on one mid) into a holder registered under the given key
 * of ShortVideoDataManager, so the player reads it like a list a list screen shares.
 */
public class ShortVideoPreloader implements NetworkCallback {

    private static final ShortVideoPreloader INSTANCE = new ShortVideoPreloader();

    public static ShortVideoPreloader getInstance() {
        return INSTANCE;
    }

    public void preload(int key, String url) {
        // The holder is registered before the request goes out, so the callback has a list to fill
        // unless release runs first.
        ShortVideoDataHolder holder = new ShortVideoDataHolder(new ArrayList<IShortVideo>(), null);
        ShortVideoDataManager.getInstance().registerHolder(key, holder);
        Bundle userData = new Bundle();
        userData.putInt("key", key);
        NetworkManager.getInstance().request(this, key, userData, url);
    }

    public void release(int key) {
        ShortVideoDataManager.getInstance().registerHolder(key, null);
    }

    @Override
    public void networkCallBack(int id, Bundle userData, NetResponse response) {
        // The holder is looked up by key when the response arrives, so the video goes into
        // whatever holder is registered under that key at that moment. If the player has not set
        // its listener yet, the video still lands in the list, and the player reads it when it
        // attaches.
        ShortVideoDataHolder holder = ShortVideoDataManager.getInstance().getHolder(userData.getInt("key"));
        if (holder == null) {
            return;
        }
        ShortVideoListBean video = response.code == 200 ? response.parseData(ShortVideoListBean.class) : null;
        if (video != null && video.getMid() != null) {
            holder.videoList.add(video);
            if (holder.listener != null) {
                holder.listener.onDataUpdated(holder.videoList, false);
            }
        } else if (holder.listener != null) {
            holder.listener.onResponseError(response.code, response.message);
        }
    }

    @Override
    public void onPreExecute(int id) {
    }

    @Override
    public void onCancelled(int id) {
    }
}
