/*
 * Renders a list of subscription accounts. Each row shows a resized logo, a bold name, subscriber
 * and article counts, and an add or added icon chosen by subscribeStatus. Taps are not handled
 * here: each row forwards its position and an id to one OnSubscribeActionListener. An id of 0
 * stands for the logo or text area, and the control layout's view id stands for the control. The
 * adapter only reads the list it was given, so changes to that list reach the screen only through
 * the usual RecyclerView notify calls.
 */
package com.netease.vopen.feature.subscribe;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.SubscribeInfo;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.ArrayList;

public class SubscribeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SubscribeInfo> items;

    private OnSubscribeActionListener listener;

    public void setListener(OnSubscribeActionListener listener) {
        this.listener = listener;
    }

    public interface OnSubscribeActionListener {
        /**
         * id is 0 for taps on the logo or content area and R.id.btn_control_layout for taps on the
         * control area.
         */
        void onItemAction(int position, int id);
    }

    public SubscribeListAdapter(ArrayList<SubscribeInfo> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted: rows of every type inflate this same layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_subscrbe_add, parent, false);
        SubscribeViewHolder holder = new SubscribeViewHolder(v);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the item's own type makes RecyclerView keep a separate recycling pool per
        // type, even though all types share one layout.
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SubscribeInfo item = items.get(position);
        SubscribeViewHolder subscribeHolder = (SubscribeViewHolder) holder;

        // The logo is requested at a fixed 60 by 60 size.
        ImageLoader.loadResized(subscribeHolder.logoView, item.subscribeLogo, 60, 60);
        subscribeHolder.titleView.setText(TextUtil.ensureSuffix(item.subscribeName));
        // Fake bold is set on the paint at every bind, so recycled rows stay bold.
        subscribeHolder.titleView.getPaint().setFakeBoldText(true);
        // The subscriber count goes through formatCount before it is placed into the string; the
        // article count below is passed in unformatted.
        subscribeHolder.peopleCountView.setText(VopenApplicationLike.context().getString(R.string.count_subscribe, TextUtil.formatCount(item.subscribeCount)));
        subscribeHolder.contentCountView.setText(VopenApplicationLike.context().getString(R.string.count_content, item.subscribeArticleCount));
        // Only status 1 shows the added icon; any other value shows the add icon.
        if (item.subscribeStatus == 1) {
            subscribeHolder.controlButton.setImageResource(R.drawable.icon_subscribe_added);
        } else {
            subscribeHolder.controlButton.setImageResource(R.drawable.icon_subscribe_add);
        }
        // The logo and the content area report the same id, 0, so the listener cannot tell them
        // apart.
        subscribeHolder.logoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemAction(position, 0);
                    }
                });
        subscribeHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(position, 0);
            }
        });
        // Reports the control layout's own view id, the same id looked up in the holder, so the
        // listener can tell control taps from row taps.
        subscribeHolder.controlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(position, R.id.btn_control_layout);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class SubscribeViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView logoView;
        TextView titleView;
        View contentLayout;
        ImageView controlButton;
        TextView peopleCountView;
        TextView contentCountView;
        View controlLayout;

        /**
         * Each child is looked up once when the holder is created, so binds reuse these references
         * instead of searching the view tree.
         */
        public SubscribeViewHolder(View itemView) {
            super(itemView);
            logoView = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentLayout = itemView.findViewById(R.id.ll_content);
            controlButton = (ImageView) itemView.findViewById(R.id.btn_control);
            peopleCountView = (TextView) itemView.findViewById(R.id.text_people_count);
            contentCountView = (TextView) itemView.findViewById(R.id.text_content_count);
            controlLayout = itemView.findViewById(R.id.btn_control_layout);
        }
    }
}
