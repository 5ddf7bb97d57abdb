/*
 * Comment row that adds a text block and at most one picture to the shared header and footer of
 * CmtItemBaseView. During construction the base class inflates minites_cmt_item_layout into its
 * content frame and calls inflateContentView. Each refresh ends in bindContentView, which fills
 * the text and image from the bound bean. Text is collapsed to one line width unless
 * setCollapseContent(false) is called before refresh. Taps on the image and the text, and changes
 * to the expand state, are reported to the base class's action listener.
 */
package com.netease.vopen.cmt.bcmt.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.utils.image.BitmapUtils;
import com.netease.vopen.utils.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout;

public class CmtAIView extends CmtItemBaseView {
    public SimpleDraweeView tuwenImg;
    public ExpandableLayout expandableTextView;

    /**
     * Each constructor calls init after super, so the widths are set after the base has inflated
     * the layout but before any refresh can read them.
     */
    public CmtAIView(Context context, int styleType) {
        super(context, styleType);
        init(context);
    }

    public CmtAIView(Context context) {
        super(context);
        init(context);
    }

    public CmtAIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * commonWidth is the screen width minus the horizontal margin on both sides, and imageMaxW is
     * two thirds of it.
     */
    private int commonWidth;
    private int imageMaxW;

    public CmtAIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Example: a 1000 px screen with a 50 px margin gives commonWidth 900 and imageMaxW 600.
        commonWidth = ScreenUtils.getScreenWidth(VopenApp.appContext) - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2;
        imageMaxW = (int) (commonWidth * 0.666666666f);
    }

    @Override
    protected int getContentResId() {
        return R.layout.minites_cmt_item_layout;
    }

    @Override
    protected void inflateContentView() {
        tuwenImg = (SimpleDraweeView) findViewById(R.id.tuwen_img);
        expandableTextView = (ExpandableLayout) findViewById(R.id.tuwen_tv);

        // Collapsed is the default. CmtDetailView turns it off before refresh so the full text
        // shows.
        setCollapseContent(true);

        tuwenImg.setOnClickListener(this);
        // Expand-state changes are reported together with the bean currently bound to this row.
        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout.OnExpandStateChangedListener() {
            @Override
            public void onExpandStateChanged(boolean isExpanded) {
                if (listener != null) {
                    listener.onCmtExpandChanged(bean, isExpanded);
                }
            }
        });
        // A tap on the text reaches onClick, which reports it as a comment click.
        expandableTextView.setOnClickListener(this);
    }

    @Override
    protected void bindContentView() {
        // Empty or null content hides the text block entirely.
        if (TextUtils.isEmpty(bean.getContent())) {
            expandableTextView.setVisibility(View.GONE);
        } else {
            expandableTextView.setVisibility(View.VISIBLE);
            // Collapsed mode removes every newline before passing the text and commonWidth to the
            // layout. Full mode shows the text with its newlines kept.
            if (showCollaseContent) {
                expandableTextView.setCollapsibleText(bean.getContent().replaceAll("\n", ""), commonWidth, true);
            } else {
                expandableTextView.setText(bean.getContent());
            }
        }

        // Only the first image is shown. A null or empty list, or a null first entry, hides the
        // image view.
        if (bean.getImageList() == null || bean.getImageList().isEmpty()) {
            tuwenImg.setVisibility(View.GONE);
        } else {
            CmtBean.ImageListBean imageList = bean.getImageList().get(0);
            if (imageList != null) {
                tuwenImg.setVisibility(View.VISIBLE);
                // If either dimension is zero, the image loads from its original URL and the view
                // keeps its layout size.
                if (imageList.getWidth() == 0 || imageList.getHeight() == 0) {
                    ImageLoader.load(tuwenImg, imageList.getImgUrl());
                } else {
                    // Scales so the longer side equals imageMaxW. Example: imageMaxW 600 and a
                    // 1200x800 image give a ratio of 0.5, so the view becomes 600x400 and a
                    // 600x400 resized URL is requested.
                    double ratio = (double) imageMaxW / Math.max(imageList.getWidth(), imageList.getHeight());
                    // The cast requires tuwen_img to sit inside a LinearLayout in the content
                    // layout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tuwenImg.getLayoutParams();
                    layoutParams.width = (int) (imageList.getWidth() * ratio);
                    layoutParams.height = (int) (imageList.getHeight() * ratio);
                    tuwenImg.setLayoutParams(layoutParams);
                    ImageLoader.load(tuwenImg, BitmapUtils.buildResizedUrl(imageList.getImgUrl(), (int) (imageList.getWidth() * ratio), (int) (imageList.getHeight() * ratio)));
                }
            } else {
                tuwenImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first for the shared header and footer ids, and the cases here cover
        // the two ids this layout adds.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tuwen_img:
                if (listener != null) {
                    listener.onCmtImgClick(bean);
                }
                break;
            case R.id.tuwen_tv:
                if (listener != null) {
                    listener.onCmtCommentClick(bean);
                }
                break;
        }
    }
}
