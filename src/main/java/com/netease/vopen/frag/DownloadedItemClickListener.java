/*
 * Handles a tap on a downloaded course row, whose view holder supplies the course's download
 * records and detail bean. In edit mode the tap toggles the whole group of records at once.
 * Outside edit mode, a single-episode course of media type 0 or 1 plays that episode directly. Any
 * other course with a detail bean opens its episode list in DownloadedActivity and logs a
 * series-view event with its id, name and type.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.activity.DownloadedActivity;
import com.netease.vopen.activity.PlayerActivity;
import com.netease.vopen.adapter.DownloadedCourseAdapter;
import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DownloadedItemClickListener implements AdapterView.OnItemClickListener {
  final DownloadedFrag fragment;

  DownloadedItemClickListener(DownloadedFrag frag) {
    this.fragment = frag;
  }
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    List<VopenDbApi.DownloadInfo> items = ((DownloadedCourseAdapter.CourseViewHolder) view.getTag()).items;
    IDetailBean detailBean = ((DownloadedCourseAdapter.CourseViewHolder) view.getTag()).detailBean;

    // A null record list or an adapter not yet set makes the tap a no-op.
    if (items == null || fragment.adapter == null) {
      return;
    }

    if (fragment.inEditMode) {
      // Partial selection counts as not all selected, so a course with 2 of its 3 records selected
      // passes all 3 records to addSelected.
      if (fragment.adapter.isAllSelected(items)) {
        fragment.adapter.removeSelected(items);
      } else {
        fragment.adapter.addSelected(items);
      }
    } else {
      // Direct play needs exactly one episode and excludes media types 2 and 3, which fall to the
      // episode-list branch; a single episode of any other type than 0 or 1 does nothing here.
      if (detailBean != null && detailBean.getContentCount() == 1 && detailBean.getMediaType() != 2 && detailBean.getMediaType() != 3) {
        //如果是一集，直接进播放器
        if (detailBean.getMediaType() == 0) {
          VopenDbApi.DownloadInfo info = items.get(0);
          if (info != null) {
            PlayerActivity.startPlayer(fragment.getActivity(), info.coursePlid, info.pNumber);
            AnalyticsHelper.trackVideoEvent(fragment.getActivity(), "ocp_courseView", (DetailBean) detailBean, info.pNumber);
          } else {
            ToastUtils.showShortToast("操作失败");
          }
        } else if (detailBean.getMediaType() == 1) {
          for (AudioBean audioBean : ((AudioDetailBean) detailBean).audioList) {
            if (audioBean.pNumber == items.get(0).pNumber) {
              AudioDetail.start(fragment.getActivity(), audioBean.pid, audioBean.mid, CourseDownloadedFrag.class.getSimpleName(), true);
              break;
            }
          }
        }
      } else if (detailBean != null) {
        //点击条目跳转到下载剧集页面
        DownloadedActivity.launch(fragment.getActivity(), 0, detailBean);
        Map<String, String> map = new HashMap<>();
        map.put("seriesID", detailBean.getPlid());
        map.put("seriesName", detailBean.getTitle());
        map.put("videoType", detailBean.getType());
        AnalyticsHelper.trackEvent(fragment.getActivity(), "ocp_seriesView", map);
      }
    }
  }
}
