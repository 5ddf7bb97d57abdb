/*
 * Frame layout that inflates the plan guide mask and sizes its top spacer so the guide content
 * starts below the status bar and a 48dp band. The constructor finds the guide views and then
 * computes the spacer height once; nothing here recomputes it later. Only the XML-inflation
 * constructors exist, so the view is meant to be declared in a layout.
 */
package com.netease.vopen.feature.newplan.ui.vh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.ApiLevelUtil;
import com.netease.vopen.util.device.DeviceUtil;

public class MyPlanMaskViewNew extends FrameLayout {

    /**
     * Status bar height in pixels when translucent status is supported, otherwise a 25dp fallback
     * converted to pixels.
     */
    private int topHeight;

    private View guideTopView;
    private RelativeLayout guideTimeView;
    private LinearLayout guideTimeLayout;
    private View guideTimeTransView;
    private View guideTimeMask;
    private ImageView triangleUp;
    private RelativeLayout guideTimePop;
    private RelativeLayout guideTextView;
    private TextView guideDefaultPlanTv;
    private View guideDefaultPlanView;

    public MyPlanMaskViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPlanMaskViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must follow initViews because it reads guideTopView's layout params.
        initViews();
        adjustTopHeight();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.activity_my_plan_mask_1, this);
        guideTopView = findViewById(R.id.guide_top_view);
        guideTimeView = (RelativeLayout) findViewById(R.id.guide_time_view);
        guideTimeLayout = (LinearLayout) findViewById(R.id.guide_time_layout);
        guideTimeTransView = findViewById(R.id.guide_time_trans_view);
        guideTimeMask = findViewById(R.id.guide_time_mask);
        triangleUp = (ImageView) findViewById(R.id.triangle_up);
        guideTimePop = (RelativeLayout) findViewById(R.id.guide_time_pop);
        guideTextView = (RelativeLayout) findViewById(R.id.guide_text_view);
        guideDefaultPlanTv = (TextView) findViewById(R.id.guide_default_plan_tv);
        guideDefaultPlanView = findViewById(R.id.guide_default_plan_view);
    }

    /**
     * Spacer height is topHeight plus 48dp; for example, without translucent status it is 25dp +
     * 48dp = 73dp, converted to pixels.
     */
    private void adjustTopHeight(){
        topHeight = DeviceUtil.dpToPxApp(25);
        // Replaces the fallback with the device's real status bar height.
        if (ApiLevelUtil.isTranslucentStatusSupported()) {
            topHeight = DeviceUtil.getStatusBarHeight(getContext());
        }
        // Params are non-null here because the view was inflated with this frame as its parent.
        ViewGroup.LayoutParams layoutParams0 = guideTopView.getLayoutParams();
        layoutParams0.height = topHeight + DeviceUtil.dpToPxApp(48);
        guideTopView.setLayoutParams(layoutParams0);
    }
}
