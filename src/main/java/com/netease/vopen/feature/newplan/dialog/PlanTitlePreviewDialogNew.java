/*
 * Uses the list bottom sheet from the base class with a fixed height of 440 dp, a transparent
 * sheet container and a "cancel" area that closes it. The title starts with a zero course count.
 * Data is requested only when a preview presenter is present.
 */
package com.netease.vopen.feature.newplan.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.newplan.adapter.PlanPreviewNewAdapter;
import com.netease.vopen.feature.newplan.beans.PlanPreviewBean;
import com.netease.vopen.feature.newplan.presenter.PlanPreviewPresenter;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

public class PlanTitlePreviewDialogNew extends BaseRecyclerViewDialog<PlanPreviewBean> {
    private TextView titleText;
    private LinearLayout cancelLayout;
    private PlanPreviewPresenter presenter;
    private String planId;
    private int planType;

    protected PlanTitlePreviewDialogNew() {
        super(null, 0);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        View parentView = (View) rootView.getParent();
        if (parentView != null) {
            parentView.setBackgroundColor(getContext().getResources().getColor(R.color.trans));
        }
    }

    @Override
    protected int getContentHeight() {
        // A fixed height in dp, in place of the base class's share of the window height; the peek
        // height set on show uses this same value.
        return DeviceUtil.dpToPxApp(440);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        titleText = rootView.findViewById(R.id.plan_title);
        cancelLayout = rootView.findViewById(R.id.cancel_layout);
    }

    @Override
    protected BaseRecyclerAdapter<PlanPreviewBean> createAdapter() {
        return new PlanPreviewNewAdapter(getContext());
    }

    @Override
    protected void onInitData() {
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);

        reload(true);
        StringBuilder builder = new StringBuilder();
        // The count in the title is the literal "0"; nothing in this class updates it.
        builder.append("全部课程（共").append("0").append("节）");
        titleText.setText(builder.toString());
        cancelLayout.setOnClickListener(view -> dismiss());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_guide_create_plan_preview;
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected void onLoadMore() {

    }

    @Override
    protected void requestData() {
        if (presenter != null) {
            presenter.loadPreview(planId, planType);
        }
    }

}
