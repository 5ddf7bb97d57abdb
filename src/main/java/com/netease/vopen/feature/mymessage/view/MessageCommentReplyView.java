/*
 * Shows a message-center entry for a reply: the reply text in an expandable body, the source
 * comment's text, an optional image attached to that comment, and a history divider. The
 * constructors fix the text and image widths once. initContentView finds the child views and wires
 * the listeners. updateContent refills every part from an IMessageList on each bind. Clicks go to
 * mActionListener, split between the content block and the rest of the view.
 */
package com.netease.vopen.feature.mymessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.classbreak.community.image.NineGridLayout;
import com.netease.vopen.feature.mymessage.beans.IMessageList;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.view.ExpandableLayout2;

import java.util.ArrayList;

public class MessageCommentReplyView extends MessageCommentBaseView {
    private TextView sourceComment;

    private LinearLayout mQstnImgContainer;

    private View mHistoryLine;

    private ExpandableLayout2 expandableTextView;
    private View contentView;
    private int contentWidth;
    /**
     * The image width cap, 80% of contentWidth.
     */
    private int imageMaxW;


    public MessageCommentReplyView(Context context) {
        super(context);
        init(context);
    }

    public MessageCommentReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageCommentReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * For example, with a 1080 px window, 32 px horizontal margins and a 40 px timeline margin,
     * contentWidth is 1080 - 64 - 40 = 976. imageMaxW is then (int)(976 * 0.8f) = 780, since the
     * cast truncates.
     */
    private void init(Context context){
        int screenWidth = DeviceUtil.getWindowWidth(VopenApplicationLike.context())
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                - context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
        contentWidth = screenWidth;
        imageMaxW = (int) (contentWidth*0.8f);
    }

    @Override
    protected int getContentResId() {
        return R.layout.message_comment_type_reply;
    }

    @Override
    protected void  initContentView(){
        mQstnImgContainer = (LinearLayout) findViewById(R.id.pic_content_qstn_with_img);
        mHistoryLine=findViewById(R.id.message_comment_top_history);
        expandableTextView=(ExpandableLayout2) findViewById(R.id.comment_message_type_reply_tv);
        contentView=findViewById(R.id.comment_message_type_reply_content_layout);
        // The content block's clicks go to this class's onClick below. Taps elsewhere on the view
        // reach the root-click listener.
        contentView.setOnClickListener(this);
        sourceComment = (TextView)findViewById(R.id.comment_message_type_title_tv);


        // The view starts collapsed, so updateContent uses setCollapsibleText until
        // setCollapseContent(false) is called.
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
    public void onClick(View v) {
        // The base handling runs first; then a tap on the reply content block is reported as a
        // content click.
        super.onClick(v);
        if(v.getId()==R.id.comment_message_type_reply_content_layout){
            if(mActionListener!=null) {
                mActionListener.onMessageCommentContentClick(mMessageCommentListBean);
            }
        }
    }

    @Override
    protected void updateContent(IMessageList bean) {
        super.updateContent(bean);


        // Only a null reply hides the body. In collapsed mode the line breaks are removed before
        // measuring against contentWidth, while the expanded branch keeps them.
        if (bean.getMsgCommentContent()==null) {
            expandableTextView.setVisibility(GONE);
        } else {
            expandableTextView.setVisibility(VISIBLE);
            if(showCollaseContent){
                expandableTextView.setCollapsibleText(bean.getMsgCommentContent().replaceAll("\n", ""),
                        contentWidth, true);
            }else {
                expandableTextView.setText(bean.getMsgCommentContent());
            }
        }

        // The source comment, read from getCommentContent rather than getMsgCommentContent, is set
        // on every bind. This replaces whatever text a reused view showed before.
        sourceComment.setText(bean.getCommentContent());


        showCardCommentPic(bean);
        showHistoryLine(bean);
    }


    /**
     * Does nothing if the layout has no image container. With a URL, it clears the container and
     * adds one single-image grid at imageMaxW, sized from the bean's width and height. Image
     * clicks are off and no tap listener is attached. With no URL, the container is hidden.
     */
    private void showCardCommentPic(IMessageList bean) {
        if (mQstnImgContainer == null) return;
        if (!TextUtils.isEmpty(bean.getCommentImgUrl())) {
            mQstnImgContainer.setVisibility(VISIBLE);
            mQstnImgContainer.removeAllViews();

                NineGridLayout  nineGridLayout = new NineGridLayout(getContext());
                nineGridLayout.setWidthStandard(imageMaxW);
                nineGridLayout.setImgClickState(false);
                ArrayList<ImageBean> imageBeans = new ArrayList<ImageBean>();
                ImageBean imageBean = new ImageBean();
                if (!TextUtils.isEmpty(bean.getCommentImgUrl())) {
                    imageBean.setImgUrl(bean.getCommentImgUrl());
                }
                imageBean.setHeight(bean.getCommentImgHeigth());
                imageBean.setWidth(bean.getCommentImgWidth());
                imageBeans.add(imageBean);
                nineGridLayout.setImageBeans(imageBeans);
                nineGridLayout.setTotalWidth(imageMaxW);

                nineGridLayout.refresh();
                mQstnImgContainer.addView(nineGridLayout);
        } else {
            mQstnImgContainer.setVisibility(GONE);
        }
    }
    /**
     * The history line replaces the bottom line only when the data flag is 1 and the stored
     * message state equals this message's id. In every other case the bottom line shows.
     */
    private void showHistoryLine(IMessageList bean){
        if(bean.getCommentOrVoteData()==1){
            if(AppCache.getStoreMessageState()==bean.getMessageId()){
                mHistoryLine.setVisibility(VISIBLE);
                mBottomLine.setVisibility(GONE);
            } else {
                mHistoryLine.setVisibility(GONE);
                mBottomLine.setVisibility(VISIBLE);
            }
        } else {
            mHistoryLine.setVisibility(GONE);
            mBottomLine.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setCollapseContent(boolean collapse){
        showCollaseContent = collapse;
    }

}
