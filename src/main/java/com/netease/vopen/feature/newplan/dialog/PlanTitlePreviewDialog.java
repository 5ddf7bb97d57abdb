/*
 * Shows the keyword tags of a plan in a bottom sheet that has no paging and no pull-to-refresh.
 * The presenter is created in the constructor and released on cancel or dismiss. `onInitData` sets
 * the counter to zero and calls `reload(true)`, which asks the presenter for the keywords of
 * `planId` and `planType`. On success the counter shows the number of tags and the tags are
 * appended to the list. On failure the dialog shows either the error view or the empty view.
 */
package com.netease.vopen.feature.newplan.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.newplan.adapter.PlanPreviewAdapter;
import com.netease.vopen.feature.newplan.callback.PlanTagsCallback;
import com.netease.vopen.feature.newplan.presenter.PlanKeywordPresenter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import java.util.List;

public class PlanTitlePreviewDialog extends BaseRecyclerViewDialog<String> implements PlanTagsCallback {
    private TextView countText;
    private ImageView closeButton;

    private PlanKeywordPresenter presenter;
    private String planId;
    private int planType;

    public PlanTitlePreviewDialog(Context context, String planId, int planType) {
        // The theme constructor builds the views and the presenter first; `planId` and `planType`
        // are stored only afterwards, and they are read when `requestData` runs from `onCreate`.
        this(context, R.style.BottomSheetDialogTheme);
        this.planId = planId;
        this.planType = planType;
    }

    public PlanTitlePreviewDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initPresenter();
    }

    public void initPresenter() {
        presenter = new PlanKeywordPresenter(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (presenter != null) {
                    presenter.release();
                }
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (presenter != null) {
                    presenter.release();
                }
            }
        });
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        countText = rootView.findViewById(R.id.plan_preview_dialog_count);
        closeButton = rootView.findViewById(R.id.plan_preview_dialog_close);
    }

    @Override
    protected BaseRecyclerAdapter<String> createAdapter() {
        return new PlanPreviewAdapter(getContext());
    }

    @Override
    protected void onInitData() {
        // Paging is off, so `onRefresh` and `onLoadMore` are left empty and one request loads
        // everything.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);

        reload(true);
        // The counter starts at zero and is updated in `onTagsSuc` once the tags arrive.
        countText.setText(String.format(getContext().getResources().getString(R.string.new_plan_menu_total_count),
                TextUtil.formatCount(0)));
        closeButton.setOnClickListener(view -> dismiss());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plan_title_preview_dialog_layout;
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
            presenter.loadKeywords(planId, planType);
        }
    }

    @Override
    public void onTagsSuc(List<String> tags) {
        refreshLayout.onRefreshComplete();
        hideLoading();
        if (tags != null) {
            refreshLayout.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
            // The counter shows this response's size; the tags are then appended rather than
            // replacing the current list.
            countText.setText(String.format(getContext().getResources().getString(R.string.new_plan_menu_total_count),
                    TextUtil.formatCount(tags.size())));
            updateData(tags, false);
            refreshLayout.isReadyAtTop();
        }
    }

    @Override
    public void onTagsErr(int code, String errMsg) {
        refreshLayout.onRefreshComplete();
        refreshLayout.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
        // Code -1 shows the error view with retry. Other codes show a toast and the empty view
        // only when the list is still empty.
        if (code == -1) {
            if (hasLoadingState()) {
                showErrorView();
            }
        } else {
            ToastUtil.showShortToast(R.string.no_data_try_later);
            if (items != null && items.size() == 0 && hasLoadingState()) {
                showEmptyView();
            }
        }
    }
}
