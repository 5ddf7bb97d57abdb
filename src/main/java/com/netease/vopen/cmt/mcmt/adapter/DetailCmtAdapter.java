/*
 * Feeds a ListView with comment replies. getView inflates a row once, caches a ViewHolder in the
 * row's tag and then calls onBindViewHolder, which fills the cached views from the ReplayBean at
 * that position. Callers replace, append or prepend beans, or remove one by id pair, and each of
 * these calls notifyDataSetChanged. Taps on a row's like area or avatar go to the optional
 * OnActionListener with that row's bean.
 */
package com.netease.vopen.cmt.mcmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.cmt.bcmt.bean.ReplayBean;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.view.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表adapter
 */
public class DetailCmtAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Starts empty so getCount and getView work before any setData call.
     */
    private List<ReplayBean> list = new ArrayList<ReplayBean>();
    private OnActionListener actionListener = null;
    private Context mContext;

    public static class ViewHolder {
        public LoadingImageView avatar = null;
        public TextView sender = null;
        public TextView time = null;
        public TextView reciver = null;
        public TextView replayFlag = null;
        public View upBtn = null;
        public ImageView upIcon = null;
        public TextView upCount = null;
        public TextView content = null;

        public ViewHolder(View view) {
            avatar = (LoadingImageView) view.findViewById(R.id.avatar);
            sender = (TextView) view.findViewById(R.id.sender);
            time = (TextView) view.findViewById(R.id.time_view);
            reciver = (TextView) view.findViewById(R.id.reciver);
            replayFlag = (TextView) view.findViewById(R.id.replay_flag);
            upBtn = view.findViewById(R.id.up_content);
            upIcon = (ImageView) view.findViewById(R.id.up_icon);
            upCount = (TextView) view.findViewById(R.id.up_count);
            content = (TextView) view.findViewById(R.id.content);

        }
    }

    public DetailCmtAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list instance, so later addData, setNewsBean and remoreData change that
     * same list.
     */
    public void setData(List<ReplayBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<ReplayBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.list.clear();
    }

    /**
     * Removes the first bean whose getCommentId equals newsId and whose getId equals videoId; both
     * must match. The match is removed only after the loop ends, so the list is not changed
     * mid-iteration.
     */
    public void remoreData(int newsId, int videoId) {
        if (list != null) {
            ReplayBean bean = null;
            for (ReplayBean c : list) {
                if (c.getCommentId() == newsId && c.getId() == videoId) {
                    bean = c;
                    break;
                }
            }
            if (bean != null) {
                list.remove(bean);
                notifyDataSetChanged();
            }
        }
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        final ReplayBean bean = list.get(position);
        // profile picture
        LoadingImageView imgView = holder.avatar;
        // Recycled rows may still hold the previous avatar, so the view is reset before the new
        // image loads.
        imgView.reset();
        imgView.loadImage(bean.getUserPhotoFrom(), 100, 100);
        // comment sender
        holder.sender.setText(bean.getUserNameFrom());
        // comment send time
        holder.time.setText(TimeUtil.getFriendlyTime(bean.getDbCreateTime()));
        // who receive the comment
        TextView reciverView = holder.reciver;
        // parentId 0 marks a top-level comment, which hides the reply marker and receiver name;
        // other rows show "reply to" plus getUserNameTo. Both branches set visibility because a
        // recycled row keeps its last state.
        if (bean.getParentId() == 0) {
            holder.replayFlag.setVisibility(View.GONE);
            reciverView.setVisibility(View.GONE);
        } else {
            holder.replayFlag.setVisibility(View.VISIBLE);
            reciverView.setVisibility(View.VISIBLE);
            reciverView.setText(bean.getUserNameTo());
        }

        // up status
        if (bean.isIsVote()) {
            // A voted comment gets the gold icon and text color, and an unvoted one gets the
            // default pair, so recycled rows never keep a stale tint.
            holder.upIcon.setImageResource(R.drawable.pay_up);
            holder.upCount.setTextColor(mContext.getResources().getColor(R.color.color_gold));
        } else {
            holder.upIcon.setImageResource(R.drawable.ic_time_line_like_default);
            holder.upCount.setTextColor(mContext.getResources().getColor(R.color.time_line_action_text_color));
        }

        // The listeners are recreated on every bind so they capture the bean now shown, not the
        // one the recycled row first held.
        holder.upBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null)
                    actionListener.onUpClick(bean);
            }
        });
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null)
                    actionListener.onAvatarClick(bean);
            }
        });
        // comment content
        holder.content.setText(bean.getContent());
        // Appending "" turns the int into text; setText(int) would treat the number as a string
        // resource id.
        holder.upCount.setText(bean.getVoteCount() + "");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ReplayBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing false keeps the parent's layout params but leaves adding the row to the
            // ListView.
            convertView = mInflater.inflate(R.layout.news_detail_item_cmt_layout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        onBindViewHolder((ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    public void setNewsBean(ReplayBean bean) {
        // Inserts at index 0 so a newly posted comment appears at the top of the list.
        list.add(0, bean);
        notifyDataSetChanged();
    }

    public interface OnActionListener {
        void onUpClick(ReplayBean bean);

        void onAvatarClick(ReplayBean bean);
    }

    public void setActionListener(OnActionListener listener) {
        actionListener = listener;
    }
}
