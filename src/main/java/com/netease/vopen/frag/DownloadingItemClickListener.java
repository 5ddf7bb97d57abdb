/*
 * Handles taps on the downloading list. In edit mode a tap toggles the row's selection in the
 * adapter. Otherwise the row's download goes to DownloadingFrag.handleDownloadItem and the row's
 * speed label is reset. Row data comes from the ViewHolder2 stored as the view's tag. Items of
 * media type 0 also log an analytics event with the detail bean and the row's pNumber.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.netease.vopen.adapter.DownloadingCourseAdapter;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.db.VopenDbApi.DownloadInfo;
import com.netease.vopen.db.VopenDbApi.DownloadStatus;
import com.netease.vopen.analytics2.AnalyticsHelper;

class DownloadingItemClickListener implements AdapterView.OnItemClickListener {

    final DownloadingFrag fragment;

    DownloadingItemClickListener(DownloadingFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is a leading row that holds no download, so taps on it are ignored.
        if (position == 0) {
            return;
        }

        DownloadInfo di = ((DownloadingCourseAdapter.ViewHolder2) view.getTag()).item;
        IDetailBean bean = ((DownloadingCourseAdapter.ViewHolder2) view.getTag()).detailBean;
        if (di == null) {
            return;
        }
        if (fragment.editing) { // 当前为编辑状态
            if (fragment.adapter.isSelected(di)) {
                fragment.adapter.deselectItem(di);
            } else {
                fragment.adapter.selectItem(di);
                // Only media type 0 is logged, because the bean is cast to DetailBean for this
                // event.
                if (bean.getMediaType() == 0) {
                    AnalyticsHelper.trackVideoEvent(fragment.getActivity(),
                            "mclp_select_click",
                            (DetailBean) bean,
                            di.pNumber);
                }
            }
        } else {
            // A row with a video error that has been retried three or more times is left alone;
            // for example, retryNum 3 returns here.
            if (di.status == DownloadStatus.DOWNLOAD_FAILED_VIDEO_ERROR &&
                    di.retryNum >= 3) {
                return;
            }
            DownloadingFrag.handleDownloadItem(fragment, di);

            // The speed label is found by the tag rowId + "speed", so the adapter must tag that
            // TextView with the same string.
            TextView tv2 = (TextView) fragment.listView.findViewWithTag(di.rowId + "speed");
            tv2.setText("0K/s");

            if (bean.getMediaType() == 0) {
                AnalyticsHelper.trackVideoEvent(fragment.getActivity(),
                        "clp_select_click",
                        (DetailBean) bean,
                        di.pNumber);
            }
        }
    }
}
