/*
 * Binds a list of SubscribeInfo records to subscription rows in a RecyclerView. Each row shows a
 * logo, name, subscriber and article counts, and an icon that reflects whether the subscription is
 * added. Taps on the avatar, the content area and the control button report the row position to
 * OnSubscribeActionListener with action codes 1, 2 and 3.
 */
package com.netease.vopen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.SubscribeInfo;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;

import java.util.ArrayList;

public class SubscribeAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, so changes the caller makes show up after the adapter is
     * notified.
     */
    private ArrayList<SubscribeInfo> subscribes;
    OnSubscribeActionListener listener;

    public SubscribeAddAdapter(ArrayList<SubscribeInfo> subscribes) {
        this.subscribes = subscribes;
    }

    public void setListener(OnSubscribeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout.
        return new SubscribeViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_subscrbe_add, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the record's type field, although onCreateViewHolder ignores it.
        return subscribes.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SubscribeInfo mSubscribeInfo = subscribes.get(position);
        SubscribeViewHolder holder = (SubscribeViewHolder) viewHolder;
        // Requests the logo through BitmapUtils.buildScreenImageUrl at 60 by 60.
        FrescoUtil.loadImageInto(BitmapUtils.buildScreenImageUrl(mSubscribeInfo.subscribeLogo, 60, 60),
                holder.avatar);
        holder.titleView.setText(StringUtils.formatName(mSubscribeInfo.subscribeName));
        holder.titleView.getPaint().setFakeBoldText(true);
        holder.peopleCountView.setText(VopenApp.appContext.getString(R.string.count_subscribe,
                StringUtils.formatCount(mSubscribeInfo.subscribeCount)));
        holder.contentCountView.setText(VopenApp.appContext.getString(R.string.count_content,
                mSubscribeInfo.subscribeArticleCount));

        // Status 1 shows the added icon; any other value shows the add icon.
        if (mSubscribeInfo.subscribeStatus == 1) {
            holder.controlIcon.setImageResource(R.drawable.icon_subscribe_added);
        } else {
            holder.controlIcon.setImageResource(R.drawable.icon_subscribe_add);
        }
        // The listeners capture the position at bind time, not when the view is clicked.
        holder.avatar.setOnClickListener(new OnClickListener(position));
        holder.contentLayout.setOnClickListener(new OnClickListener2(position));
        holder.controlLayout.setOnClickListener(new ControlBtnListener(position));
    }

    @Override
    public int getItemCount() {
        return subscribes.size();
    }

    /**
     * Avatar tap: reports action 1.
     */
    class OnClickListener implements View.OnClickListener{

        int position ;

        public OnClickListener(int pos){
            position = pos;
        }

        @Override
        public void onClick(View v) {
            listener.onSubscribeAction(position,1);
        }
    }
    /**
     * Content area tap: reports action 2.
     */
    class OnClickListener2 implements View.OnClickListener{
        int position;
        public 	OnClickListener2(int pos){
            position = pos;
        }
        @Override
        public void onClick(View v) {
            listener.onSubscribeAction(position,2);
        }
    }
    /**
     * Control button tap: reports action 3.
     */
    class ControlBtnListener implements View.OnClickListener{
        int position;
        public	ControlBtnListener(int pos){
            position = pos;
        }
        @Override
        public void onClick(View v) {
            listener.onSubscribeAction(position,3);
        }
    }

    /**
     * Looks up the row's child views once for reuse when the row is rebound.
     */
    class SubscribeViewHolder extends RecyclerView.ViewHolder {


        SimpleDraweeView avatar;

        TextView titleView;

        TextView peopleCountView;

        TextView contentCountView;

        ImageView controlIcon;

        View contentLayout;

        View controlLayout;

        public SubscribeViewHolder(View itemView) {
            super(itemView);

            avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentLayout=itemView.findViewById(R.id.ll_content);
            controlIcon = (ImageView) itemView.findViewById(R.id.btn_control);
            peopleCountView = (TextView) itemView.findViewById(R.id.text_people_count);
            contentCountView = (TextView) itemView.findViewById(R.id.text_content_count);
            controlLayout = itemView.findViewById(R.id.btn_control_layout);
        }
    }

    /**
     * position is the adapter index and action is 1, 2 or 3, set by which part of the row was
     * tapped.
     */
    public interface  OnSubscribeActionListener{
        public void onSubscribeAction(int position, int action);
    }
}
