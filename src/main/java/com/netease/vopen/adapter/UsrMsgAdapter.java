/*
 * Shows user messages read from a database cursor, turning each row into a UsrMsgBean through
 * VopenDbApi.readUsrMessage. newView inflates a row and stores a holder of its views in the tag.
 * bindView resets the shared parts, then picks the body by the message type code: a reply text, a
 * vote-count text, a deleted-text view or a follow line. Most types also show a preview of the
 * source comment through bindSourceContent, as text or as an image depending on the comment type.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.beans.UsrMsgBean;
import com.netease.vopen.db.VopenDbApi;
import com.netease.vopen.util.TimeFormatUtils;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;

public class UsrMsgAdapter extends CursorAdapter {

    /**
     * Holds the row's views, including the source preview area that bindSourceContent shows or
     * hides.
     */
    public class UsrMsgHolder {
        SimpleDraweeView avatar;
        TextView nameView;
        TextView timeView;
        TextView contentView;
        TextView deleteView;

        View divider;

        View sourceContainer;
        TextView sourceText;
        SimpleDraweeView sourceImage;
    }

    Context context;
    /**
     * Avatar edge in pixels: 39dp converted once for the device, so each bind can request an image
     * of matching size.
     */
    private int avatarSize;

    public UsrMsgAdapter(Context context, Cursor c) {
        // The true flag turns on auto-requery, so the adapter refreshes when the cursor's data
        // changes.
        super(context, c, true);
        this.context = context;
        this.avatarSize = DeviceUtil.dpToPx(this.context, 39);
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public UsrMsgBean getMessage(int position) {
        // CursorAdapter's getItem returns the cursor moved to that position, and the reader turns
        // that row into a bean.
        Cursor cursor = (Cursor) super.getItem(position);
        return VopenDbApi.readUsrMessage(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        UsrMsgHolder holder = new UsrMsgHolder();
        View view = View.inflate(this.context, R.layout.list_item_msg_usr, null);
        holder.avatar = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
        holder.nameView = (TextView) view.findViewById(R.id.tv_name);
        holder.timeView = (TextView) view.findViewById(R.id.tv_time);
        holder.contentView = (TextView) view.findViewById(R.id.tv_content);
        holder.deleteView = (TextView) view.findViewById(R.id.tv_delete);

        holder.sourceContainer = view.findViewById(R.id.view_src_content);
        holder.sourceText = (TextView) view.findViewById(R.id.tv_src_content);
        holder.sourceImage = (SimpleDraweeView) view.findViewById(R.id.iv_src_content);
        holder.divider = view.findViewById(R.id.divider);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        UsrMsgHolder holder = (UsrMsgHolder) view.getTag();
        UsrMsgBean msg = VopenDbApi.readUsrMessage(cursor);
        // Rows are reused across message types, so every view that a case may hide is first set
        // back to its default.
        holder.nameView.setVisibility(View.VISIBLE);
        holder.contentView.setVisibility(View.VISIBLE);
        holder.deleteView.setVisibility(View.GONE);

        // Requests an avatarSize by avatarSize pixel image; several cases below replace it with a
        // fixed icon.
        FrescoUtil.loadAnimated(holder.avatar, BitmapUtils.buildImageUrl(msg.userPhotoFrom, avatarSize, avatarSize));
        holder.nameView.setText(msg.userNameFrom);
        holder.timeView.setText(TimeFormatUtils.formatRelativeTime(msg.getTime()));

        // The last row hides its divider, so no line trails the list.
        holder.divider.setVisibility(cursor.isLast() ? View.GONE : View.VISIBLE);
        holder.avatar.setVisibility(View.VISIBLE);

        // the layout of an item depends on the message type code
        switch (msg.type) {
        // Types 16, 17 and 18 bind the same way as the default case: source preview plus reply
        // text.
        case 16:
        case 17:
        case 18:
            bindSourceContent(holder, msg);
            holder.contentView.setText(msg.replyContent);
            break;
        // For 3 and 6, the vote count fills a type-specific string, and the sender avatar is
        // swapped for a fixed icon.
        case 3:
        case 6:
            bindSourceContent(holder, msg);
            String text = this.context.getString(msg.type == 3 ? R.string.they_vote_you_break_talk
                    : R.string.they_vote_you_timeline, msg.votes);
            holder.contentView.setText(text);
            holder.avatar.setImageResource(R.drawable.msg_nice);
            break;
        case 11:
        case 12:
            bindSourceContent(holder, msg);
            String rankText = this.context.getString(R.string.they_vote_you_w_mnt_rank, msg.votes);
            holder.contentView.setText(rankText);
            holder.avatar.setImageResource(R.drawable.msg_nice);
            break;
        case 14:
        case 15:
        case 19:
            bindSourceContent(holder, msg);
            // A vote count of 0 or 1 gets fixed text; a larger count, for example 3, is formatted
            // into the vote string as 3.
            holder.contentView.setText(msg.votes <= 1 ? "赞了你的评论" : this.context.getString(R.string.they_vote_you_break_talk, msg.votes));
            holder.avatar.setImageResource(R.drawable.msg_nice);
            break;
        case 8:
            bindSourceContent(holder, msg);
            // Type 8 shows replyContent in the delete view instead of the normal content view.
            holder.contentView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setText(msg.replyContent);
            break;
        case 9:
        case 10:
            // Types 9 and 10 carry no source preview.
            hideSourceContent(holder);
            holder.contentView.setText(msg.replyContent);
            break;
        case 7:// 关注
            // The sender's name is placed inside the content string, so the separate name view is
            // hidden.
            holder.nameView.setVisibility(View.GONE);
            hideSourceContent(holder);
            SpannableStringBuilder content = new SpannableStringBuilder(this.context.getString(R.string.user_focus_you,
                    msg.userNameFrom));
            // The span colors the first userNameFrom.length() characters green; for a 4-character
            // name, that covers indices 0 to 4 of the formatted text.
            content.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.text_green)), 0,
                    msg.userNameFrom.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(content);
            break;
        default: {
            bindSourceContent(holder, msg);
            holder.contentView.setText(msg.replyContent);
            break;
        }
        }
        // Type 20 runs the default branch above, then also hides the name and the avatar.
        if (msg.type == 20) {
            holder.nameView.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.GONE);
        }
    }

    private void hideSourceContent(UsrMsgHolder holder) {
        holder.sourceContainer.setVisibility(View.GONE);
    }

    private void bindSourceContent(UsrMsgHolder holder, UsrMsgBean msg) {
        // No source text means no preview; TextUtils.isEmpty treats null and empty alike.
        if (TextUtils.isEmpty(msg.commentContent)) {
            hideSourceContent(holder);
        } else {
            holder.sourceContainer.setVisibility(View.VISIBLE);
            // A commentType of 1 treats commentContent as an image URL loaded at 52 by 52; any
            // other type shows it as text. Both branches set both views because rows are reused.
            if (msg.commentType == 1) {
                holder.sourceText.setVisibility(View.GONE);
                holder.sourceImage.setVisibility(View.VISIBLE);
                FrescoUtil.loadAnimated(holder.sourceImage, BitmapUtils.buildScreenImageUrl(msg.commentContent, 52, 52));
            } else {
                holder.sourceText.setVisibility(View.VISIBLE);
                holder.sourceImage.setVisibility(View.GONE);
                holder.sourceText.setText(msg.commentContent);
            }
        }
    }

}
