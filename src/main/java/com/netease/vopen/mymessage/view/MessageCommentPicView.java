/*
 * Fills the content area of a message row for a comment or vote on a picture post. The base
 * constructor inflates message_comment_type_pic and calls initContentView, which finds the views,
 * turns on collapsed text and wires the expand and row-click callbacks. updateContent shows the
 * comment text only for comment entries and shows the post text only when it is non-empty. It then
 * rebuilds a one-image grid from the bean's image URL and size, and chooses between the history
 * divider and the bottom line. Clicks on the shared-content block are reported as content clicks
 * after the base class has handled avatar and name clicks.
 */
package com.netease.vopen.mymessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.classbreak.bean.ImageBean;
import com.netease.vopen.classbreak.community.widget.NineGridImageView;
import com.netease.vopen.mymessage.beans.IMessageList;
import com.netease.vopen.prefs.account.AccountPrefs;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.view.ExpandableLayout2;

import java.util.ArrayList;

public class MessageCommentPicView extends MessageCommentBaseView {

    public ExpandableLayout2 expandableTextView;
    /**
     * This field hides the base field of the same name, and setCollapseContent and updateContent
     * in this class read and write this one. Its initializer runs after the base constructor, so
     * the flag is true once construction finishes.
     */
    protected boolean showCollaseContent = true;
    private int contentWidth;

    private View contentView;
    public SimpleDraweeView img;
    private TextView textView;
    private LinearLayout mImageContainer;
    private View mHistoryLine;
    private int imageMaxW;

    public MessageCommentPicView(Context context) {
        super(context);
        init(context);
    }

    public MessageCommentPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageCommentPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
       contentWidth = DensityUtil.getScreenWidth(VopenApp.appContext) - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2 - context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
        // Images are limited to 80 percent of the text width; for example, a text width of 896 px
        // gives (int) 716.8 = 716 px.
        imageMaxW = (int) (contentWidth * 0.8f);
    }

    @Override
    protected int getContentResId() {
        return R.layout.message_comment_type_pic;
    }

    @Override
    protected void initContentView() {
        mImageContainer = findViewById(R.id.pic_content_dynamic);
        mHistoryLine = findViewById(R.id.message_comment_top_history);
        expandableTextView = findViewById(R.id.comment_message_type_pic_tv);
        contentView = findViewById(R.id.comment_message_type_share_content_layout);
        contentView.setOnClickListener(this);
        textView = findViewById(R.id.comment_message_type_title_tv);


        // Inside the base constructor this writes the field declared in this class before that
        // field's own initializer runs, and the initializer then sets the same value.
        setCollapseContent(true);

        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean isExpand) {
                if (mActionListener != null) {
                    mActionListener.onMessageCommentExpandChanged(mMessageCommentListBean, isExpand);
                }
            }
        });

        // A click on the row outside the avatar, name and content block reports a root click and
        // passes along the expandable text view.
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
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comment_message_type_share_content_layout:
                if (mActionListener != null) {
                    mActionListener.onMessageCommentContentClick(mMessageCommentListBean);
                }
                break;
        }
    }

    @Override
    protected void updateContent(IMessageList bean) {
        super.updateContent(bean);

        // Votes (any flag other than 1) never show comment text, whatever the bean holds.
        if (bean.getCommentOrVoteData() == 1) {
            if (bean.getMsgCommentContent() == null) {
                expandableTextView.setVisibility(GONE);
            } else {
                expandableTextView.setVisibility(VISIBLE);
                if (showCollaseContent) {
                    // Newlines are dropped so the collapsed text is measured against contentWidth
                    // as one paragraph.
                    expandableTextView.setCollapsibleText(bean.getMsgCommentContent().replaceAll("\n", ""), contentWidth, true);
                } else {
                    expandableTextView.setText(bean.getMsgCommentContent());
                }
            }
        } else {
            expandableTextView.setVisibility(GONE);
        }
        // The post text is hidden when it is null or empty.
        if (!TextUtils.isEmpty(bean.getDynamicContent())) {
            textView.setVisibility(VISIBLE);
            textView.setText(bean.getDynamicContent());
        } else {
            textView.setVisibility(GONE);
        }

        showPicByDynamicRules(bean);

        showHistoryLine(bean);
    }

    private void showPicByDynamicRules(IMessageList bean) {
        // 有图片地址时以单张图片展示
        if (mImageContainer != null) {
            if (TextUtils.isEmpty(bean.getDynamicImgListUrl())) {
                mImageContainer.setVisibility(GONE);
            } else {
                mImageContainer.setVisibility(VISIBLE);
                // Clearing the container first stops grids from earlier binds of a reused row from
                // piling up.
                mImageContainer.removeAllViews();
                // A new grid is built on every bind. It holds a single ImageBean that carries the
                // bean's URL, width and height, is sized to imageMaxW, and has image clicks turned
                // off before the image is shown.
                NineGridImageView nineImgView = new NineGridImageView(getContext());
                nineImgView.setWidthStandard(imageMaxW);
                nineImgView.setImgClickState(false);
                ArrayList<ImageBean> list = new ArrayList<ImageBean>();
                ImageBean imageBean = new ImageBean();
                imageBean.setImgUrl(bean.getDynamicImgListUrl());
                imageBean.setHeight(bean.getDynamicImgListHeight());
                imageBean.setWidth(bean.getDynamicImgListWidth());
                list.add(imageBean);
                nineImgView.setImageBeans(list);
                nineImgView.setTotalWidth(imageMaxW);
                nineImgView.showImages();
                mImageContainer.addView(nineImgView);
            }
        }
    }


    /**
     * Same rule as the media row: the history divider replaces the bottom line only for a comment
     * whose id matches the stored history message id.
     */
    private void showHistoryLine(IMessageList bean) {
        if (bean.getCommentOrVoteData() == 1) {
            if (AccountPrefs.getHistoryMessageId() == bean.getMessageId()) {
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

    @Override
    public void setCollapseContent(boolean collapse) {
        this.showCollaseContent = collapse;
    }

}
