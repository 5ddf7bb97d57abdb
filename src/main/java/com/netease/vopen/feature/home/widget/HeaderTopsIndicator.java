/*
 * A row of small dot images for a pager. setPointCount rebuilds one dot per page and selects the
 * first; selectPoint marks one dot as selected and all the others as unselected.
 */
package com.netease.vopen.feature.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.vopen.R;
import com.netease.vopen.util.device.DeviceUtil;

public class HeaderTopsIndicator extends LinearLayout {

    private int spacing;
    private int pointSize;

    public HeaderTopsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize();
    }

    public HeaderTopsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSize();
    }

    private void initSize() {
        spacing = DeviceUtil.dpToPxApp(4);
        // Dots are 4dp tall with 4dp gaps; their width follows the drawable.
        pointSize = spacing;
    }

    public void setPointCount(int count) {
        removeAllViews();
        // One LayoutParams is shared by every dot, each with a right margin of spacing.
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, pointSize);
        lp.setMargins(0, 0, spacing, 0);

        for (int i = 0; i < count; ++i) {
            ImageView img = new ImageView(getContext());
            // When count is positive, selectPoint(0) replaces this drawable right away.
            img.setImageResource(R.drawable.banner_point_disable);
            addView(img, lp);
        }

        if (count > 0) {
            selectPoint(0);
        }
    }

    public void selectPoint(int selectPos) {
        // Out-of-range positions change nothing; this includes any call on an empty row.
        if (selectPos < 0 || selectPos >= getChildCount()) {
            return;
        }

        for (int i = 0; i < getChildCount(); ++i) {
            // Assumes every child is an ImageView, which holds as long as only setPointCount adds
            // children.
            ImageView img = (ImageView) getChildAt(i);
            img.setImageResource(R.drawable.header_tops_point_unselected);
        }

        ImageView img = (ImageView) getChildAt(selectPos);
        img.setImageResource(R.drawable.header_tops_point_selected);
    }

}
