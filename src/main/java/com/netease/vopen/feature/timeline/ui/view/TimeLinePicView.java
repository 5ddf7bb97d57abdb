/*
 * Timeline item whose content is collapsible text plus one image scaled to fit two thirds of the
 * content width. The base constructor inflates the picture layout and calls initContentView to
 * bind the image and the text, and init then computes the widths. updateContent sizes the image
 * view from the first photo's dimensions and requests an image URL of that same size. The item
 * type picks the header tag.
 */
package com.netease.vopen.feature.timeline.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.view.ExpandableLayout2;

import java.util.List;

public class TimeLinePicView extends TimeLineBaseView {
    private int contentWidth;
    private int imageMaxW;

    public SimpleDraweeView img;
    public ExpandableLayout2 expandableTextView;

    /**
     * Hides the base field of the same name; this class's setCollapseContent and updateContent use
     * this copy. Its initializer runs after the base constructor, so it is true whatever
     * initContentView set.
     */
    protected boolean showCollaseContent = true;

    public TimeLinePicView(Context context) {
        super(context);
        init(context);
    }

    public TimeLinePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLinePicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        contentWidth = DeviceUtil.getWindowWidth(VopenApplicationLike.context())
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2
                - context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
        // Two thirds of the content width. For example, 924 × 0.6666667 gives 616 px as the
        // longest image side.
        imageMaxW = (int) (contentWidth * 0.6666667f);
    }

    @Override
    protected void initContentView() {
        img = (SimpleDraweeView) findViewById(R.id.timeline_type_pic_img);
        expandableTextView = (ExpandableLayout2) findViewById(R.id.timeline_type_pic_tv);
        //默认收起内容
        setCollapseContent(true);
        img.setOnClickListener(this);

        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean expand) {
                if (mActionListener != null) {
                    mActionListener.onTimeLineExpandChanged(mTimelineBean, expand);
                }
            }
        });
    }

    @Override
    public void setCollapseContent(boolean collapse) {
        showCollaseContent = collapse;
    }

    @Override
    protected int getContentResId() {
        return R.layout.timeline_type_pic;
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
            if (showCollaseContent) {
                expandableTextView.setCollapsibleText(
                        bean.getContent(),
                        contentWidth,
                        true);
            } else {
                expandableTextView.setText(bean.getContent());
            }
        }
        //updateImg
        List<TimelineBean.UserPhotoBean> photoBeanList = bean.getImgList();
        if (photoBeanList == null || photoBeanList.isEmpty()) {
            img.setVisibility(GONE);
        } else {
            // Only the first photo is shown. A null photo, or one not marked visible, hides the
            // image.
            TimelineBean.UserPhotoBean photoBean = photoBeanList.get(0);
            if (photoBean == null || !photoBean.isVisible()) {
                img.setVisibility(GONE);
            } else {
                img.setVisibility(VISIBLE);
                int w = photoBean.getWidth();
                int h = photoBean.getHeight();

                // Scales so the longer side becomes imageMaxW while keeping the aspect ratio. With
                // imageMaxW 616 and a 1200 × 800 photo, scale is 616 / 1200 ≈ 0.513, giving 616 ×
                // 410 after truncation.
                float scale = imageMaxW / (float) Math.max(w, h);

                // This cast requires the image's parent in the layout to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
                layoutParams.width = (int) (w * scale);
                layoutParams.height = (int) (h * scale);
                img.setLayoutParams(layoutParams);

                // Requests the image at the displayed size rather than the original size.
                String url = ImageUtils.buildImageUrlDefault(photoBean.getImgUrl(), (int) (w * scale), (int) (h * scale));
                ImageLoader.loadImage(img, url);
            }
        }
    }

    @Override
    protected String getTopActionTag() {
        int type = mTimelineBean.getItemType();
        // Defaults to the publish-idea string, so types 2, 3, 4 and 21, and any unlisted type, all
        // get it.
        int tagResId = R.string.time_line_type_action_publish_idea;
        switch (type) {
            case 2:
            case 3:
            case 4:
            case 21:
                tagResId = R.string.time_line_type_action_publish_idea;
                break;
            case 8:
                tagResId = R.string.time_line_type_action_share_subtitle;
                break;
            case 17:
                tagResId = R.string.time_line_type_action_share_medal;
                break;
            case 16:
                tagResId = R.string.time_line_type_action_share_alarm;
                break;
            case 25:
                tagResId = R.string.time_line_type_action_share_study;
                break;
            case 11:
                tagResId = R.string.time_line_type_action_share_break_posts;
                break;
        }
        return getContext().getString(tagResId);
    }


    @Override
    public void onClick(View view) {
        // Base ids are handled first. The image id is not in the base switch, so it reaches
        // onTimeLinePicClick here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.timeline_type_pic_img:
                if (mActionListener != null) {
                    mActionListener.onTimeLinePicClick(mTimelineBean);
                }
                break;
        }
    }

}
