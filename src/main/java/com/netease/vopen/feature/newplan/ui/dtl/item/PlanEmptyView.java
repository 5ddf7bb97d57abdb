/*
 * Placeholder row for the plan list. It inflates the empty layout and turns a tap on its text into
 * onAddClick on the PlanAddClickListener, and it shows no plan data.
 */
package com.netease.vopen.feature.newplan.ui.dtl.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.ui.dtl.adapter.PlanItem;

/**
 * 空内容视图
 */
public class PlanEmptyView extends PlanBaseView{

    private static final String TAG = PlanEmptyView.class.getSimpleName();
    private TextView contentText;
    private PlanAddClickListener addClickListener;

    public PlanEmptyView(Context context) {
        super(context);
    }

    public PlanEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentResId() {
        return R.layout.np_dtl_item_empty;
    }

    @Override
    protected void initViews() {
        contentText = (TextView) findViewById(R.id.content_tv);
        // Tapping this text is the only action this row offers.
        contentText.setOnClickListener(this);
    }

    /**
     * The payload is ignored, so the row looks the same for every item.
     */
    @Override
    public void setData(PlanItem data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.content_tv:
                // With no listener set, the tap does nothing; this class never calls
                // onLastLearnSelected.
                if (null != addClickListener) {
                    addClickListener.onAddClick(v);
                }
                break;
            default:
                break;
        }
    }

    public void setOnAddClickListener(PlanAddClickListener listener) {
        addClickListener = listener;
    }
}
