/*
 * Backs a ListView of every episode in a course, drawing each row with ChooseItemView and marking
 * whether it is the playing episode, whether it has been updated and whether it is downloaded.
 */
package com.netease.vopen.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.DetailBean;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.db.DownloadDatabase.DownloadInfo;
import com.netease.vopen.detail.view.ChooseItemView;

import java.util.List;

public class DirNormalAdapter extends BaseAdapter {

	private DetailBean detailBean = null;
	private VideoBean currentBean = null;
	private List<DownloadInfo> downLoadInfoList = null;

	@Override
	public int getCount() {
		// Zero until setData supplies a course, so the list does not ask for rows before then.
		return detailBean == null ? 0 : detailBean.getVideoList().size();
	}

	@Override
	public VideoBean getItem(int position) {
		return detailBean.getVideoList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemView = convertView;
		if (itemView == null) {
			itemView = ChooseItemView.inflate(VopenApp.appContext,
					R.layout.detail_choose_play_layout, null);
		}

		ChooseItemView chooseItemView = (ChooseItemView) itemView;
		VideoBean bean = getItem(position);
		// Flags passed: equal to currentBean, pNumber at most the updated play count (episode 4
		// with a count of 3 gives false), and downloaded.
		chooseItemView.setData(bean, bean.equals(currentBean),
				bean.getPNumber() <= detailBean.getUpdatedPlayCount(),isDownloaded(bean));
		return itemView;
	}

	
	/**
	 * Only stores references; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setData(DetailBean detailBean, VideoBean currentBean,
			List<DownloadInfo> downLoadInfoList) {
		this.downLoadInfoList = downLoadInfoList;
		this.detailBean = detailBean;
		this.currentBean = currentBean;
	}
	
	
	/**
	 * Matches on episode number alone, for example records with pNumber 3 and 7 mark episode 7 as
	 * downloaded; a null list means nothing is downloaded.
	 */
	private boolean isDownloaded(VideoBean bean){
		if(downLoadInfoList != null){
			for(DownloadInfo download: downLoadInfoList){
				if(download.pNumber == bean.getPNumber()){
					return true;
				}
			}
			
		}
		return false;
	}

}
