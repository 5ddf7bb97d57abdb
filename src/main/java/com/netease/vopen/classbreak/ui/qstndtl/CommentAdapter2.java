/*
 * Adapter that fills a list of comment replies. getView inflates a row only when there is no
 * recycled view to reuse, keeps a CommentViewHolder in the row's tag, and rebinds that holder for
 * every position. bind fills in the name, avatar, relative time, like count and like state, text,
 * first image and reply count. It also attaches new click listeners for the row. Those listener
 * classes reach this adapter through the holder and forward each click to the
 * CommentActionListener given to setCommentActionListener; if none is set, clicks do nothing. The
 * logged-in user id is read once, at construction, and decides whether each row shows its delete
 * button.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.feature.classbreak.beans.CommentBean;
import com.netease.vopen.feature.classbreak.widget.ExpandableTextView;
import com.netease.vopen.util.TimeFormatUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;

import java.util.List;

public class CommentAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference as passed in; a null list makes getCount return 0.
     */
    private List<CommentBean> comments;
    /**
     * Read only in the constructor, so a login or logout after that has no effect on the delete
     * buttons until a new adapter is created.
     */
    private String currentUserId = null;
    /**
     * Package-private so the click listener classes in this package can read it through the
     * holder's adapter field at click time.
     */
    CommentActionListener listener;

    public CommentAdapter2(Context context, List<CommentBean> comments) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.comments = comments;
        currentUserId = LoginConfig.getUserId();
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public CommentBean getComment(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a comment's id changes when comments are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;

        // Inflating with the parent but without attaching lets the parent's layout params apply
        // while the list adds the row itself. Storing the holder in the tag lets recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cb_qstn_dtl_item_reply, parent, false);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows come from the branch above, so their tag is always a
            // CommentViewHolder.
            holder = (CommentViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, because a recycled row still shows the
        // comment it was last bound to.
        holder.bind(getComment(position), position);
        return convertView;
    }

    //-----------------------
    //
    // Listener
    //
    //-----------------------

    public interface CommentActionListener {
        /**
         * Each callback gets the clicked view, the row position and the comment that was bound to
         * the row when its listener was created.
         */
        void onAvatarClick(View v, int position, CommentBean comment);
        void onNameClick(View v, int position, CommentBean comment);
        void onPraiseClick(View v, int position, CommentBean comment);
        void onContentImageClick(View v, int position, CommentBean comment);
        void onDeleteClick(View v, int position, CommentBean comment);
    }

    /**
     * Listeners check this field when a click happens, so it can be set or replaced after rows are
     * already bound.
     */
    public void setCommentActionListener(CommentActionListener l) {
        this.listener = l;
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated, and is reused every
     * time that row is recycled.
     */
    class CommentViewHolder {
        // 外部的点击监听类通过它取得适配器
        final CommentAdapter2 adapter = CommentAdapter2.this;
        public View itemView;
        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView timeView;
        public ExpandableTextView contentView;
        public SimpleDraweeView contentImageView;
        public TextView replyCountView;
        public TextView deleteView;
        public LinearLayout praiseLayout;
        public ImageView likeIcon;
        public TextView likeCountView;

        CommentViewHolder(final View itemView) {
            this.itemView = itemView;
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.cb_qstn_reply_img);
            nameView = (TextView) itemView.findViewById(R.id.cb_qstn_reply_username_tv);
            timeView = (TextView) itemView.findViewById(R.id.cb_qstn_reply_time_tv);
            contentView = (ExpandableTextView) itemView.findViewById(R.id.cb_qstn_reply_content_tv);
            // Puts the content text's expand button at the right edge, centered vertically.
            contentView.setExpandBtnGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
            contentImageView = (SimpleDraweeView) itemView.findViewById(R.id.cb_qstn_reply_content_img);
            replyCountView = (TextView) itemView.findViewById(R.id.cb_qstn_reply_comment_count_tv);
            deleteView = (TextView) itemView.findViewById(R.id.cb_qstn_reply_comment_del_tv);
            praiseLayout = (LinearLayout) itemView.findViewById(R.id.cb_qstn_reply_praise_layout);
            likeIcon = (ImageView) itemView.findViewById(R.id.cmt_base_action_like);
            likeCountView = (TextView) itemView.findViewById(R.id.cmt_base_like_count);
        }

        /**
         * Each view is set in both directions, shown or hidden, because the row may be recycled
         * and carry state left by an earlier comment.
         */
        public void bind(final CommentBean comment, final int position) {
            nameView.setText(comment.getUserName());
            // A new listener is created on each bind, so its captured position and comment always
            // match the data just bound.
            nameView.setOnClickListener(new NameClickListener(this, position, comment));
            // With no photo, the image URI is cleared so a recycled row does not keep showing the
            // previous user's avatar.
            if (comment.getUserPhoto() != null) {
                FrescoUtil.loadAnimated(avatarView, comment.getUserPhoto());
            } else {
                avatarView.setImageURI((Uri) null);
            }
            avatarView.setOnClickListener(new AvatarClickListener(this, position, comment));
            timeView.setText(TimeFormatUtils.formatRelativeTime(comment.getDbCreateTime()));
            praiseLayout.setOnClickListener(new PraiseClickListener(this, position, comment));
            // A vote count of 0 hides the number and leaves only the icon. Any other count is
            // shown, formatted by StringUtils.formatCount.
            if (comment.getVoteCount() == 0) {
                likeCountView.setVisibility(View.GONE);
            } else {
                likeCountView.setVisibility(View.VISIBLE);
                likeCountView.setText(StringUtils.formatCount(comment.getVoteCount()));
            }

            // If the current user has voted, the row gets the pressed icon and the
            // classbreak_77b991 color; otherwise it gets the default icon and classbreak_b2b2b2.
            if (comment.isIsVote()) {
                likeIcon.setImageResource(R.drawable.ic_time_line_like_press);
                likeCountView.setTextColor(context.getResources().getColor(R.color.classbreak_77b991));
            } else {
                likeIcon.setImageResource(R.drawable.ic_time_line_like_default);
                likeCountView.setTextColor(context.getResources().getColor(R.color.classbreak_b2b2b2));
            }

            // Null or empty content hides the text view completely.
            if (!TextUtils.isEmpty(comment.getContent())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setContent(comment.getContent());
            } else {
                contentView.setVisibility(View.GONE);
            }

            // Only the first image is shown. A null list, an empty list or a null first entry all
            // hide the image view.
            if (comment.getImageList() != null && !comment.getImageList().isEmpty()) {
                CommentBean.ImageListBean imgBean = comment.getImageList().get(0);
                if (imgBean != null) {
                    contentImageView.setVisibility(View.VISIBLE);
                    FrescoUtil.loadAnimated(contentImageView, imgBean.getImgUrl());
                } else {
                    contentImageView.setVisibility(View.GONE);
                }
            } else {
                contentImageView.setVisibility(View.GONE);
            }
            // This listener is attached even when the image view is hidden.
            contentImageView.setOnClickListener(new ContentImageClickListener(this, position, comment));

            // The reply count fills the cb_qstn_reply_comment_count string resource.
            replyCountView.setText(itemView.getResources().getString(R.string.cb_qstn_reply_comment_count, comment.getReplyCount()));
            // The button is hidden first, then shown only when a user is logged in and that user's
            // id equals the comment author's id.
            deleteView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(comment.getUserId())) {
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setOnClickListener(new DeleteClickListener(this, position, comment));
            }
        }
    }
}
