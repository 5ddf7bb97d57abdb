/*
 * A popup bar of three text items (vote, copy and reply), built in code for a tapped comment, that
 * forwards each tap with the tapped view to that item's own listener. Callers put the data each
 * listener needs into the view's tag before showing the bar: setVoteCount tags the vote item with
 * a Pair of count and post id, setCopyText tags the copy item with the text, and setPostId tags
 * the reply item. The popup is outside-touchable and has a transparent background drawable.
 */
package com.netease.vopen.cmt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * The tool bar over a tapped comment: vote (its count, the tag a Pair of count and post id), copy
 * (the tag the comment's text) and reply (the tag the post id), each handed to its listener.
 */
public class CommentVoteToolBar extends PopupWindow {

    public interface OnVoteClickListener {
        /**
         * The bar ignores the boolean this returns.
         */
        boolean onVoteClick(View v);
    }

    public interface OnCopyClickListener {
        void onCopyClick(View v);
    }

    public interface OnReplyClickListener {
        void onReplyClick(View v);
    }

    private final Context context;
    private final TextView voteView;
    private final TextView copyView;
    private final TextView replyView;
    /**
     * Empty until setPostId runs.
     */
    private String postId = "";
    private OnVoteClickListener voteListener;
    private OnCopyClickListener copyListener;
    private OnReplyClickListener replyListener;

    public CommentVoteToolBar(Context context) {
        // The width wraps the three items, and the height is fixed by a dimension resource.
        super(ViewGroup.LayoutParams.WRAP_CONTENT,
                context.getResources().getDimensionPixelSize(R.dimen.comment_toolbar_height));
        this.context = context;
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.DKGRAY);
        voteView = item(bar, R.string.comment_up_floor);
        copyView = item(bar, R.string.comment_copy);
        replyView = item(bar, R.string.comment_reply);
        voteView.setOnClickListener(v -> {
            if (voteListener != null) {
                voteListener.onVoteClick(v);
            }
        });
        copyView.setOnClickListener(v -> {
            if (copyListener != null) {
                copyListener.onCopyClick(v);
            }
        });
        replyView.setOnClickListener(v -> {
            if (replyListener != null) {
                replyListener.onReplyClick(v);
            }
        });
        setContentView(bar);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Adds one centered white label that fills the bar's height, with 24 px of padding on each
     * side.
     */
    private TextView item(LinearLayout bar, int text) {
        TextView view = new TextView(context);
        // The format placeholder is filled with "", so the vote label shows no count until
        // setVoteCount runs.
        view.setText(context.getString(text, ""));
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 0, 24, 0);
        bar.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setOnVoteClickListener(OnVoteClickListener listener) {
        voteListener = listener;
    }

    public void setOnCopyClickListener(OnCopyClickListener listener) {
        copyListener = listener;
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        replyListener = listener;
    }

    /** The post the bar is shown for. */
    public String getPostId() {
        return postId;
    }

    /** The vote count of the post. */
    public void setVoteCount(String vnum, String postId) {
        // The count replaces the placeholder each time, so a vnum of "7" puts 7 in the label.
        voteView.setText(context.getString(R.string.comment_up_floor, vnum));
        // The vote listener can read this Pair from the tapped view: the count string first, the
        // post id second. This post id is kept apart from the one setPostId stores.
        voteView.setTag(new Pair<>(vnum, postId));
    }

    /** The post the reply answers. */
    public void setPostId(String postId) {
        this.postId = postId;
        // getPostId and the reply item's tag both give back this id.
        replyView.setTag(postId);
    }

    /** The text the copy takes. */
    public void setCopyText(String content) {
        // The text is stored only as the tag; the copy label itself stays unchanged.
        copyView.setTag(content);
    }
}
