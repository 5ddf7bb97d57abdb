/*
 * Holds the bottom bar under a comment, with a comment button and a vote button. Taps on them go
 * through CommentButtonClickListener and UpButtonClickListener to the ReplyBottomListener.
 * bindView must run before updateLikeState, which reads resources through the stored root view.
 * updateLikeState switches the vote button's icon, text colour and label between the voted and
 * not-voted looks.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.CommentBean;

public class ReplyBottomBar {

    private View rootView;

    public LinearLayout buttonContainer;
    public LinearLayout cmtButton;
    public LinearLayout upButton;
    public TextView upText;

    public void bindView(View rootView) {
        this.rootView = rootView;

        buttonContainer = (LinearLayout) rootView.findViewById(R.id.news_detail_buttom);
        cmtButton= (LinearLayout) rootView.findViewById(R.id.cmt_button_view);
        cmtButton.setOnClickListener(new CommentButtonClickListener(this));
        upButton = (LinearLayout) rootView.findViewById(R.id.up_button_view);
        upButton.setOnClickListener(new UpButtonClickListener(this));
        upText = (TextView) rootView.findViewById(R.id.up_text);
    }

    public void updateLikeState(CommentBean comment) {
        // The comment must not be null. Its vote flag picks the icon, colour and label.
        if (comment.isIsVote()) {
            Drawable drawable = rootView.getResources().getDrawable(
                    R.drawable.ic_time_line_like_press);
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // its minimum size first; otherwise the icon would have empty bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            upText.setCompoundDrawables(drawable, null, null, null);
            upText.setTextColor(rootView.getResources().getColor(R.color.classbreak_77b991));
            // The label shown once the user has voted.
            upText.setText("已赞");
        } else {
            Drawable drawable = rootView.getResources().getDrawable(
                    R.drawable.ic_time_line_like_default);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            upText.setCompoundDrawables(drawable, null, null, null);
            upText.setTextColor(rootView.getResources().getColor(R.color.classbreak_b2b2b2));
            // The label shown while the user has not voted.
            upText.setText("赞一下");
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Package-private so the two button click listeners can read it at tap time.
     */
    ReplyBottomListener listener;

    public void setListener(ReplyBottomListener listener) {
        this.listener = listener;
    }

    public interface ReplyBottomListener {
        public void onCommentButtonClick();
        public void onUpButtonClick();
    }
}
