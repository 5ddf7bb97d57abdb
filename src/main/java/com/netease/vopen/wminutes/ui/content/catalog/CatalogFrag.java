/*
 * Shows one study plan's catalog as a pull-to-refresh expandable list, with share-to-unlock for
 * locked directories and an optional ad header. onCreateView builds the view once and runs
 * bindViews, setupViews and initArgsAndLoad in that order, so the first loadData call already has
 * its views and planId. loadData sends request type 257, and networkCallBack passes each page to
 * showContent, which fills the adapter and expands groups. The cursor field links these steps:
 * empty means start over or nothing left, and otherwise it names the next page. showShareDialog
 * hands the dialog whatever setPlanDetail last stored, which is null if that was never called.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ExpandableListView;

import com.netease.ad.AdItem;
import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.audio.plan.PlanAudioDetail;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.l.a.ConfigCache;
import com.netease.vopen.n.DialogUtil;
import com.netease.vopen.n.TimeUtil;
import com.netease.vopen.n.ToastUtil;
import com.netease.vopen.n.d.Analytics;
import com.netease.vopen.n.j.BitmapUtils;
import com.netease.vopen.n.k.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.video.minites.MinitesVideoActivity;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshExpandableListView;
import com.netease.vopen.wminutes.AdManager;
import com.netease.vopen.wminutes.beans.PlanContent;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.ui.content.PlanContentActivity;
import com.netease.vopen.wminutes.ui.content.ctlg.a.CatalogAdHolder;
import com.netease.vopen.wminutes.ui.content.time.TimeFragment;
import com.netease.vopen.wminutes.ui.share.c.ShareUnlockDialog;
import com.netease.vopen.wminutes.ui.share.c.ShareUnlockHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CatalogFrag extends BaseFragment implements NetworkCallback {
    protected View rootView;
    protected String cursor;
    protected ExpandableListView listView;
    /**
     * Bound to the looper of the thread that builds the fragment; refreshRunnable is posted here
     * two seconds after a child click so the list redraws the changed progress.
     */
    private Handler handler = new Handler(Looper.myLooper());
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    protected PullToRefreshExpandableListView refreshView;
    protected CatalogAdapter adapter;
    protected LoadingView loadingView;
    ShareUnlockDialog shareDialog;
    protected ViewStub shareViewStub;
    ShareHelper shareHelper;
    ShareUnlockHelper shareManager = new ShareUnlockHelper();
    private int planId;
    private PlanDetailBean planDetail;

    private AdManager adDataManager = new AdManager();
    private CatalogAdHolder adHolder;

    /**
     * planId travels in the arguments Bundle so it survives re-creation; initArgsAndLoad reads it
     * back under the same "planId" key.
     */
    public static CatalogFrag newInstance(int planId) {
        Bundle args = new Bundle();
        args.putInt("planId", planId);
        CatalogFrag fragment = new CatalogFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so inflating, wiring and the first load happen
        // only once per fragment instance; later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wminutes_plan_content_catalog_ex, container, false);
            bindViews(rootView);
            setupViews();
            initArgsAndLoad();
        }

        // A view can have only one parent, so the cached view is detached from its old container
        // before the framework attaches it again; otherwise adding it throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // the view may be created again while the fragment is still registered
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }


    protected void bindViews(View v) {
        refreshView = (PullToRefreshExpandableListView) v.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) v.findViewById(R.id.loading_view);
        shareViewStub = (ViewStub) v.findViewById(R.id.wminutes_share_view_stub);
    }

    protected void setupViews() {

        initRefreshList();

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
        // Runs after a share unlock succeeds; confirming the dialog reloads from the first page so
        // the newly unlocked directory shows its entries.
        shareManager.setCallback(new ShareUnlockHelper.ShareUnlockCallback() {
            @Override
            public void onUnlocked(int dirPosition, int result, String dirl) {//分享解锁成功
                DialogUtil.showConfirmDialog(getActivity(), getString(R.string.share_success), getString(R.string.plan_dir_unlocked, dirl), getString(R.string.sure), false, new DialogUtil.ConfirmListener() {
                    @Override
                    public void onSure(Dialog dlgThis) {
                        loadData(true);
                        dlgThis.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dlgThis) {

                    }
                });

            }
        });
        initAdHolder();
    }

    protected void initRefreshList() {
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        // Shows the refresh indicator before the first request so the initial load looks like a
        // pull-to-refresh.
        refreshView.setRefreshing();
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                loadData(true);
            }
        });

        refreshView.setOnLoadMoreListener(new PullToRefreshExpandableListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });

        listView = (ExpandableListView) refreshView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(0);
        listView.setGroupIndicator(null);

        // Collapsing a group fetches the next page only while the cursor is non-empty, that is
        // while the server still reports more pages.
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                if (TextUtils.isEmpty(cursor)) return;
                loadData(false);
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
                // A locked entry only shows a toast; an unlocked one opens the video screen when
                // content type is 2, and the audio detail screen for any other type.
                PlanContent.ContentListBean bean = adapter.getContent(groupPosition, childPosition);
                if (bean.isLocked()) {
                    ToastUtil.show(R.string.w_minutes_share_to_unlock);
                } else {
                    if (bean.getContentType() == 2) {
                        MinitesVideoActivity.start2(getActivity(), bean.getPlanId(), bean.getId());
                    } else {
                        PlanAudioDetail.start(getActivity(), bean.getPlanId(), bean.getId(), TimeFragment.class.getSimpleName());
                    }
                    if (bean.getProgress() == 0) {
                        //表示已经学习过那就需要置为负数
                        bean.setProgress(-1);
                        // The delayed notify lets the list show the -1 progress after the detail
                        // screen has opened, not at the moment of the tap.
                        handler.postDelayed(refreshRunnable, 2000);
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("contentID", bean.getId() + "");
                    Analytics.onEvent(getActivity(), "plp_content_time_click", map);
                }
                // Returning true tells ExpandableListView the click is handled, locked or not.
                return true;
            }
        });

        adapter = createAdapter();
        listView.setAdapter(adapter);
        // Tapping unlock first asks for confirmation; only on confirm does shareManager get the
        // directory and the share dialog open.
        adapter.setOnUnlockListener(new CatalogAdapter.OnUnlockListener() {
            @Override
            public void onUnlock(final int dirId, final String dirName) {
                //解锁前显示分享对话框
                DialogUtil.showConfirmDialog(getContext(),
                        R.string.share,
                        R.string.share_dir_unlock,
                        R.string.sure,
                        R.string.cancel,
                        new DialogUtil.ConfirmListener() {
                            @Override
                            public void onSure(Dialog dlgThis) {
                                //分享解锁
                                shareManager.unlock(dirId, dirName);
                                showShareDialog(dirName);
                                dlgThis.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dlgThis) {
                                dlgThis.dismiss();
                            }
                        });

            }
        });


    }


    protected void initArgsAndLoad() {
        // planId must be set here before loadData, because getRequestParams puts it into the
        // query.
        planId = getArguments().getInt("planId");
        loadingView.showLoading();
        loadData(true);
        loadAd();
    }

    protected CatalogAdapter createAdapter() {
        return new CatalogAdapter(getActivity());
    }

    protected void loadData(boolean clean) {
        // A clean load clears the cursor, so the server returns the first page and networkCallBack
        // treats the reply as first, clearing the adapter.
        if (clean) {
            cursor = "";
            refreshView.setRefreshing();
        }

        // Cancelling any pending type 257 request keeps a single catalog request in flight, so an
        // older reply cannot land after a newer one.
        NetworkManager.getInstance().cancel(this, 257);
        Map<String, String> params = getRequestParams();
        // Subclasses that override getRequestParams may return null, so an empty map is used then.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("cursor", cursor);
        params.put("pagesize", "1000");
        // With planId 42 and a clean load, the URL carries sort=1, planId=42, cursor empty and
        // pagesize=1000.
        NetworkManager.getInstance().request(this, 257, null, StringUtils.buildUrl(getCatalogUrl(), params), null);
    }

    /**
     * Subclasses override this and getRequestParams to point the same paging logic at another
     * endpoint.
     */
    protected String getCatalogUrl() {
        return ApiUrls.CATALOG_URL;
    }

    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sort", 1 + "");
        params.put("planId", "" + planId);
        return params;
    }

    @Override
    public void onPreExecute(int type) {
    }

    @Override
    public void networkCallBack(int type, Bundle b, NetResponse resp) {
        if (type == 257) {
            // The pull indicator is stopped for both success and failure before the result is
            // handled.
            refreshView.onRefreshComplete();
            switch (resp.code) {
                case 200:
                    refreshView.setLoadFinish(PullToRefreshExpandableListView.LoadState.SU);
                    // The first flag is read from the old cursor, before it is replaced; moving
                    // the assignment above would make a reply that has more pages look non-first,
                    // and then the next page would clear the list.
                    showContent(resp.getData(PlanContent.class),
                            TextUtils.isEmpty(cursor));
                    cursor = resp.getCursor();
                    // An empty cursor marks the last page; otherwise the indicator stays on while
                    // more pages are expected.
                    if (TextUtils.isEmpty(cursor)) {
                        refreshView.setLoadFinish(PullToRefreshExpandableListView.LoadState.END);
                    } else {
                        refreshView.setRefreshing();
                    }
                    break;
                default:
                    refreshView.setLoadFinish(PullToRefreshExpandableListView.LoadState.ERR);
                    // Code -1 gets the connection-error message; every other failure gets the
                    // try-later message.
                    ToastUtil.show(resp.code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
                    // The full error view only replaces the list when nothing has loaded yet;
                    // after a failed later page the loaded rows stay visible.
                    if (adapter.isEmpty()) {
                        loadingView.showError();
                    }
            }
        }
    }

    protected void showContent(PlanContent data, boolean first) {
        if (first) {
            // The host activity must be PlanContentActivity, or this cast throws; the header's
            // finished count is updated only on the first page.
            final PlanContentActivity activity = (PlanContentActivity) getActivity();
            if (data != null && activity != null) {
                activity.setHeader("", data.getFinished());
            }
            adapter.clear();
        }
        if (data != null) {
            adapter.setData(data.getContentList());
        }
        adapter.notifyDataSetChanged();

        // Groups from getStartGroup up to, but not including, getEndGroup are expanded without
        // animation after the data change.
        for (int i = adapter.getStartGroup(); i < adapter.getEndGroup(); i++) {
            listView.expandGroup(i, false);
        }

        if (!adapter.isEmpty()) {
            loadingView.showContent();
        } else {
            loadingView.showEmpty(R.string.w_minutes_no_course_data, false);
        }
    }

    @Override
    public void onCancelled(int type) {

    }

    public void showShareDialog(String dirName) {
        // A ViewStub can be inflated only once, so the dialog and its view are built on first use
        // and reused afterwards.
        if (shareDialog == null) {
            shareDialog = new ShareUnlockDialog();
            View v = shareViewStub.inflate();
            shareDialog.setView(v);
        }
        shareDialog.show(planDetail, new ShareUnlockDialog.ShareListener() {
            @Override
            public void onShare() {
                shareScreenshot();

            }

            @Override
            public void onError() {
                ToastUtil.show(R.string.net_close_error);

            }
        }, dirName);
    }


    private void shareScreenshot() {
        // The dialog view is captured at its current width and height over a white background, and
        // the saved image path becomes the share image.
        String imgPath = BitmapUtils.screenshot(shareDialog.getView(), Bitmap.Config.ARGB_8888, shareDialog.getView().getWidth(), shareDialog.getView().getHeight(), shareDialog.getView().getResources().getColor(R.color.white));
        if (shareHelper == null) {
            // The helper is created once per fragment; later shares reuse it and only reset the
            // scene.
            shareHelper = new ShareHelper(getActivity(), getActivity().getSupportFragmentManager(), ShareScene.PLAN_UNIT_UNLOCK);

        } else {
            shareHelper.setScene(ShareScene.PLAN_UNIT_UNLOCK);
        }
        ShareBean shareBean = new ShareBean();
        shareBean.title = getResources().getString(R.string.plan_share_progress);
        shareBean.desc = getResources().getString(R.string.w_minutes_plan);
        shareBean.img_url = imgPath;
        shareBean.link = "";
        shareBean.shareType = ShareType.WMINUTES_MY_PLAN;
        shareBean.type = 0;
        shareHelper.share(shareBean, true, true);
    }

    public void setPlanDetail(PlanDetailBean data) {
        this.planDetail = data;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the unlock helper and removes the EventBus registration made in onCreateView.
        shareManager.release();
        EventBus.getDefault().unregister(this);
    }

    public void resetShare() {
        if (shareManager != null) {
            // Calls unlock with -1 and null, unlike the real directory id and name passed before
            // sharing.
            shareManager.unlock(-1, null);
        }

    }


    private void initAdHolder() {
        adHolder = new CatalogAdHolder();
        // The ad view is inflated with no parent and is added as a list header only when an ad
        // actually arrives.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.wminutes_plan_content_catalog_ad_layout, null);
        adHolder.setView(v);
        adHolder.setListener(new CatalogAdHolder.AdActionListener() {
            @Override
            public void onDelete(View v) {
                onAdDelete(v);
            }

            @Override
            public void onAdClick(View v, AdItem data) {
                if (data != null) {
                    BrowserActivity.start(CatalogFrag.this.getActivity(), data.getUrl());
                    data.onClick(true);
                }
            }
        });

    }

    private void loadAd() {
        Logger.d("ad: ", "CatalogFragment getAd");
        //时间判断
        if (System.currentTimeMillis() - ConfigCache.getAdTime() <= TimeUtil.DAY * 2) {
            Logger.d("ad: ", "WmntsAdDataManager time <= TimeUtil.DAY * 2");
        } else {
            adDataManager.loadAd("PLANLIST", planId, new AdManager.AdLoadListener() {

                @Override
                public void onLoaded(AdItem data) {
                    showAd(data);
                }
            });

        }

    }

    private void showAd(AdItem adItem) {
        Logger.d("ad: ", "WmntsAdDataManager updateAdUI: " + adItem);
        if (adItem != null) {
            // The header is added only for a non-null ad, so a failed ad load leaves the list
            // unchanged.
            listView.addHeaderView(adHolder.getView());
            adHolder.setData(adItem);
            adapter.notifyDataSetChanged();
        }

    }

    private void onAdDelete(View v) {
        Logger.d("ad: ", "CatalogFragment onAdDelBtnClick");
        // Storing the deletion time is what makes loadAd skip the ad for the next two days.
        ConfigCache.setAdTime(System.currentTimeMillis());
        if (listView != null) {
            listView.removeHeaderView(adHolder.getView());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * EventBus calls this on the main thread; a position of 0 or less is ignored, and any
     * exception from updateGroup is only printed, so the screen stays up.
     */
    public void onEventMainThread(CatalogEvent event) {
        try {
            if (event != null && event.position > 0 && adapter != null) {
                adapter.updateGroup(event.position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
