/*
 * Comment row whose content slot shows a comment's text and its first image, extending
 * CmtItemBaseView. The base constructor calls inflateContentView before init runs, so the views
 * and listeners are wired first, and init then sets the text width and image cap from the window
 * width. Each refresh ends in bindContentView, which fills the text in collapsed or full form and
 * sizes the image to the cap. Image and text clicks reach the listener after the base onClick has
 * run.
 */
package com.netease.vopen.feature.cmt.bcmt.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout;

public class CmtAIView extends CmtItemBaseView {
    /**
     * Assigned inside the base constructor through inflateContentView; because these fields have
     * no initializers, they are not reset to null after super returns.
     */
    public SimpleDraweeView tuwenImg;
    public ExpandableLayout expandableTextView;
    private int commonWidth, imageMaxW;

    public CmtAIView(Context context) {
        super(context);
        init(context);
    }

    public CmtAIView(Context context, int type) {
        super(context, type);
        init(context);
    }

    public CmtAIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CmtAIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Text width is the window width less the horizontal margin on each side, and the image cap is
     * two thirds of that. For example, a 1080 px window with a 48 px margin gives commonWidth 984
     * and imageMaxW 656.
     */
    private void init(Context context) {
        int windowWidth = DeviceUtil.getWindowWidth(VopenApplicationLike.context());
        int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        commonWidth = windowWidth - padding * 2;
        imageMaxW = (int) ((float) commonWidth * (2f / 3f));

    }


    @Override
    protected void inflateContentView() {
        tuwenImg = (SimpleDraweeView) findViewById(R.id.tuwen_img);
        expandableTextView = (ExpandableLayout) findViewById(R.id.tuwen_tv);

        // Collapsed mode is the default for list rows; CmtDetailView turns it off before refresh
        // so the full text is shown.
        setCollapseContent(true);
        tuwenImg.setOnClickListener(this);
        expandableTextView.setOnExpandStateChangedListener(new ExpandableLayout.ExpandStateListener() {
            @Override
            public void onExpandStateChanged(boolean result) {
                if (listener != null) {
                    listener.onCmtExpandChanged(bean, result);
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
            expandableTextView.setVisibility(VISIBLE);
            // Collapsed mode strips newlines and passes commonWidth to ExpandableLayout; full mode
            // sets the text unchanged.
            if (showCollaseContent) {
                expandableTextView.setTextWithExpand(bean.getContent().replaceAll("\n", ""), commonWidth, true);
            } else {
                expandableTextView.setText(bean.getContent());
            }

        }

        if (bean.getImageList() == null || bean.getImageList().isEmpty()) {
            tuwenImg.setVisibility(GONE);
        } else {
            // Only the first image is shown; a null first entry hides the view, as an empty list
            // does.
            CmtBean.ImageListBean image = bean.getImageList().get(0);
            if (image != null) {
                tuwenImg.setVisibility(VISIBLE);
                // The longer side is scaled to imageMaxW with the aspect ratio kept, and small
                // images are enlarged too. For example, 800x400 with a 656 cap gives scale 0.82
                // and a 656x328 view. If either dimension is zero, the layout params keep their
                // previous size and the image loads unsized.
                if (image.getWidth() != 0D && image.getHeight() != 0D) {
                    double scare = (double) imageMaxW / Math.max(image.getWidth(), image.getHeight());
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tuwenImg.getLayoutParams();
                    lp.width = (int) (image.getWidth() * scare);
                    lp.height = (int) (image.getHeight() * scare);
                    tuwenImg.setLayoutParams(lp);
                    ImageLoader.loadImage(tuwenImg, image.getImgUrl(), (int) (image.getWidth() * scare), (int) (image.getHeight() * scare));
                } else {
                    ImageLoader.loadImage(tuwenImg, image.getImgUrl());
                }
            } else {
                tuwenImg.setVisibility(GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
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

    @Override
    protected int getContentResId() {
        return R.layout.minites_cmt_item_layout;
    }
}
