package com.netease.vopen.feature.newcom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.newcom.callback.FeedCardCallback;
import com.netease.vopen.util.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a feed card in one row, at most maxImageNum of them.
 */
public class FeedImageLayout extends LinearLayout {

    private final List<VideoPosition> images = new ArrayList<>();
    private FeedCardCallback interactive;
    private int maxImageNum = 3;
    private ImageClickListener listener;

    public interface ImageClickListener {
        void onImageClick(View itemView, int position, ImageBean curItem, ArrayList<ImageBean> srcList);
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    /** Note rows carry each picture's address as the title; imageCount is the note's whole count. */
    public void setImages(List<VideoPosition> list, int imageCount) {
        for (VideoPosition image : list) {
            if (TextUtils.isEmpty(image.getUrl())) {
                image.setUrl(image.getTitle());
            }
        }
        setImages(list, true);
    }

    public FeedImageLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public FeedImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setGroupFeedInteractive(FeedCardCallback interactive) {
        this.interactive = interactive;
    }

    public void setMaxImageNum(int maxImageNum) {
        this.maxImageNum = maxImageNum;
    }

    /**
     * @param showPictures false shows empty placeholders instead of loading the pictures
     */
    public void setImages(List<VideoPosition> list, boolean showPictures) {
        images.clear();
        removeAllViews();
        if (list == null) {
            return;
        }
        int size = DeviceUtil.dpToPx(getContext(), 100);
        int margin = DeviceUtil.dpToPx(getContext(), 4);
        for (int i = 0; i < list.size() && i < maxImageNum; i++) {
            VideoPosition image = list.get(i);
            images.add(image);
            SimpleDraweeView view = new SimpleDraweeView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = margin;
            if (showPictures && !TextUtils.isEmpty(image.getUrl())) {
                view.setImageURI(image.getUrl());
            }
            final int index = i;
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onImageClick(v, index, null, null);
                }
            });
            addView(view, params);
        }
        setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
