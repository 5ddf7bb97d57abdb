/*
 * Handles the confirm tap on the download selection. checkSpace runs first for every host. In
 * VDetail it matches each chosen task to an episode, reports each match and sends one download
 * request carrying the comma-joined media ids. In DownloadedActivity it only logs an event.
 */
package com.netease.vopen.audio.fragment;

import android.os.Bundle;
import android.view.View;

import com.netease.vopen.activity.DownloadedActivity;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.free.VDetail;

import java.util.List;
import java.util.Map;

class DownloadConfirmClickListener implements View.OnClickListener {
    final SelectDownloadFrag fragment;

    DownloadConfirmClickListener(SelectDownloadFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.checkSpace();
        if (fragment.getActivity() instanceof VDetail) {
            AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_downloadOk_click", null);
            StringBuilder pids = new StringBuilder();
            RelatedSubscribeBean relatedSubscribeBean = ((VDetail) fragment.getActivity()).getRelatedSubscribe();
            List<VopenDbApi.DownloadInfo> downloadTasks = fragment.adapter
                    .getDownloadTasks();
            // Each selected task is matched to an episode by pNumber, and only the first match
            // counts; when the media type is not 0, no ids are gathered.
            for (VopenDbApi.DownloadInfo info : downloadTasks) {
                if (fragment.detail.getMediaType() == 0) {
                    for (VideoBean videoBean : ((DetailBean) fragment.detail).getVideoList()) {
                        if (videoBean.pNumber == info.pNumber) {
                            pids.append(videoBean.mid).append(",");
                            // The subscription id is -1 when there is no related subscription.
                            StatsReporter.reportTypeOperation(2, relatedSubscribeBean == null ? -1 : Integer.parseInt(relatedSubscribeBean.getSubscribeId()), videoBean.plid, videoBean.mid);
                            break;
                        }
                    }
                }
            }
            // Trims the trailing comma, so "m1,m2," becomes "m1,m2"; an empty builder stays empty.
            if (pids.length() > 0) {
                pids.setLength(pids.length() - 1);
            }

            VDetail vDetail = ((VDetail) fragment.getActivity());
            // Sends request code 5 with the playlist id and the joined ids; the request goes out
            // even when no ids were gathered.
            NetworkManager.getInstance().requestWithParamsAndHeaders(vDetail, 5,
                    (Bundle) null, ApiUrls.URL_DOWNLOAD,
                    vDetail.mApp.buildDownloadParams(fragment.detail.getPlid(), pids.toString()),
                    (Map) null);
        } else if (fragment.getActivity() instanceof DownloadedActivity) {
            AnalyticsHelper.trackEvent(fragment.getActivity(), "mclp_cacheMoreConfirm_click", null);
        }
    }
}
