/*
 * Shows the pending update for one plan and lets the user apply it. On load, the presenter is
 * asked to check for an update for the plan id, which comes from the fragment arguments. A
 * successful result fills two day-count labels and a list of added and removed items, each group
 * led by a header row, with a divider between the groups. Tapping the update button asks the
 * presenter to download the update. The presenter reports back through the PlanUpdateCallback
 * methods: success posts an event and closes the host activity, and failures either switch to an
 * error view or re-enable the button.
 */
package com.netease.vopen.feature.newplan.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.common.baseptr.java.BaseRecyclerViewFragment;
import com.netease.vopen.feature.newplan.adapter.PlanUpdateAdapter;
import com.netease.vopen.feature.newplan.beans.IPlanUpdateInfoBean;
import com.netease.vopen.feature.newplan.beans.PlanUpdateInfoBean;
import com.netease.vopen.feature.newplan.callback.PlanUpdateCallback;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.newplan.presenter.PlanUpdatePresenter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh is turned off and both pull handlers are empty, so the list is filled only from
 * onUpdateInfoSuc.
 */
public class PlanUpdateFragment extends BaseRecyclerViewFragment<IPlanUpdateInfoBean> implements PlanUpdateCallback {

    private int planId;
    private PlanUpdatePresenter presenter;
    private TextView newDaysText;
    private TextView oldDaysText;
    private TextView updateButton;
    private ProgressBar progressBar;

    /**
     * Only instances built here carry the PLAN_ID argument, and initData reads it without a null
     * check.
     */
    public static PlanUpdateFragment newInstance(int planId) {
        PlanUpdateFragment fragment = new PlanUpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PLAN_ID", planId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_plan_update_plan;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        newDaysText = (TextView) view.findViewById(R.id.plan_update_new_days);
        oldDaysText = (TextView) view.findViewById(R.id.plan_update_old_days);
        updateButton = (TextView) view.findViewById(R.id.plan_update_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.plan_update_progress);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text is cleared and it is made unclickable while the progress bar
                // spins, so repeated taps cannot start a second download. onUpdateErr restores it.
                updateButton.setText("");
                updateButton.setClickable(false);
                progressBar.setVisibility(View.VISIBLE);
                // presenter is only assigned in initData, so a tap before that does nothing beyond
                // the visual change.
                if (null != presenter) {
                    presenter.downloadUpdate(String.valueOf(planId));
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        pullRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected BaseRecyclerAdapter<IPlanUpdateInfoBean> createAdapter() {
        return new PlanUpdateAdapter(getContext());
    }

    @Override
    protected void initData() {
        // getArguments() must be non-null here, which holds only when the fragment was created
        // through newInstance.
        planId = getArguments().getInt("PLAN_ID");
        presenter = new PlanUpdatePresenter(this);
        loadData(true);
    }

    @Override
    protected void onPullDown() {

    }

    @Override
    protected void onPullUp() {

    }

    @Override
    protected void requestData() {
        // The id is sent as a string, for example plan 42 becomes "42".
        presenter.checkUpdate(String.valueOf(planId));
    }

    @Override
    public void onUpdateInfoSuc(final PlanUpdateInfoBean updateInfo) {
        pullRecyclerView.onRefreshComplete();
        hideLoading();
        if (null != updateInfo) {
            pullRecyclerView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
            // The left-days count is highlighted from character index 2 for leftDays.length()+1
            // characters. For "12", the span covers indices 2 to 4 (end 5 exclusive).
            String leftDays = String.valueOf(TextUtil.formatCountAlt(updateInfo.getLeftDays()));
            String newDaysStr = String.format(getResources().getString(R.string.new_plan_update_new_days_text), leftDays);
            SpannableStringBuilder builder = highlightText(newDaysStr,2,leftDays.length()+1);
            // highlightText returns null on any exception, and the plain formatted string is shown
            // instead.
            if (null != builder) {
                newDaysText.setText(builder);
            } else {
                newDaysText.setText(newDaysStr);
            }
            oldDaysText.setText(String.format(getString(R.string.new_plan_update_old_days_text), TextUtil.formatCountAlt(updateInfo.getOriginLeftDays())));

            final List<IPlanUpdateInfoBean> incrementLists = new ArrayList<>();
            final List<IPlanUpdateInfoBean> deleteLists = new ArrayList<>();
            // Added items are copied and a synthetic header row is put at index 0. It has item
            // type 1, carries the added count and is marked as an increase.
            if (updateInfo.getIncrNum() > 0) {
                incrementLists.addAll(updateInfo.getIncrList());
                incrementLists.add(0, new IPlanUpdateInfoBean() {
                    @Override
                    public int getItemType() {
                        return 1;
                    }

                    @Override
                    public int getCount() {
                        return updateInfo.getIncrNum();
                    }

                    @Override
                    public boolean isIncrease() {
                        return true;
                    }

                    @Override
                    public String getTitle() {
                        return "";
                    }

                    @Override
                    public boolean hasSubContent() {
                        return false;
                    }
                });
            }
            // Removed items get the same kind of header, but with the removed count and isIncrease
            // false.
            if (updateInfo.getDecrNum() > 0) {
                deleteLists.addAll(updateInfo.getDecrList());
                deleteLists.add(0, new IPlanUpdateInfoBean() {
                    @Override
                    public int getItemType() {
                        return 1;
                    }

                    @Override
                    public int getCount() {
                        return updateInfo.getDecrNum();
                    }

                    @Override
                    public boolean isIncrease() {
                        return false;
                    }

                    @Override
                    public String getTitle() {
                        return "";
                    }

                    @Override
                    public boolean hasSubContent() {
                        return false;
                    }
                });
            }
            List<IPlanUpdateInfoBean> updateList = new ArrayList<>();
            updateList.addAll(incrementLists);
            // The divider row (item type -1) is added only when both groups are present. For
            // example, with 3 added and 2 removed items the list becomes header, 3 items, divider,
            // header, 2 items, giving 8 rows.
            if (!incrementLists.isEmpty() && !deleteLists.isEmpty()) {
                // add divider
                updateList.add(new IPlanUpdateInfoBean() {
                    @Override
                    public int getItemType() {
                        return -1;
                    }

                    @Override
                    public int getCount() {
                        return 0;
                    }

                    @Override
                    public boolean isIncrease() {
                        return false;
                    }

                    @Override
                    public String getTitle() {
                        return null;
                    }

                    @Override
                    public boolean hasSubContent() {
                        return false;
                    }
                });
            }
            updateList.addAll(deleteLists);
            updateData(updateList, true);
            // The adapter is notified directly after updateData so the rebuilt list is redrawn.
            pullRecyclerView.getRefreshableView().getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdateInfoErr(int code, String msg) {
        // Code -1 switches to the network error view. Any other code shows the generic error view
        // and toasts the message.
        if (code == -1) {
            showNetErrorView();
        } else {
            showErrorView();
            ToastUtil.showShortToast(msg);
        }
    }


    /**
     * The span is coloured from begin up to begin+lengths, exclusive. Any exception, such as a
     * range past the end of the text, is caught and null is returned, so callers must fall back to
     * plain text.
     */
    public SpannableStringBuilder highlightText(String text, int begin, int lengths) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_43b478)), begin, begin + lengths, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onUpdateFinished() {
        // The update-success event carries planId and is posted before the host activity is
        // finished.
        EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.UPDATE_PLAN_SUCCESS, planId));
        ToastUtil.showShortToast("计划更新成功");
        getActivity().finish();
    }

    @Override
    public void onUpdateErr(int code, String msg) {
        // Code -1 swaps in the network error view. Other codes toast the message and make the
        // button clickable again with the progress bar hidden, so the user can retry.
        if (code == -1) {
            showNetErrorView();
        } else {
            ToastUtil.showShortToast(msg);
            updateButton.setText("");
            updateButton.setClickable(true);
            progressBar.setVisibility(View.GONE);
        }
    }
}
