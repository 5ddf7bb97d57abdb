/*
 * Shows a talk's replies as rows, or one placeholder row when there are none. getCount and
 * getItemViewType both test for a null or empty list, so that case yields exactly one row of type
 * 1. Otherwise every row is type 0, and getView reuses or builds a ReplyViewHolder and fills it
 * through bindViewHolder. Avatar clicks reach the ReplyClickListener through
 * ReplyItemClickListener, which reads the package-private replyListener field.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.TalkReplyInfo;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.List;

public class TalkReplyAdapter extends BaseAdapter {
    private List<TalkReplyInfo> replies;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-private so ReplyItemClickListener can read it at click time; while it stays null,
     * avatar clicks do nothing.
     */
    ReplyClickListener replyListener;

    public TalkReplyAdapter(Context context, List<TalkReplyInfo> replies) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.replies = replies;
    }

    public void setReplyListener(ReplyClickListener listener) {
        this.replyListener = listener;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep placeholder rows and reply rows in separate recycling pools.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on whether the list is empty, not on the position, so all rows share one
        // type at a time.
        return (replies == null || replies.size() == 0) ? 1 : 0;
    }

    @Override
    public int getCount() {
        // A null or empty list still reports one row, so the placeholder layout is shown.
        return (replies == null || replies.size() == 0) ? 1 : replies.size();
    }

    public TalkReplyInfo getReply(int position) {
        return replies.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getReply(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (getItemViewType(position)) {
            case 0:
                ReplyViewHolder holder = null;
                if (view == null) {
                    // Inflated against the parent for layout params but not attached, since the
                    // ListView attaches rows itself.
                    view = inflater.inflate(
                            R.layout.list_item_talk_reply, parent, false);
                    holder = new ReplyViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (ReplyViewHolder) view.getTag();
                }
                bindViewHolder(holder, position);
                break;
            case 1:
                if (view == null) {
                    view = inflater.inflate(
                            R.layout.layout_talk_reply_detail_empty, parent, false);
                }
                break;
        }

        return view;
    }

    private void bindViewHolder(ReplyViewHolder holder, int position) {
        TalkReplyInfo info = getReply(position);
        // The avatar loads from a URL built for 28 by 28. An empty photo resets the view, so a
        // recycled row drops the earlier avatar.
        if (!TextUtils.isEmpty(info.userPhotoFrom)) {
            FrescoUtil.loadAnimated(holder.icon, BitmapUtils.buildScreenImageUrl(info.userPhotoFrom, 28, 28));
        } else {
            holder.icon.setImageURI(Uri.parse(""));
        }
        holder.name.setText(info.userNameFrom);
        // A parentId of 0 hides the reply label and shows the content alone. Any other value shows
        // the label and formats the content with the addressee's name through the talk_reply
        // string.
        if (info.parentId == 0) {
            holder.replyLabel.setVisibility(View.GONE);
            holder.content.setText(info.content);
        } else {
            holder.replyLabel.setVisibility(View.VISIBLE);
            holder.content.setText(context.getString(R.string.talk_reply, info.userNameTo, info.content));
        }
        holder.time.setText(TimeFormatUtil.formatRelativeTimeShort(info.dbCreateTime));
        // A new listener per bind captures this row's reply and replaces the one a recycled row
        // held.
        holder.icon.setOnClickListener(new ReplyItemClickListener(this, info));
    }

    public interface ReplyClickListener {
        public void onReplyClick(TalkReplyInfo info);
    }

    private class ReplyViewHolder {
        private SimpleDraweeView icon;
        private TextView name;
        private TextView time;
        private TextView content;
        private View replyLabel;

        public ReplyViewHolder(View view) {
            icon = (SimpleDraweeView) view.findViewById(R.id.icon_iv);
            name = (TextView) view.findViewById(R.id.name_tv);
            content = (TextView) view.findViewById(R.id.content_tv);
            time = (TextView) view.findViewById(R.id.time_tv);
            replyLabel = view.findViewById(R.id.reply_tv);
        }

    }
}
