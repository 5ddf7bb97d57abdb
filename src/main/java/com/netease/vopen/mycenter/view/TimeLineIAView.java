/*
 * Fills the middle area of a timeline row with the item's text and, at most, its first photo.
 * Construction first runs the base initUI, which calls inflateContentView to look up the views,
 * and then init computes the widths that bindContentView uses on each refresh. Expand changes and
 * image taps go to the shared listener.
 */
package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout2;

public class TimeLineIAView extends TimeLineBaseView {

    /**
     * Assigned from inflateContentView during the superclass constructor, so these fields carry no
     * initializer; an initializer would reset them to null after super() returns.
     */
    public SimpleDraweeView tuwenImg;
    public ExpandableLayout2 expandableTextView;

    public TimeLineIAView(Context context) {
        super(context);
        init(context);
    }

    public TimeLineIAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeLineIAView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private int commonWidth;
    private int imageMaxW;
    /**
     * The text width is the screen width minus both horizontal margins, and the image box is two
     * thirds of it. For a 1080 px screen with 48 px margins, commonWidth is 984 and imageMaxW is
     * 656.
     */
    private void init(Context ctx) {
        commonWidth = ScreenUtils.getScreenWidth(VopenApp.appContext) -
                ctx.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2;
        imageMaxW = (int)(commonWidth * (2 / 3.0f));
    }

    @Override
    protected int getContentResId() {
        return R.layout.time_line_type_tuwen;
    }

    @Override
    protected void inflateContentView() {
        tuwenImg = (SimpleDraweeView) findViewById(R.id.tuwen_img);
        expandableTextView = (ExpandableLayout2) findViewById(R.id.tuwen_tv);

        setCollapseContent(true);
        tuwenImg.setOnClickListener(this);

        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean expanded) {
                if (listener != null) listener.onTimeLineExpandChanged(bean, expanded);
            }
        });
    }

    @Override
    protected void bindContentView() {
        if (TextUtils.isEmpty(bean.content)) {
            expandableTextView.setVisibility(View.GONE);
        } else {
            expandableTextView.setVisibility(View.VISIBLE);
            if (showCollaseContent) {
                // The collapsed form drops line breaks, while the full form below keeps them.
                expandableTextView.setCollapsibleText(bean.content.replaceAll("\n",""), commonWidth, true);
            } else {
                expandableTextView.setText(bean.content);
            }
        }

        if (bean.imgList == null || bean.imgList.isEmpty()) {
            tuwenImg.setVisibility(View.GONE);
        } else {
            // Only the first photo is shown, and only when it is present and reports itself
            // visible.
            TimeLineItem.UserPhoto item = bean.imgList.get(0);
            if (item == null || !item.isVisible()) {
                tuwenImg.setVisibility(View.GONE);
            }
            else {
                tuwenImg.setVisibility(View.VISIBLE);

                //计算显示的图片的宽高
                float scaleSize = imageMaxW / (float)Math.max(item.width, item.height);
                // The cast requires the image's parent in time_line_type_tuwen to be a
                // LinearLayout.
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tuwenImg.getLayoutParams();
                param.width = (int) (item.width * scaleSize);
                param.height = (int) (item.height * scaleSize);
                tuwenImg.setLayoutParams(param);

                int initWidth = (int) (item.width * scaleSize);
                int initHeight = (int) (item.height * scaleSize);
                // The URL asks for the same size as the view, so the loaded image matches the box
                // computed above.
                String url = BitmapUtils.buildImageUrl(item.imgUrl, initWidth, initHeight);
                ImageLoader.displayThumbnail(tuwenImg, url);
            }
        }
    }

    @Override
    protected String getActionFlag() {
        // Type codes 8, 11 and 16 get their own labels; every other code falls back to the publish
        // label, so this never returns an empty string.
        int resId;
        switch (bean.type) {
            case 8:
                resId = R.string.time_line_type_action_share_subtitle;break;
            case 11:
                resId = R.string.time_line_type_action_share_break_posts;break;
            case 16:
                resId = R.string.time_line_type_action_share_alarm;break;
            default:
                resId = R.string.time_line_type_action_publish_new_msg;break;
        }
        return getContext().getString(resId);
    }

    @Override
    public void onClick(View v) {
        // The base handles the shared ids first; the image id is not among them, so only this case
        // fires for it.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tuwen_img: {
                if (listener != null) listener.onTimeLineImgClick(bean);
                break;
            }
        }
    }
}
