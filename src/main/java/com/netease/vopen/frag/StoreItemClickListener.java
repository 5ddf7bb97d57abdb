/*
 * Handles taps on rows of the favorites list. In edit mode a tap toggles the row's item in the
 * adapter selection. Otherwise the item opens a screen chosen by its class and its type field:
 * CollectInfoItem type 1 opens VDetail, at the saved episode when it can be found, and type 3
 * opens CollectDetailActivity; CollectVideoInfoItem type 1 opens VDetail at its mid, and type 3
 * opens AudioDetail. Any other type does nothing.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.R;
import com.netease.vopen.adapter.CollectListAdapter;
import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.collect.CollectDetailActivity;
import com.netease.vopen.beans.CollectInfoItem;
import com.netease.vopen.beans.CollectVideoInfoItem;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.free.VDetail;

class StoreItemClickListener implements AdapterView.OnItemClickListener {
    final StoreFragment fragment;

    StoreItemClickListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with id -1 are skipped.
        if (id == -1)
            return;

        // The item comes from the row's ViewHolder2 tag, not from the position.
        Object object = ((CollectListAdapter.ViewHolder2) view.getTag()).item;
        // Edit mode is checked before the null check, so the adapter receives whatever object the
        // tag holds, even null.
        if (fragment.editMode) {
            if (!fragment.adapter.isSelected(object))
                fragment.adapter.selectItem(object);
            else
                fragment.adapter.deselectItem(object);
        } else if (object != null) {
            if (object instanceof CollectInfoItem) {
                CollectInfoItem collectInfoItem = (CollectInfoItem) object;
                if (collectInfoItem.type == 1) {
                    // 打开课程播放页面
                    VideoBean videoBean = null;
                    // The saved episode can only be looked up when both coursePlayInfo and
                    // detailBean are present.
                    if (collectInfoItem.coursePlayInfo != null && collectInfoItem.detailBean != null) {
                        for (VideoBean bean : collectInfoItem.detailBean.videoList) {
                            // The first video with a matching pNumber is taken; for example, a
                            // saved pNumber of 4 picks the video whose pNumber is 4.
                            if (bean.pNumber == collectInfoItem.coursePlayInfo.pNumber) {
                                videoBean = bean;
                                break;
                            }
                        }
                    }
                    // When no match is found, or the match has an empty mid, the course opens
                    // without a specific video.
                    if (videoBean != null && !TextUtils.isEmpty(videoBean.mid)) {
                        VDetail.startWithVideo(fragment.getActivity(), collectInfoItem.plid, videoBean.mid);
                    } else {
                        VDetail.start(fragment.getActivity(), collectInfoItem.plid);
                    }
                    AnalyticsHelper.trackEvent(fragment.getActivity(), "mfp_tabCollectionView", null);
                } else if (collectInfoItem.type == 3) {
                    // An empty plid shows a toast instead of opening the collection detail.
                    if (TextUtils.isEmpty(collectInfoItem.plid)) {
                        ToastUtils.showShortToastRes(R.string.audio_collect_no_data);
                    } else {
                        CollectDetailActivity.start(fragment.getActivity(), collectInfoItem.plid);
                    }
                }
            } else if (object instanceof CollectVideoInfoItem) {
                CollectVideoInfoItem collectVideoInfoItem = (CollectVideoInfoItem) object;
                // Only type 1 logs an analytics event; type 3 opens the audio detail without one.
                if (collectVideoInfoItem.type == 1) {
                    // 打开公开课播放页面
                    VDetail.startWithVideo(fragment.getActivity(), collectVideoInfoItem.plid, collectVideoInfoItem.mid);
                    AnalyticsHelper.trackEvent(fragment.getActivity(), "mfp_tabSingleView", null);
                } else if (collectVideoInfoItem.type == 3) {
                    // 打开单条音频详情页
                    Bundle bundle = new Bundle();
                    //单条收藏跳入的音频详情页
                    bundle.putBoolean("audio_bundle_store_single", true);
                    // The bundle flag and this fragment's simple name are passed to AudioDetail
                    // along with plid and mid.
                    AudioDetail.start(fragment.getActivity(), collectVideoInfoItem.plid, collectVideoInfoItem.mid,
                            StoreFragment.class.getSimpleName(), bundle);
                }
            }
        }
    }
}
