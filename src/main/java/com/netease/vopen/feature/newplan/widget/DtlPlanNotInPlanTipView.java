/*
 * A FrameLayout that, on construction, inflates the tip layout shown to users who have not joined
 * a study plan into itself; it keeps no state and adds no behavior of its own.
 */
package com.netease.vopen.feature.newplan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.netease.vopen.R;

/**
 * 当用户没有加入学习计划，弹出的加入学习计划提示框
 */

public class DtlPlanNotInPlanTipView extends FrameLayout {

    public DtlPlanNotInPlanTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtlPlanNotInPlanTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // The inflated children are attached directly to this view, so each further call adds
        // another copy of them.
        LayoutInflater.from(getContext()).inflate(R.layout.pop_dtl_not_in_plan_tip, this);
    }

}
