/*
 * Binds one reply message into a list row built on MessageCommentBaseView. The reply text goes
 * into a collapsible ExpandableLayout2, and the text of the comment being replied to goes into
 * sourceComment. That comment's image, if it has one, is shown in mQstnImgContainer as a
 * single-image NineGridImageView with taps turned off. initContentView finds these views and
 * forwards expand/collapse changes, row clicks and content-layout clicks to the base view's
 * mActionListener with mMessageCommentListBean, and updateContent refreshes them after the base
 * class's own update.
 */
package com.netease.vopen.mymessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.classbreak.bean.ImageBean;
import com.netease.vopen.classbreak.community.widget.NineGridImageView;
import com.netease.vopen.mymessage.beans.IMessageList;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.view.ExpandableLayout2;

import java.util.ArrayList;

public class MessageCommentReplyView extends MessageCommentBaseView {
    private LinearLayout mQstnImgContainer;
    // 评论的列表有可能会展开收起
    private ExpandableLayout2 expandableTextView;
    // 源评论
    private TextView sourceComment;
    private View mHistoryLine;
    private View contentView;

    public MessageCommentReplyView(Context context) {
        super(context);
        init(context);
    }

    public MessageCommentReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both widths are set by init, which every constructor calls after super.
     */
    private int contentWidth;
    private int imageMaxW;

    private void init(Context context) {
        contentWidth = DensityUtil.getScreenWidth(VopenApp.appContext) -
                context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2 -
                context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
        // 80% of contentWidth, truncated by the int cast; for example 864 * 0.8 = 691.2 gives 691.
        imageMaxW = (int) (contentWidth * 0.8f);
    }

    public MessageCommentReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected int getContentResId() {
        return R.layout.message_comment_type_reply;
    }

    @Override
    protected void initContentView() {
        mQstnImgContainer = findViewById(R.id.pic_content_qstn_with_img);

        mHistoryLine = findViewById(R.id.message_comment_top_history);
        expandableTextView = findViewById(R.id.comment_message_type_reply_tv);
        contentView = findViewById(R.id.comment_message_type_reply_content_layout);
        contentView.setOnClickListener(this);
        sourceComment = findViewById(R.id.comment_message_type_title_tv);

        // Collapsed mode is on by default, so updateContent takes the setCollapsibleText branch
        // unless it is turned off later.
        setCollapseContent(true);
        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean isExpanded) {
                if (mActionListener != null) {
                    mActionListener.onMessageCommentExpandChanged(mMessageCommentListBean,
                            isExpanded);
                }
            }
        });

        // Taps on the row as a whole report a root click with the text view; taps on contentView
        // go through this class's onClick.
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
    public void onClick(View v) {
        // The base handler runs first; a tap on the reply content layout then also reports a
        // content click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comment_message_type_reply_content_layout:
                if (mActionListener != null) {
                    mActionListener.onMessageCommentContentClick(mMessageCommentListBean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateContent(IMessageList bean) {
        super.updateContent(bean);
        // A null reply hides the text view, which also keeps replaceAll from running on null;
        // empty text is still shown.
        if (bean.getMsgCommentContent() == null) {
            expandableTextView.setVisibility(View.GONE);
        } else {
            expandableTextView.setVisibility(View.VISIBLE);
            if (showCollaseContent) {
                // Newlines are dropped before collapsing, so "a\nb" is laid out as "ab" within
                // contentWidth.
                expandableTextView.setCollapsibleText(bean.getMsgCommentContent().replaceAll("\n",""), contentWidth, true);
            } else {
                expandableTextView.setText((bean.getMsgCommentContent()));
            }
        }

        // Shows the text of the comment being replied to, set as given whether or not the reply
        // text is shown.
        sourceComment.setText(bean.getCommentContent());
        showCardCommentPic(bean);

        showHistoryLine(bean);
    }

    private void showCardCommentPic(IMessageList bean) {
        // Returns without change when the layout has no image container.
        if (mQstnImgContainer == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.getCommentImgUrl())) {
            mQstnImgContainer.setVisibility(View.VISIBLE);
            // The container is emptied and a new grid is built on every update, so binding the row
            // again never stacks images.
            mQstnImgContainer.removeAllViews();
            NineGridImageView planImg = new NineGridImageView(getContext());
            planImg.setWidthStandard(imageMaxW);
            // The source comment's image is for display only; taps are turned off.
            planImg.setImgClickState(false);
            ArrayList<ImageBean> beanList = new ArrayList<>();
            ImageBean imageBean = new ImageBean();
            if (!TextUtils.isEmpty(bean.getCommentImgUrl())) {
                imageBean.setImgUrl(bean.getCommentImgUrl());
            }

            // The image's size comes from the message, while imageMaxW caps the grid's width.
            imageBean.setHeight(bean.getCommentImgHeigth());
            imageBean.setWidth(bean.getCommentImgWidth());
            beanList.add(imageBean);
            planImg.setImageBeans(beanList);
            planImg.setTotalWidth(imageMaxW);
            planImg.refresh();
            mQstnImgContainer.addView(planImg);
        } else {
            mQstnImgContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one divider ends up visible: the history line only when getCommentOrVoteData() is 1
     * and this message's id equals AccountPrefs.getHistoryMessageId(), the bottom line otherwise.
     */
    private void showHistoryLine(IMessageList bean) {
        if (bean.getCommentOrVoteData() == 1) {
            if (AccountPrefs.getHistoryMessageId() == bean.getMessageId()) {
                mHistoryLine.setVisibility(View.VISIBLE);
                mBottomLine.setVisibility(View.GONE);
            } else {
                mHistoryLine.setVisibility(View.GONE);
                mBottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            mHistoryLine.setVisibility(View.GONE);
            mBottomLine.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void setCollapseContent(boolean showCollaseContent) {
        this.showCollaseContent = showCollaseContent;
    }
}
