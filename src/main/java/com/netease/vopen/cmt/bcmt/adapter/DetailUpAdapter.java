/*
 * Supplies the rows of a ListView of users who liked an item, each showing an avatar and a name.
 * It keeps a list like the reply adapter, filled by setData, addData and setNewsBean, with getView
 * reusing rows through a ViewHolder tag before onBindViewHolder binds them. removeMyUp drops the
 * signed-in user's entry by comparing each unique id with VopenApp.getUserEmail(). Taps on either
 * the avatar or the name call the same onAvatarClick callback.
 */
package com.netease.vopen.cmt.bcmt.adapter;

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

    private List<UpBean> list = new ArrayList<>();

    private LayoutInflater mInflater;

    private OnActionListener actionListener = null;


    public DetailUpAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<UpBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<UpBean> mlist) {
        list.addAll(mlist);
        notifyDataSetChanged();
    }

    /**
     * Scans the whole list, so with several matches the last one is removed; with no match
     * removeBean stays null and, for an ArrayList, remove(null) leaves the list unchanged.
     */
    public void removeMyUp() {
        UpBean removeBean = null;
        for (UpBean it: list) {
            if (it.getUniqId().equals(VopenApp.getUserEmail())) {
                removeBean = it;
            }
        }
        list.remove(removeBean);
        notifyDataSetChanged();
    }

    public void onBindViewHolder(final ViewHolder holder, int position) {
        final UpBean bean = list.get(position);

        LoadingImageView avatar = holder.avatar;
        // Resets the possibly recycled image view before loading this user's photo at 100 by 100.
        avatar.reset();
        avatar.loadImage(bean.getPhoto(), 100, 100);


        // 点击用户头像
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onAvatarClick(bean);
            }
        });
        // 点击用户名称
        holder.sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onAvatarClick(bean);
            }
        });

        holder.sender.setText(bean.getName());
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.news_detail_item_up_layout, parent, false);
            ViewHolder temp = new ViewHolder(convertView);
            convertView.setTag(temp);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        onBindViewHolder(holder, position);
        return convertView;
    }

    /**
     * Inserting at index 0 makes the bean the first row.
     */
    public void setNewsBean(UpBean bean) {
        list.add(0, bean);
        notifyDataSetChanged();
    }


    public interface OnActionListener {
        void onAvatarClick(UpBean bean);
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public static class ViewHolder {

        public LoadingImageView avatar = null;
        public TextView sender = null;

        public ViewHolder(View vg) {
            avatar = (LoadingImageView) vg.findViewById(R.id.up_avatar);
            sender = (TextView) vg.findViewById(R.id.up_name);
        }
    }
}
