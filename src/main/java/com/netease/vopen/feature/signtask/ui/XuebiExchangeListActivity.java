/*
 * Shows the xuebi exchange list. The activity inflates a frame layout with a close image and nests
 * a pull-to-refresh RecyclerView with a loading view inside it, then asks XuebiExchangePresenter
 * for the list. The presenter answers through the two XuebiExchangeListener methods. These end the
 * refresh, refill the items list that the adapter also holds, and switch the loading view among
 * loading, no-data, retry and hidden. The first load, a pull and a retry tap each issue the same
 * loadExchangeList(0) call.
 */
package com.netease.vopen.feature.signtask.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.databinding.LoadingListBinding;
import com.netease.vopen.databinding.XuebiExchangeBinding2;
import com.netease.vopen.feature.signtask.adapter.XuebiExchangeAdapter;
import com.netease.vopen.feature.signtask.bean.XuebiExchangeBean;
import com.netease.vopen.feature.signtask.request.XuebiExchangeListener;
import com.netease.vopen.feature.signtask.request.XuebiExchangePresenter;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 学币兑换列表: the courses that can be bought with xuebi, pulled down to reload.
 */
public class XuebiExchangeListActivity extends BaseActivity implements XuebiExchangeListener {

    /**
     * Page name passed to setActCurrentPt in onCreate.
     */
    public static final String TAG_PT = "学币兑换页";

    private LoadingListBinding listBinding;
    private XuebiExchangeAdapter adapter;
    private XuebiExchangePresenter presenter;
    /**
     * Backing list handed to the adapter at construction; it is cleared and refilled in place,
     * never replaced, so the adapter and this activity see the same items.
     */
    private final List<XuebiExchangeBean> items = new ArrayList<>();

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActCurrentPt(TAG_PT);
        XuebiExchangeBinding2 frameBinding = DataBindingUtil.setContentView(this, R.layout.activity_xuebi_exchange);
        frameBinding.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list layout is attached straight into frameBinding.frameLayout (attachToRoot true),
        // so no separate addView is needed.
        listBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.fragment_xuebi_exchange, frameBinding.frameLayout, true);
        RecyclerView recyclerView = listBinding.refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new XuebiExchangeAdapter(this, items, getActOuterGalaxy());
        recyclerView.setAdapter(adapter);
        listBinding.refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                presenter.loadExchangeList(0);
            }
        });
        listBinding.loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the loading view to its loading state before the new request, replacing
                // the retry prompt.
                listBinding.loadingView.showLoading();
                presenter.loadExchangeList(0);
            }
        });
        // Created before the first load below; the refresh and retry listeners above only run
        // after onCreate returns, and by then this field is set.
        presenter = new XuebiExchangePresenter(this);
        listBinding.loadingView.showLoading();
        presenter.loadExchangeList(0);
    }

    @Override
    public void onExchangeListLoaded(List<XuebiExchangeBean> list) {
        // A response that arrives while the activity is finishing is dropped and leaves the views
        // untouched.
        if (isFinishing()) {
            return;
        }
        // Ends the pull-to-refresh spinner whether or not this load came from a pull.
        listBinding.refreshView.onRefreshComplete();
        items.clear();
        items.addAll(list);
        adapter.setDataList(items);
        adapter.notifyDataSetChanged();
        // An empty result shows the no-data state; any item hides the loading view so the list
        // shows through.
        if (items.isEmpty()) {
            listBinding.loadingView.showNoData();
        } else {
            listBinding.loadingView.hide();
        }
    }

    @Override
    public void onExchangeListFailed(int errCode, String errMsg) {
        if (isFinishing()) {
            return;
        }
        listBinding.refreshView.onRefreshComplete();
        // With items already on screen a failed reload keeps them and shows nothing more; only an
        // empty list turns into the retry prompt, and errCode and errMsg are not displayed.
        if (items.isEmpty()) {
            listBinding.loadingView.showNetErrorWithRetry();
        }
    }
}
