/*
 * Handles taps on play-history list rows. In edit mode a tap toggles the row's record in the
 * adapter's selection; otherwise it opens the record, as video for media type 0 and audio for type
 * 1. A stored play mid is used directly. Failing that, the detail held by the row's view holder is
 * scanned for the entry whose pNumber equals the record's voidIndex.
 */
package com.netease.vopen.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.adapter.CourseDownloadedListAdapter;
import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.free.VDetail;

class MyPlayRecordItemClickListener implements AdapterView.OnItemClickListener {
    final MyPlayRecordActivity activity;

    MyPlayRecordItemClickListener(MyPlayRecordActivity fa){
        this.activity = fa;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row view's tag must be the adapter's RecordViewHolder, carrying the history record
        // and any loaded detail.
        CourseDownloadedListAdapter.RecordViewHolder holder = (CourseDownloadedListAdapter.RecordViewHolder) view.getTag();
        VopenDbApi.PlayHistory item = holder.item;
        if (activity.editMode) {
            // Only selecting is tracked; deselecting sends no event.
            if (!activity.adapter.isSelected(item)) {
                AnalyticsHelper.trackEvent(activity, "mmph_select_click", null);
                activity.adapter.select(item);
            } else {
                activity.adapter.deselect(item);
            }
        } else if (item.mediaType == 0) {
            // video
            if (!TextUtils.isEmpty(item.playMid)) {
                VDetail.startWithVideo(activity, item.courseId, item.playMid);
                // Returning here skips the analytics event and the detail lookup below.
                return;
            }
            DetailBean itemBean = holder.detail;
            // Tracked before the null check, so it fires even when no detail was loaded for the
            // row.
            AnalyticsHelper.trackVideoEvent(activity, "mph_courseView", itemBean, item.voidIndex);
            if (itemBean != null) {
                VideoBean videoBean = null;
                // Example: voidIndex 3 picks the first VideoBean with pNumber 3; with no match,
                // videoBean stays null.
                for (VideoBean vb : itemBean.videoList) {
                    if (vb.pNumber == item.voidIndex) {
                        videoBean = vb;
                        break;
                    }
                }
                if (videoBean != null && !TextUtils.isEmpty(videoBean.mid)) {
                    VDetail.startWithVideo(activity, item.courseId, videoBean.mid);
                } else {
                    // With no matching entry that has a mid, the course opens without a chosen
                    // video.
                    VDetail.start(activity, item.courseId);
                }
            }
        } else if (item.mediaType == 1) {
            // audio
            if (!TextUtils.isEmpty(item.playMid)) {
                AudioDetail.start(activity, item.courseId, item.playMid, MyPlayRecordActivity.class.getSimpleName());
                return;
            }
            AudioDetailBean audioDetail = holder.audioDetail;
            if (null != audioDetail) {
                AudioBean target = null;
                for (AudioBean ab : audioDetail.audioList) {
                    if (ab.pNumber == item.voidIndex) {
                        target = ab;
                        break;
                    }
                }
                // Unlike the video branch, there is no course-level fallback: with no match or an
                // empty mid, the tap does nothing.
                if (target != null && !TextUtils.isEmpty(target.mid))
                    AudioDetail.start(activity, item.courseId, target.mid, MyPlayRecordActivity.class.getSimpleName());
            }
        }
    }
}
