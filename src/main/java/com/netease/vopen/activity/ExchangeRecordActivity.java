/*
 * Shows the user's exchange records in a pull-to-refresh list driven by a ChangedRecordP
 * presenter, which reports back through the IChangedRecordView callbacks. onCreate binds the
 * views, builds the presenter, backing list and adapter, wires the list view to that adapter, then
 * starts the first load. Pull-down, load-more and the retry button all go through loadRecords. A
 * successful result replaces the whole list or shows the empty view, and a failure picks an error
 * or failure screen from the result code.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.payment.PayRecordAdapter;
import com.netease.vopen.beans.ChangedRecordBeanData;
import com.netease.vopen.mvp.precenter.ChangedRecordP;
import com.netease.vopen.mvp.view.IChangedRecordView;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录Activity
 */
public class ExchangeRecordActivity extends BaseActivity implements IChangedRecordView {
    private PullToRefreshListView pullListView;
    LoadingView loadingView;
    private PayRecordAdapter adapter = null;
    private ListView listView = null;
    private ChangedRecordP presenter = null;
    private List<ChangedRecordBeanData> recordList = null;
    private String lastId = "";
    private String pageSize = "";

    private RelativeLayout emptyView = null;

    public static void start(Context context) {
        Intent starter = new Intent(context, ExchangeRecordActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        // initData must run before initListView, because initListView attaches the adapter that
        // initData creates.
        initViews();
        initData();
        initListView();
        loadRecords(true);
    }

    private void initData() {
        lastId = "";
        pageSize = "20";
        // The presenter gets the lastId and pageSize values at construction. Later resetting the
        // lastId field in loadRecords changes only this activity's field, not what the presenter
        // holds.
        presenter = new ChangedRecordP(this, lastId, pageSize);
        recordList = new ArrayList<ChangedRecordBeanData>();
        // The adapter is given recordList itself, so the success callback fills it by clearing and
        // re-adding items in that same list.
        adapter = new PayRecordAdapter(recordList,this);
    }

    private void initViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pay_record_reflv);
        loadingView = (LoadingView) findViewById(R.id.payrecord_loadingview);
        emptyView = (RelativeLayout) findViewById(R.id.record_empty_view);
    }


    private void initListView() {
        // Only pull-down refresh is enabled here; loading more pages goes through the separate
        // load-more listener below.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setKeepHeaderLayout(true);
        pullListView.setScrollingWhileRefreshingEnabled(true);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRecords(true);
            }
        });

        pullListView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onMoreListener() {
                loadRecords(false);
            }
        });

        listView = pullListView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);

        loadingView.showLoading();

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadRecords(true);
            }
        });

    }

    /**
     * Both refresh and load-more make the same onNetCancel then onNetLoad calls on the presenter;
     * the flag only resets lastId to empty.
     */
    void loadRecords(boolean reflash) {
        if (reflash) {
            lastId = "";
        }
        presenter.onNetCancel();
        presenter.onNetLoad();
    }

    @Override
    public void onRecordNetSuccess(List<ChangedRecordBeanData> list) {
        loadingView.hideLoading();
        // On a null or empty result the empty view is shown but recordList keeps its earlier
        // items. A non-empty result replaces the list rather than appending to it, including
        // results from load-more.
        if (list == null || list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recordList.clear();
            recordList.addAll(list);
        }
        // Both callbacks end the pull-to-refresh state so the refresh indicator stops whether the
        // load succeeded or failed.
        pullListView.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRecordNetError(int result) {
        pullListView.onRefreshComplete();
        // Code 501 shows the failure screen; 500, 502 and any other code show the error screen.
        switch (result) {
            case 500:
                loadingView.showError();
                break;
            case 501:
                loadingView.showFailure();
                break;
            case 502:
                loadingView.showError();
                break;
            default:
                loadingView.showError();
                break;
        }
    }
}
