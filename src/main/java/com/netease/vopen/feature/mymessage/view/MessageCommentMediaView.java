/*
 * Message item for a comment or like on a shared media post. Below the base header it shows the
 * comment text, a card with the post's title, text, image and type icon, and a divider. The base
 * constructor inflates the media layout and wires its views through initContentView before this
 * class's constructor runs init to compute contentWidth. On each bind, updateContent fills the
 * text, updateContentImg and updateMediaIcon pick the image and icon by dynamic type, and
 * showHistoryLine picks the divider.
 */
package com.netease.vopen.feature.mymessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.mymessage.beans.IMessageList;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout2;

public class MessageCommentMediaView extends MessageCommentBaseView {

    /**
     * Width in pixels available to the collapsible comment text; init sets it.
     */
    private int contentWidth;
    /**
     * Divider shown in place of the base bottom line for the message whose id matches the stored
     * message state.
     */
    private View mHistoryLine;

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
        // Window width, less two horizontal margins and the left content margin. For example, a
        // 1080 px window with 32 px margins and a 100 px left margin gives 1080 - 64 - 100 = 916
        // px.
        contentWidth = DeviceUtil.getWindowWidth(VopenApplicationLike.context())
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2
                - context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
    }

    public ExpandableLayout2 expandableTextView;
    public View contentView;
    public SimpleDraweeView shareImg;
    public ImageView iconImg;
    public TextView tvShareDescTv, tvShareTitle;

    @Override
    protected void initContentView() {
        mHistoryLine = findViewById(R.id.message_comment_top_history);
        expandableTextView = (ExpandableLayout2) findViewById(R.id.message_comment_type_media_desc);
        contentView = findViewById(R.id.message_comment_type_media_content_layout);
        contentView.setOnClickListener(this);
        shareImg = (SimpleDraweeView) findViewById(R.id.message_comment_type_media_content_img);
        iconImg = (ImageView) findViewById(R.id.message_comment_type_media_icon_img);
        tvShareTitle = (TextView) findViewById(R.id.message_comment_type_media_content_name_tv);
        tvShareDescTv = (TextView) findViewById(R.id.message_comment_type_media_content_desc_tv);
        // Runs during the base constructor, so every media item starts with collapsible comment
        // text.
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
        // card report a root click with the comment text view.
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
    protected void updateContent(IMessageList messgeaBean) {
        super.updateContent(messgeaBean);
        // With no comment text the comment area is hidden. In collapse mode newlines are removed
        // and the text is handed over together with contentWidth; otherwise the raw text is set.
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


        // Title, text, image, icon and divider are set on every bind, so a reused view never shows
        // the previous bean's values.
        tvShareTitle.setText(messgeaBean.getDynamicShareTitle());
        tvShareDescTv.setText(messgeaBean.getDynamicContent());
        updateContentImg();
        updateMediaIcon();
        showHistoryLine(messgeaBean);
    }

    private void showHistoryLine(IMessageList messgeaBean) {
        // Exactly one of the two dividers is visible after this. The history divider shows only
        // when getCommentOrVoteData is 1 and the message id equals AppCache.getStoreMessageState;
        // otherwise the bottom line shows.
        if (messgeaBean.getCommentOrVoteData() == 1) {
            if (AppCache.getStoreMessageState() == messgeaBean.getMessageId()) {
                mHistoryLine.setVisibility(View.VISIBLE);
                mBottomLine.setVisibility(View.GONE);
            } else {
                mHistoryLine.setVisibility(View.GONE);
                mBottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            mBottomLine.setVisibility(View.VISIBLE);
            mHistoryLine.setVisibility(View.GONE);
        }
    }


    private void updateContentImg() {
        if (mMessageCommentListBean == null) {
            return;
        }
        String shareImgUrl = mMessageCommentListBean.getDynamicShareImg();
        int dynamicType = mMessageCommentListBean.getDynamicType();
        // Types 7 and 29 hide the image when the URL is empty. Types 12, 23, 24 and 31 to 34 show
        // the default icon instead. Any other type shows the image view and passes the URL to the
        // loader even when it is empty.
        switch (dynamicType) {
            case 7:
            case 29:
                if (TextUtils.isEmpty(shareImgUrl)) {
                    shareImg.setVisibility(GONE);
                } else {
                    shareImg.setVisibility(View.VISIBLE);
                    ImageLoader.displayImage(shareImg, shareImgUrl);
                }


                break;
            case 12:
            case 23:
            case 24:
            case 31:
            case 32:
            case 33:
            case 34:
                // 无图时显示默认图标
                if (TextUtils.isEmpty(shareImgUrl)) {
                    shareImg.setVisibility(View.VISIBLE);
                    shareImg.setImageResource(R.drawable.icon);
                } else {
                    shareImg.setVisibility(View.VISIBLE);
                    ImageLoader.displayImage(shareImg, shareImgUrl);
                }

                break;
            default:
                shareImg.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(shareImg, shareImgUrl);
                break;

        }

    }

    protected void updateMediaIcon() {
        if (mMessageCommentListBean == null) {
            return;
        }
        int dynamicType = mMessageCommentListBean.getDynamicType();
        // Defaults to the article icon; types 22, 15, 19, 27 and 36 switch to the audio icon, and
        // types 5, 18, 26 and 35 switch to the video icon.
        int iconRes = R.drawable.timeline_icon_article;
        switch (dynamicType) {
            case 22:
                iconRes = R.drawable.timeline_icon_audio;

                break;

            case 26:
            case 35:
            case 5:
            case 18:
                iconRes = R.drawable.timeline_icon_video;
                break;
            case 27:
            case 36:
            case 19:
                iconRes = R.drawable.timeline_icon_audio;

                break;
            case 15:
                iconRes = R.drawable.timeline_icon_audio;

                break;

        }
        // Set on every bind, so a recycled view does not keep the previous icon.
        iconImg.setImageResource(iconRes);

    }

    @Override
    public void onClick(View v) {
        // The base class handles the avatar and name ids first; only the card id is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_comment_type_media_content_layout:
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

    @Override
    protected int getContentResId() {
        return R.layout.message_comment_type_media;
    }
}
