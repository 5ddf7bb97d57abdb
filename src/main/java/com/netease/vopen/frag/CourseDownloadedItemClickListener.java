/*
 * Handles a tap on one downloaded episode row. The view holder stored in the view's tag supplies
 * the download record, and a missing holder or record makes the tap a no-op. In edit mode the tap
 * toggles that record's selection in the adapter; otherwise the record's media type picks which
 * player screen opens.
 */
package com.netease.vopen.frag;

import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.activity.PlayerActivity;
import com.netease.vopen.adapter.CourseDownloadedAdapter;
import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.bean.AudioBean;
import com.netease.vopen.audio.bean.AudioDetailBean;
import com.netease.vopen.audio.plan.PlanAudioDetail;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.video.minites.MinitesVideoActivity;

class CourseDownloadedItemClickListener implements AdapterView.OnItemClickListener {
  final CourseDownloadedFrag fragment;

  CourseDownloadedItemClickListener(CourseDownloadedFrag frag) {
    this.fragment = frag;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    CourseDownloadedAdapter.DownloadedViewHolder holder = (CourseDownloadedAdapter.DownloadedViewHolder) view.getTag();

    if (holder != null) {
      VopenDbApi.DownloadInfo item = holder.item;
      if (item != null) {
        // Toggle: a selected record is deselected and an unselected one is selected, so two taps
        // restore the original state.
        if (fragment.inEditMode) {
          if (fragment.adapter.isSelected(item)) {
            fragment.adapter.deselectItem(item);
          } else {
            fragment.adapter.selectItem(item);
          }
        } else {
          switch (item.mediaType) {
            case 0:
              //视频
              PlayerActivity.startPlayer(fragment.getActivity(), item.coursePlid, item.pNumber);
              break;
            case 3:
              //迷你课
              MinitesVideoActivity.start5(fragment.getActivity(), Integer.valueOf(item.coursePlid), item.pNumber);
              break;
            case 4:
              //听力Plan
              PlanAudioDetail.start(fragment.getActivity(), Integer.valueOf(item.coursePlid), item.pNumber, CourseDownloadedFrag.class.getSimpleName());
              break;
            case 1:
              //音频
              for (AudioBean audioBean : ((AudioDetailBean) fragment.detailBean).audioList) {
                if (audioBean.pNumber == item.pNumber) {
                  AudioDetail.start(fragment.getActivity(), audioBean.pid, audioBean.mid, CourseDownloadedFrag.class.getSimpleName(), true);
                  // This break only leaves the for loop after the first match; the break after the
                  // loop leaves the switch.
                  break;
                }
              }
              break;
          }
        }
      }
    }
  }
}
