/*
 * Manages a header row of four tabs: comment, vote, personal and fans. bindViews looks up each
 * tab, its label and its badge TextView under a root view and registers this object as the click
 * listener of every tab. A click first notifies the optional MessageTabListener, then restyles the
 * row: the SliderViewOnDraw moves under the tapped tab, all four labels reset to grey 14sp, and
 * the chosen label becomes green 16sp. The public setXxxSelected methods apply the same styling
 * without a click. Until bindViews has run, those setters do nothing because the tab fields are
 * still null.
 */
package com.netease.vopen.feature.mymessage.view2;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.widget.SliderViewOnDraw;

public class MessageTabsView implements View.OnClickListener {
    private MessageTabListener listener = null;
    private View rootView;

    /**
     * The slider is public, like the labels and badges; this class only assigns the badge fields
     * and never reads them.
     */
    public SliderViewOnDraw slider;

    private View commentTab;
    public TextView commentText;
    public TextView commentPoint;

    private View voteTab;
    public TextView voteText;
    public TextView votePoint;

    private View personalTab;
    public TextView personalText;
    public TextView letterPoint;

    private View fansTab;
    public TextView fansText;
    public TextView fansPoint;

    /**
     * Every tab id must resolve in root, since setOnClickListener is called on each tab directly
     * without a null check.
     */
    public void bindViews(View root) {
        rootView = root;
        slider = (SliderViewOnDraw) root.findViewById(R.id.message_tab_slider);

        commentTab = root.findViewById(R.id.my_message_comment);
        commentText = (TextView) root.findViewById(R.id.tv_message_comment);
        commentPoint = (TextView) root.findViewById(R.id.comment_point);
        commentTab.setOnClickListener(this);

        voteTab = root.findViewById(R.id.my_message_vote);
        voteText = (TextView) root.findViewById(R.id.tv_message_vote);
        votePoint = (TextView) root.findViewById(R.id.vote_point);
        voteTab.setOnClickListener(this);

        personalTab = root.findViewById(R.id.my_message_personal);
        personalText = (TextView) root.findViewById(R.id.tv_message_personal);
        letterPoint = (TextView) root.findViewById(R.id.letter_point);
        personalTab.setOnClickListener(this);

        fansTab = root.findViewById(R.id.my_message_fans);
        fansText = (TextView) root.findViewById(R.id.tv_message_fans);
        fansPoint = (TextView) root.findViewById(R.id.fans_point);
        fansTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id that matches no tab is ignored. The listener
        // always runs before the tab is restyled.
        switch (v.getId()) {
            case R.id.my_message_comment:
                if (listener != null) {
                    listener.onMessageCmt(v);
                }
                // The tab is restyled even when no listener is set.
                setCommentSelected(true);
                break;
            case R.id.my_message_vote:
                if (listener != null) {
                    listener.onMessageVote(v);
                }
                setVoteSelected(true);
                break;
            case R.id.my_message_personal:
                if (listener != null) {
                    listener.onMessagePersonal(v);
                }
                setPersonalSelected(true);
                break;
            case R.id.my_message_fans:
                if (listener != null) {
                    listener.onMessageFans(v);
                }
                setFansSelected(true);
                break;
        }
    }

    /**
     * Passing null is allowed; clicks then only restyle the tabs.
     */
    public void setListener(MessageTabListener listener) {
        this.listener = listener;
    }

    /**
     * The null check turns calls made before bindViews into no-ops.
     */
    public void setCommentSelected(boolean focus) {
        if (commentTab != null) {
            updateTabStyle(commentTab, focus);
        }
    }

    public void setVoteSelected(boolean focus) {
        if (voteTab != null) {
            updateTabStyle(voteTab, focus);
        }
    }

    public void setPersonalSelected(boolean focus) {
        if (personalTab != null) {
            updateTabStyle(personalTab, focus);
        }
    }

    public void setFansSelected(boolean focus) {
        if (fansTab != null) {
            updateTabStyle(fansTab, focus);
        }
    }

    /**
     * A 20dp padding is converted to pixels once and passed to the slider both as a positive and
     * as a negated value.
     */
    private void updateTabStyle(View tabView, boolean focus) {
        int paddingPx = DeviceUtil.dpToPx(rootView.getContext(), 20);
        // The focus flag only picks 0 or 2 as the slider's second argument; every other argument
        // is the same in both branches.
        if (focus) {
            slider.moveTo(tabView, 0, R.color.login_green, paddingPx, -paddingPx);
        } else {
            slider.moveTo(tabView, 2, R.color.login_green, paddingPx, -paddingPx);
        }

        // All four labels reset to grey 14sp first, so a label highlighted earlier does not stay
        // green when another tab is chosen. Label styling ignores focus: the passed tab still
        // turns green 16sp when focus is false.
        commentText.setTextColor(rootView.getResources().getColor(R.color.pay_666666));
        commentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        voteText.setTextColor(rootView.getResources().getColor(R.color.pay_666666));
        voteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        personalText.setTextColor(rootView.getResources().getColor(R.color.pay_666666));
        personalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        fansText.setTextColor(rootView.getResources().getColor(R.color.pay_666666));
        fansText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The label is chosen by reference equality with the stored tab views; a view that is none
        // of the four leaves every label grey.
        if (tabView == commentTab) {
            commentText.setTextColor(rootView.getResources().getColor(R.color.login_green));
            commentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (tabView == voteTab) {
            voteText.setTextColor(rootView.getResources().getColor(R.color.login_green));
            voteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (tabView == personalTab) {
            personalText.setTextColor(rootView.getResources().getColor(R.color.login_green));
            personalText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (tabView == fansTab) {
            fansText.setTextColor(rootView.getResources().getColor(R.color.login_green));
            fansText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
    }

    /**
     * Each callback receives the tapped tab view and runs before that tab is restyled.
     */
    public interface MessageTabListener {
        void onMessageCmt(View view);

        void onMessageVote(View view);

        void onMessagePersonal(View view);

        void onMessageFans(View view);
    }
}
