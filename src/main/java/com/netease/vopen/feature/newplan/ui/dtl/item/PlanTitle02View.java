/*
 * Shows a count line for a plan list, filled from an Integer carried in a PlanItem.
 */
package com.netease.vopen.feature.newplan.ui.dtl.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.ui.dtl.adapter.PlanItem;

public class PlanTitle02View extends PlanBaseView {

    private static final String TAG = PlanTitle02View.class.getSimpleName();

    /**
     * 内容数
     */
    private TextView countTv;

    public PlanTitle02View(Context context) {
        super(context);
    }

    public PlanTitle02View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanTitle02View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentResId() {
        return R.layout.np_dtl_item_title02_new;
    }

    @Override
    protected void initViews() {
        countTv = (TextView) findViewById(R.id.content_count_tv);
    }

    @Override
    public void setData(PlanItem item) {
        if (item == null || item.data == null) return;
        // Null items and non-Integer data are ignored, keeping the previous text. The count is
        // formatted into the new_plan_dtl_count_1 string.
        if (!(item.data instanceof Integer)) return;
        int count = (Integer) item.data;
        String strCount = String.valueOf(count);
        countTv.setText(getResources().getString(R.string.new_plan_dtl_count_1, strCount));
    }
}
