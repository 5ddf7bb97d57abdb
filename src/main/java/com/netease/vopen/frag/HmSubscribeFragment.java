/*
 * Builds the subscription home page on top of BaseActionFragment: a list of SubscribeContent with
 * a header holding a rotating banner, shortcut buttons and a title, plus a search bar, an update
 * tip and a login guide. The first load shows cached contents and banners, then calls
 * loadData(true); banner data comes from request 102 and up to two ads come from AdManager, and
 * refreshBanner merges them into at most six slides. Login and logout callbacks, and EventBus
 * events for subscribe-state and update-tip changes, keep the list, the login guide and the tip
 * current. Refreshes clear the update reminder and store the newest score and the current items in
 * CacheStore.
 */
package com.netease.vopen.frag;

import com.netease.vopen.feature.subscribe.MySubscribeFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.ad.AdController;
import com.netease.ad.AdResult;
import com.netease.ad.AdManager;
import com.netease.ad.callback.AdUpdateListener;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.activity.AllClassifyActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.download.offline.MyDownloadActivity;
import com.netease.vopen.feature.setting.MyPlayRecordActivity;
import com.netease.vopen.activity.SearchActivity;
import com.netease.vopen.feature.subscribe.SubscribeAddActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.BannerBean;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.beans.IBaseSubscribe;
import com.netease.vopen.beans.SubscribeContent;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.type.PageSource;
import com.netease.vopen.event.MessageEvent2;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.api.AdUrlBuilder;
import com.netease.vopen.util.SnackbarHelper;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.video.free.ActionRouter;
import com.netease.vopen.view.BackTopView;
import com.netease.vopen.view.banner.FlyBanner;
import com.netease.vopen.view.common.SubscribeContentView.OnActionListener;
import com.netease.vopen.view.toast.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HmSubscribeFragment extends BaseActionFragment implements View.OnClickListener, LoginListener, BackTopView.OnBackTopListener {
    private View searchView;
    private TextView searchTextView;

    private View actionHistoryView;
    private View actionDownloadView;
    private View updateTipView;

    private BackTopView backTopView;

    private FlyBanner banner;
    private TextView titleTextView;

    private View loginGuideView;
    private List<BannerBean> bannerList;
    /**
     * Slot 0 holds the ad for location "2" and slot 1 the ad for location "4"; refreshBanner
     * inserts each non-null slot at banner positions 1 and 3.
     */
    private AdResult[] adItems = new AdResult[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so events and login callbacks can arrive while
        // no view exists; the handlers check rootView for that reason.
        EventBus.getDefault().register(this);
        LoginManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        LoginManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_hm_subscribe;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        backTopView = (BackTopView) view.findViewById(R.id.back_top_view);
        searchView = view.findViewById(R.id.search_view);
        searchTextView = (TextView) view.findViewById(R.id.search_tv);
        actionHistoryView = view.findViewById(R.id.action_history);
        actionDownloadView = view.findViewById(R.id.action_download);

        updateTipView = view.findViewById(R.id.update_tip_tv);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // createHeaderView assigns titleTextView, so the header must be built before setText on
        // the title below.
        listView.addHeaderView(createHeaderView());
        backTopView.setOnBackTopListener(this);
        // The back-to-top view's own scroll listener is installed on the pull-refresh view so it
        // can follow list scrolling.
        pullRefreshView.setOnScrollListener(backTopView.getListViewOnScrollListener());

        //初始化顶部搜索引导文字
        setSearchHint(CacheStore.getSearchConfig());
        searchView.setOnClickListener(this);

        actionDownloadView.setOnClickListener(this);
        actionHistoryView.setOnClickListener(this);
        titleTextView.setText(R.string.my_subscribe);

        updateLoginGuide();
        // The tip starts from the cached reminder flag; MessageEvent2 toggles it later and a
        // refresh in updateData hides it.
        setUpdateTipVisible(CacheStore.hasMySubscribeRemind());
        updateTipView.setOnClickListener(this);
    }

    private View createHeaderView() {
        View headerView = getLayoutInflater(null).inflate(R.layout.layout_hm_subscribe_header, null);
        initBanner(headerView);
        bindHeaderClicks(headerView);

        titleTextView = (TextView) headerView.findViewById(R.id.title_tv);
        return headerView;
    }

    private void bindHeaderClicks(View headerView) {
        headerView.findViewById(R.id.btn_all_courses).setOnClickListener(this);
        headerView.findViewById(R.id.btn_special_list).setOnClickListener(this);
        headerView.findViewById(R.id.btn_my_subscribe).setOnClickListener(this);
    }

    private void initBanner(View headerView) {
        banner = (FlyBanner) headerView.findViewById(R.id.banner);
        // Banner height is a third of the screen width; for example, 1080 px wide gives 360 px
        // tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.screenWidth / 3);
        banner.setLayoutParams(params);
        banner.setPointPosition(0);
        banner.setPointPadding(ScreenUtils.dpToPx(getActivity(), 10), 0, 0, ScreenUtils.dpToPx(getActivity(), 8));
        banner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int index, Object data) {
                // Stays null for ad slides, so ad clicks report the analytics event with no
                // attributes; ads also get onClick(true) after opening their link.
                Map<String, String> customMap = null;
                if (data instanceof BannerBean) {
                    ActionRouter.route(getActivity(), (BannerBean) data);
                    customMap = new HashMap<>();
                    customMap.put("subContentID", ((BannerBean) data).getContentId());
                } else if (data instanceof AdResult) {
                    BrowserActivity.start(getActivity(), ((AdResult) data).getLinkUrl());
                    ((AdResult) data).onClick(true);
                }
                // index is zero-based, so the first slide reports "ssp_banner01_click" and the
                // tenth "ssp_banner10_click".
                Analytics.onEvent(VopenApp.appContext, String.format(Locale.getDefault(), "ssp_banner%02d_click", index + 1), customMap);
            }
        });
    }

    /**
     * 设置搜索框文字
     */
    public void setSearchHint(ConfigInfo configInfo) {
        // The current hint is kept when the config is null or its value is empty; the null check
        // on searchTextView covers calls made before bindViews.
        if (searchTextView != null && configInfo != null && !TextUtils.isEmpty(configInfo.value)) {
            searchTextView.setText(configInfo.value);
        }
    }

    private void setUpdateTipVisible(boolean visible) {
        if (updateTipView != null) {
            updateTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_view:
                SearchActivity.start(getActivity());
                Analytics.onEvent(getActivity(), "hp_search_click", null);
                break;
            case R.id.update_tip_tv:
                // Jumps to the top and puts the pull-refresh view into its refreshing state.
                scrollToTopAndRefresh();
                break;
            case R.id.action_download:
                MyDownloadActivity.startActivity(getActivity(), 0);
                Analytics.onEvent(getActivity(), "hp_download_click", null);
                break;
            case R.id.action_history:
                MyPlayRecordActivity.startActivity(getActivity());
                Analytics.onEvent(getActivity(), "hp_playHistory_click", null);
                break;
            case R.id.btn_all_courses:
                AllClassifyActivity.start(getActivity());
                Analytics.onEvent(VopenApp.appContext, "ssp_category_click", null);
                break;
            case R.id.btn_special_list:
                SubscribeAddActivity.start(getActivity());
                Analytics.onEvent(VopenApp.appContext, "ssp_addSubID_click", null);
                break;
            case R.id.btn_my_subscribe:
                // Logged-out users go to login instead of the subscription page; the analytics
                // event is sent in both cases.
                if (VopenApp.isLoggedIn()) {
                    MySubscribeFragment.start(getActivity());
                } else {
                    LoginActivity.startActivityForResult(getActivity(), 16, 100);
                }
                Analytics.onEvent(VopenApp.appContext, "ssp_mySubscription", null);
                break;
        }
    }

    @Override
    public void onBackTop() {
        listView.setSelection(0);
    }

    public void scrollToTopAndRefresh() {
        listView.setSelection(0);
        pullRefreshView.setRefreshing();
    }

    @Override
    protected void loadFirstPage() {
        // Cached contents and banners are shown first so the page is not empty while
        // loadData(true) fetches; with no cached banner a default thumbnail is shown.
        List<SubscribeContent> savedData = CacheStore.getSquareContents();
        if (savedData != null && savedData.size() > 0) {
            items.clear();
            items.addAll(savedData);
            adapter.notifyDataSetChanged();
        }

        List<BannerBean> savedBanner = CacheStore.getSquareBanners();
        if (savedBanner != null && savedBanner.size() > 0) {
            bannerList = savedBanner;
            refreshBanner();
        } else {
            banner.setDefaultData(R.drawable.thumb);
        }
        loadData(true);
    }

    @Override
    protected String getUrl() {
        return ApiUrls.SUBSCRIBE_HOME_URL;
    }

    @Override
    protected Map<String, String> getParams() {
        return null;
    }

    @Override
    protected void onBeforeLoad(boolean isRefresh) {
        // Loads that are not refreshes re-request ads and banners only while no banners exist;
        // every refresh requests them again.
        if (!isRefresh && bannerList != null && !bannerList.isEmpty()) {
            return;
        }
        requestRemoteData();
    }

    private void requestRemoteData() {
        //广告
        requestAds();
        //取消上次的banner请求
        NetworkManager.getInstance().cancelRequest(this, 102);
        //banner
        NetworkManager.getInstance().startRequest(this, 102, null, AdUrlBuilder.buildAdUrl(2));
    }

    private void requestAds() {
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("category", "RSSFOCUS");
        params.put("location", "2,4");
        // The listener copies both ads into adItems, merges them into the banner through
        // refreshBanner, and only then destroys the controller.
        AdManager.getInstance().request(params).setListener(new AdUpdateListener() {
            @Override
            public void onAdUpdate(AdController ad) {
                adItems[0] = ad.getAd("2");
                adItems[1] = ad.getAd("4");
                refreshBanner();
                ad.destroy();
            }
        });
    }

    @Override
    public void login(final String ret, String tkn, int type, Bundle bundle) {
        // A null rootView means the view is not built yet, so nothing is updated; otherwise the
        // guide is hidden and the list reloads for the logged-in user.
        if (rootView != null) {
            if (loginGuideView != null) {
                loginGuideView.setVisibility(View.GONE);
            }
            loadData(true);
        }
    }

    @Override
    public void logout() {
        if (rootView != null) {
            // updateLoginGuide shows or inflates the guide again, since the user is now logged
            // out.
            updateLoginGuide();
            loadData(true);
        }
    }

    public void onEventMainThread(SubscribeEvent event) {
        Logger.debug("HmSubscribeFragment", "eventBus SubscribeEvent received");
        // Events that arrive before the view exists, or that carry no subscribe object, are
        // ignored.
        if (event == null || event.subscribe == null || rootView == null) {
            return;
        }

        boolean changed = false;
        for (SubscribeContent item : items) {
            if (event.subscribe.getSubscribeId().equals(item.getSubscribeId())) {
                // event.position is the new isSubscribe value; every item with a matching
                // subscribe id is updated, and the adapter is notified only if at least one value
                // changed.
                if (item.isSubscribe != event.position) {
                    item.isSubscribe = event.position;
                    changed = true;
                }
            }
        }
        if (changed) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(MessageEvent2 event){
        if (rootView == null){
            return;
        }
        if (event.type == MessageEvent2.Type.MY_SUBSCRIBE) {
            // For MY_SUBSCRIBE events, data is unboxed as a boolean that sets the tip's
            // visibility.
            setUpdateTipVisible((boolean) event.data);
        }
    }

    @Override
    protected boolean isLoadingEnabled() {
        return false;
    }

    @Override
    protected boolean isErrorToastEnabled() {
        return false;
    }

    @Override
    protected void onResponseError(NetResponse netResponse) {
        LoadingDialog.dismiss();
        // Code -1 shows the network-closed message; any other code shows the try-later message,
        // both in the content layout.
        if (netResponse.code == -1) {
            SnackbarHelper.show(getActivity(), R.string.net_close_error, R.id.content_layout);
        } else {
            SnackbarHelper.show(getActivity(), R.string.no_data_try_later, R.id.content_layout);
        }
    }

    @Override
    protected boolean useAdapterOptionB() {
        return true;
    }

    @Override
    protected boolean useAdapterOptionC() {
        return true;
    }

    @Override
    protected OnActionListener createShareItem() {
        return new OnActionListener() {
            @Override
            public void onContentClick(IBaseSubscribe data) {
                Map<String, String> customMap = new HashMap<>();
                customMap.put("subID", data.getSubscribeId());
                Analytics.onEvent(getActivity(), "ssp_subID_click", customMap);
            }

            @Override
            public void onSubscribeClick(IBaseSubscribe data) {
                Map<String, String> customMap = new HashMap<>();
                customMap.put("subID", data.getSubscribeId());
                Analytics.onEvent(getActivity(), "ssp_followSubID_click", customMap);
            }
        };
    }

    @Override
    protected void updateData(List<SubscribeContent> results, boolean isRefresh) {
        if (isRefresh) {
            // A refresh clears the stored reminder and hides the tip; the first result's score is
            // saved only when the list is non-empty, its first item is non-null and the user is
            // logged in.
            CacheStore.setMySubscribeRemind(false);
            setUpdateTipVisible(false);
            if (!results.isEmpty() && results.get(0) != null && VopenApp.isLoggedIn()) {
                //保存最大时间戳
                CacheStore.saveMySubscribeLatestScore(results.get(0).score);
            }
        }
        // Items are cached after super.updateData, so the cache stores the list as the base class
        // left it.
        super.updateData(results, isRefresh);
        //保存首页的item，下次进入时显示
        CacheStore.saveSquareContents(items);
    }

    @Override
    public void networkCallBack(int requestId, Bundle urlParams, NetResponse response) {
        // The base class handles its own requests first; only the banner request 102 is handled
        // here.
        super.networkCallBack(requestId, urlParams, response);

        switch (requestId) {
            case 102:
                if (banner != null) {
                    if (response.code == 200) {
                        // A non-200 code falls back to the default image, while a 200 response
                        // with an empty or null list leaves the current banner as it is.
                        List<BannerBean> datas = response.parseList(new TypeToken<List<BannerBean>>() {
                        }.getType());
                        if (datas != null && datas.size() > 0) {
                            // For example, 8 banners keep the first 6; subList returns a view of
                            // the parsed list, not a copy.
                            if (datas.size() > 6) {//裁剪出前6 最多显示6个
                                bannerList = datas.subList(0, 6);
                            } else {
                                bannerList = datas;
                            }
                            CacheStore.saveSquareBanners(bannerList);
                            refreshBanner();
                        }
                    } else {
                        banner.setDefaultData(R.drawable.thumb);
                    }
                }
                break;
        }
    }

    /**
     * 将banner和广告排列刷新
     */
    private void refreshBanner() {
        // Ads alone never reach the banner: without server banners nothing is drawn, even when ads
        // have loaded.
        if (bannerList == null || bannerList.isEmpty()) {
            return;
        }
        if (banner == null) {
            return;
        }

        List<Object> bannerItems = new ArrayList<>(6);
        // i moves forward only when a server banner is added; each ad slot fires once, at list
        // sizes 1 and 3. With 5 banners and both ads the result is b0, ad0, b1, ad1, b2, b3, and
        // b4 is dropped at the cap of six; if ad0 is null the order is b0, b1, b2, ad1, b3, b4.
        for (int i = 0; i < bannerList.size() && bannerItems.size() < 6; ) {
            if (bannerItems.size() == 1 && adItems[0] != null) {
                bannerItems.add(adItems[0]);
            } else if (bannerItems.size() == 3 && adItems[1] != null) {
                bannerItems.add(adItems[1]);
            } else {
                bannerItems.add(bannerList.get(i));
                i++;
            }
        }
        banner.setData(bannerItems);
    }

    @Override
    protected PageSource getRequestHelper() {
        return PageSource.HM_SUBSCRIBE;
    }

    private void updateLoginGuide() {
        // Only acts when logged out; login() hides the guide when the user logs in.
        if (!VopenApp.isLoggedIn() && rootView != null) {
            if (loginGuideView != null) {
                loginGuideView.setVisibility(View.VISIBLE);
            } else {
                // A ViewStub can be inflated only once because it removes itself from the layout,
                // so the inflated view is kept and later calls only change its visibility.
                loginGuideView = ((ViewStub) rootView.findViewById(R.id.login_guide_view_stub)).inflate();
                loginGuideView.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginActivity.startActivityForResult(getActivity(), 16, 100);
                        Analytics.onEvent(getActivity(), "ssp_login_click", null);
                    }
                });
                loginGuideView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginGuideView.setVisibility(View.GONE);
                        // Closing hides the guide and records the choice through CacheStore.
                        CacheStore.setSubscribeHomeLoginGuide(true);
                        Analytics.onEvent(getActivity(), "ssp_loginCancel", null);
                    }
                });
            }
        }
    }

    @Override
    protected boolean hasAudioItem() {
        return true;
    }

    @Override
    protected int getToolbarResource() {
        return R.id.action_bar;
    }
}
