/*
 * Timeline item whose content area is a shared link card: optional collapsible text above a card
 * with image, title, description and an overlay icon. The base constructor inflates the media
 * layout and calls initContentView, which binds the card views, sets collapsed text as the default
 * and forwards expand changes. init then computes the text width. On each bind updateContent fills
 * the text and the card, and the item type picks the image fallback, the overlay icon and the
 * header tag.
 */
package com.netease.vopen.feature.timeline.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout2;

public class TimeLineMediaView extends TimeLineBaseView {

    public View contentView;
    public SimpleDraweeView shareImg;
    public ImageView iconImg;
    public TextView tvShareTitle;
    public TextView tvShareDescTv;
    /**
     * Width available to the text. For example, a 1080 px window with 48 px side margins and a 60
     * px left offset gives 1080 − 96 − 60 = 924. It is set in init after the base constructor,
     * which works because only updateContent reads it.
     */
    private int contentWidth;

    public ExpandableLayout2 expandableTextView;

    public TimeLineMediaView(Context context) {
        super(context);
        init(context);
    }

    public TimeLineMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Uses the application context for the window width and the given context for the
        // dimensions.
        contentWidth = DeviceUtil.getWindowWidth(VopenApplicationLike.context())
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2
                - context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
    }

    @Override
    protected int getContentResId() {
        return R.layout.timeline_type_media;
    }

    @Override
    protected void initContentView() {
        // Called from the base constructor, so these fields must keep no initializer, or they
        // would be cleared once this class's constructor continues.
        expandableTextView = (ExpandableLayout2) findViewById(R.id.timeline_type_share_desc);
        contentView = findViewById(R.id.timeline_type_share_content_layout);
        contentView.setOnClickListener(this);
        shareImg = (SimpleDraweeView) findViewById(R.id.timeline_type_share_content_img);
        iconImg = (ImageView) findViewById(R.id.timeline_type_share_icon_img);
        tvShareTitle = (TextView) findViewById(R.id.timeline_type_share_content_name_tv);
        tvShareDescTv = (TextView) findViewById(R.id.timeline_type_share_content_desc_tv);
        //默认收起内容
        setCollapseContent(true);
        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean expand) {
                if (mActionListener != null) {
                    // The new state is reported with the bound bean. expand is passed unchanged as
                    // the isCollapsed argument.
                    mActionListener.onTimeLineExpandChanged(mTimelineBean, expand);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Base ids are handled first. The card id falls through the base switch and is handled
        // here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.timeline_type_share_content_layout:
                if (mActionListener != null) {
                    mActionListener.onTimeLineContentClick(mTimelineBean);
                }
                break;
        }
    }

    @Override
    public void setCollapseContent(boolean collapse) {
        // Same as the base setter; it writes the inherited flag.
        showCollaseContent = collapse;
    }

    /**
     * 内容更新
     */
    @Override
    protected void updateContent(TimelineBean bean) {
        //更新TextView
        if (TextUtils.isEmpty(bean.getContent())) {
            expandableTextView.setVisibility(GONE);
        } else {
            expandableTextView.setVisibility(VISIBLE);
            // Collapsed text has every newline removed before it is fitted to contentWidth.
            // Expanded text keeps the original line breaks.
            if (showCollaseContent) {
                expandableTextView.setCollapsibleText(
                        bean.getContent().replaceAll("\n", ""),
                        contentWidth,
                        true);
            } else {
                expandableTextView.setText(bean.getContent());
            }
        }

        //标题更新
        tvShareTitle.setText(bean.getShareTitle());
        //描述
        tvShareDescTv.setText(bean.getDescription());

        //更新分享图片
        updateContentImg();

        //更新图片上的图标
        updateMediaIcon();
    }

    /**
     * 更新分享图
     */
    private void updateContentImg() {

        if (mTimelineBean == null) {
            return;
        }
        String imgUrl = mTimelineBean.getShareImg();
        int type = mTimelineBean.getItemType();
        // Types 7 and 29 hide the image when the URL is empty. The listed group shows the app icon
        // drawable instead. Any other type always loads the URL, even an empty one.
        switch (type) {
            case 7:
            case 29:
                if (TextUtils.isEmpty(imgUrl)) {
                    shareImg.setVisibility(View.GONE);
                } else {
                    shareImg.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(shareImg, imgUrl);
                }
                break;
            case 12:
            case 23:
            case 24:
            case 31:
            case 32:
            case 33:
            case 34:
                //无图时显示默认图标
                if (TextUtils.isEmpty(imgUrl)) {
                    shareImg.setVisibility(View.VISIBLE);
                    shareImg.setImageResource(R.drawable.icon);
                } else {
                    shareImg.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(shareImg, imgUrl);
                }
                break;
            default:
                shareImg.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(shareImg, imgUrl);
                break;
        }
    }

    /**
     * 刷新图标
     */
    protected void updateMediaIcon() {
        if (mTimelineBean == null) {
            return;
        }
        int type = mTimelineBean.getItemType();
        // Picks the overlay icon by item type: one group gets the video drawable, another the
        // audio drawable, and every other type the article drawable.
        switch (type) {
            case 5:
            case 18:
            case 26:
            case 35:
            case 38:
            case 39:
                iconImg.setImageResource(R.drawable.timeline_icon_video);
                break;
            case 15:
            case 19:
            case 22:
            case 27:
            case 36:
                iconImg.setImageResource(R.drawable.timeline_icon_audio);
                break;
            default:
                iconImg.setImageResource(R.drawable.timeline_icon_article);
        }

    }

    @Override
    protected String getTopActionTag() {
        // Returns empty when nothing is bound; updateUI stores the bean before the header asks for
        // the tag.
        if (mTimelineBean == null) {
            return "";
        }

        int type = mTimelineBean.getItemType();
        // Starts as the share-article string, so any type not listed, including 7, ends with it.
        int tagResId = R.string.time_line_type_action_share_article;
        switch (type) {
            case 5:
            case 15:
            case 22:
                tagResId = R.string.time_line_type_action_share_v;
                break;
            case 7:
                tagResId = R.string.time_line_type_action_share_article;
                break;
            case 18:
                tagResId = R.string.time_line_type_action_share_plan_video;
                break;
            case 19:
                tagResId = R.string.time_line_type_action_share_plan_audio;
                break;
            case 38:
                tagResId = R.string.time_line_type_action_share_short_video;
                break;
            case 39:
                tagResId = R.string.time_line_type_action_comment_short_video;
                break;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 34:
            case 35:
            case 36:
                tagResId = R.string.time_line_type_action_publish_comment;
                break;
            case 31:
                tagResId = R.string.time_line_type_action_publish_question;
                break;
            case 32:
                tagResId = R.string.time_line_type_action_answer_question;
                break;
            case 33:
                tagResId = R.string.time_line_type_action_publish_idea;
                break;
        }
        return getContext().getString(tagResId);
    }


}
