/*
 * Handles taps on catalog entries. A locked entry only shows a share-to-unlock toast. Any other
 * entry opens the video or audio screen, marks an unstarted item and schedules a list refresh,
 * then logs an analytics event carrying the content id.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import android.view.View;
import android.widget.ExpandableListView;

import com.netease.vopen.R;
import com.netease.vopen.audio.plan.PlanAudioDetail;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.minites.MinitesVideoActivity;
import com.netease.vopen.wminutes.beans.PlanContent;
import com.netease.vopen.wminutes.ui.content.time.TimeFragment;

import java.util.HashMap;

class ChildClickListener implements ExpandableListView.OnChildClickListener {

	final CatalogFrag frag;

	ChildClickListener(CatalogFrag frag) {
		this.frag = frag;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		PlanContent.ContentListBean content = frag.adapter.getContent(
				groupPosition, childPosition);
		if (content.isLocked()) {
			ToastUtils.showShortToastRes(R.string.w_minutes_share_to_unlock);
		} else {
			// Content type 2 opens the video screen; every other type opens the audio detail
			// screen.
			if (content.getContentType() == 2) {
				MinitesVideoActivity.start5(frag.getActivity(),
						content.getPlanId(), content.getId());
			} else {
				PlanAudioDetail.start(frag.getActivity(), content.getPlanId(),
						content.getId(), TimeFragment.class.getSimpleName());
			}
			// When progress is 0 it is set to -1. The fragment's refresh runnable is posted to
			// fire 2000 ms later, which makes the adapter redraw the row with the new value.
			if (content.getProgress() == 0) {
				content.setProgress(-1);
				frag.handler.postDelayed(frag.refreshRunnable, 2000);
			}
			HashMap<String, String> params = new HashMap<>();
			params.put("contentID", content.getId() + "");
			AnalyticsHelper.trackEvent(frag.getActivity(), "plp_content_time_click", params);
		}
		// Every branch returns true, so the list treats the click as handled.
		return true;
	}
}
