/*
 * Builds the row in code as four weighted TextViews, with reply taking two of five width shares.
 * Taps only forward to the listener; nothing on screen changes until the screen calls setVoteState
 * or setFollowState. Those rewrite the label, set the selected state and update the flags that
 * isVoted and isFollowed return. cmtType is only stored here for callers.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.feature.newcmt.beans.CmtType;

/**
 * Bottom bar of a detail screen: a reply box, then vote, follow and share buttons with their
 * counts. Clicks go to the CmtEditListener; the screen sets the states after each answer.
 */
public class CmtEditLayout extends LinearLayout {

    public interface CmtEditListener {
        void onReplyClick();

        void onVoteClick();

        void onFollowClick();

        void onShareClick();
    }

    private CmtType cmtType;
    private CmtEditListener listener;

    private TextView replyView;
    private TextView voteView;
    private TextView followView;
    private TextView shareView;

    /**
     * These mirror the last state passed to the setters and stay false until then, matching the
     * initial labels.
     */
    private boolean voted;
    private boolean followed;

    public CmtEditLayout(Context context) {
        this(context, null);
    }

    public CmtEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Labels start with zero counts until the screen sets real ones.
        replyView = addItem("写回答", 2f);
        voteView = addItem("赞 0", 1f);
        followView = addItem("收藏 0", 1f);
        shareView = addItem("分享 0", 1f);
        replyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setListener are ignored.
                if (listener != null) listener.onReplyClick();
            }
        });
        voteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onVoteClick();
            }
        });
        followView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onFollowClick();
            }
        });
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onShareClick();
            }
        });
    }

    private TextView addItem(String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        view.setPadding(8, 16, 8, 16);
        // A zero width lets the weights alone share out the row.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setCmtType(CmtType cmtType) {
        this.cmtType = cmtType;
    }

    public CmtType getCmtType() {
        return cmtType;
    }

    public void setListener(CmtEditListener listener) {
        this.listener = listener;
    }

    public void setVoteState(boolean vote, int count) {
        voted = vote;
        // The count is shown as passed and is not changed by the vote: setVoteState(true, 12)
        // shows "已赞 12".
        voteView.setText((vote ? "已赞 " : "赞 ") + count);
        // The selected state lets a state-list drawable or colour show the voted look.
        voteView.setSelected(vote);
    }

    public void setFollowState(boolean follow, int count) {
        followed = follow;
        followView.setText((follow ? "已收藏 " : "收藏 ") + count);
        followView.setSelected(follow);
    }

    /**
     * Share has no on state, only the count.
     */
    public void setShareCount(int count) {
        shareView.setText("分享 " + count);
    }

    public boolean isVoted() {
        return voted;
    }

    public boolean isFollowed() {
        return followed;
    }

    /**
     * Text set through these views is replaced by the next setter call.
     */
    public TextView getVoteView() {
        return voteView;
    }

    public TextView getFollowView() {
        return followView;
    }

    public TextView getShareView() {
        return shareView;
    }
}
