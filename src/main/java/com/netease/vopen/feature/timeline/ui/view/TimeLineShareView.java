/*
 * Renders a timeline item for shared content: optional text above a clickable card holding an
 * image, a title and a description line. init fixes the text width once from the window width,
 * updateContent fills the text, title and image according to the bean's item type, and
 * getTopActionTag picks the action label by the same item type. Card clicks and expand or collapse
 * changes go to mActionListener when it is set, passing mTimelineBean. showCollaseContent decides
 * whether the text is collapsible or shown in full, and takes effect on the next updateContent.
 */
package com.netease.vopen.feature.timeline.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout2;

/**
 * 分享类动态
 */
public class TimeLineShareView extends TimeLineBaseView {

    public SimpleDraweeView shareImg;
    public TextView tvShareTitle;
    public TextView tvShareDescTv;

    public View contentView;

    public ExpandableLayout2 expandableTextView;
    /**
     * Width passed to setCollapsibleText for measuring the collapsed text; set once in init and
     * not recomputed afterwards.
     */
    private int contentWidth;

    /**
     * True means the text is shown as collapsible with newlines removed, false means the full text
     * is set as is.
     */
    protected boolean showCollaseContent = true;

    public TimeLineShareView(Context context) {
        super(context);
        init(context);
    }

    public TimeLineShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineShareView(Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int w = DeviceUtil.getWindowWidth(VopenApplicationLike.context());
        int hPadding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int cLeft = context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
        // Window width minus the horizontal margin on both sides and the content's left offset,
        // e.g. 1080 - 2 * 48 - 150 = 834 pixels.
        contentWidth = w - 2 * hPadding - cLeft;
    }

    @Override
    protected void initContentView() {
        expandableTextView = (ExpandableLayout2) findViewById(R.id.timeline_type_share_desc);
        contentView = findViewById(R.id.timeline_type_share_content_layout);
        // Clicks on the card are routed to onClick below, which matches this layout's id.
        contentView.setOnClickListener(this);

        shareImg = (SimpleDraweeView) findViewById(R.id.timeline_type_share_content_img);
        tvShareTitle = (TextView) findViewById(R.id.timeline_type_share_content_name_tv);
        tvShareDescTv = (TextView) findViewById(R.id.timeline_type_share_content_desc_tv);

        // Collapsible mode is switched on whenever the content views are set up, so callers
        // wanting full text must call setCollapseContent(false) later.
        setCollapseContent(true);
        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean isExpaned) {
                if (mActionListener != null) {
                    // Reports the new expand state together with the bound bean, so the listener
                    // can tell which item changed.
                    mActionListener.onTimeLineExpandChanged(mTimelineBean, isExpaned);
                }
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.timeline_type_share;
    }

    @Override
    protected void updateContent(TimelineBean bean) {
        // Empty or null content hides the text block entirely.
        if (TextUtils.isEmpty(bean.getContent())) {
            expandableTextView.setVisibility(View.GONE);
        } else {
            expandableTextView.setVisibility(View.VISIBLE);
            if (showCollaseContent) {
                // Newlines are stripped only in collapsed mode, so "a\nb" is measured and shown as
                // "ab", while the full-text branch keeps them.
                expandableTextView.setCollapsibleText(bean.getContent().replaceAll("\n", ""),
                        contentWidth, true);
            } else {
                expandableTextView.setText(bean.getContent());
            }
        }
        // Only types 33 and 34 fall back to a default string when the share title is empty; other
        // types show the title exactly as provided.
        if (bean.getItemType() == 33 || bean.getItemType() == 34) {
            if (!TextUtils.isEmpty(bean.getShareTitle())) {
                tvShareTitle.setText(bean.getShareTitle());
            } else {
                tvShareTitle.setText(R.string.click_to_watch_img);
            }

        } else {
            tvShareTitle.setText(bean.getShareTitle());
        }

        // The description line is hidden for every bean, whatever its content.
        tvShareDescTv.setVisibility(GONE);

        // The image depends on mTimelineBean rather than the bean argument passed here.
        updateContentImg();
    }

    private void updateContentImg() {
        // Without a bound bean the image keeps whatever it showed before.
        if (mTimelineBean == null) {
            return;
        }
        String url = mTimelineBean.getShareImg();
        int itemType = mTimelineBean.getItemType();
        // Each image is requested as a square, using the same dimension for width and height.
        switch (itemType) {
            case 7:
            case 29:
                // 无图时隐藏
                if (TextUtils.isEmpty(url)) {
                    shareImg.setVisibility(View.GONE);
                } else {
                    shareImg.setVisibility(View.VISIBLE);
                    ImageLoader.load(shareImg, url,
                            getResources().getDimensionPixelSize(R.dimen.time_line_type_img_w),
                            getResources().getDimensionPixelSize(R.dimen.time_line_type_img_w));
                }
                break;
            case 12:
            case 31:
            case 32:
            case 33:
            case 34:
                // 无图时显示默认图标
                if (TextUtils.isEmpty(url)) {
                    shareImg.setVisibility(View.VISIBLE);
                    shareImg.setImageResource(R.drawable.icon);
                } else {
                    shareImg.setVisibility(View.VISIBLE);
                    ImageLoader.load(shareImg, url,
                            getResources().getDimensionPixelSize(R.dimen.time_line_type_img_w),
                            getResources().getDimensionPixelSize(R.dimen.time_line_type_img_w));
                }
                break;
            case 23:
            case 24:
            case 37:
                if (TextUtils.isEmpty(mTimelineBean.getShareImg())) {
                    shareImg.setVisibility(View.VISIBLE);
                    shareImg.setImageResource(R.drawable.icon);
                } else {
                    shareImg.setVisibility(View.VISIBLE);
                    ImageLoader.load(shareImg, url,
                            getResources().getDimensionPixelSize(R.dimen.time_line_type_img_w),
                            getResources().getDimensionPixelSize(R.dimen.time_line_type_img_w));
                }
                break;
            default:
                // Any other type always shows the image and passes the URL to the loader even when
                // it is empty.
                shareImg.setVisibility(View.VISIBLE);
                ImageLoader.load(shareImg, url,
                        getResources().getDimensionPixelSize(R.dimen.time_line_type_img_w),
                        getResources().getDimensionPixelSize(R.dimen.time_line_type_img_w));
                break;
        }
    }

    @Override
    protected String getTopActionTag() {
        // No bound bean yields an empty label instead of a lookup.
        if (mTimelineBean == null)
            return "";

        int reId = R.string.time_line_type_action_publish_comment;
        // Several types share the publish-comment label, and any type not listed gets the add-sub
        // label through default.
        switch (mTimelineBean.getItemType()) {
            case 1:
                reId = R.string.time_line_type_action_add_sub;
                break;
            case 6:
                reId = R.string.time_line_type_action_share_atlas;
                break;
            case 9:
                reId = R.string.time_line_type_action_share_topic;
                break;
            case 10:
                reId = R.string.time_line_type_action_share_break;
                break;
            case 12:
                reId = R.string.time_line_type_action_publish_comment;
                break;
            case 13:
                reId = R.string.time_line_type_action_participate_vote;
                break;
            case 20:
                reId = R.string.time_line_type_action_share_wminutes_plan;
                break;
            case 23:
                reId = R.string.time_line_type_action_share_qstn_dtl;
                break;
            case 24:
                reId = R.string.time_line_type_action_share_qstn_rply;
                break;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 34:
            case 35:
            case 36:
                reId = R.string.time_line_type_action_publish_comment;
                break;
            case 31:
                reId = R.string.time_line_type_action_publish_question;
                break;
            case 32:
                reId = R.string.time_line_type_action_answer_question;
                break;
            case 33:
                reId = R.string.time_line_type_action_publish_idea;
                break;
            case 37:
                reId = R.string.time_line_type_action_share_idea_dtl;
                break;
            default:
                reId = R.string.time_line_type_action_add_sub;
                break;
        }
        return getContext().getString(reId);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only the card click is handled here.
        super.onClick(v);
        switch (v.getId()) {
            // 内容点击
            case R.id.timeline_type_share_content_layout:
                if (mActionListener != null) {
                    mActionListener.onTimeLineContentClick(mTimelineBean);
                }
                break;
        }
    }

    @Override
    public void setCollapseContent(boolean showCollaseContent) {
        // Only stores the flag; text already shown is not re-rendered until updateContent runs
        // again.
        this.showCollaseContent = showCollaseContent;
    }
}
