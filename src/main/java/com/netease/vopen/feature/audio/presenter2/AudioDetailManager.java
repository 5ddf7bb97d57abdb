/*
 * Connects AudioDetailPresenter to an AudioDetailView. loadDetail checks the plid, asks
 * AudioCacheManager to update its cached list for it, then starts the presenter's request. The
 * LoadCallback built in the constructor forwards each result only while the view field is
 * non-null, and a loaded detail is stored in AudioCacheManager before the view receives it with
 * its content list.
 */
package com.netease.vopen.feature.audio.presenter2;

import android.text.TextUtils;

import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.SubInfo;

/**
 * 音频详情 presenter 和 view 模型逻辑相关
 */
public class AudioDetailManager {

    /**
     * Results reported by the presenter; each method is invoked from its network callback.
     */
    public interface LoadCallback {
        void onDetailLoaded(IDetailBean bean);

        void onError(String errMsg);

        void onCmtCountLoaded(int ptCount);

        void onRelatedSubscribeLoaded(SubInfo subscribe);
    }

    /**
     * Checked for null in every callback before use.
     */
    protected AudioDetailView view;
    protected AudioDetailPresenter presenter;

    public AudioDetailManager(AudioDetailView view) {
        this.view = view;
        this.presenter = new AudioDetailPresenter(new LoadCallback() {
            @Override
            public void onDetailLoaded(IDetailBean detail) {
                if (AudioDetailManager.this.view != null) {
                    AudioCacheManager.getInstance().setDetailBean(detail);
                    AudioDetailManager.this.view.onDataLoaded(detail, detail.getContentList());
                }
            }

            @Override
            public void onError(String errMsg) {
                if (AudioDetailManager.this.view != null) {
                    AudioDetailManager.this.view.onDataLoadErr(errMsg);
                }
            }

            @Override
            public void onCmtCountLoaded(int ptCount) {
                if (AudioDetailManager.this.view != null) {
                    AudioDetailManager.this.view.onCmtCountLoaded(ptCount);
                }
            }

            @Override
            public void onRelatedSubscribeLoaded(SubInfo subscribe) {
                if (AudioDetailManager.this.view != null) {
                    AudioDetailManager.this.view.onRelatedSubscribe(subscribe);
                }
            }
        });
    }

    /**
     * 加载音频详情
     */
    public void loadDetail(String plid) {
        if (TextUtils.isEmpty(plid)) {
            // An empty or null plid reports an error with an empty message, and no request is
            // sent.
            view.onDataLoadErr("");
            return;
        }
        AudioCacheManager.getInstance().updateCachedList(plid);

        // 加载
        presenter.loadDetail(plid);
    }
}
