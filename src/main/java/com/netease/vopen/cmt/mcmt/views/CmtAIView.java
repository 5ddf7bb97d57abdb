/*
 * Renders the body of one comment inside the item frame supplied by CmtItemBaseView: the text goes
 * in an expandable layout, and the first attached image, if any, is sized to fit. The base
 * constructor inflates minites_cmt_item_layout and calls inflateContentView, then init computes
 * the widths. Each refresh of the base class ends in bindContentView, which reads those widths.
 * Clicks on the image and the text are reported through the listener held by the base class.
 */
package com.netease.vopen.cmt.mcmt.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.cmt.mcmt.bean.MinitesCmtBean;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout;

/**
 * TUWEN
 */

public class CmtAIView extends CmtItemBaseView {

    /**
     * There is no initializer here because inflateContentView assigns this field during the
     * superclass constructor, and a field initializer would run afterwards and reset it to null.
     */
    public SimpleDraweeView tuwenImg;

    public ExpandableLayout expandableTextView;

    private int commonWidth;

    private int imageMaxW;

    public CmtAIView(Context context) {
        super(context);
        init(context);
    }

    public CmtAIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CmtAIView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Example: a 1080 px screen with a 48 px margin gives commonWidth 1080 - 96 = 984 and
     * imageMaxW 656.
     */
    private void init(Context context) {
        Resources resources = context.getResources();
        int margin_activity_width = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        int appW = ScreenUtils.getScreenWidth(VopenApp.appContext);

        commonWidth = appW - margin_activity_width * 2;

        imageMaxW = (int) (commonWidth * (2f / 3f));
    }

    @Override
    protected int getContentResId() {
        return R.layout.minites_cmt_item_layout;
    }

    @Override
    protected void inflateContentView() {

        tuwenImg = (SimpleDraweeView) findViewById(R.id.tuwen_img);
        expandableTextView = (ExpandableLayout) findViewById(R.id.tuwen_tv);
        // Items start collapsed; CmtDetailView switches the item it creates itself to full text
        // after construction.
        setCollapseContent(true);
        tuwenImg.setOnClickListener(this);
        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout.OnExpandStateChangedListener() {

            @Override
            public void onExpandStateChanged(boolean isExpand) {
                if (listener != null) {
                    listener.onCmtExpandChanged(bean, isExpand);
                }
            }
        });

        expandableTextView.setOnClickListener(this);
    }

    @Override
    protected void bindContentView() {
        if (TextUtils.isEmpty(bean.getContent())) {
            expandableTextView.setVisibility(GONE);
        } else {
            expandableTextView.setVisibility(View.VISIBLE);
            if (showCollaseContent) {
                // Line breaks are stripped before collapsing, and commonWidth is handed to the
                // layout along with the text.
                expandableTextView.setCollapseText(bean.getContent().replaceAll("\n", ""), commonWidth, true);
            } else {
                expandableTextView.setText(bean.getContent());
            }
        }

        if (bean.getImageList() != null && !bean.getImageList().isEmpty()) {
            MinitesCmtBean.ImageListBean imageListBean = bean.getImageList().get(0);

            if (imageListBean != null) {
                tuwenImg.setVisibility(View.VISIBLE);
                // The longer side is scaled to imageMaxW and the aspect ratio is kept, so smaller
                // images are enlarged too; for a 1200x800 image and an imageMaxW of 656 the ratio
                // is about 0.547, giving 656x437.
                double ratio = imageMaxW / (double) (Math.max(imageListBean.getWidth(), imageListBean.getHeight()));

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tuwenImg.getLayoutParams();

                lp.width = (int) (imageListBean.getWidth() * ratio);
                lp.height = (int) (imageListBean.getHeight() * ratio);

                tuwenImg.setLayoutParams(lp);

                // The URL is built for the same scaled width and height that the view was given.
                String url = BitmapUtils.buildImageUrl(imageListBean.getImgUrl(), (int) (imageListBean.getWidth() * ratio), (int) (imageListBean.getHeight() * ratio));

                ImageLoader.loadImage(tuwenImg, url);
            } else {
                tuwenImg.setVisibility(View.GONE);
            }
        } else {
            tuwenImg.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles avatar, name, like, delete, comment and content clicks first;
        // only the two ids below are added here, and a tap on the text reports the same comment
        // callback as the comment container.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tuwen_img:
                if (listener != null) {
                    listener.onCmtImgClick(bean);
                }
                break;
            case R.id.tuwen_tv:
            {
                if (listener != null) {
                    listener.onCmtCommentClick(bean);
                }
            }
            break;

            default:
                break;
        }
    }
}
