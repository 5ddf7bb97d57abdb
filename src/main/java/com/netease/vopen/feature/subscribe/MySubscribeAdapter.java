/*
 * Shows one list row per SubscribedInfo: it inflates a row layout and caches its child views in a
 * ViewHolder2 stored as the view's tag, so recycled rows are only rebound. An edit-mode flag,
 * flipped through setEditMode, changes every bound row. In edit mode the row shows a tappable dot
 * whose icon follows the item's isPush value and whose taps go to the ItemActionHandler, and the
 * first row also shows the title header. The list is kept by reference, so callers that change it
 * must call notifyDataSetChanged themselves.
 */
package com.netease.vopen.feature.subscribe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.SubscribedInfo;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.List;

public class MySubscribeAdapter extends BaseAdapter {
    private Context context;
    private List<SubscribedInfo> subscribes;
    /**
     * Read on every bind, so changing it needs a full rebind, which setEditMode triggers.
     */
    private boolean editMode;
    private MySubscribeFragment.ItemActionHandler listener;

    public MySubscribeAdapter(Context context, List<SubscribedInfo> subscribes, MySubscribeFragment.ItemActionHandler listener) {
        super();
        this.context = context;
        this.subscribes = subscribes;
        this.listener = listener;
    }

    public void setEditMode(boolean editing) {
        editMode = editing;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getSubscribe are not called for it.
        return subscribes == null ? 0 : subscribes.size();
    }

    @Override
    public Object getItem(int position) {
        return getSubscribe(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when items are inserted or removed.
        return position;
    }

    public SubscribedInfo getSubscribe(int position) {
        return subscribes.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = createItemView();
        } else {
            view = convertView;
        }
        // Binding runs for new and recycled rows alike, because a recycled row still shows the
        // previous item's data.
        bindView(position, view);
        return view;
    }

    public View createItemView() {
        View view;
        ViewHolder2 holder = new ViewHolder2();
        view = View.inflate(context, R.layout.list_item_my_subscrbe, null);
        holder.titleLayout = (RelativeLayout) view.findViewById(R.id.subscribe_title_layout);
        holder.icon = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
        holder.titleView = (TextView) view.findViewById(R.id.tv_title);
        holder.contentView = (TextView) view.findViewById(R.id.tv_content);
        holder.updateDot = (ImageView) view.findViewById(R.id.iv_update_message);
        // Sets the starting state from the current mode; bindView sets it again on every bind.
        holder.updateDot.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.updateLayout = (LinearLayout) view.findViewById(R.id.ll_update);
        holder.updateText = (TextView) view.findViewById(R.id.tv_update);
        view.setTag(holder);
        return view;
    }

    public void bindView(final int position, View view) {
        ViewHolder2 holder = (ViewHolder2) view.getTag();
        SubscribedInfo subscrbe = getSubscribe(position);
        ImageLoader.load(holder.icon, subscrbe.subscribeLogo, 60, 60);
        holder.titleView.setText(TextUtil.ensureSuffix(subscrbe.subscribeName));
        holder.titleView.getPaint().setFakeBoldText(true);

        holder.contentView.setText(subscrbe.description);

        // Only a positive recentUpdate shows the update strip. Zero or negative hides it
        // explicitly, because a recycled row may still have it visible.
        if (subscrbe.recentUpdate > 0) {
            holder.updateLayout.setVisibility(View.VISIBLE);
            holder.updateText.setText(subscrbe.recentUpdateStr);
        } else {
            holder.updateLayout.setVisibility(View.GONE);
        }
        holder.updateDot.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (editMode) {
            // In edit mode the header appears above the first row only, e.g. position 0 shows it
            // and position 3 hides it.
            if (position == 0) {
                holder.titleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.titleLayout.setVisibility(View.GONE);
            }
            if (subscrbe.isPush == 1) {
                holder.updateDot.setImageResource(R.drawable.subscribe_tips_open_icon);
            } else {
                holder.updateDot.setImageResource(R.drawable.subscribe_tips_close_icon);
            }
            // A new listener is set on each bind, replacing the one from the row's previous
            // position. The listener captures this call's final position.
            holder.updateDot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the dot's view id so the handler can tell which control was tapped.
                    listener.onItemAction(position, R.id.iv_update_message);
                }
            });
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }
    }

    public class ViewHolder2 {
        RelativeLayout titleLayout;
        SimpleDraweeView icon;
        TextView titleView;
        TextView contentView;
        LinearLayout updateLayout;
        TextView updateText;
        ImageView updateDot;
    }
}
