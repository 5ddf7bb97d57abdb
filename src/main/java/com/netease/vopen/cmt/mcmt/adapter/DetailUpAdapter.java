/*
 * Lists the users who liked an item in a ListView, with one inflated row per user. Each row's
 * views are cached in a ViewHolder in its tag and refilled from the UpBean at that position.
 * Callers replace, append or prepend entries, or drop the current user's own entry, and each call
 * refreshes the list. Tapping either the avatar or the name reports that row's bean through
 * OnActionListener.
 */
package com.netease.vopen.cmt.mcmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cmt.bcmt.bean.UpBean;
import com.netease.vopen.view.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

public class DetailUpAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<UpBean> list = new ArrayList<UpBean>();
    private OnActionListener actionListener = null;

    public static class ViewHolder {
        public LoadingImageView avatar = null;
        public TextView sender = null;

        public ViewHolder(View view) {
            avatar = (LoadingImageView) view.findViewById(R.id.up_avatar);
            sender = (TextView) view.findViewById(R.id.up_name);
        }
    }

    public DetailUpAdapter(Context mContext) {
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<UpBean> list) {
        // Keeps the caller's list instance rather than a copy, so later edits change it.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<UpBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Scans the whole list and keeps the last entry whose getUniqId equals
     * VopenApp.getUserEmail(), then removes it. Every entry's getUniqId is dereferenced, so it
     * must be non-null.
     */
    public void removeMyUp() {
        UpBean bean = null;
        for (UpBean u : list) {
            if (u.getUniqId().equals(VopenApp.getUserEmail()))
                bean = u;
        }
        list.remove(bean);
        notifyDataSetChanged();
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        final UpBean bean = list.get(position);
        // profile picture
        LoadingImageView imgView = holder.avatar;
        // Resets the recycled image view so the previous user's photo is not shown while the new
        // one loads.
        imgView.reset();
        imgView.loadImage(bean.getPhoto(), 100, 100);
        // comment sender
        holder.sender.setText(bean.getName());

        // The avatar and the name trigger the same callback. The listener is called without a null
        // check, so setActionListener must run before rows can be tapped.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onAvatarClick(bean);
            }
        });
        holder.sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onAvatarClick(bean);
            }
        });
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UpBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_detail_item_up_layout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        onBindViewHolder((ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    public void setNewsBean(UpBean bean) {
        list.add(0, bean);
        notifyDataSetChanged();
    }

    public interface OnActionListener {
        void onAvatarClick(UpBean bean);
    }

    public void setActionListener(OnActionListener listener) {
        actionListener = listener;
    }

}
