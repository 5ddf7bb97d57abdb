/*
 * Shows one message-center entry about a plan vote: the base view's shared parts, plus an
 * expandable comment body, a title picked by message type, and a history divider. The constructors
 * fix the text width once. initContentView finds the child views and wires the listeners.
 * updateContent fills them from an IMessageList each time the view is bound. Clicks go to
 * mActionListener, split between the content block and the rest of the view.
 */
package com.netease.vopen.feature.mymessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.mymessage.beans.IMessageList;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.view.ExpandableLayout2;

public class MessageCommentPlanMinuteLike extends MessageCommentBaseView {

    private TextView mPlanTitle;

    private ExpandableLayout2 expandableTextView;

    private View contentView;

    private View mHistoryLine;

    /**
     * Pixel width the expandable text measures its lines against; it is set once in init and never
     * changes.
     */
    private int contentWidth;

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
     * The width is the window width minus the horizontal activity margin twice and the timeline
     * left margin. For example, a 1080 px window with 32 px margins and a 40 px timeline margin
     * gives 1080 - 64 - 40 = 976. The window width comes from the application context, while the
     * dimensions come from the context passed in.
     */
    private void init(Context context){
        int screenWidth = DeviceUtil.getWindowWidth(VopenApplicationLike.context())
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                - context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
        contentWidth = screenWidth;
    }

    @Override
    protected int getContentResId() {
        return R.layout.message_comment_plan_minute_like;
    }

    @Override
    protected void initContentView() {
        mPlanTitle = (TextView) findViewById(R.id.tv_type_content);
        mHistoryLine = findViewById(R.id.message_plan_top_history);
        contentView=findViewById(R.id.message_comment_type_plan_content_layout);
        contentView.setOnClickListener(this);
        expandableTextView = (ExpandableLayout2) findViewById(R.id
                .message_comment_type_plan_desc);
        // The view starts in collapsed mode, so updateContent takes the setCollapsibleText branch
        // until setCollapseContent(false) is called.
        setCollapseContent(true);

        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2
                .OnExpandStateChangedListener() {

            @Override
            public void onExpandStateChanged(boolean expand) {
                if (mActionListener != null) {
                    mActionListener.onMessageCommentExpandChanged(mMessageCommentListBean, expand);
                }
            }
        });

        // Taps on the view outside the content block report a root click along with the expandable
        // view. Taps on the content block go to onClick below instead, because it was given this
        // class as its listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener!=null) {
                    mActionListener.onMessageCommentRootClick(mMessageCommentListBean, expandableTextView);
                }
            }
        });
    }

    @Override
    protected void updateContent(IMessageList bean) {
        super.updateContent(bean);

        // Only a null comment hides the body; an empty string still shows it.
        if (bean.getMsgCommentContent()==null) {
            expandableTextView.setVisibility(GONE);
        } else {
            expandableTextView.setVisibility(VISIBLE);
            if (showCollaseContent) {
                // Collapsed mode removes line breaks so the text is measured as one run against
                // contentWidth. The expanded branch keeps them.
                expandableTextView.setCollapsibleText(bean.getMsgCommentContent().replaceAll("\n", ""),
                        contentWidth, true);
            } else {
               expandableTextView.setText(bean.getMsgCommentContent());
            }
        }

        // Types 11 and 12 each set their own title string. For any other type the title keeps
        // whatever text it already had.
        if(bean.getMessageType()==11){
            mPlanTitle.setText(R.string.message_center_vote_plan_continus_list);
        }
        if(bean.getMessageType()==12){
            mPlanTitle.setText(R.string.message_center_vote_plan_week_list);
        }

        showHistoryLine(bean);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first. A content click is then reported only when the tapped view
        // is the content block registered in initContentView.
        super.onClick(v);
        if(v.getId()==R.id.message_comment_type_plan_content_layout){
            if(mActionListener!=null) {
                mActionListener.onMessageCommentContentClick(mMessageCommentListBean);
            }
        }
    }
    /**
     * Exactly one of the history line and the bottom line ends up visible. The history line shows
     * only when the data flag is 1 and the stored message state equals this message's id; every
     * other case shows the bottom line.
     */
    private void showHistoryLine(IMessageList bean){
        if(bean.getCommentOrVoteData()==1){
            if(AppCache.getStoreMessageState()==bean.getMessageId()){
                mHistoryLine.setVisibility(VISIBLE);
                mBottomLine.setVisibility(GONE);
            } else {
                mBottomLine.setVisibility(VISIBLE);
                mHistoryLine.setVisibility(GONE);
            }
        } else {
            mBottomLine.setVisibility(VISIBLE);
            mHistoryLine.setVisibility(GONE);
        }
    }
}
