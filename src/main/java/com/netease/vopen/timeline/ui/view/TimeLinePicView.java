/*
 * Fills the base row's content area for picture posts: expandable text and the first image of the
 * bean's image list, scaled so its longer side equals two thirds of the text width. Unlike the
 * media row, it declares its own showCollaseContent, which hides the base field. Both
 * setCollapseContent and updateContent here use this class's copy. Image taps report
 * onTimeLinePicClick, text expand changes report onTimeLineExpandChanged, and the header action
 * text depends on the item type.
 */
package com.netease.vopen.timeline.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.image.ImageFileUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout2;

import java.util.List;

/**
 * 图片类型item
 *
 */
public class TimeLinePicView extends TimeLineBaseView {

    public ExpandableLayout2 expandableTextView;
    public SimpleDraweeView img;
    private int imageMaxW;
    private int contentWidth;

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
        contentWidth = DensityUtil.getScreenWidth(VopenApp.appContext) - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2
                - context.getResources().getDimensionPixelSize(R.dimen.timeline_content_margin_left);
        // Example: a contentWidth of 900 gives an imageMaxW of 600.
        imageMaxW = (int) (this.contentWidth * 0.6666667f);
    }

    @Override
    protected int getContentResId() {
        return R.layout.timeline_type_pic;
    }

    /**
     * Hides the base field of the same name. It is set to true after the base constructor, which
     * has already written true to it through setCollapseContent.
     */
    protected boolean showCollaseContent = true;

    @Override
    protected void initContentView() {
        img = (SimpleDraweeView) findViewById(R.id.timeline_type_pic_img);
        expandableTextView = (ExpandableLayout2) findViewById(R.id.timeline_type_pic_tv);

        // Runs inside the base constructor, before init, so contentWidth is still 0 at this point
        // and is not used here.
        setCollapseContent(true);
        img.setOnClickListener(this);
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
        if (TextUtils.isEmpty(bean.getContent())) {
            expandableTextView.setVisibility(View.GONE);
        } else {
            expandableTextView.setVisibility(View.VISIBLE);
            if (showCollaseContent) {
                expandableTextView.setCollapsibleText(bean.getContent(), contentWidth, true);
            } else {
                expandableTextView.setText(bean.getContent());
            }
        }

        // Only the first image is shown. An empty or null list, a null first entry or an entry
        // that is not visible hides the image view.
        List<TimelineBean.UserPhotoBean> list = bean.getImgList();
        if (null != list && !list.isEmpty()) {
            TimelineBean.UserPhotoBean pbean = list.get(0);
            if (pbean == null || !pbean.isVisible()) {
                img.setVisibility(GONE);
            } else {
                img.setVisibility(VISIBLE);
                // The longer side is mapped to imageMaxW. With imageMaxW 600, a 1200x800 photo
                // gives scale 0.5 and a 600x400 view, while a 400x800 one gives 0.75 and 300x600,
                // so small images are enlarged.
                float scale = (float) imageMaxW / Math.max(pbean.getWidth(), pbean.getHeight());
                // The cast requires the image's parent in timeline_type_pic to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
                lp.width = (int) (pbean.getWidth() * scale);
                lp.height = (int) (pbean.getHeight() * scale);
                img.setLayoutParams(lp);
                // Requests the image at the same scaled size as the view it fills.
                String url = ImageFileUtil.getResizedImageUrl(pbean.getImgUrl(), (int) (pbean.getWidth() * scale), (int) (pbean.getHeight() * scale));
                ImageLoader.loadImage(img, url);
            }
        } else {
            img.setVisibility(GONE);
        }
    }

    @Override
    protected String getTopActionTag() {
        // Idea-publishing text is the default for unlisted types. updateTop calls this only after
        // updateUI has set mTimelineBean, which is read here without a null check.
        int actionRes = R.string.time_line_type_action_publish_idea;

        switch (mTimelineBean.getItemType()) {
            case 8: {
                actionRes = R.string.time_line_type_action_share_subtitle;
                break;
            }
            case 11: {
                actionRes = R.string.time_line_type_action_share_break_posts;
                break;
            }
            case 16: {
                actionRes = R.string.time_line_type_action_share_alarm;
                break;
            }
            case 17: {
                actionRes = R.string.time_line_type_action_share_medal;
                break;
            }
            case 25: {
                actionRes = R.string.time_line_type_action_share_study;
                break;
            }

            default:
                break;
        }

        return getContext().getString(actionRes);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first; this override only adds the image tap.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.timeline_type_pic_img:
                // 点击图片
                if (mActionListener != null) {
                    mActionListener.onTimeLinePicClick(mTimelineBean);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void setCollapseContent(boolean showCollaseContent) {
        // Writes this class's own field, not the base one.
        this.showCollaseContent = showCollaseContent;
    }
}
