package com.netease.vopen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * One row of the subtitle share picture: the video frame at the subtitle's time and the subtitle
 * text under it. info.loaded is set once the frame is shown; the given listener hears every
 * result.
 */
public class ShotView extends LinearLayout {

    public static class ShotInfo {
        public int id;
        public int offset;
        public boolean loaded;
    }

    public final ShotInfo info = new ShotInfo();

    private final SimpleDraweeView imageView;
    private final TextView srtView;
    private final ControllerListener listener;

    public ShotView(Context context, ControllerListener imageListener) {
        super(context);
        this.listener = imageListener;
        setOrientation(VERTICAL);

        imageView = new SimpleDraweeView(context);
        imageView.setAspectRatio(16f / 9f);
        imageView.setBackgroundColor(Color.LTGRAY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        srtView = new TextView(context);
        srtView.setGravity(Gravity.CENTER);
        srtView.setTextColor(Color.BLACK);
        srtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(srtView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSRT(String srt) {
        srtView.setText(srt);
    }

    @SuppressWarnings("unchecked")
    public void setImageUrl(String url, ResizeOptions resizeOptions) {
        info.loaded = false;
        imageView.setBackgroundColor(Color.LTGRAY);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(resizeOptions)
                .build();
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController())
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        info.loaded = true;
                        if (listener != null) {
                            listener.onFinalImageSet(id, imageInfo, animatable);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        setLoadFailed();
                        if (listener != null) {
                            listener.onFailure(id, throwable);
                        }
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        if (listener != null) {
                            listener.onIntermediateImageFailed(id, throwable);
                        }
                    }
                })
                .build());
    }

    public void setLoadFailed() {
        info.loaded = false;
        imageView.setBackgroundColor(Color.DKGRAY);
    }
}
