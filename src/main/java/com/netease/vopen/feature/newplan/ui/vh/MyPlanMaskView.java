/*
 * Frame layout marked deprecated that inflates a mask layout containing top, transparent and
 * bottom sections and lets a caller set the top section's height.
 */
package com.netease.vopen.feature.newplan.ui.vh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.vopen.R;

@Deprecated
public class MyPlanMaskView extends FrameLayout {

    private RelativeLayout topView;
    private View transView;
    private RelativeLayout bottomView;

    /**
     * Mutable holder for a single height value.
     */
    public static class LayoutSize {
        public int height;
    }

    /**
     * Every constructor chains to the three-argument one, so initViews runs exactly once per
     * instance.
     */
    public MyPlanMaskView(Context context) {
        this(context, null);
    }

    public MyPlanMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPlanMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.activity_my_plan_mask, this);
        topView = (RelativeLayout) findViewById(R.id.top_view);
        transView = findViewById(R.id.trans_view);
        bottomView = (RelativeLayout) findViewById(R.id.bottom_view);
    }

    public void setTopHeight(int height) {
        // The cast needs topView's parent in the inflated layout to be a LinearLayout; setting the
        // params again makes the new height take effect on the next layout pass.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        layoutParams.height = height;
        topView.setLayoutParams(layoutParams);
    }

}
