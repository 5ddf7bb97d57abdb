/*
 * Binds one shared-content message into a list row built on MessageCommentBaseView: an optional
 * collapsible comment text above a card with the shared title, description and image.
 * initContentView finds the views and forwards expand/collapse changes, row clicks and card clicks
 * to the base view's mActionListener with mMessageCommentListBean. updateContent fills the parts
 * after the base class's own update. updateContentImg then picks how the image is shown from the
 * dynamic type of that same base field, and showHistoryLine chooses which divider is visible.
 */
package com.netease.vopen.mymessage.view;

import com.netease.vopen.feature.mymessage.view.MessageCommentBaseView;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.mymessage.beans.IMessageList;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout2;

/**
 * Description : 分享的内容
 */
public class MessageCommentShareView extends MessageCommentBaseView {
    // 评论的列表有可能会展开收起
    public ExpandableLayout2 expandableTextView;
    private View mHistoryLine;

    // 分享内容的区域
    public TextView tvShareTitle;
    public TextView tvShareDescTv;
    public SimpleDraweeView shareImg;
    public View contentView;

    public MessageCommentShareView(Context context) {
        super(context);
        init(context);
    }

    public MessageCommentShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Set by init, which every constructor calls after super; for example a 1080 px screen with 48
     * px margins and a 120 px inset gives 1080 - 96 - 120 = 864.
     */
    private int contentWidth;

    private void init(Context context) {
        contentWidth = DensityUtil.getScreenWidth(VopenApp.appContext) -
                context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2 -
                context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
    }

    public MessageCommentShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected int getContentResId() {
        return R.layout.message_comment_type_share;
    }

    @Override
    protected void initContentView() {
        mHistoryLine = findViewById(R.id.message_comment_top_history);
        expandableTextView = findViewById(R.id.message_comment_type_share_desc);
        contentView = findViewById(R.id.message_comment_type_share_content_layout);
        contentView.setOnClickListener(this);
        shareImg = findViewById(R.id.message_comment_type_share_content_img);
        tvShareTitle = findViewById(R.id.message_comment_type_share_content_name_tv);
        tvShareDescTv = findViewById(R.id.message_comment_type_share_content_desc_tv);
        // Collapsed mode is on by default, so updateContent uses setCollapsibleText for comment
        // text.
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


        // Taps on the row as a whole report a root click with the text view; taps on the share
        // card go through this class's onClick.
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
    protected void updateContent(IMessageList listBean) {
        super.updateContent(listBean);
        // 可能是个纯分享型页面
        if (listBean.getCommentOrVoteData() == 1) {
            if (listBean.getMsgCommentContent() == null) {
                expandableTextView.setVisibility(View.GONE);
            } else {
                expandableTextView.setVisibility(View.VISIBLE);
                if (showCollaseContent) {
                    // Newlines are dropped before collapsing, so "a\nb" is laid out as "ab" within
                    // contentWidth.
                    expandableTextView.setCollapsibleText(listBean.getMsgCommentContent().replaceAll("\n",""), contentWidth, true);
                } else {
                    expandableTextView.setText((listBean.getMsgCommentContent()));
                }
            }
        } else {
            expandableTextView.setVisibility(View.GONE);
        }
        // An empty or null share title falls back to the fixed label "[图片]".
        if (!TextUtils.isEmpty(listBean.getDynamicShareTitle())) {
            tvShareTitle.setText(listBean.getDynamicShareTitle());
        } else {
            tvShareTitle.setText("[图片]");
        }
        // The description is set as given, with no empty-value fallback.
        tvShareDescTv.setText(listBean.getDynamicDescription());
        // This takes no argument and reads mMessageCommentListBean, not listBean, so it shows the
        // image of whatever bean that field holds at this point.
        updateContentImg();
        showHistoryLine(listBean);
    }

    private void showHistoryLine(IMessageList bean) {
        if (bean.getCommentOrVoteData() == 1) {
            // Here the stored id comes from AppCache.getStoreMessageState(), not AccountPrefs. The
            // history line replaces the bottom line only when that id equals this message's id and
            // getCommentOrVoteData() is 1.
            if (AppCache.getStoreMessageState() == bean.getMessageId()) {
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

    private void updateContentImg() {
        // With no bean, the image keeps whatever state it had before.
        if (mMessageCommentListBean == null) {
            return;
        }
        String contentImgUrl = mMessageCommentListBean.getDynamicShareImg();
        switch (mMessageCommentListBean.getDynamicType()) {
            // For types 7 and 29, an empty URL hides the image altogether.
            case 7:
            case 29:
                if (TextUtils.isEmpty(contentImgUrl)) {
                    shareImg.setVisibility(View.GONE);
                } else {
                    shareImg.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(shareImg, contentImgUrl);
                }
                break;
            // For these types, and for 23 and 24 below, an empty URL shows the R.drawable.icon
            // placeholder instead, so the image always stays visible.
            case 12:
            case 31:
            case 32:
            case 33:
            case 34:
            case 37:
                if (TextUtils.isEmpty(contentImgUrl)) {
                    shareImg.setVisibility(View.VISIBLE);
                    shareImg.setImageResource(R.drawable.icon);
                } else {
                    shareImg.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(shareImg, contentImgUrl);
                }
                break;
            case 23:
            case 24:
                if (TextUtils.isEmpty(mMessageCommentListBean.getDynamicShareImg())) {
                    shareImg.setVisibility(View.VISIBLE);
                    shareImg.setImageResource(R.drawable.icon);
                } else {
                    shareImg.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(shareImg, contentImgUrl);
                }
                break;
            // Any other type keeps the image visible and passes the URL to ImageLoader even when
            // it is empty.
            default:
                shareImg.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(shareImg, contentImgUrl);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; a tap on the share card then also reports a content click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_comment_type_share_content_layout:
                if (mActionListener != null) {
                    mActionListener.onMessageCommentContentClick(mMessageCommentListBean);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void setCollapseContent(boolean showCollaseContent) {
        this.showCollaseContent = showCollaseContent;
    }
}
