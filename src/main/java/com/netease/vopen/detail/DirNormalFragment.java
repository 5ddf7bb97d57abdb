/*
 * Shows a full episode picker inside the VDetail screen, with a header giving the episode count
 * and a close button. Each reload pulls the course and the playing episode from the VDetail host,
 * loads that course's download records and passes all three to DirNormalAdapter before refreshing
 * the list. Tapping a row opens a new detail screen for that episode and records a tracking event,
 * and the close button pops this fragment off the host.
 */
package com.netease.vopen.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.db.FavoriteDbHelper;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.util.stats.EventTracker;

import java.util.List;

public class DirNormalFragment extends BaseFragment {

	private View rootView = null;
	private TextView totalNumber = null;
	private ImageView colse = null;
	private ListView listView = null;
	DirNormalAdapter adapter = new DirNormalAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.detail_choose_layout, container,
				false);
		initUI(rootView);
		reload(true);
		return rootView;
	}

	public void initUI(View rootView) {
		totalNumber = (TextView) rootView.findViewById(R.id.choos_total_number);
		colse = (ImageView) rootView.findViewById(R.id.close);
		listView = (ListView) rootView.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		
		// Casts the host to VDetail, so this fragment must only be shown inside that activity.
		colse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((VDetail) getActivity()).popFragment();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listAdapter, View view,
					int position, long id) {
				VideoBean item = adapter.getItem(position);
				VDetail.startVDetail(getActivity(), item.getPid(),
						item.getMid());

				//视频详情页_全部目录_播放
				EventTracker.onEvent(VopenApp.appContext, "cdp_allCatalogPlay_click", null);

			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	/**
	 * scrollTo chooses whether the list moves to the playing episode after its data is replaced.
	 */
	public void reload(boolean scrollTo) {
		if (getActivity() == null) {
			return;
		}

		DetailBean detailBean = ((VDetail) getActivity()).getDetailBean();
		VideoBean videoBean = ((VDetail) getActivity()).getVideoBean();

		if (detailBean != null) {
			// 下载信息
			final List<DownloadInfo> downloadInfos = FavoriteDbHelper
					.getDownloadInfos(getActivity(), detailBean.plid);

			adapter.setData(detailBean, videoBean, downloadInfos);
			adapter.notifyDataSetChanged();
			// When every episode is listed, for example a play count of 20 with 20 entries, the
			// header uses the single-number text; with 20 and 12 it shows both numbers.
			if (detailBean.getPlayCount() == detailBean.getVideoList().size()) {
				totalNumber.setText(String.format(
						getResources().getString(R.string.choose_total_number_all),
						detailBean.getPlayCount()));
			} else {
				totalNumber.setText(String.format(
						getResources().getString(R.string.choose_total_number),
						detailBean.getPlayCount(), detailBean.getVideoList().size()));
			}

			// 选中集数
			if (scrollTo) {
				// Selects the row above the playing episode so it shows second from the top: index
				// 5 gives 4, and index 0 stays 0.
				int select = detailBean.getVideoList().indexOf(videoBean);
				if (select != 0) {
					select--;
				}
				listView.setSelection(select);
			}
		}
	}
}
