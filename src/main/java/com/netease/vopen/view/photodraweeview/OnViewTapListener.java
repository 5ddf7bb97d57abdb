package com.netease.vopen.view.photodraweeview;

import android.view.View;

/**
 * Single tap on a {@link PhotoDraweeView}; x and y are the tap point in the view.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
