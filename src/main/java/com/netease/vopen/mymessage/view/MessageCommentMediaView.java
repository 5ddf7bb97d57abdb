/*
 * Fills the content area of a message row for a comment or vote on shared media such as video,
 * audio or an article. After the base constructor inflates message_comment_type_media,
 * initContentView finds the views, turns on collapsed comment text and wires the expand and
 * row-click callbacks. Each updateUI call reaches updateContent, which sets the comment text, the
 * share title and description, the cover image and the type icon. It also chooses between the
 * history divider and the bottom line. Clicks on the shared-content block are reported as content
 * clicks after the base class has handled avatar and name clicks.
 */
package com.netease.vopen.mymessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.mymessage.beans.IMessageList;
import com.netease.vopen.prefs.account.AccountPrefs;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout2;

public class MessageCommentMediaView extends MessageCommentBaseView {

    public ExpandableLayout2 expandableTextView;
    /**
     * Width in pixels available to the comment text; it is passed to setCollapsibleText so the
     * text can be measured before it is cut.
     */
    private int contentWidth;
    public TextView tvShareTitle;
    public TextView tvShareDescTv;

    public View contentView;
    public SimpleDraweeView shareImg;
    public ImageView iconImg;

    public MessageCommentMediaView(Context context) {
        super(context);
        init(context);
    }

    public MessageCommentMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageCommentMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
       // Screen width minus twice the horizontal margin and minus the timeline left margin. For
       // example, a 1080 px screen with 32 px margins and a 120 px indent gives 1080 - 64 - 120 =
       // 896. The value is set after super() returns, so it is still 0 while initContentView runs.
       contentWidth = DensityUtil.getScreenWidth(VopenApp.appContext) - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2 - context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
    }

    @Override
    protected int getContentResId() {
        return R.layout.message_comment_type_media;
    }

    private View mHistoryLine;
    @Override
    protected void initContentView() {
        mHistoryLine = findViewById(R.id.message_comment_top_history);
        expandableTextView = findViewById(R.id.message_comment_type_media_desc);
        contentView = findViewById(R.id.message_comment_type_media_content_layout);
        contentView.setOnClickListener(this);
        shareImg = findViewById(R.id.message_comment_type_media_content_img);
        iconImg = findViewById(R.id.message_comment_type_media_icon_img);
        tvShareTitle = findViewById(R.id.message_comment_type_media_content_name_tv);
        tvShareDescTv = findViewById(R.id.message_comment_type_media_content_desc_tv);

        // Makes comment text collapsed by default. This runs inside the base constructor, after
        // the base field initializer has set the flag to false, so the true value stays in place.
        setCollapseContent(true);

        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean isExpand) {
                if (mActionListener != null) {
                    mActionListener.onMessageCommentExpandChanged(mMessageCommentListBean, isExpand);
                }
            }
        });

        // A click anywhere on the row outside the avatar, name and content block reports a root
        // click and passes along the expandable text view.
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
    protected void updateContent(IMessageList bean) {
        super.updateContent(bean);
        // A null comment hides the text block; an empty string still shows it.
        if (bean.getMsgCommentContent() == null) {
            expandableTextView.setVisibility(GONE);
        } else {
            expandableTextView.setVisibility(VISIBLE);
            if (showCollaseContent) {
                // In collapsed mode the newlines are stripped so the text flows as one paragraph
                // before it is cut to contentWidth.
                expandableTextView.setCollapsibleText(bean.getMsgCommentContent().replaceAll("\n", ""), contentWidth, true);
            } else {
                expandableTextView.setText(bean.getMsgCommentContent());
            }
        }

        tvShareTitle.setText(bean.getDynamicShareTitle());
        tvShareDescTv.setText(bean.getDynamicContent());
        updateContentImg();
        updateMediaIcon();
        showHistoryLine(bean);
    }

    private void showHistoryLine(IMessageList bean) {
        // Only comment entries (flag 1) can show the history divider. It replaces the bottom line
        // when this message's id equals the history message id stored in AccountPrefs.
        if (bean.getCommentOrVoteData() == 1) {
            if (AccountPrefs.getHistoryMessageId() == bean.getMessageId()) {
                mHistoryLine.setVisibility(VISIBLE);
                mBottomLine.setVisibility(GONE);
            } else {
                mHistoryLine.setVisibility(GONE);
                mBottomLine.setVisibility(VISIBLE);
            }
        } else {
            mBottomLine.setVisibility(VISIBLE);
            mHistoryLine.setVisibility(GONE);
        }
    }

    /**
     * Decides per dynamic type what happens when the image URL is empty. Types 12, 31 to 34, 23
     * and 24 show the app icon, types 7 and 29 hide the image, and every other type loads the URL
     * as given. Nothing changes when no bean is bound.
     */
    private void updateContentImg() {

        if (mMessageCommentListBean != null) {
            String imgUrl = mMessageCommentListBean.getDynamicShareImg();
            switch (mMessageCommentListBean.getDynamicType()) {
                case 12:
                case 31:
                case 32:
                case 33:
                case 34:
                    if (TextUtils.isEmpty(imgUrl)) {
                        shareImg.setVisibility(VISIBLE);
                        shareImg.setImageResource(R.drawable.icon);
                    } else {
                        shareImg.setVisibility(VISIBLE);
                        ImageLoader.loadImage(shareImg, imgUrl);
                    }
                    break;
                case 7:
                case 29:
                    if (TextUtils.isEmpty(imgUrl)) {
                        shareImg.setVisibility(GONE);
                    } else {
                        shareImg.setVisibility(VISIBLE);
                        ImageLoader.loadImage(shareImg, imgUrl);
                    }
                    break;
                case 23:
                case 24:
                    if (TextUtils.isEmpty(mMessageCommentListBean.getDynamicShareImg())) {
                        shareImg.setVisibility(VISIBLE);
                        shareImg.setImageResource(R.drawable.icon);
                    } else{
                        shareImg.setVisibility(VISIBLE);
                        ImageLoader.loadImage(shareImg, imgUrl);
                    }
                    break;
                default:
                    shareImg.setVisibility(VISIBLE);
                    ImageLoader.loadImage(shareImg, imgUrl);
                    break;
            }
        }
    }

    /**
     * Picks the type badge: video for types 5, 18, 26 and 35, audio for types 15, 19, 22, 27 and
     * 36, and article for everything else. The badge is left unchanged when no bean is bound.
     */
    protected void updateMediaIcon () {
        int resId = R.drawable.timeline_icon_article;
        if (mMessageCommentListBean != null) {
            switch (mMessageCommentListBean.getDynamicType()) {
                case 5:
                case 18:
                case 26:
                case 35:
                    resId = R.drawable.timeline_icon_video;
                    break;
                case 15:
                case 19:
                case 22:
                case 27:
                case 36:
                    resId = R.drawable.timeline_icon_audio;
                    break;
                default:
                    resId = R.drawable.timeline_icon_article;
                    break;
            }
            iconImg.setImageResource(resId);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles avatar and name clicks first; only the content block id is
        // handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_comment_type_media_content_layout:
                if (mActionListener != null) {
                    mActionListener.onMessageCommentContentClick(mMessageCommentListBean);
                }
                break;
        }
    }

    @Override
    public void setCollapseContent(boolean collapse) {
        this.showCollaseContent = collapse;
    }

}
