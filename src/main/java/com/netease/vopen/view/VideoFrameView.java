/*
 * Shows one video frame image, loaded by URL through ImageLoader, with a subtitle line centred
 * near its bottom. Its own loader listener forwards the final-image, intermediate-failure and
 * failure callbacks to the listener passed in. It then shows the stored subtitle once the final
 * image is set, or on failure swaps in a placeholder and an error text. The request field records
 * which URL was asked for and that loading has started.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.R;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.image.ImageLoader;

/**
 * 显示视频帧图片及底部字幕的视图
 */
public class VideoFrameView extends RelativeLayout {

    /**
     * Per-view load record; loadImage fills imageUrl and loadStarted, while width and height are
     * not written in this class.
     */
    public class FrameLoadState {
        public boolean loadStarted = false;
        public String imageUrl;
        public int width;
        public int height;
    }

    public final FrameLoadState request = new FrameLoadState();

    static final LayoutParams bottomAlignParams;
    static {
        bottomAlignParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        bottomAlignParams.addRule(ALIGN_PARENT_BOTTOM);
    }

    String srt;

    /**
     * Each override calls externalListener without a null check, so the listener given to the
     * constructor must be non-null.
     */
    ControllerListener controllerListener = new BaseControllerListener() {

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            externalListener.onFinalImageSet(id, imageInfo, animatable);
            // Re-applies the subtitle after success, replacing the error text that an earlier
            // failed load may have shown.
            srtView.setText(srt);
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            super.onIntermediateImageFailed(id, throwable);
            externalListener.onIntermediateImageFailed(id, throwable);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            externalListener.onFailure(id, throwable);
            showLoadError();
        }
    };

    private ControllerListener externalListener;

    private SimpleDraweeView imageView;
    private TextView srtView;

    public VideoFrameView(Context context, ControllerListener listener) {

        super(context);

        externalListener = listener;

        imageView = new SimpleDraweeView(context);

        // This layout and the image share one params object: full width and 170 dp high.
        LayoutParams imageParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(context, 170));
        setLayoutParams(imageParams);
        imageView.setLayoutParams(imageParams);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        srtView = new TextView(context);
        int pad = DeviceUtil.dpToPx(context, 2);
        RelativeLayout.LayoutParams srtParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        srtView.setLayoutParams(srtParams);
        srtView.setBackgroundColor(getResources().getColor(R.color.black_alpha_30));
        srtView.setTextColor(Color.WHITE);
        srtView.setGravity(Gravity.CENTER);
        srtView.setPadding(pad, 0, pad, 0);
        srtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // Bottom-aligned wrapper with 12 dp bottom padding; its centre gravity keeps the
        // wrap-content subtitle horizontally centred.
        RelativeLayout contentLayout = new RelativeLayout(context);
        LayoutParams contentLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        int margin = DeviceUtil.dpToPx(context, 12);
        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setPadding(0, 0, 0, margin);
        contentLayout.addView(srtView);

        // Added second, the subtitle wrapper draws on top of the image.
        addView(imageView);
        addView(contentLayout);
    }

    public void showLoadError() {
        imageView.setImageResource(R.drawable.thumb);
        srtView.setText(R.string.pic_fail_to_load);
    }

    public void loadImage(String imageUrl, ResizeOptions resizeOptions) {
        request.imageUrl = imageUrl;
        request.loadStarted = true;
        ImageLoader.load(imageUrl, imageView, resizeOptions, controllerListener);
    }

    public void setSRT(String srt) {
        // Stored as well as shown, so a later successful load can restore it over any error text.
        this.srt = srt;
        srtView.setText(srt);
    }
}
