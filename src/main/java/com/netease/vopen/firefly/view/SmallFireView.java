package com.netease.vopen.firefly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.vopen.R;

/**
 * The small fire beside the firefly on the firefly home.
 */
public class SmallFireView extends ImageView {

    public SmallFireView(Context context) {
        this(context, null);
    }

    public SmallFireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.fire_ligth_1);
    }
}
