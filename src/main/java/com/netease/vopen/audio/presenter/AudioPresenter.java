package com.netease.vopen.audio.presenter;

import android.os.Bundle;

import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.audio.bean.SubInfo;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.coursemenu.view.AudioDetailView;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads what the album audio screen (audio/VopenAudioDetail) shows: the album with its tracks
 * (request 0, the album detail endpoint with the plid) and the subscription a track belongs to
 * (request 1, the related-subscription endpoint with the track's mid). Answers arriving after
 * destroy are dropped.
 */
public class AudioPresenter implements NetworkCallback {

    private AudioDetailView view;

    public AudioPresenter(AudioDetailView view) {
        this.view = view;
    }

    public void loadDetail(String plid) {
        Map<String, String> params = new HashMap<>();
        params.put("plid", plid);
        NetworkManager.getInstance().request(this, 0, null, ApiUrls.AUDIO_DETAIL_URL, params);
    }

    public void loadMediaInfo(String mid) {
        NetworkManager.getInstance().request(this, 1, null, String.format(ApiUrls.RELATED_SUBSCRIBE_URL, mid));
    }

    public void destroy() {
        view = null;
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle extra, NetResponse result) {
        if (view == null) {
            return;
        }
        if (requestId == 0) {
            AudioDetailBean detail = result.code == 200 ? result.parseData(AudioDetailBean.class) : null;
            if (detail != null && detail.getContentList() != null && !detail.getContentList().isEmpty()) {
                view.onDetailLoaded(detail, detail.getContentList());
            } else {
                view.onLoadFailed(result.message);
            }
        } else if (requestId == 1) {
            view.showSubInfo(result.code == 200 ? SubInfo.formBean(result.parseData(RelatedSubscribeBean.class)) : null);
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
