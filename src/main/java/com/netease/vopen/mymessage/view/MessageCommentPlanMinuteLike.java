/*
 * Binds one plan message into a list row built on MessageCommentBaseView. initContentView finds
 * the child views in the layout named by getContentResId and wires the listeners, and
 * updateContent fills them for each message after the base class's own update. The comment text
 * can be collapsed to a width computed once in init. Expand/collapse changes and clicks go to the
 * base view's mActionListener with the current mMessageCommentListBean, and showHistoryLine picks
 * which of two divider views is shown.
 */
package com.netease.vopen.mymessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.mymessage.beans.IMessageList;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.view.ExpandableLayout2;

public class MessageCommentPlanMinuteLike extends MessageCommentBaseView {
    private TextView mPlanTitle;
    private View mHistoryLine;
    private View contentView;
    private ExpandableLayout2 expandableTextView;

    public MessageCommentPlanMinuteLike(Context context) {
        super(context);
        init(context);
    }

    public MessageCommentPlanMinuteLike(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageCommentPlanMinuteLike(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Computed once per instance by init, which every constructor calls after super; it is the
     * wrap width for collapsed comment text.
     */
    private int contentWidth;

    private void init(Context context) {
        // Screen width minus the horizontal margin on both sides minus the timeline left inset;
        // for example a 1080 px screen with 48 px margins and a 120 px inset gives 1080 - 96 - 120
        // = 864.
        contentWidth = DensityUtil.getScreenWidth(VopenApp.appContext) -
                context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2 -
                context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
    }

    @Override
    protected int getContentResId() {
        return R.layout.message_comment_plan_minute_like;
    }

    @Override
    protected void initContentView() {
        mPlanTitle = findViewById(R.id.tv_type_content);
        mHistoryLine = findViewById(R.id.message_plan_top_history);

        contentView = findViewById(R.id.message_comment_type_plan_content_layout);
        contentView.setOnClickListener(this);
        expandableTextView = findViewById(R.id.message_comment_type_plan_desc);
        // Collapsed mode is requested by default through the base view's setCollapseContent;
        // updateContent then picks its branch from showCollaseContent.
        setCollapseContent(true);
        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean isExpanded) {
                if (mActionListener != null) {
                    mActionListener.onMessageCommentExpandChanged(mMessageCommentListBean, isExpanded);
                }
            }
        });

        // Taps on the row as a whole report a root click with the text view, while taps on
        // contentView reach this class's onClick instead.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onMessageCommentRootClick(mMessageCommentListBean, expandableTextView);
                }
            }
        });
    }

    @Override
    protected void updateContent(IMessageList msg) {
        super.updateContent(msg);
        // A null comment hides the text view, which also keeps replaceAll below from running on
        // null.
        if (msg.getMsgCommentContent() == null) {
            expandableTextView.setVisibility(GONE);
        } else {
            expandableTextView.setVisibility(VISIBLE);
            if (showCollaseContent) {
                // Newlines are dropped before collapsing, so "a\nb" is laid out as "ab" against
                // contentWidth; the other branch keeps the text as given.
                expandableTextView.setCollapsibleText(msg.getMsgCommentContent().replaceAll("\n", ""), contentWidth, true);
            } else {
                expandableTextView.setText((msg.getMsgCommentContent()));
            }
        }

        // Only types 11 and 12 set the title; for any other type mPlanTitle keeps whatever text it
        // already showed.
        if (msg.getMessageType() == 11) {
            mPlanTitle.setText(R.string.message_center_vote_plan_continus_list);
        }
        if (msg.getMessageType() == 12) {
            mPlanTitle.setText(R.string.message_center_vote_plan_week_list);
        }
        showHistoryLine(msg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_comment_type_plan_content_layout:
                if (mActionListener != null) {
                    mActionListener.onMessageCommentContentClick(mMessageCommentListBean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Exactly one divider ends up visible: the history line only when getCommentOrVoteData() is 1
     * and this message's id equals AccountPrefs.getHistoryMessageId(), the bottom line in every
     * other case.
     */
    private void showHistoryLine(IMessageList bean) {
        if (bean.getCommentOrVoteData() == 1) {
            if (AccountPrefs.getHistoryMessageId() == bean.getMessageId()) {
                mHistoryLine.setVisibility(View.VISIBLE);
                mBottomLine.setVisibility(View.GONE);
            } else {
                mBottomLine.setVisibility(View.VISIBLE);
                mHistoryLine.setVisibility(View.GONE);
            }
        } else {
            mBottomLine.setVisibility(View.VISIBLE);
            mHistoryLine.setVisibility(View.GONE);
        }
    }
}
