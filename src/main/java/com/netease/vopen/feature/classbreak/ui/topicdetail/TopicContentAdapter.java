/*
 * RecyclerView adapter that shows topic content items in one card layout and reports taps to a
 * single optional listener. Every created row uses the adapter itself as click listener; binding
 * stores the row's position in the view tag, and onClick reads that tag back to find the bean. A
 * row's look depends on its content type: type 5 hides the footer and limits the description to
 * one line, types 1 to 3 show a participation count, and type 4 shows the answer count.
 */
package com.netease.vopen.feature.classbreak.ui.topicdetail;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.TopicContentBean;
import com.netease.vopen.image.FrescoUtil;

import java.util.List;

public class TopicContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Held by reference as passed in; getItemCount and click lookups read this same list.
     */
    private List<TopicContentBean> items;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener listener = null;

    public TopicContentAdapter(List<TopicContentBean> data) {
        items = data;
    }

    /**
     * Looks up the row's subviews once at creation so each bind only sets values.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView thumbnail;//封面
        public TextView titleView;//标题
        public View descIcon;//副标题icon
        public TextView descView;//副标题
        public RelativeLayout bottomLayout;//底部
        public TextView responseView;//参与和回答人数
        public TextView careView;//关注人数
        public TextView markView;//标记

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.cb_tab_item_iv);
            titleView = (TextView) itemView.findViewById(R.id.cb_tab_item_title_tv);
            descIcon = itemView.findViewById(R.id.cb_tab_item_desc_icon);
            descView = (TextView) itemView.findViewById(R.id.cb_tab_item_desc_tv);
            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.cb_tab_item_bottom_layout);
            responseView = (TextView) itemView.findViewById(R.id.cb_tab_item_response_tv);
            careView = (TextView) itemView.findViewById(R.id.cb_tab_item_care_tv);
            markView = (TextView) itemView.findViewById(R.id.cb_tab_item_mk_tv);
        }

        /**
         * Sets visibility on every optional view on each call, because recycled rows still hold
         * the state of the item they showed before.
         */
        public void bind(int position, TopicContentBean itemBean) {
            titleView.setText(itemBean.getTitle());

            // The subtitle icon shows only for content type 5.
            if (itemBean.getContentType() == 5) {
                descIcon.setVisibility(View.VISIBLE);
            } else {
                descIcon.setVisibility(View.GONE);
            }
            // An empty or null description hides the text view; otherwise type 5 gets one line and
            // every other type up to three.
            if (!TextUtils.isEmpty(itemBean.getDescription())) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(itemBean.getDescription());
                if (itemBean.getContentType() == 5) {//黑板报
                    descView.setMaxLines(1);
                } else {
                    descView.setMaxLines(3);
                }
            } else {
                descView.setVisibility(View.GONE);
            }

            String imageurl = itemBean.getImageUrl();//封面
            // Both branches set visibility, so a recycled row never keeps an old cover shown for
            // an item without one.
            if (TextUtils.isEmpty(imageurl)) {
                thumbnail.setVisibility(View.GONE);
            } else {
                thumbnail.setVisibility(View.VISIBLE);
                FrescoUtil.loadAnimated(thumbnail, imageurl);
            }

            if (itemBean.getContentType() == 5) {//黑板报没底部
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                // Both counts are first filled with the answer and follow formats; the switch
                // below may overwrite the answer line.
                responseView.setText(itemView.getResources().getString(R.string.cb_answer, itemBean.getAnswerCount()));
                careView.setText(itemView.getResources().getString(R.string.cb_follow, itemBean.getFollowCount()));

                // Types 1 to 3 replace the answer text with the participation format using the
                // same answer count; type 4 keeps the answer text. Any other type leaves markView
                // as it was.
                switch (itemBean.getContentType()) {
                    case 1://投票
                        markView.setText(R.string.break_vote);
                        responseView.setText(itemView.getResources().getString(R.string.cb_part, itemBean.getAnswerCount()));
                        break;
                    case 2:// 对谈
                        markView.setText(R.string.break_talk);
                        responseView.setText(itemView.getResources().getString(R.string.cb_part, itemBean.getAnswerCount()));
                        break;
                    case 3:// 笔记
                        markView.setText(R.string.break_mark);
                        responseView.setText(itemView.getResources().getString(R.string.cb_part, itemBean.getAnswerCount()));
                        break;
                    case 4:// 提问
                        markView.setText(R.string.cb_question);
                        break;
                    case 5://黑板报
                        markView.setText(R.string.cb_blackboard);
                        break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; the adapter itself becomes the click listener, so every row
        // shares this one handler.
        View rootView = View.inflate(parent.getContext(), R.layout.cb_hot_item_vote, null);
        rootView.setOnClickListener(this);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ItemViewHolder rows are bound, but every holder still gets its position tag.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(position, items.get(position));
        }
        // onClick casts this tag back to int, so it must be set for every bound row; it is the
        // position at bind time.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Reads the position stored at bind time; for example a tap on the row bound at
            // position 3 passes items.get(3) to the listener.
            int position = (int) v.getTag();
            listener.onItemClick(v, position, items.get(position));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos, TopicContentBean itemBean);
    }

    /**
     * Replaces any earlier listener; passing null stops click reporting.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
