/*
 * Lists every video of a course as `DirItemFullView` rows. Each row is marked as the current
 * video, as within the updated range, or as downloaded. `setData` supplies all of this state at
 * once, and `getView` derives the three flags per row from it; the caller must refresh the list
 * afterwards.
 */
package com.netease.vopen.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.detail.view.DirItemFullView;

import java.util.List;

/**
 * 功能 目录全部的时候点击全部的Adapter
 * 
 */
public class DirFullAdapter extends BaseAdapter {

	private List<VideoBean> videoBeanList = null;

	private VideoBean currentBean = null;

	private List<DownloadInfo> downLoadInfoList = null;

	/**
	 * Episodes whose `pNumber` is at or below this value are flagged as updated. For example, with
	 * 5, episode 3 is flagged and episode 6 is not.
	 */
	private int updateCount = 0;
	
	public DirFullAdapter() {

	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so `getItem` and `getView` are never reached before
		// `setData`.
		return videoBeanList == null ? 0 : videoBeanList.size();
	}

	@Override
	public VideoBean getItem(int position) {
		return videoBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DirItemFullView dirView;
		if (convertView == null){
			// Rows are inflated with the application context rather than the parent.
			dirView = (DirItemFullView) DirItemFullView.inflate(VopenApp.appContext, R.layout.dir_item_full_layout, null);
		} else {
			dirView = (DirItemFullView) convertView;
		}
		
		VideoBean videoBean = getItem(position);
		// Selection uses `VideoBean.equals` against the current video. A null current video marks
		// no row.
		boolean isSelect = videoBean.equals(currentBean);
		boolean isUpdate = videoBean.getPNumber() <= updateCount;
		boolean isDownload = isDownloaded(videoBean);
		dirView.setData(videoBean, isSelect, isUpdate, isDownload);
		return dirView;
	}

	public void setData(List<VideoBean> videoBeanList, int updateCount, VideoBean currentVideo, List<DownloadInfo> downLoadInfoList) {
		this.downLoadInfoList = downLoadInfoList;
		this.videoBeanList = videoBeanList;
		this.currentBean = currentVideo;
		this.updateCount = updateCount;
	}

	/**
	 * Linear search matching on episode `pNumber` only, repeated for each bound row. A null
	 * download list means nothing is downloaded.
	 */
	private boolean isDownloaded(VideoBean videoBean){
		if (downLoadInfoList != null){
			for (DownloadInfo downloadInfo : downLoadInfoList) {
				if (downloadInfo.pNumber == videoBean.getPNumber()){
					return true;
				}
			}
		}
		return false;
	}
}
