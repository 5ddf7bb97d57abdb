/*
 * Message item for a comment or like on a picture or note post. Below the base header it shows the
 * comment text, the post's text, an image grid and a divider. On bind, the comment text appears
 * only when getCommentOrVoteData is 1. Text and images then depend on dynamic type: type 48 uses
 * the note summary and the full image list, and other types use the dynamic content and a single
 * image with its stored size. Each bind builds a fresh NineGridLayout in mImageContainer, and
 * showHistoryLine picks between the two dividers.
 */
package com.netease.vopen.feature.mymessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.community.image.NineGridLayout;
import com.netease.vopen.feature.mymessage.beans.IMessageList;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.view.ExpandableLayout2;

import java.util.ArrayList;
import java.util.List;

public class MessageCommentPicView extends MessageCommentBaseView {
    /**
     * Post text: the note summary for type 48, the dynamic content otherwise.
     */
    private TextView textView;
    public ExpandableLayout2 expandableTextView;

    /**
     * Width given to the image grid, 80% of contentWidth.
     */
    private int imageMaxW;
    private int contentWidth;
    public SimpleDraweeView img;
    private View contentView, mHistoryLine;
    /**
     * Declares its own flag, which hides the base field; this class's setCollapseContent and
     * updateContent use this one. Its initializer runs after the base constructor returns, so the
     * flag ends up true.
     */
    protected boolean showCollaseContent = true;
    /**
     * Container that is emptied and refilled with a new grid on each bind.
     */
    private LinearLayout mImageContainer;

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
        contentWidth = DeviceUtil.getWindowWidth(VopenApplicationLike.context())
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2
                - context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
        // The cast truncates; for example, a contentWidth of 916 gives 732.8, stored as 732.
        imageMaxW = (int) (contentWidth * 0.8f);

    }

    @Override
    protected void initContentView() {
        mImageContainer = (LinearLayout) findViewById(R.id.pic_content_dynamic);
        mHistoryLine = findViewById(R.id.message_comment_top_history);
        expandableTextView = (ExpandableLayout2) findViewById(R.id.comment_message_type_pic_tv);
        contentView = findViewById(R.id.comment_message_type_share_content_layout);
        contentView.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.comment_message_type_title_tv);
        // Called during the base constructor, before this class's field initializers run.
        setCollapseContent(true);

        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean isExpand) {
                if (mActionListener != null) {
                    mActionListener.onMessageCommentExpandChanged(mMessageCommentListBean, isExpand);
                }
            }
        });
        // Registers a separate listener on the item itself, so taps outside the avatar, name and
        // share card report a root click with the comment text view.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onMessageCommentRootClick(mMessageCommentListBean,expandableTextView);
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
            default:
                break;
        }
    }

    @Override
    protected void updateContent(IMessageList messgeaBean) {
        super.updateContent(messgeaBean);
        // For values other than 1 the comment text is always hidden. For 1 it is hidden when null,
        // has its newlines removed in collapse mode, and is set raw otherwise.
        if (messgeaBean.getCommentOrVoteData() == 1) {
            if (messgeaBean.getMsgCommentContent() == null) {
                expandableTextView.setVisibility(GONE);
            } else {
                expandableTextView.setVisibility(View.VISIBLE);
                if (showCollaseContent) {
                    expandableTextView.setCollapsibleText(messgeaBean.getMsgCommentContent().replaceAll("\n", ""), contentWidth, true);
                } else {
                    expandableTextView.setText(messgeaBean.getMsgCommentContent());
                }

            }
        } else {
            expandableTextView.setVisibility(GONE);
        }

        // Null or empty text hides the text view rather than leaving it blank.
        if(messgeaBean.getDynamicType() == 48){

            if(!TextUtils.isEmpty(messgeaBean.getNoteSummary())){
                textView.setVisibility(View.VISIBLE);
                textView.setText(messgeaBean.getNoteSummary());
            }else {
                textView.setVisibility(View.GONE);
            }


        }else {
            if(!TextUtils.isEmpty(messgeaBean.getDynamicContent())){
                textView.setVisibility(View.VISIBLE);
                textView.setText(messgeaBean.getDynamicContent());
            }else {
                textView.setVisibility(View.GONE);
            }
        }

        // Type 48 shows every URL from getImageList; other types show at most the single dynamic
        // image.
        if (messgeaBean.getDynamicType() == 48) {
            showCommonPic(messgeaBean.getImageList());
        } else {
            showPicByDynamicRules(messgeaBean);

        }
        showHistoryLine(messgeaBean);
    }

    private void showCommonPic(List<String> urlList) {

        // A null or empty list hides the container.
        if (!CollectionUtils2.isNullOrEmpty(urlList)) {
            mImageContainer.setVisibility(VISIBLE);
            // Clearing first keeps repeated binds of a recycled view from stacking grids.
            mImageContainer.removeAllViews();
            NineGridLayout nineGridLayout = new NineGridLayout(getContext());
            nineGridLayout.setWidthStandard(imageMaxW);
            nineGridLayout.setImgClickState(false);
            ArrayList<ImageBean> imageBeens = new ArrayList<ImageBean>();
            // Each URL becomes an ImageBean with width and height 0, because the list carries only
            // URLs.
            for (String url : urlList) {
                ImageBean imageBean = new ImageBean();
                imageBean.setImgUrl(url);
                imageBean.setHeight(0);
                imageBean.setWidth(0);
                imageBeens.add(imageBean);
            }
            nineGridLayout.setImageBeans(imageBeens);
            nineGridLayout.setTotalWidth(imageMaxW);
            nineGridLayout.refresh();
            mImageContainer.addView(nineGridLayout);
        } else {
            mImageContainer.setVisibility(GONE);
        }

    }

    private void showPicByDynamicRules(IMessageList messageList) {
        // Returns early when the container was not found in the layout.
        if (this.mImageContainer == null) {
            return;
        }
        // An empty URL hides the container; otherwise a one-image grid is built with the width and
        // height that the bean reports.
        if (!TextUtils.isEmpty(messageList.getDynamicImgListUrl())) {
            mImageContainer.setVisibility(VISIBLE);
            mImageContainer.removeAllViews();
            NineGridLayout nineGridLayout = new NineGridLayout(getContext());
            nineGridLayout.setWidthStandard(imageMaxW);
            nineGridLayout.setImgClickState(false);
            ArrayList<ImageBean> imageBeens = new ArrayList<ImageBean>();
            ImageBean imageBean = new ImageBean();
            imageBean.setImgUrl(messageList.getDynamicImgListUrl());
            imageBean.setHeight(messageList.getDynamicImgListHeight());
            imageBean.setWidth(messageList.getDynamicImgListWidth());
            imageBeens.add(imageBean);
            nineGridLayout.setImageBeans(imageBeens);
            nineGridLayout.setTotalWidth(imageMaxW);
            nineGridLayout.refresh();
            mImageContainer.addView(nineGridLayout);
        } else {
            mImageContainer.setVisibility(GONE);
        }
    }

    private void showHistoryLine(IMessageList messgeaBean) {
        // Exactly one divider is visible afterwards. The history divider shows only when
        // getCommentOrVoteData is 1 and the message id equals AppCache.getStoreMessageState;
        // otherwise the bottom line shows.
        if (messgeaBean.getCommentOrVoteData() == 1) {
            if (AppCache.getStoreMessageState() == messgeaBean.getMessageId()) {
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


    @Override
    public void setCollapseContent(boolean showCollaseContent) {
        this.showCollaseContent = showCollaseContent;
    }

    @Override
    protected int getContentResId() {
        return R.layout.message_comment_type_pic;
    }
}
