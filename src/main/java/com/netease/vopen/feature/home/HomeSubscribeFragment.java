/*
 * Shows the home subscription ("关注") feed as a pull-to-refresh list of SubscribeContent. It fills
 * the list from AppCache first, then requests the subscribe home URL, and requests again on login
 * and logout. When a refreshed page arrives while the fragment is visible, it loads "FOLLOW" ads
 * into adItems and splices them into dataList at indices 3, 9 and 15, flagging those rows as ad
 * positions. Row attach and detach, plus fragment show and hide, drive exposure tracking: a begin
 * time is stamped on each row and later turned into an EVBean that is queued in EVManager and sent
 * when the fragment hides. Inside HmHomeFragment, pull is disabled until onResult succeeds, and
 * refresh outcomes are reported to that parent.
 */
package com.netease.vopen.feature.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.ad.AdLoader;
import com.netease.vopen.ad.AreaAdView;
import com.netease.vopen.ad.bean.AdItemBean;
import com.netease.vopen.ad.callback.AdLoadListener;
import com.netease.vopen.ad.callback.AdPositionable;
import com.netease.vopen.beans.IBaseSubscribe;
import com.netease.vopen.beans.SubscribeAdContent;
import com.netease.vopen.beans.SubscribeContent;
import com.netease.vopen.common.fragment.BasePullToRefreshRecyclerViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.type.PageSource;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.event.MessageEvent2;
import com.netease.vopen.event.SubscribeStatusEvent;
import com.netease.vopen.feature.home.event.ScrollToTopEvent;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.subscribe.SubscribeContentAdapter;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.view.common.SubscribeContentView;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页-关注
 */

public class HomeSubscribeFragment extends BasePullToRefreshRecyclerViewFragment<SubscribeContent>
        implements ResultCallback
        , LoginListener {

    /**
     * Ad slots filled by the loader: index 0 takes the ad whose position is 4, index 1 takes
     * position 10 and index 2 takes position 16. loadAdInfo clears all three before each load, and
     * a null slot means no ad is inserted at its index.
     */
    private AdItemBean[] adItems = new AdItemBean[3];

    /**
     * Written as the column of every Galaxy, EV and RCC bean. It is also compared with
     * HomeActivity.getColumn() in isOnHomeSubscribeTab, so it decides whether exposure tracking
     * runs at all.
     */
    private String columnName = "关注";

    @Override
    public int getLayoutId() {
        return R.layout.frag_home_subscribe;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 重新设置当前时间，否则是初始化时间
        mRefreshTime = System.currentTimeMillis();

        // Registers for ScrollToTopEvent, SubscribeStatusEvent and MessageEvent2 on the main
        // thread, and for login and logout callbacks. onDestroy removes both registrations.
        EventBus.getDefault().register(this);
        LoginManager.getInstance().addLoginListener(this);
    }

    public void onEventMainThread(ScrollToTopEvent event) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        LoginManager.getInstance().removeLoginListener(this);
        // Removes any refresh still queued by onResult so it cannot fire on a destroyed view, then
        // releases the ad loader.
        cancelPendingRefresh();
        destroyAd();

        super.onDestroy();
    }

    /**
     * Suppresses the base class's error toast; onRequestError shows its own message instead.
     */
    @Override
    protected boolean isShowErrorToast() {
        return false;
    }

    private Fragment getParentFrag() {
        return getParentFragment();
    }

    /**
     * Protected so a subclass can turn it on. With false, the adapter hides its first divider.
     */
    protected boolean isAdEnabled() {
        return false;
    }

    protected boolean isHeaderVisible() {
        return true;
    }

    protected boolean isFooterVisible() {
        return true;
    }

    /**
     * The adapter is built over the same dataList that insertAdItems and the event handlers change
     * in place, so those changes appear after notifyDataSetChanged. It also shares adLoader with
     * this fragment.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        SubscribeContentAdapter adapter = new SubscribeContentAdapter(getActivity(), dataList, adLoader);
        adapter.setDividerMode(isHeaderVisible(), isFooterVisible());
        adapter.setShowFirstDivider(isAdEnabled());
        adapter.setOnActionListener(createItemListener());

        adapter.setItemClickListener(new SubscribeContentAdapter.OnContentClickListener() {
            @Override
            public void onItemClick(SubscribeContent subscribeContent, int position) {
                // Click reporting failures are only printed, so the navigation below still runs.
                try {
                    GalaxyReporter.reportRcc(buildRccBean(subscribeContent, position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // The Galaxy bean is attached to the item before VActionManager dispatches the
                // action, so the opened page can read it.
                GalaxyBean bean = new GalaxyBean();
                bean.setColumn(columnName);
                bean.setRecPt("首页");
                bean.setRecPm("信息流");
                subscribeContent.setBeanOuterGalaxy(bean);
                VActionManager.performActionWithListener(getActivity(), subscribeContent, PageSource.HM_SUBSCRIBE);
            }
        });

        return adapter;
    }

    @Override
    protected Type getDataType() {
        // Gson needs this TypeToken to keep the element type List<SubscribeContent> when parsing
        // the response.
        return new TypeToken<List<SubscribeContent>>() {}.getType();
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    protected boolean isAutoLoadEnabled() {
        return false;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        loadingView.setTheme(1);
    }

    @Override
    protected void setupViews() {
        // The loader is set up before the base setup runs so that createAdapter never passes a
        // null adLoader if it is called during that setup.
        initAdLoader();
        super.setupViews();

        recyclerView.addOnScrollListener(mMiniPlayerScrollListener);
        refreshView.setKeepHeaderLayout(false);

        // Inside HmHomeFragment, pull-to-refresh stays disabled here; onResult switches it to
        // PULL_FROM_START after a successful result. A failure to set the background is only
        // printed.
        if (getParentFrag() instanceof HmHomeFragment) {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            try {
                loadingView.getRootView().setBackgroundColor(getResources().getColor(R.color.color_fff8f8f8));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Attach and detach of row views start and end exposure timing for single rows while the
        // list scrolls.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                onChildAttached(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                onChildDetached(view);
            }
        });
    }

    private AdLoader adLoader;

    private void initAdLoader() {
        adLoader = new AdLoader(getActivity());
        // Ad positions other than 4, 10 and 16 are ignored. A later ad with the same position
        // overwrites the earlier one in its slot. insertAdItems runs even for an empty result and
        // uses whatever the slots hold, which after loadAdInfo is nothing.
        adLoader.setListener(new AdLoadListener() {
            @Override
            public void onLoadSuccess(List<AdItemBean> list, int adSource) {
                try {
                    if (!CollectionUtils2.isEmpty(list)) {
                        for (AdItemBean item : list) {
                            if (item != null && item.getAdInfo() != null) {
                                if (item.getAdInfo().getPosition() == 4) {
                                    adItems[0] = item;
                                } else if (item.getAdInfo().getPosition() == 10) {
                                    adItems[1] = item;
                                } else if (item.getAdInfo().getPosition() == 16) {
                                    adItems[2] = item;
                                }
                            }
                        }
                    }

                    insertAdItems(dataList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadError(int adSource, int errorCode, String errorMsg) {
                // With no ads, the rows at indices 3, 9 and 15 are still flagged as ad positions,
                // then the list is redrawn.
                updateAdPositions();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Inside HmHomeFragment, a failed result requests page one directly without the refresh
     * animation. A successful result enables pull and schedules the refresh animation 100 ms
     * later. Outside that parent, the refresh animation is started at once.
     */
    @Override
    public void onResult(boolean success, String message) {
        if (getParentFrag() instanceof HmHomeFragment) {
            if (!success) {
                scrollToTopIfNeeded();
                requestData(true);
            } else {
                scrollToTopIfNeeded();

                refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // getRefreshRunnable always returns the same instance, so removing it first keeps
                // repeated results from queuing more than one refresh.
                cancelPendingRefresh();
                refreshView.postDelayed(getRefreshRunnable(), 100);
            }
        } else {
            scrollToTopIfNeeded();
            refreshView.setRefreshing();
        }
    }

    /**
     * Created lazily by getRefreshRunnable and then reused. It stays null until the first
     * successful onResult inside HmHomeFragment.
     */
    private Runnable refreshRunnable;

    private Runnable getRefreshRunnable() {
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshView.setRefreshing();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        return refreshRunnable;
    }

    public void cancelPendingRefresh() {
        try {
            if (refreshView != null) {
                refreshView.removeCallbacks(refreshRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面滚动到顶部
     */
    public void scrollToTopIfNeeded() {
        // canScrollVertically(-1) is true only when the list is not already at its top, so the
        // scroll is skipped when it would do nothing.
        if (recyclerView != null && recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void loadFirstPage() {
        // 读缓存动态
        List<SubscribeContent> tmpData = AppCache.getSubscribeList();
        // Cached rows are shown at once, but a fresh request for page one is always made, whether
        // or not the cache had anything.
        if (tmpData != null && tmpData.size() > 0) {
            dataList.clear();
            dataList.addAll(tmpData);
            adapter.notifyDataSetChanged();
        }
        requestData(true);
    }

    @Override
    protected String getRequestUrl() {
        return ApiEndpoints.subscribeHomeUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        // The request carries no extra parameters.
        return null;
    }

    @Override
    public void login(String userName, String token, int registerType, Bundle extras) {
        // A null rootView means the view is not built, so no request is made. The list then loads
        // through the normal setup path.
        if (rootView == null) {
            return;
        }
        requestData(true);
    }

    @Override
    public void logout() {
        if (rootView == null) {
            return;
        }
        requestData(true);
    }

    /**
     * Every non-ad row with the matching subscribeId is updated, since several rows can share one.
     * The adapter is redrawn only if at least one status actually changed.
     */
    public void onEventMainThread(SubscribeStatusEvent evt) {
        UiLog.logInfo("HomeSubscribeFragment", "eventBus SubscribeEvent received");
        if (evt != null && !TextUtils.isEmpty(evt.subscribeId) && rootView != null) {
            boolean update = false;
            for (SubscribeContent content : dataList) {
                if (!(content instanceof SubscribeAdContent)
                        && evt.subscribeId.equals(content.getSubscribeId())) {
                    if (content.isSubscribe != evt.status) {
                        content.isSubscribe = evt.status;
                        update = true;
                    }
                }
            }

            if (update) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only the rootView check runs. The event otherwise has no effect here.
     */
    public void onEventMainThread(MessageEvent2 messageEvent2) {
        if (rootView == null) return;
    }

    protected SubscribeContentView.OnActionListener createItemListener() {
        SubscribeContentView.OnActionListener listener = new SubscribeContentView.OnActionListener() {
            @Override
            public void onContentClick(IBaseSubscribe feed) {
                // Records the tap with the subscription id, then opens the subscription detail
                // page with a bean carrying this column.
                Map<String, String> map = new HashMap<>();
                map.put("subID", feed.getSubscribeId());
                OpenEventRecorder.trackEvent(getActivity(), "ssp_subID_click", map);

                GalaxyBean bean = new GalaxyBean();
                bean.setColumn(columnName);
                SubscribeDetailActivity.start(getContext(), feed.getSubscribeId(), bean);
            }

            @Override
            public void onSubscribeClick(IBaseSubscribe feed) {
                // Only records the follow tap. No subscribe request is made here.
                Map<String, String> map = new HashMap<>();
                map.put("subID", feed.getSubscribeId());
                OpenEventRecorder.trackEvent(getActivity(), "ssp_followSubID_click", map);
            }
        };
        return listener;
    }

    /**
     * Every new row that tracks exposure gets the same refresh time, which later becomes the EV id
     * and the RCC rid. On refresh, the red point is cleared and, for a logged-in user, the first
     * row's score is saved. Ads are only handled while the fragment is visible: a refresh loads
     * them again, and a next page re-inserts the current slots into the longer list.
     */
    @Override
    protected void updateList(List<SubscribeContent> list, boolean isRefresh) {
        mRefreshTime = System.currentTimeMillis();
        if (list != null && !list.isEmpty()) {
            // mRefreshTime is taken once above, so all rows of one page share it.
            for (SubscribeContent subscribeContent : list) {
                if (subscribeContent instanceof EVTimeTracker) {
                    ((EVTimeTracker) subscribeContent).setEVRefreshTime(mRefreshTime);
                }
            }
        }

        if (isRefresh) {
            // 刷新关注页小红点
            AppCache.setSubscribeRedPoint(false);

            // The score is taken only from a non-null first row and only when logged in.
            if (list != null && !list.isEmpty() && list.get(0) != null && LoginHelper.isLoggedIn()) {
                AppCache.saveSubscribeScore(list.get(0).score);
            }
        }
        super.updateList(list, isRefresh);

        // If the fragment is not visible, the first-visibility load in setUserVisibleHint covers
        // the ads instead.
        if (getUserVisibleHint()) {
            if (isRefresh) {
                loadAdInfo();
            } else {
                insertAdItems(dataList);
            }
        }
    }


    /**
     * Uses the same indices that insertAdItems fills, so rows are flagged even when no ad arrived.
     * The counter j always equals i. For example, with 12 rows, indices 3 and 9 are flagged and
     * the other 10 are unflagged.
     */
    private void updateAdPositions() {
        if (CollectionUtils2.isEmpty(dataList)) return;

        UiLog.logInfo("HomeSubscribeFragment", "setAdPosition:");

        try {
            int j = 0;
            for (int i = 0; i < dataList.size(); i++) {
                Object obj = dataList.get(i);
                if (j == 3) {
                    markAdPosition(obj);
                } else if (j == 9) {
                    markAdPosition(obj);
                } else if (j == 15) {
                    markAdPosition(obj);
                } else {
                    unmarkAdPosition(obj);
                }
                j++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a refresh is cached, and loadFirstPage reads this cache back at the next start.
     */
    @Override
    protected void onDataUpdated(List<SubscribeContent> list, boolean isRefresh) {
        if (isRefresh) {
            // 缓存动态
            AppCache.saveSubscribeList(list);
        }
    }

    /**
     * Request type 257 with HTTP 200 ends the refresh UI. If the parent is HmHomeFragment and the
     * request bundle set key_clear_to_refresh, it tells the parent how many rows came back.
     * Otherwise it shows the success text only when the user pulled by hand and the fragment is
     * resumed. The base class then handles the data.
     */
    @Override
    public void networkCallBack(int reqType, Bundle data, NetResponse response) {
        if (reqType == 257 && response.code == 200) {
            refreshView.onRefreshComplete();
            Fragment parent = getParentFrag();
            if (parent instanceof HmHomeFragment) {
                if (data != null && data.containsKey("key_clear_to_refresh") &&
                        data.getBoolean("key_clear_to_refresh")) {
                    // The response is parsed a second time here only to count rows; a null parse
                    // counts as 0.
                    List<SubscribeContent> listTmp = parseResponse(response);
                    int count = (listTmp != null) ? listTmp.size() : 0;
                    ((HmHomeFragment) parent).onFragmentSelected(this, count);
                }
            } else if (isResumed() && refreshView.isManualPullToRefresh()) {
                refreshView.showRefreshSuc(getString(R.string.refresh_suc));
            }
            refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
        }
        super.networkCallBack(reqType, data, response);
    }

    @Override
    protected void onResponseReceived(Bundle data, NetResponse response) {
        super.onResponseReceived(data, response);
    }

    @Override
    protected void onRequestError(Bundle data, NetResponse response) {
        super.onRequestError(data, response);
        LoadingDialog.dismiss();
        // Code -1 shows the network-closed message; any other failure shows the generic "try
        // later" message.
        ToastUtil.showShortToast(response.code == -1 ? R.string.net_close_error : R.string.no_data_try_later);
        if (getParentFrag() instanceof HmHomeFragment) {
            // The parent is only told of a failed clear-and-refresh request, along with whether it
            // failed with code -1.
            if (data != null && data.containsKey("key_clear_to_refresh") &&
                    data.getBoolean("key_clear_to_refresh")) {
                ((HmHomeFragment) getParentFrag()).onFragmentVisibility(this, response.code == -1);
            }
        }
    }

    private void destroyAd() {
        UiLog.logInfo("HomeSubscribeFragment", "destroyAd:");
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    private void loadAdInfo() {
        UiLog.logInfo("HomeSubscribeFragment", "loadAdInfo");

        // Clearing first keeps ads from an earlier load from being re-inserted when the new load
        // returns fewer ads or fails.
        adItems[0] = adItems[1] = adItems[2] = null;

        if (adLoader != null) {
            adLoader.load("FOLLOW");
        }
    }

    /**
     * Walks the list and, at indices 3, 9 and 15, inserts a wrapper for that slot's ad unless the
     * row there is already an ad. It then flags that index and unflags all others. Each insert
     * shifts later rows by one, and the loop reads size() every pass, so it keeps going over the
     * longer list. Example: 20 rows and three ads give 23 rows, with ads at 3, 9 and 15. Run again
     * after a next page, the existing ads are detected, so none are duplicated. A list of 3 rows
     * or fewer gets no ad.
     */
    private void insertAdItems(List<SubscribeContent> contents) {
        UiLog.logInfo("HomeSubscribeFragment", "insertAdItemBean");
        if (contents == null || contents.isEmpty()) return;

        try {
            for (int i = 0; i < contents.size(); i++) {
                if (i == 3) {
                    if (adItems[0] != null && !(contents.get(i) instanceof SubscribeAdContent)) {
                        SubscribeAdContent bean = new SubscribeAdContent();
                        // The ad and its wrapper both carry the page's refresh time, so their
                        // exposure and click reports use the same id as the other rows.
                        adItems[0].setEVRefreshTime(mRefreshTime);
                        bean.setAdItemBean(adItems[0]);
                        bean.setEVRefreshTime(mRefreshTime);
                        contents.add(3, bean);
                    }
                    markAdPosition(contents.get(i));
                } else if (i == 9) {
                    if (adItems[1] != null && !(contents.get(i) instanceof SubscribeAdContent)) {
                        SubscribeAdContent bean = new SubscribeAdContent();
                        adItems[1].setEVRefreshTime(mRefreshTime);
                        bean.setAdItemBean(adItems[1]);
                        bean.setEVRefreshTime(mRefreshTime);
                        contents.add(9, bean);
                    }
                    markAdPosition(contents.get(i));
                } else if (i == 15) {
                    if (adItems[2] != null && !(contents.get(i) instanceof SubscribeAdContent)) {
                        SubscribeAdContent bean = new SubscribeAdContent();
                        adItems[2].setEVRefreshTime(mRefreshTime);
                        bean.setAdItemBean(adItems[2]);
                        bean.setEVRefreshTime(mRefreshTime);
                        contents.add(15, bean);
                    }
                    markAdPosition(contents.get(i));
                } else {
                    unmarkAdPosition(contents.get(i));
                }
            }

            // The adapter is only notified if the whole walk succeeded; on an error it is only
            // printed.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Only rows that are AdPositionable can be flagged; other objects are ignored.
     */
    private void markAdPosition(Object obj) {
        if (obj instanceof AdPositionable) {
            ((AdPositionable) obj).setIsAdPosition(true);
        }
    }

    private void unmarkAdPosition(Object obj) {
        if (obj instanceof AdPositionable) {
            ((AdPositionable) obj).setIsAdPosition(false);
        }
    }

    @Override
    protected void onFragShow() {
        super.onFragShow();

        try {
            // Starts exposure timing for the rows that are on screen when the fragment shows.
            onFragShowEv();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays true until the fragment first becomes visible, so ads load once on first visibility.
     * After that, refreshes in updateList load them.
     */
    private boolean adLoadPending = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 首次可见时加载广告
            if (adLoadPending) {
                loadAdInfo();
                adLoadPending = false;
            }
        }
    }

    /**
     * Reports the exposure of the rows still on screen, then sends every queued event.
     */
    @Override
    protected void onFragHidden(long durationSec) {
        super.onFragHidden(durationSec);

        try {
            onFragHiddenEv();
            sendEvBeanList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The duration is now minus the row's begin time; for example, a begin time 1500 ms earlier
     * gives dus "1500". Ad rows report the ad id and type, and other rows report the content id
     * and type. The empty catch leaves ids and types unset when the wrapper has no ad.
     */
    private EVBean buildEvBean(SubscribeContent item, int position) {
        long refreshTime = item.getEVRefreshTime();
        long begin = item.getEVBeginTime();
        long durationTime = System.currentTimeMillis() - begin;

        EVBean bean = new EVBean();
        bean.column = columnName;
        bean.offsets = String.valueOf(position);
        bean.id = String.valueOf(refreshTime);
        bean.layout_types = "S";
        bean.dus = String.valueOf(durationTime);
        bean._pt = "首页";

        if (item instanceof SubscribeAdContent) {
            try {
                AdItemBean adItemBean = ((SubscribeAdContent) item).getAdItemBean();
                bean.ids = adItemBean.getAdId();
                bean.types = adItemBean.getAdType() + "";
            } catch (Exception e) {
            }
        } else {
            bean.ids = item.getContentId();
            bean.types = String.valueOf(item.getType());
        }
        bean.pay_types = "free";

        return bean;
    }

    /**
     * Builds the click record. rid is the page's refresh time and offset is the adapter position
     * passed in by the click listener.
     */
    private RCCBean buildRccBean(SubscribeContent item, int position) {
        RCCBean bean = new RCCBean();

        long refreshTime = item.getEVRefreshTime();
        bean.column = columnName;
        bean.id = item.getContentId();
        bean.offset = String.valueOf(position);
        bean.rid = String.valueOf(refreshTime);
        bean.type = String.valueOf(item.getType());

        bean.pay_type = "free";
        bean.layout_type = "S";
        bean._pt = "首页";

        return bean;
    }

    /**
     * True only when the activity is alive, is a HomeActivity, its current page is "首页" and its
     * column equals columnName. Exposure tracking is skipped in every other case.
     */
    protected boolean isOnHomeSubscribeTab() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getActivity() instanceof HomeActivity) {
                HomeActivity act = (HomeActivity) getActivity();
                String actPt = act.getActCurrentPt();
                if (TextUtils.equals(actPt, "首页")) {
                    String column = act.getColumn();
                    if (!TextUtils.isEmpty(column) && TextUtils.equals(columnName, column)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The layout position includes the header rows, so it is converted before indexing dataList.
     * Positions outside the list are ignored.
     */
    protected void resetEvBeginOnAttach(View itemView) {
        logEv("resetEvBeginWhenAttached: ");
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            int pos = ((RecyclerView.LayoutParams) layoutParams).getViewLayoutPosition();

            pos = toContentPosition(pos);
            logEv("position: " + pos);
            if (dataList != null && !dataList.isEmpty()) {
                if (pos >= 0 && pos < dataList.size()) {
                    SubscribeContent item = dataList.get(pos);
                    // Stamps the start of this row's exposure and, for an ad-position row, starts
                    // tracking its visible area.
                    if (item instanceof EVTimeTracker) {
                        ((EVTimeTracker) item).setEVBeginTime(System.currentTimeMillis());

                        showAdView(item, pos);
                    }
                }
            }
        }
    }

    /**
     * Unlike detach, attach also needs the fragment to be shown, so rows laid out while it is
     * hidden do not start timing.
     */
    protected void onChildAttached(View item) {
        logEv("doChildViewAttached: isShowed = $isShowed");
        if (getActivity() == null) return;
        if (!isShowed) return;
        if (item == null) return;
        try {
            boolean isConditionValid = isOnHomeSubscribeTab();
            logEv("isConditionValid: " + isConditionValid);
            if (isConditionValid) {
                resetEvBeginOnAttach(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subtracts the header count of PullToRefreshAdapter; for example, with 1 header, layout
     * position 4 gives content position 3. Any other adapter has no offset.
     */
    protected int toContentPosition(int layoutPosition) {
        if (recyclerView.getAdapter() instanceof PullToRefreshAdapter) {
            return layoutPosition - ((PullToRefreshAdapter)recyclerView.getAdapter()).getHeaderCount();
        }
        return layoutPosition;
    }

    /**
     * toContentPosition(0) is minus the header count, so this adds the headers back; for example,
     * 3 - (-1) = 4 with 1 header.
     */
    private int toLayoutPosition(int contentPosition) {
        return contentPosition - toContentPosition(0);
    }

    /**
     * Runs whether or not the fragment is shown. Rows that never started timing are filtered in
     * sendEvOnDetach.
     */
    protected void onChildDetached(View item) {
        logEv("doChildViewDetached: ");
        if (getActivity() == null) return;
        if (item == null) return;
        try {
            boolean isConditionValid = isOnHomeSubscribeTab();
            logEv("isConditionValid: " + isConditionValid);
            if (isConditionValid) {
                sendEvOnDetach(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a row with a begin time above 0 is reported. The begin time is then always zeroed, so
     * onFragHiddenEv cannot report the same exposure again.
     */
    protected void sendEvOnDetach(View item) {
        logEv("addEvBeanWhenDetached: ");
        ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            int pos = ((RecyclerView.LayoutParams) layoutParams).getViewLayoutPosition();
            pos = toContentPosition(pos);
            logEv("position: " + pos);
            if (dataList != null && !dataList.isEmpty()) {
                if (pos >= 0 && pos < dataList.size()) {
                    SubscribeContent item2 = dataList.get(pos);
                    if (item2 instanceof EVTimeTracker) {
                        if (((EVTimeTracker) item2).getEVBeginTime() > 0) {
                            // Ad rows also get their visible-area share, which removes the
                            // AreaAdView from the row; other rows report "0.0".
                            EVBean evBean = buildEvBean(item2, pos);
                            evBean.exposurepercents = getAreaPercent(item2, pos);

                            EVManager.getInstance().addEvent(evBean);
                        }

                        ((EVTimeTracker) item2).setEVBeginTime(0L);
                    }
                }
            }
        }
    }

    /**
     * Only acts for ad-position rows whose view holder is currently laid out. It adds an
     * AreaAdView if the row has none, then resets it and starts tracking.
     */
    private void showAdView(Object contentObj, int position) {
        try {
            if (contentObj instanceof AdPositionable
                    && ((AdPositionable) contentObj).isAdPosition()) {
                // 广告位才调此方法
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForLayoutPosition(toLayoutPosition(position));
                if (vh != null) {
                    View view = null;
                    view = vh.itemView.findViewById(R.id.area_ad_view);
                    if (vh.itemView instanceof ViewGroup) {
                        // Adds an AreaAdView to the row when it has none. getAreaPercent removes
                        // it again when exposure is reported.
                        if (view == null) {
                            view = new AreaAdView(getContext());
                            ((ViewGroup) vh.itemView).addView(view);
                        }
                        ((AreaAdView) view).reset();
                        ((AreaAdView) view).startTrack();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "0.0" when the row is not an ad position, its holder is not laid out or it has no
     * AreaAdView. Otherwise it reads the share, stops tracking and removes the view.
     */
    private String getAreaPercent(Object contentObj, int position) {
        String percent = "0.0";
        try {
            if (contentObj instanceof AdPositionable
                    && ((AdPositionable) contentObj).isAdPosition()) {
                // 广告位才调此方法
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForLayoutPosition(toLayoutPosition(position));
                if (vh != null) {
                    View view = null;
                    view = vh.itemView.findViewById(R.id.area_ad_view);
                    if (view instanceof AreaAdView) {
                        percent = ((AreaAdView) view).getAreaPercent();
                        ((AreaAdView) view).stopTrack();
                        if (vh.itemView instanceof ViewGroup) {
                            ((ViewGroup) vh.itemView).removeView(view);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return percent;
    }

    /**
     * On this tab, on-screen rows start timing. On any other tab, all begin times are zeroed so no
     * exposure is counted while the feed is not in view.
     */
    protected void onFragShowEv() {
        logEv("onFragShowEv：");
        if (getActivity() == null) return;
        try {
            boolean isConditionValid = isOnHomeSubscribeTab();
            logEv("isConditionValid: " + isConditionValid);
            if (isConditionValid) {
                resetEvBeginInCurTab();
            } else {
                resetEvBeginNotCurTab();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a LinearLayoutManager to find the visible range. A value of -1 from either bound means
     * nothing is laid out, so nothing is stamped. The layout bounds are converted to content
     * positions before comparing with list indices.
     */
    protected void resetEvBeginInCurTab() {
        logEv("resetEvBeginInCurTab:");
        try {
            if (recyclerView == null) return;
            LinearLayoutManager lm = null;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lm = (LinearLayoutManager) layoutManager;
            } else {return;}
            int firstVisibleItem = lm.findFirstVisibleItemPosition();
            int lastVisibleItem = lm.findLastVisibleItemPosition();
            logEv("visible item: first = " + firstVisibleItem + " last = " + lastVisibleItem);
            if (firstVisibleItem > -1 && lastVisibleItem > -1) {
                if (dataList != null && !dataList.isEmpty()) {
                    for (int i = 0; i < dataList.size(); i++) {
                        SubscribeContent item = dataList.get(i);
                        if (item instanceof EVTimeTracker) {
                            if (i >= toContentPosition(firstVisibleItem) && i <= toContentPosition(lastVisibleItem)) {
                                ((EVTimeTracker) item).setEVBeginTime(System.currentTimeMillis());

                                showAdView(item, i);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroing makes every row fail the begin-time check in sendEvOnDetach and onFragHiddenEv until
     * it is stamped again.
     */
    protected void resetEvBeginNotCurTab() {
        logEv("resetEvBeginNotCurTab:");
        try {
            if (dataList != null && !dataList.isEmpty()) {
                for (SubscribeContent item : dataList) {
                    if (item instanceof EVTimeTracker) {
                        // 切换到其他TAB，时长置为0
                        ((EVTimeTracker) item).setEVBeginTime(0L);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every row still timing is reported with its duration and area share, then zeroed. The flag
     * only feeds the debug log.
     */
    protected void onFragHiddenEv() {
        logEv("onFragHiddenEv：");
        try {
            boolean addEvBean = false;
            if (dataList != null && !dataList.isEmpty()) {
                for (int i = 0; i < dataList.size(); i++) {
                    SubscribeContent item = dataList.get(i);
                    if (item instanceof EVTimeTracker) {
                        if (((EVTimeTracker) item).getEVBeginTime() > 0) {
                            EVBean evBean = buildEvBean(item, i);
                            evBean.exposurepercents = getAreaPercent(item, i);
                            EVManager.getInstance().addEvent(evBean);

                            ((EVTimeTracker) item).setEVBeginTime(0L);

                            addEvBean = true;
                        }
                    }
                }
            }
            logEv("onFragHiddenEv：Current Page has " + (addEvBean ? "YES" : "NO") + " EVBeans");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sends every event queued in EVManager, including those added on detach since the last send.
     */
    protected void sendEvBeanList() {
        logEv("sendEvBeanList：");
        try {
            EVManager.getInstance().sendToGalaxy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes nothing unless ApiEndpoints.debugLogEnabled is set.
     */
    protected void logEv(String msg) {
        try {
            if (ApiEndpoints.debugLogEnabled) {
                UiLog.logInfo(getLogTag3() + "_EVManager:", msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getLogTag3() {
        return "HomeSubscribeFragment";
    }
}
