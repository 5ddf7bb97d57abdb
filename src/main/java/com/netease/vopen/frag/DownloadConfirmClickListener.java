/*
 * Confirms the chosen episodes for download. The space check starts first, whatever the host.
 * Inside VDetail, each built download task is matched to the detail's video list by episode
 * number, each match is reported, and the matched mids are joined into a comma-separated string
 * that is sent with the plid to the download report URL, with VDetail as the network callback.
 * Inside DownloadedActivity only an analytics event is logged.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.view.View;

import com.netease.vopen.activity.DownloadedActivity;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.free.VDetail;

import java.util.Map;

class DownloadConfirmClickListener implements View.OnClickListener {
    final SelectDownloadFrag fragment;

    DownloadConfirmClickListener(SelectDownloadFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startSpaceCheck();
        if (fragment.getActivity() instanceof VDetail) {
            AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_downloadOk_click", null);
            StringBuilder sb = new StringBuilder();
            RelatedSubscribeBean relatedSubscribe = ((VDetail)fragment.getActivity()).getRelatedSubscribe();
            for (VopenDbApi.DownloadInfo info : fragment.downloadAdapter.buildDownloadTasks()) {
                // Only media type 0 details are cast to DetailBean and scanned, so tasks for any
                // other type add no mid and no report.
                if (fragment.detailBean.getMediaType() == 0) {
                    for (VideoBean b : ((DetailBean) fragment.detailBean).getVideoList()) {
                        // The first video whose pNumber equals the task's is used and the break
                        // stops further matches; for example, tasks with pNumber 2 and 5 build
                        // "mid2,mid5,".
                        if (b.pNumber == info.pNumber) {
                            sb.append(b.mid).append(",");
                            // The subscribe id is -1 when VDetail has no related subscription.
                            StatsReporter.reportTypeOperation(2, relatedSubscribe != null ? Integer.parseInt(relatedSubscribe.getSubscribeId()) : -1, b.plid, b.mid);
                            break;
                        }
                    }
                }
            }
            // Drops the trailing comma, so "a,b," becomes "a,b"; with no matches the string stays
            // empty and is still sent.
            if (sb.length() > 0)
                sb.setLength(sb.length() - 1);
            String mids = sb.toString();
            String plid = fragment.detailBean.getPlid();
            Map body = (Map) ((VDetail) fragment.getActivity()).mApp.buildDownloadParams(plid, mids);
            // Request id 5 lets VDetail's callback identify this reply; no Bundle and no extra
            // headers are passed.
            NetworkManager.getInstance().requestWithParamsAndHeaders((NetworkCallback) (VDetail) fragment.getActivity(), 5, (Bundle) null, ApiUrls.DOWNLOAD_REPORT_URL, body, (Map) null);
        }else if(fragment.getActivity() instanceof DownloadedActivity){
            AnalyticsHelper.trackEvent(fragment.getActivity(), "mclp_cacheMoreConfirm_click", null);
        }
    }
}
