/*
 * Lists paid specials in a vertical list and reports analytics for the page. onCreate clears the
 * list, builds the views and calls loadData, which asks a SpecialPresenter for the specials. The
 * callback appends the results to the specials list that the adapter renders. Tapping a row opens
 * PaySpecialDtlActivity for that special's id and reports the click. Dwell time, keyed by
 * KEY_NAME, is registered when the list attaches to the window and reported on detach, and back
 * presses send their own report.
 */
package com.netease.vopen.feature.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.pay.adapter.PaySpecialAdapter;
import com.netease.vopen.feature.pay.beans.ISpecialDtlItemBean;
import com.netease.vopen.feature.pay.beans.PaySpecialBean;
import com.netease.vopen.feature.pay.beans.PaySpecialDtlBean;
import com.netease.vopen.feature.pay.presenter.SpecialPresenter;
import com.netease.vopen.feature.pay.view.SpecialCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.event.EvDuManager;
import com.netease.vopen.view.LinearLayoutManagerWithScrollTop;
import com.netease.vopen.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费专辑列表
 */
public class PaySpecialListActivity extends BaseActivity {

    private RecyclerView recyclerView = null;
    private ImageView toolbarBg;
    private PaySpecialAdapter adapter = null;
    private List<PaySpecialBean> specials = new ArrayList<>();

    /**
     * loadData replaces this field on every call, so onDestroy releases only the latest presenter.
     */
    private SpecialPresenter presenter;
    protected RelativeLayout toolbarLayout;

    protected LoadingView loadingView;

    public static final void start(Context context) {
        Intent intent = new Intent(context, PaySpecialListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_special_list_main);
        clearSpecials();
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadData always runs in onCreate, so presenter is non-null by the time this is reached.
        presenter.release();
    }


    @Override
    public void onBack(View v) {
        super.onBack(v);
        // The back report is sent after super.onBack has handled the press.
        reportBack();
    }

    private void clearSpecials() {
        specials.clear();
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // The toolbar, its wrapper layout and the background image are each adjusted for the
        // status bar height, because isTransStatusBar returns true and the content is drawn under
        // the status bar.
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar_temp);
        adapterStatusBarHeight(toolbar,true, true);
        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_actionbar);
        adapterStatusBarHeight(toolbarLayout, true, true);
        toolbarBg = (ImageView) findViewById(R.id.toolbar_bg_img);
        adapterStatusBarHeight(toolbarBg, false, true);
        recyclerView = (RecyclerView) findViewById(R.id.hot_recyclerview);
        // Attaching and detaching the list bracket the dwell-time measurement. On attach the key
        // is registered, and on detach reportExit reads it and unregisters it.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                EvDuManager.getInstance().registerKey(KEY_NAME);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                reportExit();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManagerWithScrollTop(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PaySpecialAdapter(specials);
        adapter.setOnItemClickListener(new PaySpecialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PaySpecialListActivity.this.onItemClick(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }


    SpecialCallback callback = new SpecialCallback() {

        @Override
        public void onSpecialListLoaded(List<PaySpecialBean> list) {
            onSpecialsLoaded(list);
        }

        @Override
        public void onSpecialListError(int code, String msg) {
            // Code -1 selects the network-closed message. Retry is offered only while no specials
            // are shown.
            ToastUtil.showShortToast(code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
            if (specials.size() == 0) {
                loadingView.showRetry();
            }
        }

        @Override
        public void onSpecialDetailError(int resultCode, String msg) {

        }

        @Override
        public void onSpecialDetailLoaded(PaySpecialDtlBean paySpecialDtlBean, List<ISpecialDtlItemBean> list) {

        }
    };

    /**
     * A retry also comes through here, creating a new presenter and restarting the loader.
     */
    private void loadData() {
        presenter = new SpecialPresenter(callback);
        presenter.loadSpecials();
        loadingView.startLoading();
    }

    /**
     * Results are appended without clearing. The list is cleared only in onCreate, and retry is
     * offered only while it is still empty. A null result counts as nothing loaded and shows the
     * no-data view.
     */
    private void onSpecialsLoaded(List<PaySpecialBean> specialBeans) {
        if (specialBeans != null) {
            specials.addAll(specialBeans);
        }
        if (specials.size() == 0) {
            loadingView.showNoData();
        } else {
            loadingView.stopLoading();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The position indexes specials directly. Navigation happens before the click is reported.
     */
    private void onItemClick(int position) {
        PaySpecialBean special = specials.get(position);
        PaySpecialDtlActivity.start(this, special.getId());
        reportItemClick(special, position);
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    /**
     * KEY_NAME identifies this page's entry in EvDuManager. PAGE_NAME is the page label attached
     * to every report.
     */
    private static final String KEY_NAME = "PaySpecialListActivity";
    private static final String PAGE_NAME = "热门专题";

    private void reportBack() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "返回";
        bean._pt = PAGE_NAME;
        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * The bean is missing if the key was never registered, and then no report is sent. The key is
     * unregistered either way. mRefreshTime is sent as the event id.
     */
    private void reportExit() {
        EVBean bean = EvDuManager.getInstance().getBean(KEY_NAME);
        if (bean != null) {
            bean.id = String.valueOf(mRefreshTime);
            bean._pt = PAGE_NAME;
            GalaxyReporter.reportEv(bean);
        }
        EvDuManager.getInstance().unregisterKey(KEY_NAME);
    }

    /**
     * rid carries the same mRefreshTime used in reportExit, and offset is the tapped row's
     * position. layout_type and pay_type are constants on this page.
     */
    private void reportItemClick(PaySpecialBean special, int pos) {
        if (special == null) {
            return;
        }

        RCCBean rccBean = new RCCBean();
        rccBean._pt = PAGE_NAME;
        rccBean.layout_type = "S";
        rccBean.id = String.valueOf(special.getId());
        rccBean.rid = String.valueOf(mRefreshTime);
        rccBean.offset = String.valueOf(pos);
        rccBean.pay_type = "payed";

        GalaxyReporter.reportRcc(rccBean);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }
}
