/*
 * Shows a timeline entry that shares an item: optional user text in an ExpandableLayout2 above a
 * clickable card with an image and a title. initContentView binds the card views and wires the
 * click and expand callbacks to mActionListener. updateContent fills the text and title from the
 * bean it is given and then calls updateContentImg, which reads mTimelineBean instead. Item type
 * numbers pick the title fallback, the image rule and the action label returned by
 * getTopActionTag.
 */
package com.netease.vopen.timeline.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout2;

/**
 * 分享类动态的ui
 */
public class TimeLineShareView extends TimeLineBaseView {
    public View contentView;
    public SimpleDraweeView shareImg;
    public TextView tvShareTitle;
    public TextView tvShareDescTv;
    public ExpandableLayout2 expandableTextView;
    /**
     * Chooses between collapsible single-run text and full text in updateContent; initContentView
     * sets it to true, and a change only shows at the next updateContent.
     */
    protected boolean showCollaseContent = true;
    /**
     * Width in pixels given to the collapsible text, fixed once at construction.
     */
    private int contentWidth;

    public TimeLineShareView(Context context) {
        super(context);
        init(context);
    }

    public TimeLineShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Width is screen width minus two horizontal margins minus the timeline left margin, e.g. 1080
     * - 2*48 - 150 = 834 pixels; it is never recomputed, so it keeps the value from construction
     * time.
     */
    private void init(Context context) {
        contentWidth =
                DensityUtil.getScreenWidth(VopenApp.context)
                        - context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.activity_horizontal_margin)
                        * 2
                        - context
                        .getResources()
                        .getDimensionPixelSize(R.dimen.timeline_content_margin_left);
    }

    @Override
    protected int getContentResId() {
        return R.layout.timeline_type_share;
    }

    @Override
    protected void initContentView() {
        expandableTextView = (ExpandableLayout2) findViewById(R.id.timeline_type_share_desc);
        contentView = findViewById(R.id.timeline_type_share_content_layout);
        // Clicks on the card go to onClick, which forwards them to mActionListener.
        contentView.setOnClickListener(this);
        shareImg = (SimpleDraweeView) findViewById(R.id.timeline_type_share_content_img);
        tvShareTitle = (TextView) findViewById(R.id.timeline_type_share_content_name_tv);
        tvShareDescTv = (TextView) findViewById(R.id.timeline_type_share_content_desc_tv);

        setCollapseContent(true);

        // Expand and collapse changes are reported with whatever mTimelineBean holds at that
        // moment, and are dropped when no listener is set.
        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean expanded) {
                if (mActionListener != null) {
                    mActionListener.onTimeLineExpandChanged(
                            mTimelineBean, expanded);
                }
            }
        });
    }

    @Override
    protected void updateContent(TimelineBean timLineBean) {
        // Empty or null content hides the text block and skips both setters, so the hidden block
        // keeps whatever text it had before.
        if (TextUtils.isEmpty(timLineBean.getContent())) {
            expandableTextView.setVisibility(View.GONE);
        } else {
            expandableTextView.setVisibility(View.VISIBLE);

            if (showCollaseContent) {
                // Newlines are removed before measuring, so "a\nb" is shown collapsed as "ab"
                // within contentWidth; the setText path keeps them.
                expandableTextView.setCollapsibleText(timLineBean.getContent().replaceAll("\n", ""), contentWidth, true);
            } else {
                expandableTextView.setText(timLineBean.getContent());
            }
        }

        // Types 33 and 34 fall back to the click_to_watch_img string when the share title is
        // empty; every other type sets the title as given, even when it is empty.
        if (timLineBean.getItemType() == 33
                || timLineBean.getItemType() == 34) {
            if (!TextUtils.isEmpty(timLineBean.getShareTitle())) {
                tvShareTitle.setText(timLineBean.getShareTitle());
            } else {
                tvShareTitle.setText(R.string.click_to_watch_img);
            }
        } else {
            tvShareTitle.setText(timLineBean.getShareTitle());
        }


        // The description line is hidden for every type, and nothing in this class makes it
        // visible again.
        tvShareDescTv.setVisibility(View.GONE);

        // The image comes from mTimelineBean, not from the timLineBean argument, so both must
        // refer to the same entry for the card to match.
        updateContentImg();
    }

    /**
     * Does nothing when mTimelineBean is null, leaving the image as an earlier bind set it. Every
     * loaded image is requested as a square of the time_line_type_img_w dimension.
     */
    private void updateContentImg() {
        if (mTimelineBean != null) {
            String imgUrl = mTimelineBean.getShareImg();
            switch (mTimelineBean.getItemType()) {
                // Types 7 and 29 hide the image entirely when no URL is given.
                case 7:
                case 29:
                    if (TextUtils.isEmpty(imgUrl)) {
                        shareImg.setVisibility(View.GONE);
                    } else {
                        shareImg.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(shareImg, imgUrl,
                                getResources()
                                        .getDimensionPixelSize(R.dimen.time_line_type_img_w),
                                getResources()
                                        .getDimensionPixelSize(R.dimen.time_line_type_img_w));
                    }
                    break;
                // These types keep the image visible and show the icon drawable as a placeholder
                // when the URL is empty.
                case 12:
                case 31:
                case 32:
                case 33:
                case 34:
                    if (TextUtils.isEmpty(imgUrl)) {
                        shareImg.setVisibility(View.VISIBLE);
                        shareImg.setImageResource(R.drawable.icon);
                    } else {
                        shareImg.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(shareImg, imgUrl,
                                getResources()
                                        .getDimensionPixelSize(R.dimen.time_line_type_img_w),
                                getResources()
                                        .getDimensionPixelSize(R.dimen.time_line_type_img_w));
                    }
                    break;
                // Same placeholder rule as the group above, with emptiness checked through
                // getShareImg.
                case 23:
                case 24:
                case 37:
                    if (TextUtils.isEmpty(mTimelineBean.getShareImg())) {
                        shareImg.setVisibility(View.VISIBLE);
                        shareImg.setImageResource(R.drawable.icon);
                    } else {
                        shareImg.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(shareImg, imgUrl,
                                getResources()
                                        .getDimensionPixelSize(R.dimen.time_line_type_img_w),
                                getResources()
                                        .getDimensionPixelSize(R.dimen.time_line_type_img_w));
                    }
                    break;

                // Any other type keeps the image visible and loads imgUrl even when it is empty.
                default:
                    shareImg.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(shareImg, imgUrl,
                            getResources()
                                    .getDimensionPixelSize(R.dimen.time_line_type_img_w),
                            getResources()
                                    .getDimensionPixelSize(R.dimen.time_line_type_img_w));
                    break;
            }

        }
    }

    /**
     * Returns an empty string when no bean is bound; otherwise maps the item type to an action
     * label and falls back to time_line_type_action_add_sub for unlisted types, e.g. type 7 gives
     * the add_sub label. Types 12, 26 to 30 and 34 to 36 share the publish_comment label.
     */
    @Override
    protected String getTopActionTag() {
        int resId = R.string.time_line_type_action_add_sub;
        if (mTimelineBean == null) {
            return "";
        }
        switch (mTimelineBean.getItemType()) {
            case 6:
                resId = R.string.time_line_type_action_share_atlas;
                break;
            case 9:
                resId = R.string.time_line_type_action_share_topic;
                break;
            case 10:
                resId = R.string.time_line_type_action_share_break;
                break;
            case 12:
                resId = R.string.time_line_type_action_publish_comment;
                break;
            case 13:
                resId = R.string.time_line_type_action_participate_vote;
                break;
            case 20:
                resId = R.string.time_line_type_action_share_wminutes_plan;
                break;
            case 23:
                resId = R.string.time_line_type_action_share_qstn_dtl;
                break;
            case 24:
                resId = R.string.time_line_type_action_share_qstn_rply;
                break;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 34:
            case 35:
            case 36:
                resId = R.string.time_line_type_action_publish_comment;
                break;
            case 31:
                resId = R.string.time_line_type_action_publish_question;
                break;
            case 32:
                resId = R.string.time_line_type_action_answer_question;
                break;
            case 33:
                resId = R.string.time_line_type_action_publish_idea;
                break;
            case 37:
                resId = R.string.time_line_type_action_share_idea_dtl;
                break;

        }
        return getContext().getString(resId);
    }

    /**
     * Runs the base handler first, then reports clicks on the share card as a content click; other
     * view ids are left to the base class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.timeline_type_share_content_layout:
                if (mActionListener != null) {
                    mActionListener.onTimeLineContentClick(mTimelineBean);
                }
                break;

        }
    }

    /**
     * Only stores the flag; the text is laid out again on the next updateContent call.
     */
    @Override
    public void setCollapseContent(boolean flag) {
        showCollaseContent = flag;
    }
}
