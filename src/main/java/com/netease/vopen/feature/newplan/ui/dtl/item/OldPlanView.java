/*
 * Deprecated row view that reuses the course-order plan row unchanged. It inflates the same layout
 * as its parent and hands view setup and data binding straight to it, so all display and click
 * behaviour comes from PlanCourseOrderView.
 */
package com.netease.vopen.feature.newplan.ui.dtl.item;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.ui.dtl.adapter.PlanItem;

/**
 * 老的Plan内容
 */
@Deprecated
public class OldPlanView extends PlanCourseOrderView {

    private static final String TAG3 = OldPlanView.class.getSimpleName();

    public OldPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldPlanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentResId() {
        return R.layout.np_dtl_item_courseorder_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void setData(PlanItem data) {
        super.setData(data);
    }

}
