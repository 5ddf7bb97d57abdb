/*
 * Backs a ListView of comments using the view-holder pattern. Each row shows the author, content,
 * avatar, relative publish time and vote count. The vote label's top icon marks whether the
 * comment has been voted on. A tap on the label is forwarded, with the row's comment, to the
 * listener set through setVoteListener. The rows come only from addComments, which appends to an
 * internal list.
 */
package com.netease.vopen.feature.column;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.cmt.vcmt.bean.VCmtBean;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.view.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

public class VCmtAdapter extends BaseAdapter {

    private List<VCmtBean> comments = new ArrayList<VCmtBean>();
    private OnVoteClickListener voteListener = null;
    /**
     * The same two Drawable instances are shared by every row, so their bounds are set once in the
     * constructor rather than per bind.
     */
    Drawable votedDrawable = VopenApplicationLike.context().getResources().getDrawable(R.drawable.pay_up);
    Drawable unvotedDrawable = VopenApplicationLike.context().getResources().getDrawable(R.drawable.ic_time_line_like_default);

    public VCmtAdapter() {

        // setCompoundDrawables draws a drawable using the bounds already set on it, so without
        // these bounds the vote icons would not show.
        votedDrawable.setBounds(0, 0, votedDrawable.getMinimumWidth(),
                votedDrawable.getMinimumHeight());

        unvotedDrawable.setBounds(0, 0, unvotedDrawable.getMinimumWidth(),
                unvotedDrawable.getMinimumHeight());
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public VCmtBean getComment(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VCmtBean comment = getComment(position);

        if (convertView == null) {
            convertView = RelativeLayout.inflate(VopenApplicationLike.context(), R.layout.pay_cmt_item_layout, null);
            CommentViewHolder holder = new CommentViewHolder();
            holder.avatar = (LoadingImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.vote = (TextView) convertView.findViewById(R.id.cmt_up);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        }
        CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
        holder.name.setText(comment.getUserName());
        holder.content.setText(comment.getContent());
        // The row may be recycled from another comment, so the avatar is reset before the new
        // photo is requested at 200 by 200.
        holder.avatar.reset();
        holder.avatar.loadImage(comment.getUserPhoto(), 200, 200);
        holder.vote.setText(comment.getVoteCount() + "");
        holder.time.setText(TimeFormatUtil.formatRelativeTime(comment.getPublishTime()));

        // An isVote value of 0 shows the unvoted icon; any other value, such as 1, shows the voted
        // icon. The icon goes in the top slot, above the count.
        if (comment.getIsVote() == 0) {
            holder.vote.setCompoundDrawables(null, unvotedDrawable, null, null);
        } else {
            holder.vote.setCompoundDrawables(null, votedDrawable , null, null);
        }
        // A fresh click listener is set on every bind and captures the comment bound now, so a
        // recycled row reports its current comment rather than an earlier one.
        holder.vote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the rows were
                // drawn still receives the taps.
                if (voteListener != null)
                    voteListener.onVoteClick(v, comment);
            }
        });

        return convertView;
    }

    public void setVoteListener(OnVoteClickListener listener) {
        voteListener = listener;
    }

    public interface OnVoteClickListener {
        void onVoteClick(View view, VCmtBean comment);
    }

    /**
     * Appends to the end of the list without notifying observers; new rows appear once
     * notifyDataSetChanged is called on this adapter.
     */
    public void addComments(List<VCmtBean> negativeCmt) {
        comments.addAll(negativeCmt);
    }

    public static class CommentViewHolder {
        public LoadingImageView avatar = null;
        public TextView name = null;
        public TextView content = null;
        public TextView vote = null;
        public TextView time = null;
    }
}
