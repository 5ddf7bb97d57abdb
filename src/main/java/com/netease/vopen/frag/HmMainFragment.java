/*
 * Builds the home screen: a pull-to-refresh list of server-configured modules under a header with
 * a banner carousel, four category shortcuts and a study-plan reminder strip. Cached banners and
 * modules are shown first. requestData then issues network tasks 102 (banners), 103 (modules) and
 * 104 (plan reminders) plus a stream-ad load, and networkCallBack routes each result by task id to
 * the banner, the adapter or the tips view and refreshes the caches. Ads from two ad loads are
 * merged into the banner list by updateBannerData. Pull, retry, login or logout, plan join or quit
 * events, and a resume after a long pause all request the data again.
 */
package com.netease.vopen.frag;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.ad.Ad;
import com.netease.ad.AdItem;
import com.netease.ad.AdResult;
import com.netease.ad.listener.AdUpdateListener;
import com.netease.advert.bean.AdBean;
import com.netease.advert.callback.AdListCallback;
import com.netease.advert.event.AdEventType;
import com.netease.vopen.R;
import com.netease.vopen.feature.audio.AudioMainFragment;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.activity.AllClassifyActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.ContentListActivity;
import com.netease.vopen.activity.CourseListActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.download.offline.MyDownloadActivity;
import com.netease.vopen.feature.setting.MyPlayRecordActivity;
import com.netease.vopen.activity.QualityCourseActivity;
import com.netease.vopen.activity.SearchActivity;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.adapter.ModuleAdapter;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.beans.BannerBean;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.beans.HmModuleBean;
import com.netease.vopen.beans.QualityCourse;
import com.netease.vopen.beans.homemodule.HmModuleContent;
import com.netease.vopen.enums.ButtonAction;
import com.netease.vopen.type.ListType;
import com.netease.vopen.type.PageSource;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.pay.ui.PayCourseListActivity;
import com.netease.vopen.storage.prefs.ConfigCache;
import com.netease.vopen.api.AdUrlBuilder;
import com.netease.vopen.util.AdUtils;
import com.netease.vopen.util.SnackbarHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.video.free.ActionRouter;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.banner.FlyBanner;
import com.netease.vopen.view.guide.GuideView;
import com.netease.vopen.view.guide.location.GuideLocation;
import com.netease.vopen.view.guide.shape.GuideShape;
import com.netease.vopen.view.homeitem.WMinutesTipsView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.HeaderRecyclerAdapter;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toolbar.AudioToolbar;
import com.netease.vopen.wminutes.AdDataManager;
import com.netease.vopen.wminutes.PlanNavigator;
import com.netease.vopen.wminutes.beans.PlanBean;
import com.netease.vopen.wminutes.beans.StudyPlanRemindInfo;
import com.netease.vopen.wminutes.ui.plan.PlanListActivity;
import com.netease.vopen.wminutes.ui.wminutes.WMinutesActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 首页自定制新增的Fragment
 */
@SuppressWarnings("deprecation")
public class HmMainFragment extends BaseFragment
        implements View.OnClickListener, LoginListener, NetworkCallback {

    /**
     * Built once in onCreateView and then reused, so the views, listeners and loaded data survive
     * when the fragment's view is re-created.
     */
    protected View rootView;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerView recyclerView;
    protected LoadingView loadingView;
    private AudioToolbar audioToolbar;

    private View searchView;
    private TextView searchText;
    private View historyView;
    private View downloadView;

    private FlyBanner banner;
    /**
     * Latest banner list, taken from the cache or from task 102; updateBannerData merges the ads
     * into a copy of it and leaves this list unchanged.
     */
    private List<BannerBean> bannerList;
    /**
     * FOCUS ads keyed by the banner index at which each is inserted (1, 2 or 3); it stays null
     * until the first FOCUS load returns.
     */
    private SparseArray<AdItem> adSparseArray;
    private WMinutesTipsView minutesTipsView;
    /**
     * Last reminder parsed from task 104; updateMinutesTips shows the tips view only while this
     * holds at least one item.
     */
    private StudyPlanRemindInfo remindInfo;
    /**
     * Set on resume and reset to 0 once reported, so retention is sent at most once per resume.
     */
    private long pageStartTime;
    /**
     * Stays 0 until the first pause; onResume reads it to decide whether a long absence calls for
     * a refresh.
     */
    private long pauseTime;

    private ModuleAdapter adapter;
    /**
     * One list instance is passed to the adapter and refilled in place with clear and addAll, so
     * the adapter always holds this same reference.
     */
    private List<HmModuleBean> moduleList;

    private AdDataManager planRemindLoader = new AdDataManager();
    private GuideView guideView = null;

    /**
     * Limits the list's touch listener to hiding the home guide on the first touch only.
     */
    private boolean hasTouched = false;

    /**
     * Each registration here is matched by a removal in onDestroy, which keeps login and plan
     * callbacks tied to this fragment's lifetime.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and setup run only the first time. The order matters: findViews must come
        // before bindListeners, which uses those views, and initData needs the banner,
        // recyclerView and adapter that bindListeners creates.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_hm_main, container, false);
            moduleList = new ArrayList<>();
            findViews();
            bindListeners();
            initData();
        }
        // A reused rootView may still be attached to its previous container. Android refuses to
        // add a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The loader's callback, registered in loadPlanRemind, is cleared before the fragment is
        // torn down.
        if (planRemindLoader != null) {
            planRemindLoader.clearCallback();
        }
        super.onDestroy();
        LoginManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    public void findViews() {
        searchView = rootView.findViewById(R.id.search_view);
        searchText = (TextView) rootView.findViewById(R.id.search_tv);
        historyView = rootView.findViewById(R.id.action_history);
        downloadView = rootView.findViewById(R.id.action_download);
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        audioToolbar = (AudioToolbar) rootView.findViewById(R.id.action_bar);
    }

    @Override
    public void onResume() {
        super.onResume();
        getHomeActivity().checkBottomGuide();
        checkMinutesGuide();

        Log.e("HmMainFragment", "onresume");
        setSearchHint(ConfigCache.getSearchHint());//更新搜索提示文字
        pageStartTime = System.currentTimeMillis();

        // If modules are already on screen, they are simply revealed. Only an empty list starts a
        // fresh request here.
        if (moduleList != null && moduleList.size() > 0)
            loadingView.showContent();
        else
            requestData();

        // Refreshes after a pause of at least 30 * 60 * 1000 = 1,800,000 ms. For example, a
        // 31-minute pause gives 1,860,000 ms and triggers requestData. A pauseTime of 0 means the
        // page was never paused, so the first resume skips this check.
        if (!(pauseTime == 0) && System.currentTimeMillis() - pauseTime >= 30 * 60 * 1000) {
            requestData();
        }

        // Re-applies the stored remindInfo on each resume, so the tips strip matches the last
        // reminder result.
        updateMinutesTips();

    }

    @Override
    public void onPause() {
        // Reported before pauseTime is updated. reportPageRetention resets pageStartTime, so a
        // later onPause without a resume reports nothing.
        reportPageRetention();
        pauseTime = System.currentTimeMillis();
        super.onPause();
    }

    /**
     * Sends the milliseconds since pageStartTime as pageretentionTime. It returns at once when
     * pageStartTime is 0.
     */
    public void reportPageRetention() {
        if (pageStartTime != 0) {
            Logger.debug(HmMainFragment.class.getSimpleName(), "onPauseDA");
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageretentionTime", "" + (System.currentTimeMillis() - pageStartTime));
            //增加push打开的统计
            if (getActivity().getIntent().getBooleanExtra("from_push", false)) {
                params.put("refer", "push");
                // Clears the intent flag so that only the first retention report after a
                // push-opened launch carries refer=push.
                getActivity().getIntent().putExtra("from_push", false);
            }
            Analytics.onEvent(getActivity(), "pageRetention_index", params);
            pageStartTime = 0;
        }
    }

    public void bindListeners() {
        initRecyclerView();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

        searchView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        historyView.setOnClickListener(this);
    }

    private void initRecyclerView() {
        // The list keeps scrolling during a refresh, keeps its header layout, and can only be
        // pulled from the top.
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                requestData();
                Analytics.onEvent(getActivity(), "hp_downRefresh", null);
            }
        });

        // recyclerView is the list inside the pull-to-refresh wrapper; all the list setup below
        // applies to it.
        recyclerView = refreshView.getRefreshableView();
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).hideGuide();
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list still scrolls normally.
                // The flag makes hideGuide run only once per fragment instance.
                if (!hasTouched) {
                    ((HomeActivity) getActivity()).hideGuide();
                    hasTouched = true;
                }
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before createHeaderView runs, because initMinutesTips calls
        // adapter.setMinutesTipsVisible.
        adapter = new ModuleAdapter(getActivity());
        // The wrapper places the single header view above the module items, which shifts every
        // module's list position by one.
        HeaderRecyclerAdapter headerAdapter = new HeaderRecyclerAdapter(adapter);
        headerAdapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(headerAdapter);

        setAdapterListener();
    }

    /**
     * The click listener dispatches on the runtime type of the clicked item. Each branch opens a
     * screen and, for recommended content, logs an event built from moduleId and position.
     */
    private void setAdapterListener() {
        adapter.setOnModuleClickListener(new ModuleAdapter.OnModuleClickListener() {
            @Override
            public void onItemClick(Object itemData) {
                if (itemData instanceof HmModuleContent) {
                    HmModuleContent content = (HmModuleContent) itemData;
                    ActionRouter.routeWithSource(getActivity(), content, PageSource.HM_MAIN);
                    /*
                hp_tjid_locationNum_click
                tjid:推荐位id ;number是第几个位置
                 */
                    Map<String, String> contentInfo = new HashMap<>();
                    // For example, moduleId 3 and position 2 give the event name
                    // "hp_tj3_location2_click", with contentID attached.
                    contentInfo.put("contentID", content.getContentId());
                    Analytics.onEvent(getActivity(),
                            String.format(Locale.getDefault(), "hp_tj%d_location%d_click",
                                    content.moduleId, content.position), contentInfo);
                } else if (itemData instanceof PlanBean) {
                    ((HomeActivity) getActivity()).hideGuide();
                    // A plan item also hides the home guide before the plan is opened by its id.
                    PlanBean bean = (PlanBean) itemData;
                    PlanNavigator.openPlan(getActivity(), bean.getId());
                } else if (itemData instanceof AdItem) {
                    // Ad items open their URL in the in-app browser and then report the click to
                    // the ad item.
                    BrowserActivity.start(getActivity(), ((AdItem) itemData).getUrl());
                    ((AdItem) itemData).onClick(true);
                } else if (itemData instanceof AdBean) {
                    // AdBean items get their click URL from AdUtils and record a CLICK event on
                    // the bean.
                    BrowserActivity.start(getActivity(), AdUtils.getClickUrl((AdBean) itemData));
                    ((AdBean) itemData).trackEvent(AdEventType.CLICK, "", 0L);
                } else if (itemData instanceof CourseInfoBean) {
                    CourseDtlActivity.gotoCourseDtlActivity(getActivity(), ((CourseInfoBean) itemData).getId(), "", null);
                    Map<String, String> contentInfo = new HashMap<>();
                    contentInfo.put("courseID", String.valueOf(((CourseInfoBean) itemData).getId()));
                    Analytics.onEvent(getActivity(),
                            String.format(Locale.getDefault(), "hp_tj%d_location%d_click",
                                    ((CourseInfoBean) itemData).moduleId, ((CourseInfoBean) itemData).position), contentInfo);
                } else if (itemData instanceof QualityCourse) {
                    QualityCourse course = (QualityCourse) itemData;
                    // Routes by contentType: 141 or 142 opens course detail by id, 2 opens the
                    // free video player, and 6 opens audio detail, both of the last two using plid
                    // and rid. Any other type opens nothing but still logs the click events.
                    if (course.contentType == 142 || course.contentType == 141) {
                        CourseDtlActivity.gotoCourseDtlActivity(getActivity(), course.id, "", null);
                    } else if (course.contentType == 2) {
                        FreeVideoActivity.start(getActivity(), course.plid, course.rid, null);
                    } else if (course.contentType == 6) {
                        AudioDetail.start(getActivity(), course.plid, course.rid, "");
                    }
                    Map<String, String> contentInfo = new HashMap<>();
                    contentInfo.put("courseID", String.valueOf(course.id));
                    Analytics.onEvent(getActivity(),
                            String.format(Locale.getDefault(), "hp_tj%d_location%d_click",
                                    course.moduleId, course.position), contentInfo);
                }
                // Logged for every item click, including items that match none of the type
                // branches above.
                Analytics.onEvent(getActivity(), "hp_content_click", null);
            }

            @Override
            public void onActionClick(ButtonAction actionType, Object itemData) {
                // Only VIEW_MORE is handled, and itemData is cast to HmModuleBean without a check,
                // so the adapter must pass a module bean for this action.
                if (actionType == ButtonAction.VIEW_MORE) {
                    HmModuleBean bean = (HmModuleBean) itemData;
                    switch (bean.moduleType) {
                        case 10://优质课程
                            QualityCourseActivity.start(getActivity(), bean.moduleId, bean.moduleName);
                            break;
                        case 2: //订阅view more
                            // The subscription list for module type 2 needs a logged-in user;
                            // otherwise the login screen opens for a result with request code 100.
                            if (VopenApp.isLoggedIn()) {
                                ContentListActivity.start(getActivity(), ListType.MY_SUBSCRIBE_CONTENT, 0);
                            } else {
                                LoginActivity.startActivityForResult(getActivity(), 0, 100);
                            }
                            break;
                        case 5: //推荐订阅view more
                            ContentListActivity.start(getActivity(), ListType.REC_SUBSCRIBE_CONTENT, 0);
                            break;
                        case 7:
                            PlanListActivity.start(getActivity());
                            break;
                        case 8:
                            PayCourseListActivity.start(getActivity());
                            break;
                        default:
                            // For other module types, jumpTo picks the target: 1 opens the
                            // classify course list and 2 opens the module content list. Any other
                            // value opens nothing.
                            if (bean.jumpTo == 1) {
                                CourseListActivity.start(getActivity(), bean.classifyId + "", bean.classifyType, bean.moduleName);
                            } else if (bean.jumpTo == 2) {
                                ContentListActivity.startModule(getActivity(), bean.moduleId, bean.moduleName);
                            }
                            break;
                    }
                    // Logged for every view-more click. For example, moduleId 7 gives
                    // "hp_tj7_viewall_click".
                    Analytics.onEvent(getActivity(), String.format(Locale.getDefault(), "hp_tj%d_viewall_click",
                            bean.moduleId), null);
                }
            }
        });
    }

    /**
     * Builds the list header once: the banner, the category buttons and the hidden tips view.
     */
    private View createHeaderView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.hm_top_layout, null);
        initBanner(view);
        bindCategoryClicks(view);
        initMinutesTips(view);
        return view;
    }

    /**
     * 绑定分类按钮
     *
     * @param view 头部view
     */
    private void bindCategoryClicks(View view) {
        view.findViewById(R.id.hm_all).setOnClickListener(this);
        view.findViewById(R.id.hm_hot).setOnClickListener(this);
        view.findViewById(R.id.hm_new).setOnClickListener(this);
        view.findViewById(R.id.hm_live).setOnClickListener(this);
    }

    private void initBanner(View view) {
        banner = (FlyBanner) view.findViewById(R.id.banner);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.screenWidth / 3);
        banner.setLayoutParams(params);
        banner.setPointPosition(0);
        banner.setPointPadding(ScreenUtils.dp2px(getActivity(), 10), 0, 0, ScreenUtils.dp2px(getActivity(), 8));

        banner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object banner) {
                // params stays null for ad banners, so only BannerBean clicks send a subContentID.
                Map<String, String> params = null;
                if (banner instanceof BannerBean) {
                    //点击banner跳转
                    ActionRouter.route(getActivity(), (BannerBean) banner);
                    params = new HashMap<>();
                    params.put("subContentID", ((BannerBean) banner).getContentId());
                } else if (banner instanceof AdItem) {
                    BrowserActivity.start(getActivity(), ((AdItem) banner).getUrl());
                    ((AdItem) banner).onClick(true);
                }

                // The 1-based position is zero-padded to two digits. Position 0 gives
                // "hp_banner01_click" and position 11 gives "hp_banner12_click".
                Analytics.onEvent(VopenApp.appContext,
                        String.format(Locale.getDefault(), "hp_banner%02d_click", position + 1),
                        params);
            }
        });
    }

    private void initMinutesTips(View view) {
        minutesTipsView = (WMinutesTipsView) view.findViewById(R.id.w_minutes_tips_view);
        // The view and the adapter flag both start hidden. updateMinutesTips later changes them
        // together, so the two stay in step.
        minutesTipsView.setVisibility(View.GONE);
        adapter.setMinutesTipsVisible(false);
        minutesTipsView.setOnActionClickListener(new WMinutesTipsView.OnActionClickListener() {
            @Override
            public void onCourseClick(int position, StudyPlanRemindInfo.PlanCourseInfo course) {
                // A course click fetches its plan and opens it at that course, using the course's
                // planId, id and contentType.
                PlanNavigator.fetchAndOpenPlan(getContext(), course.planId, course.id, course.contentType);
                Analytics.onEvent(getActivity(), "hp_m10000today_click", null);
            }

            @Override
            public void onMoreClick() {
                WMinutesActivity.start(getActivity());
                Analytics.onEvent(getActivity(), "hp_m10000more_click", null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One handler serves the toolbar buttons and the four header category buttons. Any other
        // view id is ignored.
        switch (v.getId()) {
            case R.id.search_view:
                SearchActivity.start(getActivity());
                Analytics.onEvent(getActivity(), "hp_search_click", null);
                break;
            case R.id.hm_hot:
                ContentListActivity.start(getActivity(), ListType.HOT, 2);
                Analytics.onEvent(VopenApp.appContext, "hp_hotWeek_click", null);
                break;
            case R.id.hm_new:
                ContentListActivity.start(getActivity(), ListType.NEW, 2);
                Analytics.onEvent(VopenApp.appContext, "hp_newAll_click", null);
                break;
            case R.id.hm_live:
                SigFragmentActivity.startFragment(getContext(), null,
                        AudioMainFragment.class, 2, getString(R.string.hm_audio));
                Analytics.onEvent(VopenApp.appContext, "hp_zb_click", null);
                break;
            case R.id.hm_all:
                Analytics.onEvent(VopenApp.appContext, "hp_category_click", null);
                AllClassifyActivity.start(getActivity());
                break;
            case R.id.action_download:
                MyDownloadActivity.startActivity(getActivity(), 0);
                Analytics.onEvent(getActivity(), "hp_download_click", null);
                break;
            case R.id.action_history:
                MyPlayRecordActivity.startActivity(getActivity());
                Analytics.onEvent(getActivity(), "hp_playHistory_click", null);
                break;
        }
    }

    /**
     * 获取本地数据初始化view状态
     */
    public void initData() {
        // Cached data is always shown first. Network loading starts here only when HomeActivity is
        // not being recreated. When it is, onResume still requests data if no modules were cached.
        loadCachedData();
        if (!((HomeActivity) getActivity()).isRecreate) {
            loadAds();
            requestData();
            loadPlanRemind();
        }
    }

    public void loadCachedData() {
        // Without cached banners, the banner shows a single placeholder drawable until task 102
        // succeeds.
        List<BannerBean> bannerCache = ConfigCache.getBannerCache();
        if (bannerCache != null && bannerCache.size() > 0) {
            bannerList = bannerCache;
            updateBannerData();
        } else {
            banner.setDefaultData(R.drawable.thumb);
        }

        List<HmModuleBean> moduleCache = ConfigCache.getModuleCache();
        if (moduleCache != null && moduleCache.size() > 0) {
            // This one-shot layout listener scrolls the list to the top once the cached modules
            // have been laid out, then removes itself so later layouts are not affected.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    recyclerView.scrollToPosition(0);

                    // removeOnGlobalLayoutListener exists only from Jelly Bean onward; older
                    // releases need the deprecated name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
            moduleList.clear();
            moduleList.addAll(moduleCache);
            adapter.setData(moduleList);
        }

        // Content is revealed only if the cache filled moduleList. Otherwise the loading view
        // stays until task 103 answers.
        if (!moduleList.isEmpty()) {
            loadingView.showContent();
        }
    }

    /**
     * Scrolls to the first row, then puts the pull-to-refresh view into its refreshing state.
     */
    public void scrollToTopAndRefresh() {
        recyclerView.scrollToPosition(0);
        refreshView.setRefreshing();
    }

    public void requestData() {
        // Loads the stream ad. Only the first ad returned is passed to the adapter, and an empty
        // or null result leaves the current ad in place.
        AdUtils.loadAds("HPSTREAMAD", "4", 0, new AdListCallback() {
            @Override
            public void onResult(int code, List<AdBean> ads, int total, boolean finished) {
                if (ads != null && !ads.isEmpty()) {
                    adapter.setStreamAd(ads.get(0));
                }
            }
        });
        Analytics.onEvent(getActivity(), "hp_loadTimes", null);

        // Each task id is cancelled before it is requested again, because requestData is called
        // from resume, pull, retry, login, logout and plan events. The responses come back through
        // networkCallBack under the same ids.
        NetworkManager.getInstance().cancel(this, 102);
        NetworkManager.getInstance().request(this, 102,
                null,
                AdUrlBuilder.buildAdUrl(1));

        NetworkManager.getInstance().cancel(this, 103);
        NetworkManager.getInstance().request(this, 103,
                null,
                ApiUrls.HM_MODULE_URL);

        NetworkManager.getInstance().cancel(this, 104);
        NetworkManager.getInstance().request(this, 104,
                null,
                AdUrlBuilder.getPlanRemindUrl(1));

        ((HomeActivity) getActivity()).checkMyTabRedPoint();
    }

    /**
     * Two ad loads run here. HPBANNER01 location 1 goes to the adapter as the banner ad. FOCUS
     * locations "2", "3" and "4" are stored under banner indices 1, 2 and 3 for updateBannerData.
     */
    private void loadAds() {
        HashMap<String, String> params = new HashMap<>();
        params.put("category", "HPBANNER01");
        params.put("location", "1");
        com.netease.ad.AdManager.getInstance().createAd(params).load(new AdUpdateListener() {
            @Override
            public void onAdUpdate(Ad ad) {
                AdItem item = ad.getItem("1");
                adapter.setBannerAd(item);
                ad.release();
            }
        });

        HashMap<String, String> params1 = new HashMap<>();
        params1.put("category", "FOCUS");
        params1.put("location", "2,3,4");
        com.netease.ad.AdManager.getInstance().createAd(params1).load(new AdUpdateListener() {
            @Override
            public void onAdUpdate(Ad ad) {
                // The array is emptied on each result, so ads from an earlier load do not linger
                // in the carousel.
                if (adSparseArray == null) {
                    adSparseArray = new SparseArray<>();
                } else {
                    adSparseArray.clear();
                }
                AdItem item1 = ad.getItem("2");
                if (item1 != null) {
                    adSparseArray.put(1, item1);
                }

                AdItem item2 = ad.getItem("3");
                if (item2 != null) {
                    adSparseArray.put(2, item2);
                }

                AdItem item3 = ad.getItem("4");
                if (item3 != null) {
                    adSparseArray.put(3, item3);
                }
                // Re-merges with the current banners. If bannerList is still empty, nothing is
                // drawn and the ads wait until task 102 calls updateBannerData again.
                updateBannerData();
                // The ad is released only after its items have been read.
                ad.release();
            }
        });
    }

    /**
     * The PLANREMIND result is passed to the tips view as its ad content.
     */
    private void loadPlanRemind() {
        planRemindLoader.requestAd("PLANREMIND", 1, new AdDataManager.AdCallback() {
            @Override
            public void onAdLoaded(AdResult data) {
                if (minutesTipsView != null)
                    minutesTipsView.setAd(data);
            }
        });
    }

    /**
     * A null config or an empty value keeps the hint text that is already showing.
     */
    public void setSearchHint(ConfigInfo configInfo) {
        if (searchText != null) {
            if (configInfo != null && !TextUtils.isEmpty(configInfo.value)) {
                searchText.setText(configInfo.value);
            }
        }
    }

    /**
     * Does nothing once the fragment is detached. A null or empty result keeps the old modules, so
     * the empty view appears only when nothing was ever loaded.
     */
    protected void onModulesLoaded(List<HmModuleBean> modules) {
        if (getActivity() == null) {
            return;
        }
        // The success toast appears only when content was already on screen and the page is
        // resumed, which means on a refresh rather than the first load.
        if (!moduleList.isEmpty() && isResumed()) {
            ToastUtil.show(R.string.refresh_suc);
        }

        if (modules != null && !modules.isEmpty()) {
            moduleList.clear();
            moduleList.addAll(modules);
            adapter.setData(moduleList);
        }

        if (moduleList.size() > 0) {
            loadingView.showContent();
        } else {
            loadingView.showEmpty();
        }
    }

    /**
     * Called from checkMinutesGuide. The guide is only considered when the tips view is visible.
     */
    public void showMinutesGuide() {
        if (minutesTipsView != null && minutesTipsView.getVisibility() == View.VISIBLE) {
            // The guide appears 1000 ms later and is marked as shown then, so a later resume
            // doesn't show it twice. It is skipped if the page is no longer resumed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing() || !isResumed()
                            || ConfigCache.isMinutesGuideShown()) {
                        return;
                    }
                    ConfigCache.setMinutesGuideShown();
                    // The guide is anchored on the tips view, using the guide_hm_minutes layout.
                    guideView = new GuideView(getActivity())
                            .addGuide(minutesTipsView, R.layout.guide_hm_minutes,
                                    new GuideShape(300.0F, 0.0F),
                                    new GuideLocation(0.0F, 0.0F));
                    guideView.show();
                }
            }, 1000);
        }
    }

    /**
     * Builds a copy of the banners and inserts each FOCUS ad at its key. SparseArray keys come out
     * in ascending order. For example, four banners B0 to B3 with ads at keys 1 and 3 give [B0,
     * A1, B1, A3, B2, B3].
     */
    private void updateBannerData() {
        if (bannerList != null && bannerList.size() != 0 && banner != null) {
            List<Object> data = new ArrayList<>();
            data.addAll(bannerList);
            if (adSparseArray != null && adSparseArray.size() != 0) {
                for (int i = 0; i < adSparseArray.size(); i++) {
                    int index = adSparseArray.keyAt(i);
                    // The index is checked against the growing list. For example, with one banner
                    // and ads at keys 1 and 3, inserting A1 gives a size of 2; key 3 is then
                    // greater than 2, so the loop stops and A3 is not shown.
                    if (index > data.size()) {
                        break;
                    }
                    if (adSparseArray.get(index) != null) {
                        data.add(index, adSparseArray.get(index));
                    }
                }
            }
            banner.setData(data);
        }
    }
    //---------------------------------------------------------------------

    @Override
    public void onPreExecute(int taskId) {
        // The full-screen spinner is used only for the module task, and only while no modules are
        // shown, so a refresh over existing content keeps that content visible.
        if (taskId == 103 && (moduleList == null || moduleList.isEmpty())) {
            loadingView.showLoading();
        }
    }

    @Override
    public void networkCallBack(int taskId, Bundle reqParams, NetResponse resp) {
        // Routes each response by the task id that requestData used.
        switch (taskId) {
            case 102:
                // Only a successful, non-empty banner list replaces the current banners, re-merges
                // the ads and updates the cache. A failure keeps what is already shown.
                if (resp.code == 200) {
                    List<BannerBean> list = resp.parse(new TypeToken<List<BannerBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        bannerList = list;
                        updateBannerData();
                        ConfigCache.saveBannerCache(bannerList);
                    }
                }
                break;
            case 103://配置进行加载
                // The pull indicator is stopped first, whether the request succeeded or failed.
                refreshView.onRefreshComplete();
                if (resp.code == 200) {
                    List<HmModuleBean> moduleBeanList = resp.parse(new TypeToken<List<HmModuleBean>>() {
                    }.getType());
                    onModulesLoaded(moduleBeanList);
                    // The raw response data is cached even if the parsed list is empty;
                    // loadCachedData ignores an empty cached list.
                    ConfigCache.saveModuleCache(resp.data.toString());
                    if (!moduleList.isEmpty()) {
                        loadingView.showContent();
                    }
                } else {
                    //没数据
                    if (moduleList.size() > 0) {
                        loadingView.showContent();
                        LoadingDialog.dismiss();
                        // A failure with content already on screen keeps that content and shows a
                        // snackbar. Code -1 selects the network-closed message, and any other code
                        // selects the try-later message.
                        if (resp.code == -1) {
                            SnackbarHelper.show(getActivity(), R.string.net_close_error,
                                    R.id.content_layout);
                        } else {
                            SnackbarHelper.show(getActivity(), R.string.no_data_try_later,
                                    R.id.content_layout);
                        }
                    } else {
                        // With nothing to show, code -1 leads to the network error view, whose
                        // retry button calls requestData. Any other code leads to the empty view.
                        if (resp.code == -1) {
                            loadingView.showNetError();
                        } else {
                            loadingView.showEmpty();
                        }
                    }
                }
                break;
            case 104:
                if (resp.code == 200) {
                    remindInfo = resp.parseObject(StudyPlanRemindInfo.class);
                    // An empty reminder opens the plan entry through openPlanEntry. A non-empty
                    // one marks the entry as shown the first time it arrives.
                    if (remindInfo == null || remindInfo.items == null || remindInfo.items.isEmpty()) {
                        openPlanEntry();
                    } else if (!AppSettings.isMinutesEntryShown(getContext())) {
                        AppSettings.setMinutesEntryShown(getContext());
                    }
                    // Both branches end here, so the tips view always reflects the new remindInfo.
                    updateMinutesTips();
                } else {
                    // A failed request hides the tips and resets them, but remindInfo keeps its
                    // old value, so the next onResume can show the old tips again.
                    minutesTipsView.setVisibility(View.GONE);
                    adapter.setMinutesTipsVisible(false);
                    minutesTipsView.reset();
                }
                break;

        }
    }


    /**
     * Cancelled tasks need no cleanup here.
     */
    @Override
    public void onCancelled(int taskId) {

    }

    /**
     * login listener----------------------------------------------------
     */
    @Override
    public void login(String username, String token, int type, Bundle extra) {
        // rootView is null until the first onCreateView. requestData needs the adapter and views,
        // so login is ignored until then.
        if (rootView != null) {
            requestData();
        }
    }

    /**
     * Logout uses the same guard as login and refreshes the data the same way.
     */
    @Override
    public void logout() {
        //登录状态变化
        if (rootView != null) {
            requestData();
        }
    }

    /**
     * EventBus delivers events to handlers with this method name on the main thread. Both joining
     * and quitting a plan trigger a full reload.
     */
    public void onEventMainThread(PlanEvent event) {
        if (event.type == PlanEvent.PlanEventType.JOIN_PLAN_EVENT) { //加入wminutes
            requestData();
        } else if (event.type == PlanEvent.PlanEventType.QUITE_PLAN_EVENT) { //退出wminutes
            requestData();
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

    /**
     * Scrolls the list so that the first module sits just below the top guide area.
     */
    public void scrollToFirstModule() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.top_guide_height);
        int audioToolbarHeight = audioToolbar.getHeight();
        int shadowHeight = getResources().getDimensionPixelOffset(R.dimen.line_width);
        // For example, a guide height of 56 px, an audio toolbar height of 48 px and a line width
        // of 1 px give an offset of 7 px.
        int offset = toolbarHeight - audioToolbarHeight - shadowHeight;
        // The +1 skips the header view added in initRecyclerView, which occupies list position 0.
        layoutManager.scrollToPositionWithOffset(adapter.getFirstModulePosition() + 1, offset);
    }

    private void updateMinutesTips() {
        if (remindInfo != null && remindInfo.items != null && !remindInfo.items.isEmpty()) {
            minutesTipsView.setData(remindInfo);
            minutesTipsView.setVisibility(View.VISIBLE);
            adapter.setMinutesTipsVisible(true);
        } else {
            minutesTipsView.setVisibility(View.GONE);
            adapter.setMinutesTipsVisible(false);
            minutesTipsView.reset();
        }
        // A full notify is needed so the adapter rebinds its items with the changed tips
        // visibility flag.
        adapter.notifyDataSetChanged();
    }

    public void scrollToTop() {
        // The scroll runs after 200 ms, on the thread that called this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }, 200);
    }

    private HomeActivity getHomeActivity() {
        return (HomeActivity) getActivity();
    }

    private void openPlanEntry() {
        // Does nothing once the entry has been shown. Otherwise it shows the bottom guide when the
        // home tab is current, or marks the entry as pending.
        if (!AppSettings.isMinutesEntryShown(getContext())) {
            if (getHomeActivity().getCurrentTabTag() == "tab_home") {
                getHomeActivity().showBottomGuide();
            } else {
                AppSettings.setMinutesEntryPending(getContext());
            }
        }
    }

    /**
     * Runs on each resume, and only while the tips view is visible, the guide has not yet been
     * shown and the guide is enabled.
     */
    private void checkMinutesGuide() {
        if (minutesTipsView != null && minutesTipsView.getVisibility() == View.VISIBLE &&
                !ConfigCache.isMinutesGuideShown() && ConfigCache.isMinutesGuideEnabled()) {
            // The steps are staggered: scroll to the top after 200 ms, reload the data after 500
            // ms, then show the guide after 1000 ms through showMinutesGuide.
            scrollToTop();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestData();
                }
            }, 500);
            showMinutesGuide();
        }
    }

}
