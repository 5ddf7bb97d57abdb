/*
 * Shows a paid special's detail as a grid that mixes full-width classification rows with course
 * cells laid out two per row, plus a share action. onCreate reads specialId, builds the views and
 * calls loadData, which asks a SpecialPresenter for the detail. The callback delivers a detail
 * bean and a flat item list, and onDataLoaded copies them into the items list shared with the
 * adapter. A click dispatches on the item's special type: type 1 opens
 * PaySpecialClassifyDtlActivity for that classification, and type 2 passes the course to
 * VActionManager. Sharing reads the loaded detail and items, so it does nothing before a
 * successful load.
 */
package com.netease.vopen.feature.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.type.ContentType;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.feature.pay.adapter.PaySpecialDtlAdapter;
import com.netease.vopen.feature.pay.beans.ISpecialDtlItemBean;
import com.netease.vopen.feature.pay.beans.PaySpecialBean;
import com.netease.vopen.feature.pay.beans.PaySpecialCourseBean;
import com.netease.vopen.feature.pay.beans.PaySpecialDtlBean;
import com.netease.vopen.feature.pay.presenter.SpecialPresenter;
import com.netease.vopen.feature.pay.view.SpecialCallback;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费专辑详情
 */
public class PaySpecialDtlActivity extends BaseActivity {

    private TextView titleView = null;
    private RecyclerView recyclerView = null;
    private PaySpecialDtlAdapter adapter = null;
    /**
     * This is the same list instance the adapter renders. It is replaced only when a load returns
     * at least one item.
     */
    private List<ISpecialDtlItemBean> items = new ArrayList<>();

    protected LoadingView loadingView;
    private int specialId;

    private SpecialPresenter presenter;
    /**
     * This stays null until the first successful load, and showShareDialog checks for that before
     * building a share.
     */
    private PaySpecialDtlBean specialDetail;
    private ShareHelper shareDialog;

    public static final void start(Context context, int specialId) {
        Intent intent = new Intent(context, PaySpecialDtlActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("specialId", specialId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_special_dtl_main);
        readIntent();
        initViews();
        loadData();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The -1 default is not checked here. It is passed to the presenter unchanged.
        specialId = intent.getIntExtra("specialId", -1);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.mid_title);

        findViewById(R.id.share_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.hot_recyclerview);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Any view type other than 1 takes one of the two spans, giving two courses per row. Type
        // 1 takes the full span count. Before the adapter exists, every position defaults to the
        // full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    int type = adapter.getItemViewType(position);
                    // Classify items take the whole row
                    if (type != 1) {
                        return 1;
                    }
                    return layoutManager.getSpanCount();
                }
                return layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PaySpecialDtlAdapter(this, items);
        adapter.setOnItemClickListener(new PaySpecialDtlAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PaySpecialDtlActivity.this.onItemClick(position);
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * The list callbacks are empty because this screen only requests a special's detail.
     */
    SpecialCallback callback = new SpecialCallback() {
        @Override
        public void onSpecialListLoaded(List<PaySpecialBean> list) {

        }

        @Override
        public void onSpecialDetailLoaded(PaySpecialDtlBean paySpecialDtlBean, List<ISpecialDtlItemBean> list) {
            onDataLoaded(paySpecialDtlBean, list);
        }

        @Override
        public void onSpecialDetailError(int resultCode, String msg) {
            // Result code -1 selects the network-closed message, and any other code selects the
            // generic one. Retry replaces the content only when nothing is shown yet, so a failed
            // reload keeps the existing items.
            ToastUtil.showShortToast(resultCode == -1 ? R.string.net_close_error : R.string.no_data_try_later);
            if (items.size() == 0) {
                loadingView.showRetry();
            }
        }

        @Override
        public void onSpecialListError(int code, String msg) {

        }
    };

    /**
     * Each call, including each retry, creates a new presenter bound to the same callback. The
     * loader is started after the request is issued.
     */
    private void loadData() {
        presenter = new SpecialPresenter(callback);
        presenter.loadSpecialDetail(specialId);
        loadingView.startLoading();
    }

    /**
     * A null or empty item list keeps the previous items but still switches to the no-data view.
     * The detail bean is dereferenced for the title, so it must be non-null here.
     */
    private void onDataLoaded(PaySpecialDtlBean specialDetail, List<ISpecialDtlItemBean> specialItems) {
        this.specialDetail = specialDetail;
        if (specialItems != null && !specialItems.isEmpty()) {
            items.clear();
            items.addAll(specialItems);
        }
        titleView.setText(specialDetail.getSpecialTitle());
        if (specialItems == null || specialItems.size() == 0) {
            loadingView.showNoData();
        } else {
            loadingView.stopLoading();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The casts rely on the special type matching the item's class. Types other than 1 and 2 are
     * ignored.
     */
    private void onItemClick(int position) {
        ISpecialDtlItemBean specialItem = items.get(position);
        int type = specialItem.getSpecialType();
        switch (type) {
            case 1:
                //点击Classify Item
                PaySpecialDtlBean.PaySpecialClassifyBean classifyBean = (PaySpecialDtlBean.PaySpecialClassifyBean) specialItem;
                PaySpecialClassifyDtlActivity.start(this, specialId, classifyBean.getClassifyId(), classifyBean.getClassifyName());
                break;
            case 2:
                PaySpecialCourseBean courseBean = (PaySpecialCourseBean) specialItem;
                if (courseBean != null) {
                    VActionManager.performAction(this, courseBean);
                }
                break;
        }
    }

    /**
     * The ShareHelper is created on the first call and reused afterwards. Each course title is
     * followed by "、", so courses "A" and "B" produce the subtitle "A、B、". The share image is the
     * horizontal image of the first course that has a non-empty one. specialBannerUrl, formatted
     * with specialId, serves both as the share link and as typeId.
     */
    public void showShareDialog() {
        ContentType contentType = ContentType.DEFAULT;
        if (shareDialog == null) {
            shareDialog = new ShareHelper(this);
        }
        if (!CollectionUtils2.isEmpty(items) && specialDetail != null) {
            String title = specialDetail.getSpecialTitle();
            StringBuffer subTitle = new StringBuffer();
            String shareLink = "";
            String url = String.format(ApiEndpoints.specialBannerUrl, specialId);
            for (ISpecialDtlItemBean item : items) {
                if (item instanceof PaySpecialCourseBean) {
                    PaySpecialCourseBean courseBean = (PaySpecialCourseBean) item;
                    subTitle.append(courseBean.getTitle());
                    subTitle.append("、");
                    if (TextUtils.isEmpty(shareLink)) {
                        shareLink = courseBean.getImageHorizontalUrl();
                    }
                }
            }

            ShareBean shareBean = new ShareBean(title,
                    subTitle.toString(),
                    shareLink,
                    url, ShareType.PAY_SPECIAL_LIS);
            shareBean.type = 0;
            shareBean.typeId = url;
            shareBean.pt = "PaySpecialDtlActivity";
            shareBean.cloumn = "PaySpecialDtlActivity";
            shareBean.pm = "分享";
            shareDialog.share(ShareChannelRegistry.Companion.getInstance().getChannels(), shareBean, null);
        }
    }


    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    protected boolean needAdaptStatusBarHeightForRootView() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }
}
