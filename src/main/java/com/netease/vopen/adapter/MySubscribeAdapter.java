/*
 * Fills a list of subscriptions with rows that show a logo, a formatted name, content text and a
 * control button that is visible only in edit mode. getView reuses a recycled row or builds one
 * with createItemView, then bindItem fills it from the list through a holder kept in the view's
 * tag. Calling setEditMode redraws every row. In edit mode, each button gets a click listener that
 * reports its row position to the fragment's listener.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.SubscribedInfo;
import com.netease.vopen.frag.MySubscribeFragment;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;

import java.util.List;

public class MySubscribeAdapter extends BaseAdapter {

    public class SubscribeHolder {
        SimpleDraweeView avatar;
        TextView titleView;
        TextView contentView;
        TextView controlButton;
    }

    private Context context;
    private List<SubscribedInfo> subscribes;
    /**
     * Package-visible so SubscribeClickListener can reach it when a control button is tapped.
     */
    MySubscribeFragment.SubscribeItemListener listener;

    /**
     * When true, rows show the control button; it changes only through setEditMode, which makes
     * the rows redraw.
     */
    private boolean editMode;

    @Override
    public Object getItem(int position) {
        return getSubscribe(position);
    }

    public MySubscribeAdapter(Context context, List<SubscribedInfo> subscribes, MySubscribeFragment.SubscribeItemListener listener) {
        this.context = context;
        this.subscribes = subscribes;
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return subscribes == null ? 0 : subscribes.size();
    }

    public SubscribedInfo getSubscribe(int position) {
        return subscribes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null)
            view = convertView;
        else
            view = createItemView();
        bindItem(position, view);
        return view;
    }

    public View createItemView() {
        SubscribeHolder holder = new SubscribeHolder();
        View convertView = View.inflate(context, R.layout.list_item_my_subscrbe, null);
        holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_icon);
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
        holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
        holder.controlButton = (TextView) convertView.findViewById(R.id.btn_control);
        // Set here as well so a fresh row matches the current mode before bindItem runs; bindItem
        // sets it again for recycled rows.
        holder.controlButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        convertView.setTag(holder);
        return convertView;
    }

    public void bindItem(int position, View convertView) {
        // The holder is stored in the tag by createItemView, so the view passed in must come from
        // there or from getView.
        SubscribeHolder holder = (SubscribeHolder) convertView.getTag();
        SubscribedInfo info = getSubscribe(position);

        FrescoUtil.loadImageInto(BitmapUtils.buildScreenImageUrl(info.subscribeLogo, 60, 60), holder.avatar);
        holder.titleView.setText(StringUtils.formatName(info.subscribeName));
        holder.titleView.getPaint().setFakeBoldText(true);
        holder.contentView.setText(info.contentName);
        // A recycled row may have been drawn in the other mode, so visibility is reset on every
        // bind.
        holder.controlButton.setVisibility(editMode ? View.VISIBLE : View.GONE);

        if(editMode) {
            // An isPush of 1 gets the grey label on the already-subscribed background; any other
            // value gets the white label on the plain background.
            if(info.isPush == 1) {
                holder.controlButton.setText("已开启");
                holder.controlButton.setBackgroundResource(R.drawable.bg_subscribe_already);
                holder.controlButton.setTextColor(Color.GRAY);
            } else {
                holder.controlButton.setText("开启");
                holder.controlButton.setBackgroundResource(R.drawable.bg_subscribe);
                holder.controlButton.setTextColor(Color.WHITE);
            }

            // A new listener captures this row's position on each bind. Outside edit mode the
            // button is hidden, so its listener is left as it is.
            holder.controlButton.setOnClickListener(new SubscribeClickListener(this, position));
        }
    }
}
