package com.netease.vopen.firefly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * Tip line of the firefly home naming how many fireflies the plan's target is.
 */
public class FireflyPlanTipsView extends TextView {

    public FireflyPlanTipsView(Context context) {
        this(context, null);
    }

    public FireflyPlanTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFireCount(int count) {
        setText(getContext().getString(R.string.firefly_guide_collect_tips, String.valueOf(count)));
    }
}
