/*
 * Shows a course's episode list inside a detail or player screen and lets the user jump to an
 * episode. The host activity, captured in onAttach, supplies the course and the playing episode.
 * reload reads them, loads that course's download records from the database and passes everything
 * to the adapter through setDirData. When the host is not a VDetail and there is no network, only
 * episodes that have a matching download record are listed. A tap either opens a new detail screen
 * or asks the player to switch episode, then records a tracking event.
 */
package com.netease.vopen.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.PlayerActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.db.FavoriteDbHelper;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.net.util.ConnectionUtil;
import com.netease.vopen.util.stats.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class DirFullFragment extends BaseFragment {

	private View rootView = null;
	private TextView updateNumber = null;
	private ListView listView = null;
	DirFullAdapter adapter = new DirFullAdapter();
	BaseDetailActivity parentActivity = null;
	/**
	 * Episodes currently shown; it is replaced on every setDirData call and handed out by
	 * getVideoBeanList.
	 */
	private List<VideoBean> videoBeanList = new ArrayList<VideoBean>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a BaseDetailActivity, and every
		// later call relies on this reference.
		parentActivity = (BaseDetailActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dir_full_layout, container, false);
		initUI(rootView);
		// Fills the list straight away and scrolls it to the playing episode.
		reload(true);
		return rootView;
	}

	public void initUI(View rootView) {
		updateNumber = (TextView) rootView.findViewById(R.id.update_number);
		listView = (ListView) rootView.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listAdapter, View view,
					int position, long id) {
				if(parentActivity instanceof VDetail){
					VideoBean item = adapter.getItem(position);
					VDetail.startVDetail(getActivity(), item.getPid(),
						item.getMid());
				}else if(parentActivity instanceof PlayerActivity){
					VideoBean item = adapter.getItem(position);
					((PlayerActivity)parentActivity).play(item.pNumber, true);
				}
				// The fragment-manager call and the tracking run only while the fragment is still
				// attached; any exception from that call is swallowed, so the event is still
				// recorded.
				if (getActivity() != null) {
					
					try {
						getFragmentManager().a()
						.b(DirFullFragment.this).b();
					} catch (Exception e) {
					}
					
					EventTracker.onEvent(VopenApp.appContext, "fsp_anthologyPlay_click", null);
				}
			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void reload(boolean haveFocus) {
		if (getActivity() == null) {
			return;
		}
		// Also returns when onAttach has not run yet, because instanceof is false for null.
		if (!(parentActivity instanceof BaseDetailActivity)) {
			return;
		}

		DetailBean detailBean = parentActivity.getDetailBean();
		VideoBean videoBean = parentActivity.getVideoBean();

		if (detailBean != null) {
			final List<DownloadInfo> downloadInfos = FavoriteDbHelper
					.getDownloadInfos(getActivity(), detailBean.plid);
			setDirData(detailBean, videoBean, downloadInfos);
			adapter.notifyDataSetChanged();
			updateNumber.setText(String.format(
					getResources().getString(R.string.update_number),
					detailBean.getPlayCount()));
			
					
			// Selects the row above the playing episode so that episode shows second from the top:
			// with it at index 5 the selection is 4, and index 0 stays 0.
			if (haveFocus) {
				int select = videoBeanList.indexOf(videoBean);
				if (select != 0) {
					select--;
				}
				listView.setSelection(select);
			}
		}
	}
	
	
	private void setDirData(DetailBean detailBean, VideoBean playingBean, List<DownloadInfo> downloadInfos) {
		videoBeanList =  new ArrayList<VideoBean>();
		if (getActivity() instanceof VDetail) {
			videoBeanList = detailBean.getVideoList();
		} else { 
			// Offline outside VDetail, an episode is kept only if some download record has the
			// same pid and pNumber, in course order; the inner break stops one episode from being
			// added twice.
			if (ConnectionUtil.isConnected(VopenApp.appContext) == true) {
				//网络正常
				videoBeanList = detailBean.getVideoList();
			} else {
				//没有网络
				for (VideoBean vBean : detailBean.getVideoList()) {
					for (DownloadInfo info : downloadInfos) {
						if (info.pid.equals(vBean.getPid()) && info.pNumber == vBean.getPNumber()) {
							videoBeanList.add(vBean);
							break;
						}
					}
				}
			}
		}
		// The adapter gets the filtered episode list but the full download list.
		adapter.setData(videoBeanList,detailBean.getUpdatedPlayCount(), playingBean, downloadInfos);
	}
	
	
	public List<VideoBean> getVideoBeanList() {
		return videoBeanList;
	}

}
