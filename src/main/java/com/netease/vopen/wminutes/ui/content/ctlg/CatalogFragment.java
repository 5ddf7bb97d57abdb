/*
 * Shows one plan's content catalog as a pull-to-refresh list with an optional ad header.
 * loadFirstPage reads planId from the arguments, starts the base page load and asks for an ad.
 * Each successful page goes through updateContent, which flattens contents into items with a title
 * row before each new directory, and the returned cursor drives further paging. Clicking a content
 * row opens its player; unstarted content is marked -1 and the list redraws two seconds later.
 * Deleting the ad removes its header and pauses ad requests for two days.
 */
package com.netease.vopen.wminutes.ui.content.ctlg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.netease.ad.AdResult;
import com.netease.vopen.R;
import com.netease.vopen.feature.audio.plan.PlanAudioDetail;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.frag.BasePullToRefreshListViewFragment;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.TimeFormatUtils;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.feature.video.minites.MinitesVideoActivity;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;
import com.netease.vopen.wminutes.AdDataManager;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContent;
import com.netease.vopen.feature.newplan.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.wminutes.ui.content.bean.PlanCatalogData;
import com.netease.vopen.wminutes.ui.content.ctlg.ad.AdViewHolder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计划目录
 */
public class CatalogFragment extends BasePullToRefreshListViewFragment<PlanCatalogData> {


    /**
     * Plan whose contents are listed. It is read from the "planId" argument (0 if absent) and sent
     * with every page request and the ad request.
     */
    private int planId;
    private AdDataManager planManager = new AdDataManager();
    private AdViewHolder catalogAdapter;
    /**
     * Bound to the looper of the thread that creates the fragment; it runs refreshTask.
     */
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    protected void setupListView() {
        super.setupListView();

        setupAd();
    }

    @Override
    protected void loadFirstPage() {
        Bundle bundle = getArguments();
        // planId is set before the base load and loadAd run, so both requests carry it.
        planId = bundle.getInt("planId", 0);

        super.loadFirstPage();

        loadAd();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wminutes_plan_content_catalog;
    }


    @Override
    protected BaseAdapter createAdapter() {
        // The adapter shares items, so edits made in updateContent show after
        // notifyDataSetChanged.
        return new CatalogAdapter(getActivity(), items);
    }


    @Override
    protected void onListItemClick(View view, int position) {
        super.onListItemClick(view, position);

        final PlanCatalogData data = items.get(position);
        // Only content rows (type 0) react; title rows are ignored. Content type 2 opens the video
        // player and every other type opens the audio detail.
        if (data.getDataType() == 0) {
            if (data.getContentType() == 2) {
                MinitesVideoActivity.start(getActivity(), data.getPlanId(), data.getId());
            } else {
                PlanAudioDetail.start(getActivity(), data.getPlanId(), data.getId());
            }
            // Unstarted content is marked -1. When refreshTask redraws after 2000 ms,
            // CatalogAdapter shows "0" in gold instead of the need-finish label.
            if (data.getProgress() == 0) {
                data.setProgress(-1);
                handler.postDelayed(refreshTask, 2000);
            }
            HashMap options = new HashMap();
            options.put("contentID", data.getId() + "");
            AnalyticsHelper.trackEvent(getActivity(), "plp_content_time_click", options);
        }
    }

    @Override
    protected String getUrl() {
        return ApiUrls.PLAN_CONTENT_LIST;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sort", "1");
        params.put("planId", planId + "");
        return params;
    }

    @Override
    protected Type getListType() {
        return null;
    }

    @Override
    public void networkCallBack(int tag, Bundle bundle, NetResponse response) {
        if (tag == 0x101) {

            pullRefreshView.onRefreshComplete();

            switch (response.code) {
                case 200:
                    pullRefreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.SU);
                    onResponseSuccess(response);

                    PlanContent planContent = response.parseData(PlanContent.class);
                    // An empty cursor means no page has loaded yet, so this response replaces
                    // items instead of appending. The cursor is updated only afterwards.
                    updateContent(planContent, TextUtils.isEmpty(cursor));

                    cursor = response.getCursor();
                    // An empty cursor in the response marks the last page, so the end view or a
                    // disabled load-more stops further paging.
                    if (TextUtils.isEmpty(cursor)) {
                        //说明是最后一页
                        if (hasEndView()) {
                            pullRefreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.END);
                        } else {
                            pullRefreshView.disableLoadMore();
                        }
                    } else {
                        pullRefreshView.enableLoadMore();
                    }

                    break;
                default:
                    onResponseError(response);
                    pullRefreshView.setLoadFinish(PullToRefreshListView.LoadFinishState.ERR);
                    // 提示信息
                    if (isErrorToastEnabled()) {
                        // Code -1 picks the network-closed message; any other failure picks the
                        // try-later message.
                        ToastUtils.showShortToastRes(response.code == -1
                                ? R.string.net_close_error : R.string.no_data_try_later);
                    }

                    // The error view replaces the list only when nothing has loaded yet.
                    if (items.size() == 0 && isLoadingEnabled()) {
                        loadingView.showError();
                    }
                    break;
            }
        }
    }


    /**
     * Example over two pages: directories A, A, B give items [title A, a1, a2, title B, b1]. A
     * next page B, C appends b2 under the existing B title, then adds title C and c1. A title is
     * added only when the last item's directory differs.
     */
    protected void updateContent(PlanContent planContent, boolean isUpdate) {

        if (isUpdate) {
            // A replacing load also refreshes the activity title with the finished value; the cast
            // requires the host to be PlanContentActivity.
            PlanContentActivity activity = (PlanContentActivity) getActivity();
            if (planContent != null && activity != null) {
                activity.setTitle("", planContent.getFinished());
            }
            this.items.clear();
        }

        if (planContent != null && planContent.getContentList() != null) {
            List<PlanContent.ContentListBean> contents = planContent.getContentList();
            for (int idx = 0; idx < contents.size(); ++idx) {
                PlanContent.ContentListBean content = contents.get(idx);
                // The first title is built from the first content, so the directory check below
                // sees a match and does not add a second title.
                if (this.items.size() == 0) {
                    PlanCatalogData first = new PlanCatalogData();
                    first.setDataType(1);
                    first.copyContentListBean(content);
                    this.items.add(first);

                }
                if (this.items.get(this.items.size() - 1).getDirectoryId() != content.getDirectoryId()) {
                    PlanCatalogData cat = new PlanCatalogData();
                    cat.setDataType(1);
                    cat.copyContentListBean(content);
                    this.items.add(cat);

                }

                PlanCatalogData data = new PlanCatalogData();
                data.copyContentListBean(content);
                this.items.add(data);

            }
        }
        adapter.notifyDataSetChanged();
        // With loading enabled, an empty result shows the no-course view.
        if (isLoadingEnabled()) {
            if (items.size() > 0) {
                loadingView.hide();
            } else {
                showNoData();
            }
        }
    }

    @Override
    protected void showNoData() {
        loadingView.showEmptyView(R.string.w_minutes_no_course_data, false);
    }

    @Override
    public void onDestroy() {
        // Removes any pending refresh and asks planManager to drop its ad callback before the
        // fragment is destroyed.
        handler.removeCallbacks(refreshTask);
        if (planManager != null) {
            planManager.clearCallback();
        }
        super.onDestroy();
    }


    /**
     * A single shared instance, so removeCallbacks in onDestroy finds the task that
     * onListItemClick posted.
     */
    Runnable refreshTask = new RefreshRunnable(this);

    void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    private void setupAd() {
        // The ad view is inflated once here; later it is added to or removed from listView as a
        // header.
        catalogAdapter = new AdViewHolder();
        View adView = LayoutInflater.from(getContext()).inflate(R.layout.wminutes_plan_content_catalog_ad_layout, null);
        catalogAdapter.initViews(adView);
        catalogAdapter.setListener(new AdActionHandler(this));
    }


    private void loadAd() {
        Logger.d("ad: ", "CatalogFragment getAd");
        // Ads are requested only when more than two days have passed since the ad time stored in
        // CacheStore, which onAdDelete sets. For example, after a delete at time T, a load at T
        // plus one day skips the request and a load at T plus three days makes it.
        if (System.currentTimeMillis() - CacheStore.getWmntsAdLastTime() > TimeFormatUtils.DAY_MILLIS * 2) {
            planManager.requestAd("PLANLIST", planId, new AdLoadCallback(this));
        } else {
            Logger.d("ad: ", "WmntsAdDataManager time <= TimeUtil.DAY * 2");
        }

    }


    void updateAdUI(AdResult ad) {
        Logger.d("ad: ", "WmntsAdDataManager updateAdUI: " + ad);
        if (ad != null) {
            // A non-null ad adds the header and binds it; a null ad leaves the list unchanged.
            listView.addHeaderView(catalogAdapter.getItemView());
            catalogAdapter.bindAd(ad);
            adapter.notifyDataSetChanged();
        }
    }


    void onAdDelete(View view) {
        Logger.d("ad: ", "CatalogFragment onAdDelBtnClick");
        // Storing the delete time makes loadAd skip requests for the next two days.
        CacheStore.saveWmntsAdLastTime(System.currentTimeMillis());
        if (listView != null) {
            listView.removeHeaderView(catalogAdapter.getItemView());
        }
        adapter.notifyDataSetChanged();
    }

}
