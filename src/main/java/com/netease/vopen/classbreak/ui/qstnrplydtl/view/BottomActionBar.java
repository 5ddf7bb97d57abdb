/*
 * Binds the bottom bar of the answer-detail screen: a comment button and a vote counter whose taps
 * go to one ActionListener. The listeners read the listener field at tap time, so
 * setActionListener may come before or after bindView. setComment needs bindView first. A tap
 * never changes the shown count; only setComment does.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.view;

import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.CommentBean;

/**
 * The bar under the answer-detail screen: write a reply, and vote for the answer (its count, shown
 * selected once voted).
 */
public class BottomActionBar {

    public interface ActionListener {
        void onCommentClick();

        void onVoteClick();
    }

    private View view;
    private TextView voteView;
    private ActionListener listener;

    public void bindView(View view) {
        this.view = view;
        voteView = (TextView) view.findViewById(R.id.cb_rply_bottom_vote);
        view.findViewById(R.id.cb_rply_bottom_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick();
                }
            }
        });
        voteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVoteClick();
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the count as plain digits, so 12 becomes "12". The selected state follows isIsVote, so
     * a voted answer shows selected. Call this again after a vote to refresh both.
     */
    public void setComment(CommentBean comment) {
        voteView.setText(String.valueOf(comment.getVoteCount()));
        voteView.setSelected(comment.isIsVote());
    }
}
