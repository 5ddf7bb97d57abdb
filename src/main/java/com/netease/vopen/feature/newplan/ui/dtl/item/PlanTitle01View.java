/*
 * Shows a plan list's title row: a content count, an action text fixed as "计划数据", and a
 * resume-learning row shown only when a last-learned bean with a title is set. setLastLearnBean
 * only stores the bean, so it must be called before bindCount or setData for the row to reflect
 * it. Taps on the action text and on the resume row go to the PlanAddClickListener.
 */
package com.netease.vopen.feature.newplan.ui.dtl.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.ui.dtl.adapter.PlanItem;

public class PlanTitle01View extends PlanBaseView {
    private static final String TAG = PlanTitle01View.class.getSimpleName();

    /**
     * 内容数
     */
    private TextView contentCountTv;

    /**
     * 新建
     */
    private TextView addTv;

    /**
     * 历史学习
     */
    private View historyLayout;
    private TextView historyTv;
    /**
     * Read by bindCount to decide whether the resume row shows, and passed back when that row is
     * clicked.
     */
    private PlanMenuLastLearnBean lastLearnBean;
    private PlanAddClickListener addClickListener;

    public PlanTitle01View(Context context) {
        super(context);
    }

    public PlanTitle01View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanTitle01View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentResId() {
        return R.layout.np_dtl_item_title01_new;
    }

    @Override
    protected void initViews() {
        contentCountTv = (TextView) findViewById(R.id.content_count_tv);

        addTv = (TextView) findViewById(R.id.np_dtl_add_tv);
        addTv.setOnClickListener(this);

        historyLayout = findViewById(R.id.np_history_layout);
        historyLayout.setOnClickListener(this);

        historyTv = (TextView) findViewById(R.id.np_history_tv);
    }

    public int getHistoryLayoutHeight() {
        // measure(0, 0) passes an UNSPECIFIED spec, so the height is what the row wants with no
        // parent limit. It is available even before layout.
        historyLayout.measure(0, 0);
        return historyLayout.getMeasuredHeight();
    }

    /**
     * 仅用于设置 内容数
     */
    @Override
    public void setData(PlanItem item) {
        if (item == null || item.data == null) return;
        // Only an Integer count is accepted. Anything else leaves the text unchanged.
        if (!(item.data instanceof Integer)) return;
        int count = (Integer) item.data;
        bindCount(count);
    }

    public void setLastLearnBean(PlanMenuLastLearnBean bean) {
        this.lastLearnBean = bean;
    }

    public void bindCount(int count) {
        String strCount = String.valueOf(count);
        contentCountTv.setText(getResources().getString(R.string.new_plan_dtl_count_1, strCount));
        addTv.setText("计划数据");
        addTv.setVisibility(VISIBLE);
        // A null bean or an empty title hides the row, so the row can be tapped only after a
        // titled bean was bound.
        if (lastLearnBean != null && !TextUtils.isEmpty(lastLearnBean.getTitle())) {
            historyLayout.setVisibility(VISIBLE);
            historyTv.setText(getResources().getString(R.string.pay_continue_play, lastLearnBean.getTitle()));
        } else {
            historyLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.np_dtl_add_tv:
                if (addClickListener != null) addClickListener.onAddClick(v);
                break;
            case R.id.np_history_layout:
                // The bean passed is the current field, which may have been replaced since the
                // last bindCount.
                if (addClickListener != null) {
                    addClickListener.onLastLearnSelected(lastLearnBean);
                }
                break;
        }
    }

    public void setOnAddClickListener(PlanAddClickListener listener) {
        addClickListener = listener;
    }
}
