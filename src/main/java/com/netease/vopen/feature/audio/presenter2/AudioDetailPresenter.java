/*
 * Loads an audio collection in two stages through NetworkManager, with request tags selecting the
 * handler. Tag 3 fetches the detail by plid, then tag 4 pages through its audio list 500 items at
 * a time by cursor until a reply has no next cursor. Pages accumulate in allAudios, and detailBean
 * is held between replies; on the last page the full list is copied into the detail, saved to the
 * database on a background thread and delivered, then that state is reset. Tags 1 and 2 pass
 * related-subscription info and comment counts to the callback.
 */
package com.netease.vopen.feature.audio.presenter2;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.feature.audio.beans.AudioBean;
import com.netease.vopen.feature.audio.beans.AudioDetailBean;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.SubInfo;
import com.netease.vopen.feature.cmt.ncmt.CmtCount;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音频详情相关的网络请求
 */
public class AudioDetailPresenter implements NetworkCallback {

    /**
     * Cursor sent with the next page request; empty means the first page.
     */
    private String cursor = "";
    /**
     * Pages collected so far for the detail being loaded.
     */
    private List<AudioBean> allAudios = new ArrayList<>();
    AudioDetailBean detailBean;
    AudioDetailManager.LoadCallback callback;

    public AudioDetailPresenter(AudioDetailManager.LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取音频详情
     */
    public void loadDetail(String plid) {
        Map<String, String> params = new HashMap<>();
        params.put("plid", plid);
        // Tag 3 routes the reply to the detail branch of networkCallBack.
        NetworkManager.getInstance().request(this, 3, null, ApiEndpoints.audioInfoUrl, params);
    }

    @Override
    public void onPreExecute(int tag) {

    }

    @Override
    public void onCancelled(int tag) {

    }

    @Override
    public void networkCallBack(int tag, Bundle args, NetResponse resp) {
        // With no callback, every reply is dropped, which also stops a paging run.
        if (callback == null) {
            return;
        }
        switch (tag) {
            case 1:
                if (resp.status == 200) {
                    RelatedSubscribeBean subscribeBean = resp.parse(RelatedSubscribeBean.class);
                    if (callback != null) {
                        callback.onRelatedSubscribeLoaded(SubInfo.formBean(subscribeBean));
                    }
                } else {
                    // A failed request reports null rather than an error.
                    callback.onRelatedSubscribeLoaded(null);
                }
                break;
            case 2: // 加载评论数
                // A non-200 reply reports 0 comments; a 200 reply that parses to null reports
                // nothing.
                if (resp.status != 200) {
                    callback.onCmtCountLoaded(0);
                } else {
                    CmtCount comments = resp.parse(CmtCount.class);
                    if (comments != null) {
                        callback.onCmtCountLoaded(comments.getPtcount());
                    }
                }
                break;
            case 3:
                switch (resp.status) {
                    // Status -1 gets a retry message; other failures get an empty message.
                    case -1:
                        callback.onError("网络开小差，请稍后再试");
                        break;
                    case 200:
                        AudioDetailBean bean = resp.parse(AudioDetailBean.class);
                        if (bean != null) {
                            detailBean = bean;
                            // Resets paging state so a new detail never mixes with pages from an
                            // earlier load.
                            cursor = "";
                            allAudios.clear();
                            loadAudioPage(bean.plid);
                        } else {
                            callback.onError("");
                        }
                        break;
                    default:
                        callback.onError("");
                        break;
                }
                break;
            case 4:
                if (resp.status == 200) {
                    // A page arriving with no detail in progress is reported as an error.
                    if (detailBean != null) {
                        List<AudioBean> pageAudios = resp.parse(new TypeToken<List<AudioBean>>() {
                        }.getType());
                        if (pageAudios != null) {
                            allAudios.addAll(pageAudios);
                        }
                        if (TextUtils.isEmpty(resp.nextCursor)) {
                            // The list is copied so that clearing allAudios below does not empty
                            // detailBean.audioList. E.g. 1,200 items arrive as pages of 500, 500
                            // and 200, and the third reply, which has no next cursor, triggers
                            // delivery.
                            List<AudioBean> mList = new ArrayList<>();
                            mList.addAll(allAudios);
                            detailBean.audioList = mList;
                            // cacheDetail captures the detail reference for its thread before the
                            // field is set to null below.
                            cacheDetail(detailBean);
                            callback.onDetailLoaded(detailBean);
                            cursor = "";
                            detailBean = null;
                            allAudios.clear();
                        } else {
                            // Pages are requested one at a time, each after the previous reply
                            // arrives.
                            cursor = resp.nextCursor;
                            loadAudioPage(detailBean.plid);
                        }
                    } else {
                        callback.onError("");
                    }
                } else if (resp.status == -1) {
                    callback.onError("网络开小差，请稍后再试");
                } else {
                    callback.onError("");
                }
                break;
        }
    }

    private void cacheDetail(final IDetailBean detail) {
        new Thread() {
            @Override
            public void run() {
                // The detail is serialised to JSON with Gson and saved under its plid off the
                // calling thread.
                DbUtils.saveCollect(VopenApplicationLike.context(), detail.getPlid(), GsonHolder.get().toJson(detail));
            }
        }.start();
    }

    private void loadAudioPage(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("plid", id);
        // Page size is fixed at 500, and the current cursor picks the page.
        params.put("pagesize", String.valueOf(500));
        NetworkManager.getInstance().request(this, 4, null, ApiEndpoints.audioInfoListUrl, params);
    }
}
