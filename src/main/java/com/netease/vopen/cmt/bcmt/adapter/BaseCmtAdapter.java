/*
 * Feeds comment rows from an in-memory CmtBean list, each drawn by a CmtAIView that is built on
 * demand and reused through convertView. setData, addData and remove change the list without
 * calling notifyDataSetChanged, so callers must refresh the list themselves; setItemUpStatus and
 * addCmtInfo do notify.
 */
package com.netease.vopen.cmt.bcmt.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.cmt.bcmt.views.CmtAIView;
import com.netease.vopen.feature.cmt.bcmt.views.CmtItemBaseView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseCmtAdapter extends BaseAdapter {
    public static final int STYLE_BREAK = 0;
    public static final int STYLE_WMINUTES = 1;

    private List<CmtBean> list = new ArrayList<CmtBean>();
    private CmtItemBaseView.OnActionListener listener = null;
    private int style = STYLE_WMINUTES;

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CmtBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CmtBean data = getItem(position);
        View view = convertView;
        CmtAIView cmtView = null;
        if (view == null) {
            cmtView = new CmtAIView(VopenApp.appContext, 0);
            view = cmtView;
            // The listener is only attached when a view is first built, so calling
            // setOnActionListener later does not reach views already made.
            cmtView.setOnActionListener(listener);
        } else {
            cmtView = (CmtAIView) view;
        }
        cmtView.refresh(data);
        return view;
    }

    public void addData(List<CmtBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        list.addAll(data);
    }

    public void setData(List<CmtBean> data) {
        list.clear();
        if (data == null || data.isEmpty()) {
            return;
        }
        list.addAll(data);
    }

    public void remove(int id) {
        Iterator<CmtBean> iterator = list.iterator();
        int current = 0;
        // Counts items until the id matches. For ids [5,7,9] and id 7, current stops at 1; for an
        // id not in the list, current ends at 3, the size, and the check below removes nothing.
        while (iterator.hasNext() && iterator.next().getId() != id) {
            current++;
        }
        if (current < list.size()) {
            list.remove(current);
        }
    }

    public void setOnActionListener(CmtItemBaseView.OnActionListener listener) {
        this.listener = listener;
    }

    public void setItemUpStatus(int position, boolean isUp) {
        for (CmtBean bean : list) {
            // The position argument is compared with the comment id, not with a list index.
            if (bean.getId() == position) {
                bean.setIsVote(isUp);
                int num = isUp ? 1 : -1;
                bean.setVoteCount(bean.getVoteCount() + num);
                notifyDataSetChanged();
                break;
            }
        }

    }

    public int addCmtInfo(CmtBean info) {
        this.list.add(0, info);
        notifyDataSetChanged();
        // New comments go at the top, so the returned index is always 0.
        return 0;
    }
}
