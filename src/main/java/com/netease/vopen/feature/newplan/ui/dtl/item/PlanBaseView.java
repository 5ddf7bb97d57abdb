/*
 * Abstract base for the rows of the plan detail list. Its constructor inflates the layout a
 * subclass names into the row itself, then asks the subclass to look up its child views; after
 * that, callers push data in through setData. The two nested listener interfaces are how rows
 * report taps back to their host.
 */
package com.netease.vopen.feature.newplan.ui.dtl.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.vopen.feature.newplan.beans.PlanInfoBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.ui.dtl.adapter.PlanItem;

/**
 * Plan item父类
 *
 */
public abstract class PlanBaseView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = PlanBaseView.class.getSimpleName();

    public PlanBaseView(Context context) {
        this(context, null);
    }

    public PlanBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs inside the superclass constructor, before any subclass field initializers.
        // View fields that subclasses set in initViews keep their values only because they are
        // declared without initializers.
        LayoutInflater.from(context).inflate(getContentResId(), this, true);
        initViews();
    }

    protected abstract int getContentResId();

    protected abstract void initViews();

    public abstract void setData(PlanItem data);

    @Override
    public void onClick(View v) {

    }

    public interface PlanItemClickListener {
        void onItemClick(PlanInfoBean planInfoBean, int finishStatus);

        void onMoreClick(View v, PlanInfoBean planInfoBean);
    }

    public interface PlanAddClickListener {
        void onAddClick(View v);

        void onLastLearnSelected(PlanMenuLastLearnBean bean);
    }

}
