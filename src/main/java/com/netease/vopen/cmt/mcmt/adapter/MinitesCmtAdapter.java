/*
 * Shows comment beans in a list, each drawn by a reused CmtAIView that is refreshed with the item
 * at its position. addData and setData do not notify, so callers must call notifyDataSetChanged
 * afterwards. The action listener is attached only when a view is first created, so set it before
 * the list draws.
 */
package com.netease.vopen.cmt.mcmt.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.cmt.bcmt.views.CmtAIView;
import com.netease.vopen.feature.cmt.bcmt.views.CmtItemBaseView;

import java.util.ArrayList;
import java.util.List;

public class MinitesCmtAdapter extends BaseAdapter{
	private List<CmtBean> list = new ArrayList<CmtBean>();
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	@Override
	public CmtBean getItem(int position) {
		// Out-of-range positions give null, which is then passed to refresh.
		return position >= 0 && position < list.size() ? 
				list.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CmtBean item = getItem(position);
		View view = null;
		if(convertView == null){
			view = new CmtAIView(VopenApp.appContext);
			((CmtAIView)view).setOnActionListener(listener);
		} else{
			view = convertView;
		}
		((CmtAIView)view).refresh(item);
		return view;
	}
	
	public void addData(List<CmtBean> mList){
		list.addAll(mList);
	}
	public void setData(List<CmtBean> mList){
		list.clear();
		list.addAll(mList);
	}
	/**
	 * 删除评论
	 * @param id
	 */
	public void remove(int id){
		int cmtIndex = 0;
		for(CmtBean bean : list){
			if(bean.getId() == id){
				break;
			}
			// Counts up to the first matching id; with no match the index ends equal to size, so
			// nothing is removed.
			cmtIndex ++;
		}
		if(cmtIndex < list.size()){
			list.remove(cmtIndex);
		}
	}
	
	/**
	 * 监听listview的点击事件
	 */
	private CmtItemBaseView.OnActionListener listener = null;
	public void setOnActionListener(CmtItemBaseView.OnActionListener l){
		listener = l;
	}
	
	/**
	 * 设置评论顶赞状态
	 * @param id
	 * @param up
	 */
	public void setItemUpStatus(int id, boolean up){
		CmtBean cmtBean = null;
		for(CmtBean bean : list){
			if(bean.getId() == id){
				cmtBean = bean;
				break;
			}
		}
		if(cmtBean != null){
			cmtBean.setIsVote(up);
			// Adds or takes one vote, e.g. 5 becomes 6 when up and 4 when not; only the first bean
			// with that id changes.
			cmtBean.setVoteCount(cmtBean.getVoteCount() + (up?1:-1));
			notifyDataSetChanged();
		}
	}
}
