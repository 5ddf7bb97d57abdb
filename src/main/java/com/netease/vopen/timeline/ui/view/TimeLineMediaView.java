/*
 * Fills the base row's content area for shared media posts: expandable text above a tappable card
 * with a cover image, a media-type icon, a title and a description. The item type of mTimelineBean
 * decides the cover fallback, the video, audio or article icon, and the header action text.
 * initContentView runs during the base constructor and turns collapsing on; init runs afterwards
 * and measures contentWidth, which updateContent passes to the collapsible text. Card taps report
 * onTimeLineContentClick, and expanding or collapsing the text reports onTimeLineExpandChanged.
 */
package com.netease.vopen.timeline.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout2;

/**
 * 媒体类型item
 *
 */
public class TimeLineMediaView extends TimeLineBaseView {

    public ExpandableLayout2 expandableTextView;
    public View contentView;
    public SimpleDraweeView shareImg;
    public ImageView iconImg;
    public TextView tvShareTitle;
    public TextView tvShareDescTv;

    /**
     * Width in pixels left for the text: the screen width minus both horizontal margins and the
     * content's left margin.
     */
    private int contentWidth;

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
        // Example: a screen 1080 wide, horizontal margin 48 and left margin 100 give 1080 - 96 -
        // 100 = 884.
        contentWidth = DensityUtil.getScreenWidth(VopenApp.appContext) - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2
                - context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
    }

    @Override
    protected int getContentResId() {
        return R.layout.timeline_type_media;
    }

    @Override
    protected void initContentView() {
        expandableTextView = (ExpandableLayout2) findViewById(R.id.timeline_type_share_desc);
        contentView = findViewById(R.id.timeline_type_share_content_layout);
        // The card uses this view's onClick, which the override below extends.
        contentView.setOnClickListener(this);
        shareImg = (SimpleDraweeView) findViewById(R.id.timeline_type_share_content_img);
        iconImg = (ImageView) findViewById(R.id.timeline_type_share_icon_img);
        tvShareTitle = (TextView) findViewById(R.id.timeline_type_share_content_name_tv);
        tvShareDescTv = (TextView) findViewById(R.id.timeline_type_share_content_desc_tv);

        // Runs during the base constructor, so it sets the inherited flag; this class has no field
        // of its own that could later reset it.
        setCollapseContent(true);
        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean isExpanded) {
                if (mActionListener != null) {
                    mActionListener.onTimeLineExpandChanged(mTimelineBean, isExpanded);
                }
            }
        });
    }

    @Override
    protected void updateContent(TimelineBean bean) {
        // Null or empty content hides the text block.
        if (TextUtils.isEmpty(bean.getContent())) {
            expandableTextView.setVisibility(View.GONE);
        } else {
            expandableTextView.setVisibility(View.VISIBLE);
            if (showCollaseContent) {
                // In collapsed mode the line breaks are removed before the text and contentWidth
                // are handed to the layout.
                expandableTextView.setCollapsibleText(bean.getContent().replaceAll("\n", ""), contentWidth, true);
            } else {
                expandableTextView.setText(bean.getContent());
            }
        }

        tvShareTitle.setText(bean.getShareTitle());
        tvShareDescTv.setText(bean.getDescription());

        // The cover and the icon read mTimelineBean, which updateUI has already set to this same
        // bean.
        updateContentImg();

        updateMediaIcon();
    }

    private void updateContentImg() {
        if (null == mTimelineBean) {
            return;
        }
        String url = mTimelineBean.getShareImg();
        // Types 7 and 29 hide the cover when there is no URL. Types 12, 23, 24 and 31 to 34 show
        // the app icon drawable instead. Every other type always shows the image view and loads
        // the URL.
        switch (mTimelineBean.getItemType()) {
            case 7:
            case 29:
                if(TextUtils.isEmpty(url)){
                    shareImg.setVisibility(View.GONE);
                }else{
                    shareImg.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(shareImg, url);
                }
                break;
            case 12:
            case 31:
            case 32:
            case 33:
            case 34:
                if (TextUtils.isEmpty(url)) {
                    shareImg.setVisibility(View.VISIBLE);
                    shareImg.setImageResource(R.drawable.icon);
                } else {
                    shareImg.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(shareImg, url);
                }
                break;
            case 23:
            case 24:
                if (TextUtils.isEmpty(mTimelineBean.getShareImg())) {
                    shareImg.setVisibility(View.VISIBLE);
                    shareImg.setImageResource(R.drawable.icon);
                } else {
                    shareImg.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(shareImg, url);
                }
                break;
            default:
                shareImg.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(shareImg, url);
                break;
        }
    }

    /**
     * 根据是视频、音频还是文章,更换不同资源图标
     */
    protected void updateMediaIcon() {
        // The article icon is the fallback. Types 5, 18, 26, 35, 38 and 39 get the video icon;
        // types 15, 19, 22, 27 and 36 get the audio icon.
        int icon = R.drawable.timeline_icon_article;
        // With no bean the icon view is left unchanged.
        if (mTimelineBean != null) {
            switch (mTimelineBean.getItemType()) {

                case 5:
                case 18:
                case 26:
                case 35:
                case 38:
                case 39: {
                    icon = R.drawable.timeline_icon_video;
                    break;
                }
                case 15:
                case 19:
                case 22:
                case 27:
                case 36: {
                    icon = R.drawable.timeline_icon_audio;
                    break;
                }
                default:
                    break;
            }
            iconImg.setImageResource(icon);
        }
    }

    @Override
    protected String getTopActionTag() {
        // Article-sharing text is used for any type not listed, for example type 7; a null bean
        // gives an empty tag.
        int actionRes = R.string.time_line_type_action_share_article;
        if (mTimelineBean == null) {
            return "";
        }
        switch (mTimelineBean.getItemType()) {
            case 5:
            case 15:
            case 22:
                actionRes = R.string.time_line_type_action_share_v;
                break;
            case 18:
                actionRes = R.string.time_line_type_action_share_plan_video;
                break;
            case 19:
                actionRes = R.string.time_line_type_action_share_plan_audio;
                break;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 34:
            case 35:
            case 36:
                actionRes = R.string.time_line_type_action_publish_comment;
                break;
            case 31:
                actionRes = R.string.time_line_type_action_publish_question;
                break;
            case 32:
                actionRes = R.string.time_line_type_action_answer_question;
                break;
            case 33:
                actionRes = R.string.time_line_type_action_publish_idea;
                break;
            case 38:
                actionRes = R.string.time_line_type_action_share_short_video;
                break;
            case 39:
                actionRes = R.string.time_line_type_action_comment_short_video;
                break;
            default:
                break;
        }

        return getContext().getString(actionRes);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first for the shared header and footer views; this override only
        // adds the card.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.timeline_type_share_content_layout:
                // 点击内容
                if (mActionListener != null) {
                    mActionListener.onTimeLineContentClick(mTimelineBean);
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
