/*
 * Fills the middle area of a timeline row with a shared item: a thumbnail, the share title and the
 * item's optional text. The base constructor calls inflateContentView to look up these views, and
 * then getTextW sets the text width that bindContentView uses on each refresh. bean.type drives
 * both the action label and how the thumbnail treats a missing image URL.
 */
package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout2;

public class TimeLineShareView extends TimeLineBaseView {

    /**
     * Assigned from inflateContentView during the superclass constructor, so these fields carry no
     * initializer; an initializer would reset them to null after super() returns.
     */
    public SimpleDraweeView shareImg;
    public TextView tvShareContent;
    public ExpandableLayout2 expandableTextView;

    public TimeLineShareView(Context context) {
        super(context);
        getTextW(context);
    }

    public TimeLineShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getTextW(context);
    }

    public TimeLineShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getTextW(context);
    }

    private int commonWidth;
    /**
     * Width for the collapsible text: the screen width minus the horizontal margin on both sides,
     * for example 1080 − 2×48 = 984 px.
     */
    private void getTextW(Context ctx) {
        commonWidth = ScreenUtils.getScreenWidth(VopenApp.appContext) -
                ctx.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2;
    }

    @Override
    protected int getContentResId() {
        return R.layout.time_line_type_topic;
    }

    @Override
    protected void inflateContentView() {
        shareImg = (SimpleDraweeView) findViewById(R.id.type_img);
        tvShareContent = (TextView) findViewById(R.id.tv_type_content);
        expandableTextView = (ExpandableLayout2) findViewById(R.id.tv_share_desc);

        setCollapseContent(true);

        // Reports each expand or collapse to the listener, together with the item bound at that
        // moment.
        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout2.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean expanded) {
                if (listener != null) listener.onTimeLineExpandChanged(bean, expanded);
            }
        });
    }

    @Override
    protected void bindContentView() {
        // Binds the thumbnail first, then the title, then the text. The text follows the base
        // collapse flag, and line breaks are removed only when collapsed.
        bindShareImg();

        // The title is set as is, with no empty check, so a null title shows as blank text.
        tvShareContent.setText(bean.shareTitle);

        if (TextUtils.isEmpty(bean.content)) {
            expandableTextView.setVisibility(View.GONE);
        } else {
            expandableTextView.setVisibility(View.VISIBLE);
            if (showCollaseContent) {
                expandableTextView.setCollapsibleText(bean.content.replaceAll("\n",""), commonWidth, true);
            } else {
                expandableTextView.setText(bean.content);
            }
        }
    }

    @Override
    protected void onItemClick() {
        if (listener != null) listener.onTimeLineTypeClick(bean);
    }

    @Override
    protected String getActionFlag() {
        // resId stays 0 for codes that have no case, such as 2 or 16, and those codes get an empty
        // action label.
        int resId = 0;
        switch (bean.type) {
            case 1:
                resId = R.string.time_line_type_action_add_sub;break;
            case 5:
                resId = R.string.time_line_type_action_share_v;break;
            case 6:
                resId = R.string.time_line_type_action_share_atlas;break;
            case 7:
                resId = R.string.time_line_type_action_share_article;break;
            case 8:
                resId = R.string.time_line_type_action_share_subtitle;break;
            case 9:
                resId = R.string.time_line_type_action_share_topic;break;
            case 10:
                resId = R.string.time_line_type_action_share_break;break;
            case 11:
                resId = R.string.time_line_type_action_share_break_posts;break;
            case 12:
                resId = R.string.time_line_type_action_publish_break_post;break;
            case 13:
                resId = R.string.time_line_type_action_participate_vote;break;
            case 15:
                resId = R.string.time_line_type_action_share_audio;break;
            case 18:
                resId = R.string.time_line_type_action_share_plan_video;break;
            case 19:
                resId = R.string.time_line_type_action_share_plan_audio;break;
            case 20:
                resId = R.string.time_line_type_action_share_wminutes_plan;break;
            case 22:
                resId = R.string.time_line_type_action_share_audio_collect;break;
            case 23:
                resId = R.string.time_line_type_action_share_qstn_dtl;break;
            case 24:
                resId = R.string.time_line_type_action_share_qstn_rply;break;
        }
        return resId==0 ? "" : getContext().getString(resId);
    }

    private void bindShareImg() {
        // Handles a missing shareImg by type: type 7 hides the thumbnail, types 12, 23 and 24 show
        // the built-in icon drawable, and every other type shows the view and passes the value on
        // to the loader as is. Every loaded image is requested at the square time_line_type_img_w
        // size.
        switch (bean.type) {
            case 7: {
                if (TextUtils.isEmpty(bean.shareImg)) {
                    shareImg.setVisibility(GONE);
                } else {
                    shareImg.setVisibility(VISIBLE);
                    int unitSize = getResources().getDimensionPixelSize(R.dimen.time_line_type_img_w);
                    String url = BitmapUtils.buildImageUrl(bean.shareImg, unitSize, unitSize);
                    ImageLoader.displayImage(shareImg, url, bean.shareImg);
                }
                break;
            }
            case 12: {
                if (TextUtils.isEmpty(bean.shareImg)) {
                    // Visibility is set again in every branch because refresh can run on the same
                    // view with a different item, and an earlier type 7 item may have hidden it.
                    shareImg.setVisibility(VISIBLE);
                    shareImg.setImageResource(R.drawable.icon);
                } else {
                    shareImg.setVisibility(VISIBLE);
                    int unitSize = getResources().getDimensionPixelSize(R.dimen.time_line_type_img_w);
                    String url = BitmapUtils.buildImageUrl(bean.shareImg, unitSize, unitSize);
                    ImageLoader.displayImage(shareImg, url, bean.shareImg);
                }
                break;
            }
            case 23:
            case 24: {
                if (TextUtils.isEmpty(bean.shareImg)) {
                    shareImg.setVisibility(VISIBLE);
                    shareImg.setImageResource(R.drawable.icon);
                } else {
                    shareImg.setVisibility(VISIBLE);
                    int unitSize = getResources().getDimensionPixelSize(R.dimen.time_line_type_img_w);
                    String url = BitmapUtils.buildImageUrl(bean.shareImg, unitSize, unitSize);
                    ImageLoader.displayImage(shareImg, url, bean.shareImg);
                }
                break;
            }
            default: {
                shareImg.setVisibility(VISIBLE);
                int unitSize = getResources().getDimensionPixelSize(R.dimen.time_line_type_img_w);
                String url = BitmapUtils.buildImageUrl(bean.shareImg, unitSize, unitSize);
                ImageLoader.displayImage(shareImg, url, bean.shareImg);
            }
        }
    }
}
