/*
 * Lays out a feed card's pictures in a row of 100dp squares with 4dp gaps, showing at most
 * maxImageNum of them (3 unless changed). setImages rebuilds everything on each call: it removes
 * the old views, turns the whole list into ImageBean entries, and then adds a view for each of the
 * first maxImageNum items. A tap sends the tapped index, its bean and the full bean list to the
 * ImageClickListener and to the FeedCardCallback, whichever are set. The viewer can therefore page
 * through pictures that are not shown in the row. The layout hides itself when no view was added.
 */
package com.netease.vopen.feature.newcom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.classbreak.beans.ImageBean;
import com.netease.vopen.feature.newcom.callback.FeedCardCallback;
import com.netease.vopen.util.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a feed card in one row, at most maxImageNum of them.
 */
public class FeedImageLayout extends LinearLayout {

    /**
     * Items currently shown; the list is cleared at the start of every setImages call.
     */
    private final List<VideoPosition> images = new ArrayList<>();
    private FeedCardCallback interactive;
    /**
     * Read only inside setImages, so a new limit takes effect only at the next setImages call.
     */
    private int maxImageNum = 3;
    private ImageClickListener listener;

    public interface ImageClickListener {
        void onImageClick(View itemView, int position, ImageBean curItem, ArrayList<ImageBean> srcList);
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    /** imageCount is the note's whole count. */
    public void setImages(List<VideoPosition> list, int imageCount) {
        // Delegates to the boolean overload, passing true.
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
     * Note rows and the post page carry each picture's address as the title.
     * @param dlPicStatus true on the post page, unset on the square: the pictures load in both
     */
    public void setImages(List<VideoPosition> list, boolean dlPicStatus) {
        // On a null list the method returns before the visibility update, so the layout is left
        // empty but keeps its previous visibility.
        images.clear();
        removeAllViews();
        if (list == null) {
            return;
        }
        ArrayList<ImageBean> beans = new ArrayList<>();
        for (VideoPosition image : list) {
            // An empty url is filled from the title and written back into the caller's item, so
            // the view loop below and any later calls see it.
            if (TextUtils.isEmpty(image.getUrl())) {
                image.setUrl(image.getTitle());
            }
            ImageBean bean = new ImageBean();
            bean.setImgUrl(image.getUrl());
            bean.setWidth(image.getWidth());
            bean.setHeight(image.getHeight());
            beans.add(bean);
        }
        int size = DeviceUtil.dpToPx(getContext(), 100);
        int margin = DeviceUtil.dpToPx(getContext(), 4);
        // Beans are built for every item, but views only for the first maxImageNum. For example, 5
        // items with a limit of 3 give three views, and each tap passes the full 5-entry list.
        for (int i = 0; i < list.size() && i < maxImageNum; i++) {
            VideoPosition image = list.get(i);
            images.add(image);
            SimpleDraweeView view = new SimpleDraweeView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = margin;
            if (!TextUtils.isEmpty(image.getUrl())) {
                view.setImageURI(image.getUrl());
            }
            view.setTag(R.id.singleImage_clip_type, 0); // the viewer reads it: a plain centre crop, as shown here
            // A copy of i is needed because the lambda can only capture an effectively final
            // value.
            final int index = i;
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onImageClick(v, index, beans.get(index), beans);
                }
                if (interactive != null) {
                    interactive.onImageClick(v, index, beans.get(index), beans);
                }
            });
            addView(view, params);
        }
        // The layout is GONE when no view was added, for example with an empty list or a limit of
        // 0.
        setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
