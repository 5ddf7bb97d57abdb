/*
 * Group feed card whose media slot holds an image grid; setImages fills it using the current
 * download-picture flag and the card callback.
 */
package com.netease.vopen.feature.newcom.group.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.vopen.feature.newcom.widget.FeedImageLayout;
import com.netease.vopen.feature.newcom.widget.VideoPosition;

import java.util.List;

public class GroupImageFeedView extends BaseGroupFeedView {
    /**
     * Read only inside setImages, so it must be set before that call to take effect.
     */
    private boolean dlPicStatus = false;

    public void setDlPicStatus(boolean dlPicStatus) {
        this.dlPicStatus = dlPicStatus;
    }

    @Override
    protected boolean hasMedia() {
        return true;
    }

    @Override
    protected View createMediaView() {
        imageLayout = new FeedImageLayout(getContext());
        imageLayout.setLayoutParams(createLayoutParams());
        return imageLayout;
    }

    /**
     * Has no initializer because createMediaView assigns it during the superclass constructor; an
     * initializer would later reset it to null.
     */
    private FeedImageLayout imageLayout;

    public void setImages(List<VideoPosition> images) {
        imageLayout.setImages(images, dlPicStatus);
        // The callback is passed here because it was still null when the layout was created.
        imageLayout.setGroupFeedInteractive(interactive);
    }

    public void setMaxImageNum(int num){
        imageLayout.setMaxImageNum(num);
    }



    public GroupImageFeedView(Context context) {
        super(context);
    }

    public GroupImageFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupImageFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
