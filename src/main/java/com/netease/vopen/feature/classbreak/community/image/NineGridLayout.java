package com.netease.vopen.feature.classbreak.community.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.feature.classbreak.beans.BaseImageBean;

/**
 * The nine-image grid of posts and comments, each image a drawee view loading its url.
 */
public class NineGridLayout extends BaseNineGridLayout {

    public NineGridLayout(Context context) {
        super(context);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String title;

    /**
     * Text of the post the images belong to (shown with them in the preview).
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    protected View createImageView(int position, BaseImageBean bean) {
        SimpleDraweeView view = new SimpleDraweeView(getContext());
        if (bean.getImgUrl() != null) {
            view.setImageURI(bean.getImgUrl());
        }
        return view;
    }
}
