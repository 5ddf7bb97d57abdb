/*
 * Receives the presenter's AudioDetailView events for CollectDetailActivity and writes the results
 * straight into the activity's views and fields. Most events are ignored. The real work is in
 * onDataLoaded and updateStoreState. On a success code, onDataLoaded pulls the detail from the
 * presenter, fills the header, download panel and subscription row, and sets the favourite icon.
 * updateStoreState redraws that icon after a favourite change.
 */
package com.netease.vopen.audio.collect;

import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.AudioDetailView;
import com.netease.vopen.audio.bean.SubInfo;
import com.netease.vopen.audio.record.PlayRecordUtil;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.db.DbUtils;
import com.netease.vopen.db.DownloadInfo;

import java.util.List;

class CollectDetailCallback implements AudioDetailView {
    final CollectDetailActivity activity;
    CollectDetailCallback(CollectDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onMediaUpdated(IMediaBean media) {
    }

    @Override
    public void onLoadCancel() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void updateStoreState(boolean stored) {
        // Uses the same icon and text pairs that onDataLoaded sets at its end, so both paths show
        // a favourite state the same way.
        if(stored) {
            this.activity.storeIcon.setImageResource(R.drawable.icon_collect_stored);
            this.activity.storeText.setText(R.string.store_set_already);
        }
        else {
            this.activity.storeIcon.setImageResource(R.drawable.icon_collect_store);
            this.activity.storeText.setText(R.string.action_favorite);
        }
    }

    @Override
    public void onMediaSelected(IMediaBean media) {
        // Forwards to the adapter, which rebinds every row to move the highlight.
        this.activity.adapter.setCurrentMedia(media);
    }

    @Override
    public void onRefreshList() {
        this.activity.loadingView.showLoading();
    }

    @Override
    public void onDataLoaded(int loadType) {
        // The presenter sends 0 after a successful fetch or cache read and 1 after a failure; any
        // code other than 0 shows the error state. A 0 with no detail, as when a response fails to
        // parse, still ends in the error view.
        if(loadType == 0) {
            this.activity.loadingView.showContent();
            this.activity.detail = this.activity.presenter.getDetail();
            if(this.activity.detail == null) {
                this.activity.loadingView.showError();
                return;
            }
            this.activity.onDetailLoaded();
            this.activity.titleView.setText(this.activity.detail.getTitle());
            this.activity.countView.setText(("共" + this.activity.detail.getContentList().size()) + "个音频");
            // Download records are read from the local database by playlist id and go to the
            // download panel.
            List<DownloadInfo> downloadInfos = DbUtils.getDownloadInfos(this.activity, this.activity.detail.getPlid());
            this.activity.downloadPanel.setData(this.activity.detail, downloadInfos);
            this.activity.adapter.notifyDataSetChanged();
            if(this.activity.detail != null) {
                SubInfo subInfo = this.activity.detail.getSubInfo();
                if(subInfo != null && !TextUtils.isEmpty(subInfo.subId)) {
                    this.activity.subscribeView.setVisibility(0);
                    this.activity.subscribeDivider.setVisibility(0);
                    this.activity.subscribeView.setData(subInfo);
                    this.activity.subscribeView.setActivity(this.activity);
                }
                else {
                    // INVISIBLE rather than GONE keeps the row's space in the layout.
                    this.activity.subscribeView.setVisibility(4);
                    this.activity.subscribeDivider.setVisibility(4);
                }
            }

            // Logged-out users keep their favourites locally
            if(!VopenApp.isLoggedIn()) {
                // A local play record for this playlist counts as stored, replacing whatever store
                // flag the loaded detail carried.
                if(PlayRecordUtil.hasCourseRecord(this.activity, this.activity.detail.getPlid())) {
                    this.activity.detail.setStore(true);
                }
                else {
                    this.activity.detail.setStore(false);
                }
            }

            if(this.activity.detail.isStore()) {
                this.activity.storeIcon.setImageResource(R.drawable.icon_collect_stored);
                this.activity.storeText.setText(R.string.store_set_already);
            }
            else {
                this.activity.storeIcon.setImageResource(R.drawable.icon_collect_store);
                this.activity.storeText.setText(R.string.action_favorite);
            }
        }
        else {
            this.activity.loadingView.showError();
        }
    }

    @Override
    public void onSubInfoChanged(SubInfo subInfo) {
    }

    @Override
    public void onDataCleared() {
    }
}
