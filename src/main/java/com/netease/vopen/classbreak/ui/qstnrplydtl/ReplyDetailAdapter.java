/*
 * Backs a ListView that shows either the replies to one comment or the users who voted it up, and
 * the viewType mode picks which of the two lists is used. The add methods append to or insert into
 * one list, set the mode to match and call notifyDataSetChanged, so getCount, getItem and getView
 * all read from the list that mode selects. getView inflates one of two row layouts, caches a view
 * holder in the row tag and fills it with bindCommentHolder or bindUpHolder. Taps on avatars,
 * names and the vote area go to the ReplyActionListener set with setListener, and are skipped
 * while it is null.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.classbreak.bean.QstnReplayBean;
import com.netease.vopen.classbreak.bean.QstnReplyUpBean;
import com.netease.vopen.util.TimeFormatUtils;
import com.netease.vopen.view.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

public class ReplyDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Reply rows shown in mode 0. getReplies hands out this same list, so changes made through it
     * do not trigger notifyDataSetChanged.
     */
    private List<QstnReplayBean> replies = new ArrayList<QstnReplayBean>();
    /**
     * Up-vote rows shown in mode 1. addUpReply inserts at the front, so the newest voter comes
     * first.
     */
    private List<QstnReplyUpBean> upReplies = new ArrayList<QstnReplyUpBean>();
    // 0 shows the replies, 1 shows the up votes
    private int viewType = 0;
    private LayoutInflater inflater;

    public ReplyDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Only the list for the current mode is counted. The other list keeps its items but is not
        // shown.
        return viewType == 0 ? replies.size() : upReplies.size();
    }

    @Override
    public Object getItem(int position) {
        return viewType == 0 ? replies.get(position) : upReplies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change after inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row gets the same type, the current mode, so the whole list uses one layout at a
        // time.
        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                // A recycled row already carries its holder in the tag, so inflation and
                // findViewById run only for new rows.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cb_qstn_rply_dtl_item_cmt_layout, parent, false);
                    convertView.setTag(new CommentReplyViewHolder(convertView));
                }
                CommentReplyViewHolder holder = (CommentReplyViewHolder) convertView.getTag();
                bindCommentHolder(holder, position);
            }
            break;
            case 1: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cb_qstn_rply_dtl_item_up_layout, parent, false);
                    convertView.setTag(new UpReplyViewHolder(convertView));
                }
                UpReplyViewHolder holder = (UpReplyViewHolder) convertView.getTag();
                bindUpHolder(holder, position);
            }
            break;
            default:
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView keep recycled rows of the two layouts apart. A convertView
        // passed in for a type therefore comes from a row of that same type.
        return 2;
    }

    /**
     * Only the mode is set here. No data is cleared and no redraw is requested.
     */
    public void setViewType(int type) {
        viewType = type;
    }

    public void addReplies(List<QstnReplayBean> replies) {
        // A null list adds nothing and keeps the mode, but the list still redraws.
        if (replies != null) {
            this.replies.addAll(replies);
            viewType = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the mode and empties that mode's list, ready for a fresh load. Unlike the add methods,
     * it does not call notifyDataSetChanged.
     */
    public void switchViewType(int type) {
        this.viewType = type;
        if (type == 0) {
            replies.clear();
        } else {
            upReplies.clear();
        }
    }

    public void removeReply(int commentId, int replyId){
        if (replies != null) {
            viewType = 0;
            // Only the first reply whose comment id and reply id both match is removed. The mode
            // is set to 0 even when nothing matches.
            for (QstnReplayBean rep : replies) {
                if (rep.getCommentId() == commentId && rep.getId() == replyId) {
                    replies.remove(rep);
                    notifyDataSetChanged();
                    // Leaving the for-each right after remove stops the iterator from advancing
                    // over the changed list, which would throw ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    public List<QstnReplayBean> getReplies() {
        return replies;
    }

    public void bindCommentHolder(CommentReplyViewHolder holder, int position) {
        // Reads the reply list whatever the mode is; getView calls this only for type 0.
        final QstnReplayBean bean = replies.get(position);
        LoadingImageView avatar = holder.avatar;
        avatar.makeCircle();
        avatar.loadImage(bean.getUserPhotoFrom(), 100, 100);
        holder.sender.setText(bean.getUserNameFrom());
        holder.timeView.setText(TimeFormatUtils.formatRelativeTime(bean.getDbCreateTime()));
        // A parent id of 0 marks a reply to the comment itself, so the reply marker and receiver
        // name are hidden. Otherwise the receiver's name is shown.
        if (bean.getParentId() == 0) {
            holder.replyFlag.setVisibility(View.GONE);
            holder.receiverName.setVisibility(View.GONE);
        } else {
            holder.replyFlag.setVisibility(View.VISIBLE);
            holder.receiverName.setVisibility(View.VISIBLE);
            holder.receiverName.setText(bean.getUserNameTo());
        }
        // The like icon and the count colour follow whether the current user has voted.
        if (bean.isIsVote()){
            holder.upIcon.setImageResource(R.drawable.ic_time_line_like_press);
            holder.upCount.setTextColor(context.getResources().getColor(R.color.classbreak_77b991));
        }else {
            holder.upIcon.setImageResource(R.drawable.ic_time_line_like_default);
            holder.upCount.setTextColor(context.getResources().getColor(R.color.time_line_action_text_color));
        }
        // A tap on the vote area reports onReplyContentClick through ReplyItemClickListener2,
        // while a tap on the avatar reports onReplySelected.
        holder.upContainer.setOnClickListener(new ReplyItemClickListener2(this, bean));
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onReplySelected(bean);
                }
            }
        });
        holder.contentView.setText(bean.getContent());
        // A count of 0 or less is hidden with INVISIBLE, which keeps its space in the row. A count
        // of 3 is shown as the text 3.
        if (bean.getVoteCount() <= 0) {
            holder.upCount.setVisibility(View.INVISIBLE);
        } else {
            holder.upCount.setVisibility(View.VISIBLE);
            holder.upCount.setText("" + bean.getVoteCount());
        }
    }

    public void addUpReply(QstnReplyUpBean upReply) {
        // Inserting at index 0 puts the new voter at the top, then the list switches to the vote
        // view.
        upReplies.add(0, upReply);
        viewType = 1;
        notifyDataSetChanged();
    }

    public void addUpReplies(List<QstnReplyUpBean> upReplies) {
        // The argument must not be null, since addAll is called on it directly. New voters are
        // appended after the existing ones.
        this.upReplies.addAll(upReplies);
        viewType = 1;
        notifyDataSetChanged();
    }

    public void removeOwnUpReply() {
        QstnReplyUpBean tar = null;
        // Scans every voter and keeps the last one whose unique id equals the signed-in user's
        // email. If none match, tar stays null and remove(null) drops nothing unless the list
        // holds a null entry.
        for (QstnReplyUpBean bean : upReplies) {
            if (bean.getUniqId().equals(VopenApp.getUserEmail())) {
                tar = bean;
            }
        }
        upReplies.remove(tar);
        notifyDataSetChanged();
    }

    public List<QstnReplyUpBean> getUpReplies() {
        return upReplies;
    }

    public void bindUpHolder(UpReplyViewHolder holder, int position) {
        // Reads the voter list; getView calls this only for type 1.
        final QstnReplyUpBean bean = upReplies.get(position);
        LoadingImageView avatar = holder.avatar;
        avatar.makeCircle();
        avatar.loadImage(bean.getPhoto(), 100, 100);
        holder.name.setText(bean.getName());
        // The avatar and the name both report the same voter through onUpReplySelected.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onUpReplySelected(bean);
                }
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onUpReplySelected(bean);
                }
            }
        });
    }

    /**
     * Package-private so ReplyItemClickListener2 can read it at tap time. A listener set later
     * still applies to rows that are already bound.
     */
    ReplyActionListener listener = null;

    public void setListener(ReplyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for taps on rows. onReplyContentClick is reached from the vote area of reply rows.
     */
    public interface ReplyActionListener {
        public void onReplySelected(QstnReplayBean reply);
        public void onUpReplySelected(QstnReplyUpBean upReply);
        public void onReplyContentClick(QstnReplayBean reply);
    }

    /**
     * Holds the views of one reply row, looked up once when the row is inflated.
     */
    public static class CommentReplyViewHolder {
        public LoadingImageView avatar = null;
        public TextView sender = null;
        public TextView timeView = null;
        public TextView receiverName = null;
        public TextView replyFlag = null;
        public View upContainer = null;
        public ImageView upIcon = null;
        public TextView upCount = null;
        public TextView contentView = null;

        public CommentReplyViewHolder(View convertView) {
            avatar = (LoadingImageView) convertView.findViewById(R.id.avatar);
            sender = (TextView) convertView.findViewById(R.id.sender);
            timeView = (TextView) convertView.findViewById(R.id.time_view);
            receiverName = (TextView) convertView.findViewById(R.id.reciver);
            replyFlag = (TextView) convertView.findViewById(R.id.replay_flag);
            upContainer = convertView.findViewById(R.id.up_content);
            upIcon = (ImageView) convertView.findViewById(R.id.up_icon);
            upCount = (TextView) convertView.findViewById(R.id.up_count);
            contentView = (TextView) convertView.findViewById(R.id.content);
        }
    }

    /**
     * Holds the avatar and name of one voter row.
     */
    public static class UpReplyViewHolder {
        public LoadingImageView avatar = null;
        public TextView name = null;

        public UpReplyViewHolder(View convertView) {
            avatar = (LoadingImageView) convertView.findViewById(R.id.up_avatar);
            name = (TextView) convertView.findViewById(R.id.up_name);
        }
    }
}
