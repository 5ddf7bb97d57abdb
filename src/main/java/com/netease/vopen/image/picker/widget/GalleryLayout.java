/*
 * Renders one square grid cell of the image picker. bind attaches the thumbnail view and the
 * shared SelectionManager and installs the click handler; setItem then supplies the Picture and
 * loads its image through the manager's engine. A click either opens the camera for the
 * placeholder cell or, in single-pick mode, checks that the image exists on disk before recording
 * it and notifying the hosting activity.
 */
package com.netease.vopen.image.picker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.image.picker.ImageSelectActivity;
import com.netease.vopen.image.picker.selection.SelectionManager;
import com.netease.vopen.image.picker.model.Picture;
import com.netease.vopen.util.file.AssetUtil;
import com.netease.vopen.util.ToastUtil;

import java.io.File;

public class GalleryLayout extends RelativeLayout {

    private SimpleDraweeView thumbnail;
    private ImageView indicator;

    private Picture item;
    SelectionManager selectionManager;

    public GalleryLayout(Context context) {
        this(context, null);
    }

    public GalleryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height too makes every cell as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void bind(SimpleDraweeView gallery, SelectionManager selectionManager) {
        this.thumbnail = gallery;
        // Takes the layout's size at call time, which is 0 if the layout has not been measured
        // yet.
        this.thumbnail.setMinimumWidth(getWidth());
        this.thumbnail.setMinimumHeight(getHeight());
        // 勾选
        this.indicator = this.indicator;
        this.selectionManager = selectionManager;

        this.thumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the limit is reached, only pictures that are already selected stay
                // clickable; taps on the others are ignored.
                if (GalleryLayout.this.selectionManager.isMaxSelected()
                        && !GalleryLayout.this.selectionManager.isSelected(item.getUri())) {
                    // not selectable
                } else {
                    // The placeholder opens the camera through the host, so the context must be an
                    // ImageSelectActivity or the cast fails.
                    if (item.isPlaceholder()) {
                        ((ImageSelectActivity) getContext()).takePhoto();
                    } else {
                        // Outside single-pick mode a tap on a real picture does nothing here.
                        if (GalleryLayout.this.selectionManager.isDefaultMode()) {
                            // 做下图片合法性校验
                            String path = AssetUtil.getPathFromUri(v.getContext(), item.getUri());
                            File file = new File(path);
                            if (file != null && file.exists()) {
                                GalleryLayout.this.selectionManager.add(item.getUri());
                                ((ImageSelectActivity) getContext()).onPictureSelected();
                            } else {
                                ToastUtil.showToast(R.string.bad_image_selected);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * bind must run first, because thumbnail and selectionManager come from it. The color filter
     * is cleared so a filter left from an earlier item does not carry over.
     */
    public void setItem(Picture item) {
        this.item = item;

        thumbnail.clearColorFilter();

        loadImage();
    }

    private void loadImage() {
        if (item.isPlaceholder()) {
            selectionManager.getImageEngine().loadDefaultImage(thumbnail);
        } else {
            selectionManager.getImageEngine().loadImage(item.getUri().toString(), thumbnail);
        }
    }
}
