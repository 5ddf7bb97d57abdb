/*
 * Drives one list screen. onCreate sets the layout, builds the views and adapter, and then starts
 * the first load. loadData replaces any pending list request and carries the isRefresh flag in the
 * request's Bundle. networkCallBack parses a successful reply and passes it on to onDataLoaded,
 * which replaces or appends rows. Failures show the error state, and its retry button sends the
 * load again as a refresh.
 */
package com.netease.vopen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.netease.vopen.R;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.view.LoadingView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base for a screen that shows one list read in one request: the layout holds a ListView
 * (list_view) and a LoadingView (loading_view); the rows are read as getDataType() from
 * getRequestUrl() with getRequestParams(). A row click hands on the row's id (its index in the
 * adapter, headers left out).
 */
public abstract class BaseListActivity<T> extends BaseActivity implements NetworkCallback {

    /**
     * Tags the list request so it can be cancelled and told apart in the callbacks.
     */
    private static final int REQUEST_LIST = 257;

    protected ListView listView;
    protected LoadingView stateView;
    /**
     * Rows loaded so far; a refresh clears them and any other load appends to them.
     */
    protected List<T> dataList = new ArrayList<>();
    protected BaseAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initViews must run before the first load, because loadData uses stateView.
        initViews();
        onInitData();
    }

    protected abstract int getLayoutId();

    protected abstract BaseAdapter createAdapter();

    protected abstract String getRequestUrl();

    protected abstract Map<String, String> getRequestParams();

    protected abstract Type getDataType();

    protected void onItemClick(View view, int position) {
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        stateView = (LoadingView) findViewById(R.id.loading_view);
        stateView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        listAdapter = createAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer rows have id -1.
                if (id == -1) {
                    return;
                }
                // The row id, not the raw position, is handed on, so header rows do not shift the
                // index.
                BaseListActivity.this.onItemClick(view, (int) id);
            }
        });
    }

    protected void onInitData() {
        loadData(true);
    }

    protected void loadData(boolean isRefresh) {
        // The loading state is shown only while no rows exist, so a refresh keeps the current rows
        // on screen.
        if (dataList.isEmpty()) {
            stateView.showLoading();
        }
        Bundle args = new Bundle();
        args.putBoolean("isRefresh", isRefresh);
        // Cancelling by request id first means a retry or refresh replaces a pending load rather
        // than running beside it.
        NetworkManager.getInstance().cancelRequest(this, REQUEST_LIST);
        NetworkManager.getInstance().requestWithParams(this, REQUEST_LIST, args, getRequestUrl(), getRequestParams());
    }

    protected void onDataLoaded(List<T> objects, boolean isRefresh) {
        if (isRefresh) {
            // A refresh replaces the rows; a load with isRefresh false adds the new ones after the
            // existing ones.
            dataList.clear();
        }
        dataList.addAll(objects);
        listAdapter.notifyDataSetChanged();
        stateView.showContent();
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle args, NetResponse response) {
        // Replies to other request ids are ignored.
        if (requestId != REQUEST_LIST) {
            return;
        }
        // Only code 200 counts as success. Any other code shows the error state, even over rows
        // that are already loaded.
        if (response.code == 200) {
            List<T> list = response.parseList(getDataType());
            // Missing args are treated as a refresh.
            onDataLoaded(list, args == null || args.getBoolean("isRefresh", true));
        } else {
            stateView.showError();
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }
}
