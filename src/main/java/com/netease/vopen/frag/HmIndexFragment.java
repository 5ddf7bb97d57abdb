/*
 * Home-screen fragment that shows a tab strip over a ViewPager of content pages, plus a corner
 * activity icon with its tips and pop-up dialogs. Tabs come from a navigation JSON list: the copy
 * cached in AccountPrefs is bound first, then request 105 fetches a fresh list, which is rebound
 * and cached. The adapter always puts two fixed tabs in front. Three presenter callbacks (activity
 * config, new-year config, assistance status) decide the icon's visibility, click target, shake
 * animation, red dot and dialogs. The dialogShowing flag is shared by these callbacks and the
 * dialog builders. Icon clicks and refresh requests go through RxJava debounce buffers, and page
 * dwell time and column changes are reported to analytics around onResume and onPause.
 */
package com.netease.vopen.frag;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.mobidroid.DATracker;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.setting.MyPlayRecordActivity;
import com.netease.vopen.activity.SearchActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.beans.HmIndexNavigate;
import com.netease.vopen.feature.coursemenu.ui.CourseMenuListFragment;
import com.netease.vopen.feature.coursemenu.ui.MainCourseMenuTabFragment;
import com.netease.vopen.hmcategory.ui.CategoryContentFragment;
import com.netease.vopen.feature.hmcategory.ui.CategoryPageActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.feature.pay.PayHelper;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.feature.shortvideo.ui.ShortVideoListFragment;
import com.netease.vopen.util.StatusBarUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.date.DateUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.feature.vactivities.assistance.AssistantStatusCallback;
import com.netease.vopen.vactivities.assistance.bean.AssistantStatusBean;
import com.netease.vopen.feature.vactivities.assistance.presenter.AssistantStatusPresenter;
import com.netease.vopen.feature.vactivities.bean.ActivityConfigBean;
import com.netease.vopen.feature.vactivities.view.ActivityView;
import com.netease.vopen.vactivities.newyear2019.bean.NewYearConfigBean;
import com.netease.vopen.feature.homepop.newyear2019.view.NewYearView;
import com.netease.vopen.feature.homepop.newyear2019.presenter.NewYearPresenter;
import com.netease.vopen.feature.homepop.operationalpop.OperationalPopHelper;
import com.netease.vopen.feature.vactivities.presenter.ActivityConfigPresenter;
import com.netease.vopen.view.LoadingImageView;
import com.netease.vopen.view.ObservableXTabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Acts as the callback target for the navigation request (NetworkCallback), the assistance status
 * presenter and the activity and new-year presenters (ActivityView, NewYearView). Each presenter
 * reports back into one of the override methods below.
 */
public class HmIndexFragment extends BaseFragment implements View.OnClickListener, NetworkCallback,
                                                             AssistantStatusCallback, ActivityView, NewYearView {
    private static final String TAG = "HmIndexFragment";
    protected View rootView;
    private View      searchView;
    private TextView  searchTextView;
    private View      historyView;
    private ObservableXTabLayout tabLayout;
    private ImageView allTabIcon;
    private ViewPager viewPager;
    /**
     * Holds the navigation list and tracks the page currently shown. refreshCurrentFragment and
     * selectCategoryTab read it.
     */
    private HmIndexPagerAdapter pagerAdapter;
    /**
     * Start of the current dwell interval, set in onResume. reportPageRetention resets it to 0 so
     * one interval is reported at most once.
     */
    private long                pageStartTime;
    private long                pageStopTime;
    private LoadingImageView pinIcon;
    private RelativeLayout iconView;
    private TextView        signTipsView;
    private ImageView      newTipsView;
    private Dialog     dialog          = null;
    /**
     * True while one of this fragment's dialogs is in use. onStatusLoaded and onNewYearConfig skip
     * their dialogs while it is set. The close, click and dismiss handlers set it back to false.
     */
    private boolean    dialogShowing;
    /**
     * Fed by the icon's click listeners. initViews buffers it so taps close together lead to a
     * single jumpToBanner.
     */
    private PublishSubject<Boolean> pinClickSubject = PublishSubject.create();
    /**
     * Fed by notifyRefresh and debounced the same way, so repeated refresh requests cause one
     * refreshCurrentFragment.
     */
    private PublishSubject<Boolean> refreshSubject = PublishSubject.create();
    /**
     * lastLogTime and lastColumn let logColumn drop duplicate column reports that arrive close
     * together.
     */
    long lastLogTime = 0;
    String lastColumn = "";
    /**
     * Set by showActivityEntry. jumpToBanner and the dialog click handlers read its jump link.
     */
    private ActivityConfigBean activityConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so inflation, listener wiring, Rx
        // subscriptions and the navigation request run only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_hm_index, container, false);
            initViews();
            initViewPager();
        }

        // A cached rootView may still be attached to the container of an earlier view lifecycle.
        // Android throws IllegalStateException when a view that already has a parent is added
        // again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            StatusBarUtil.setStatusBarStyle(getActivity(), true);
        }
    }

    private void initViews() {
        searchView = rootView.findViewById(R.id.hm_index_search_view);
        searchTextView = (TextView) rootView.findViewById(R.id.hm_index_search_tv);
        historyView = rootView.findViewById(R.id.hm_index_action_history);
        tabLayout = (ObservableXTabLayout) rootView.findViewById(R.id.hm_index_tab_view);
        allTabIcon = (ImageView) rootView.findViewById(R.id.hm_index_all_tab_iv);
        viewPager = (ViewPager) rootView.findViewById(R.id.hm_index_view_pager);
        searchView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        allTabIcon.setOnClickListener(this);

        iconView = (RelativeLayout) rootView.findViewById(R.id.icon_view);
        pinIcon = (LoadingImageView) rootView.findViewById(R.id.pin_icon);
        signTipsView = (TextView) rootView.findViewById(R.id.sign_tips);
        newTipsView = (ImageView) rootView.findViewById(R.id.new_tips);
        pinIcon.setLoadingIcon(R.drawable.transparent);
        // 500ms 内的连续事件合并为一次处理
        pinClickSubject.buffer(pinClickSubject.debounce(500, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Boolean>>() {
                    @Override
                    public void call(List<Boolean> booleen) {
                        // The buffered list only marks that a burst happened. Its contents are
                        // ignored and the banner opens once per burst.
                        jumpToBanner();
                    }
                });
        // buffer closes a batch each time the debounce emits, which is after 500 ms with no new
        // event. For example, three notifyRefresh calls 100 ms apart produce one list of three and
        // a single refreshCurrentFragment on the main thread.
        refreshSubject.buffer(refreshSubject.debounce(500, TimeUnit.MILLISECONDS)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Boolean>>() {
            @Override
            public void call(List<Boolean> booleen) {
                refreshCurrentFragment();
            }
        });
    }

    /**
     * The adapter is set before setupWithViewPager so the tabs are built from it. The cached JSON
     * is bound straight away, so tabs appear before request 105 returns.
     */
    private void initViewPager() {
        pagerAdapter = new HmIndexPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageSelected(int position) {
                // getPageTitle returns a SpannableString. toString drops any colour span, leaving
                // the plain tab name used as the column.
                String title = pagerAdapter.getPageTitle(position).toString();
                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).setColumn(title);

                }
                logColumn(title);
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        String json = AccountPrefs.getIndexNavigateJson();
        if (TextUtils.isEmpty(json) && VopenApp.isFirstLaunch()) {
        }
        bindNavigate(json);
        HashMap<String, String> headers = new HashMap<>();
        // Sends the analytics session id as a request header with the navigation request.
        headers.put("usersessionId", DATracker.getInstance().getSessionId());
        // Request id 105 is how networkCallBack and logRequestResult recognise this response.
        NetworkManager.getInstance().startRequest(this, 105, null, ApiUrls.INDEX_NAVIGATE, headers);
        //初始化（确认）运营弹窗数据
        new OperationalPopHelper(getActivity()).show(null);
        checkLogin();


    }

    @Override public void onResume() {
        super.onResume();
        setPinIconState(AccountPrefs.getPinState());
        // Marks the start of the dwell interval that reportPageRetention measures in onPause.
        pageStartTime = System.currentTimeMillis();
        // Re-reports the visible tab's column on each resume, since onPageSelected fires only when
        // the page changes.
        String title = pagerAdapter.getPageTitle(viewPager.getCurrentItem()).toString();
        ((BaseActivity) getActivity()).setColumn(title);
        logColumn(title);
        // The config reaches showActivityEntry, which may start the new-year and assistance loads.
        // Every resume therefore refreshes the icon state.
        new ActivityConfigPresenter(this).load("2");

    }

    /**
     * A report is sent when the title differs from the last one, or when more than 100 ms have
     * passed. For example, with "A" reported at t=0, another "A" at t=50 is dropped and "A" at
     * t=150 is sent. This drops the double report when onPageSelected and onResume fire together.
     */
    private void logColumn(String title) {
        if (!title.equals(lastColumn) || System.currentTimeMillis() - lastLogTime > 100) {
            GalaxyReporter.reportColumn(title);
            lastLogTime = System.currentTimeMillis();
            lastColumn = title;
        }
    }

    public void setSearchHint(ConfigInfo configInfo) {
        if (searchTextView != null && configInfo != null && !TextUtils.isEmpty(configInfo.value)) {
            searchTextView.setText(configInfo.value);
        }
    }

    public void setPinIconState(int state) {
        if (pinIcon == null) {
            return;
        }
    }

    /**
     * Entry point for callers that want the visible tab refreshed. The refreshSubject debounce
     * coalesces repeated calls.
     */
    public void notifyRefresh() {
        refreshSubject.onNext(true);
    }

    /**
     * Acts on the primary page recorded in setPrimaryItem, and only when that page is resumed.
     * Each known page type gets its own scroll or refresh call. Other types, such as
     * MainCourseMenuTabFragment, are left untouched.
     */
    private void refreshCurrentFragment() {
        if (pagerAdapter != null) {
            Fragment f = pagerAdapter.getCurrentFragment();
            if (f != null && f.isResumed()) {
                if (f instanceof HmSubscribeFragment) {
                    ((HmSubscribeFragment) f).scrollToTopAndRefresh();
                } else if (f instanceof MainRecommendFragment) {
                    ((MainRecommendFragment) f).scrollToTop();
                } else if (f instanceof CategoryContentFragment) {
                    ((CategoryContentFragment) f).scrollToTopOrRefresh();
                } else if (f instanceof ShortVideoListFragment) {
                    ((ShortVideoListFragment) f).scrollToTop();
                } else if (f instanceof CourseMenuListFragment) {
                    ((CourseMenuListFragment) f).refreshData();
                }
            }
        }
    }

    @Override public void onPreExecute(int reqId) {
    }

    /**
     * Only request 105 is handled. On code 200 the tabs are rebound and the raw JSON is cached, so
     * the next launch starts with this list. Any other code keeps the tabs already shown.
     */
    @Override public void networkCallBack(int reqId, Bundle bd, NetResponse response) {
        logRequestResult(reqId, response);
        switch (reqId) {
        case 105:
            if (response.code == 200) {
                bindNavigate(response.data.toString());
                AccountPrefs.setIndexNavigateJson(response.data.toString());
            }
            break;
        default:
        }
    }

    /**
     * Logs at debug level only. Unknown request ids keep the placeholder name and URL strings.
     */
    private void logRequestResult(int reqId, NetResponse response) {
        String requestName = "request name";
        String requestUrl = "request request_url";
        switch (reqId) {
        case 105:
            requestName = "GET_INDEX_NAVIGATE";
            requestUrl = ApiUrls.INDEX_NAVIGATE;
            break;
        default:
            break;
        }
        if (response.code == 200) {
            Logger.d(TAG, requestName + " result success");
            Logger.d(TAG, "result data->" + response.data);
        } else {
            Logger.d(TAG, requestName + " result failure");
            Logger.d(TAG, "request_url->" + requestUrl + "\nresult code->" + response.code + " message->"
                           + response.message);
        }
    }

    /**
     * An empty or null JSON string still binds a list, which then holds just the two fixed tabs.
     */
    private void bindNavigate(String json) {
        if (!TextUtils.isEmpty(json)) {
            List<HmIndexNavigate> navigateList = new Gson().fromJson(json, new TypeToken<List<HmIndexNavigate>>() {
            }.getType());
            setNavigateList(navigateList);
        } else {
            setNavigateList(null);
        }
        // Index 1 is the fixed second tab added by setNavigates. Every bind, from the cache or the
        // network, resets the selection to it.
        viewPager.setCurrentItem(1);
    }

    private void setNavigateList(List<HmIndexNavigate> navigateList) {
        pagerAdapter.setNavigates(navigateList);
        // Combined with getItemPosition returning POSITION_NONE, this makes the ViewPager rebuild
        // its pages for the new list.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override public void onCancelled(int reqId) {
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.hm_index_search_view:
            SearchActivity.start(getActivity());
            Analytics.onEvent(getActivity(), "hp_search_click", null);
            break;
        case R.id.hm_index_action_history:
            MyPlayRecordActivity.startActivity(getActivity());
            ENTRYXBean bean=new ENTRYXBean();
            bean.tag="历史记录";
            bean._pt="首页推荐页";
            bean._pk="";
            bean.column="历史记录";
            GalaxyReporter.reportEntryx(bean);
            break;
        case R.id.hm_index_all_tab_iv:
            CategoryPageActivity.start(getActivity());
            ENTRYXBean en=new ENTRYXBean();
            en.tag="分类";
            en._pt="首页推荐页";
            en._pm="顶部TAB";
            en._pk="";
            en.column="";
            GalaxyReporter.reportEntryx(en);
            break;
            case R.id.pin_icon:
                PayHelper.showFreeCourse();
                ENTRYXBean en1=new ENTRYXBean();
                en1.tag="免费送课";
                en1._pm="资源位";
                en1._pt="首页推荐页";
                GalaxyReporter.reportEntryx(en1);
                break;
        default:
            break;
        }
        // Runs after every click, including ids not matched above, and clears the column in the
        // hosting BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setColumn("");
        }
    }

    @Override public void onPause() {
        // The dwell time is reported before pageStopTime is set and before super.onPause.
        reportPageRetention();
        pageStopTime = System.currentTimeMillis();
        super.onPause();
    }

    /**
     * 页面停留时长DA上报
     */
    public void reportPageRetention() {
        // A zero start time means this interval was already reported, so a second call without an
        // onResume in between does nothing.
        if (pageStartTime != 0) {
            Logger.d(TAG, "onPauseDA");
            Map<String, String> data = new HashMap<>();
            // Elapsed milliseconds as a string. For example, a start at 10,000 and a pause at
            // 25,000 gives "15000".
            data.put("pageretentionTime", System.currentTimeMillis() - pageStartTime + "");
            // 上报push到达率
            if (getActivity().getIntent().getBooleanExtra("from_push", false)) {
                data.put("refer", "push");
                // The from_push flag is cleared after use, so only the first retention report
                // after a push launch carries refer=push.
                getActivity().getIntent().putExtra("from_push",false);
            }
            Analytics.onEvent(getActivity(), "pageRetention_index", data);
            pageStartTime = 0;
        }
    }

    /**
     * Page numbers map directly onto the navigates list, which includes the two fixed entries.
     */
    class HmIndexPagerAdapter extends FragmentPagerAdapter {

        List<HmIndexNavigate> navigates;

        public HmIndexPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The fixed entries use ids -1001 and -1002 and are inserted at positions 0 and 1, which
         * shifts the server items by two. For example, a server list [A, B] becomes [关注, 推荐, A,
         * B]. A null list becomes a new list holding only the two fixed entries.
         */
        public void setNavigates(List<HmIndexNavigate> navigates) {
            this.navigates = navigates;
            if (this.navigates == null) this.navigates = new ArrayList<>();
            this.navigates.add(0, new HmIndexNavigate(-1001, "关注"));
            this.navigates.add(1, new HmIndexNavigate(-1002, "推荐"));
        }

        /**
         * The two fixed ids are checked first. After that, type 4 and type 6 get their own
         * fragment classes, and every other type becomes a CategoryContentFragment built from the
         * entry's id, type, classify ids and name.
         */
        @Override public Fragment getItem(int position) {
            HmIndexNavigate navigate = navigates.get(position);

            Fragment f;
            if (navigate.getId() == -1001) {
                f = new HmSubscribeFragment();
            } else if (navigate.getId() == -1002) {
                f = new MainRecommendFragment();
            } else if (navigate.getType() == 4) {
                f = ShortVideoListFragment.createRecommendFragment();
            } else if (navigate.getType() == 6) {
                f = new MainCourseMenuTabFragment();
            } else {
                f = CategoryContentFragment
                        .newInstance(1, navigate.getId(), navigate.getType(), navigate.getClassifyIds(), navigate.getName());
            }
            return f;
        }

        /**
         * FragmentPagerAdapter puts this id in the fragment tag. After a rebind, a page whose id
         * already has a fragment in the FragmentManager reuses it instead of calling getItem.
         */
        @Override public long getItemId(int position) {
            return navigates.get(position).getId();
        }

        Fragment currentFragment;

        @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the fragment the ViewPager currently treats as primary, which
            // getCurrentFragment then returns.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override public int getCount() {
            return navigates == null ? 0 : navigates.size();
        }


        /**
         * Colours the name only when fontColor contains '#' and parses. For example, "#FF0000"
         * gives 0xFFFF0000, spanned over the whole name. An unparseable value throws
         * IllegalArgumentException, which is caught and leaves 0. A result of 0, including a
         * parsed "#00000000", adds no span.
         */
        @Override public CharSequence getPageTitle(int position) {
            SpannableString title = new SpannableString(navigates.get(position).getName());
            int fontColor = 0;
            HmIndexNavigate navigate = navigates.get(position);
            if (!TextUtils.isEmpty(navigate.getFontColor()) && navigate.getFontColor().contains("#")) {
                try {
                    fontColor = Color.parseColor(navigate.getFontColor());
                } catch (IllegalArgumentException e) {
                }
            }
            if (fontColor != 0) {
                title.setSpan(new ForegroundColorSpan(fontColor), 0, navigate.getName().length(),
                              Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return title;
        }

        public List<HmIndexNavigate> getNavigates() {
            return navigates;
        }

        /**
         * Reporting every page as gone makes the ViewPager destroy and re-instantiate all pages
         * after notifyDataSetChanged, so the tabs follow the new list.
         */
        @Override public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * 获取活动配置信息
     */
    @Override
    public void showActivityEntry(ActivityConfigBean activityConfigBean) {
        // Stored before anything else, because jumpToBanner and the dialogs read the jump link
        // from it.
        activityConfig = activityConfigBean;
        // When shown, the icon container becomes visible and the new-year and assistance loads
        // start. Their callbacks may later replace this click listener or add tips. When not
        // shown, the whole container is hidden.
        if (activityConfigBean.isShow()){
            iconView.setVisibility(View.VISIBLE);
            new NewYearPresenter(this).load();
            new AssistantStatusPresenter(this).loadStatus();

            pinIcon.setImageURI(activityConfigBean.getImageUrl());
            pinIcon.setVisibility(View.VISIBLE);
            pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pinClickSubject != null) {
                        pinClickSubject.onNext(true);
                    }
                }
            });
        }else {
            iconView.setVisibility(View.GONE);
        }


    }

    /**
     * 获取助学金配置信息
     */
    @Override
    public void onStatusLoaded(AssistantStatusBean bean) {

        // With switchFlag 1, the icon's listener is replaced by one that also records that the
        // assistance icon was clicked.
        if (bean.switchFlag()==1){

            pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountPrefs.setAssistanceIconClicked();
                    if (pinClickSubject != null) {
                        pinClickSubject.onNext(true);
                    }
                }
            });

            // Until that click is recorded as "1", the icon shakes 2 s after this callback.
            if (!AccountPrefs.getAssistanceIconClicked().equals("1")) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shakeIcon();
                    }
                }, 2000);
                if (!dialogShowing) {
                    String today = DateUtil.format(new Date(), "yyyyMMdd");
                    //弹窗每天最多弹一次
                    if (AccountPrefs.isAssistanceDialogEnabled() && !AccountPrefs.getString("has_show_assistance_dialog").equals(today)) {
                        createImageDialog(getContext(), R.drawable.assistance_tips_bg);
                        AccountPrefs.putString("has_show_assistance_dialog", today);
                    }
                }
            }
        }

    }

    /**
     * Reports the entry and opens the configured link. It is reached only through the icon
     * listeners, which are set after activityConfig is assigned.
     */
    private void jumpToBanner(){
        ENTRYXBean bean=new ENTRYXBean();
        bean._pm="首页右上角";
        bean._pt="首页";
        bean.tag="首页右上角";
        GalaxyReporter.reportEntryx(bean);
        BrowserActivity.start(getActivity(),activityConfig.getJumpLink());
    }

    /**
     * Selects the first tab whose type is 4, counting the two fixed tabs in the index. If no tab
     * has that type, nothing changes.
     */
    public void selectCategoryTab() {
        if (pagerAdapter == null || pagerAdapter.getNavigates() == null || pagerAdapter.getNavigates().size() <= 0) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getNavigates().size(); i++) {
            if (pagerAdapter.getNavigates().get(i).getType() == 4) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * Reloads the new-year config, which is delivered to onNewYearConfig.
     */
    public void refreshNewYear(){
        new NewYearPresenter(this).load();
    }

    /**
     * 刷新活动状态
     */
    @Override
    public void onNewYearConfig(NewYearConfigBean newYearConfigBean) {
        // An activityStatus of 1 returns at once and leaves the tips, red dot and dialogs as they
        // are.
        if (newYearConfigBean.getActivityStatus()==1){
            return;
        }
        String lastShowTime = AccountPrefs.getSignTipsShowDate();
        String todayDate = DateUtil.format(new Date(), "yyyy-MM-dd");
        //当天没显示过，已登录且已参与
        if (!lastShowTime.equals(todayDate) && VopenApp.isLoggedIn() && newYearConfigBean.getJoinStatus()==1){
            signTipsView.setVisibility(View.VISIBLE);
            AccountPrefs.setSignTipsShowDate(todayDate);
            signTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signTipsView.setVisibility(View.GONE);
                }
            });
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    signTipsView.setVisibility(View.GONE);
                }
            }, 8000);

        }else {
            //标记弹过了
            AccountPrefs.setSignTipsShowDate(todayDate);
            signTipsView.setVisibility(View.GONE);
        }

        // joinStatus 0 makes the icon shake on every callback, separate from the daily tip.
        if (newYearConfigBean.getJoinStatus()==0){
            Logger.d(TAG,"用户未参与，摇晃图标");
            shakeIcon();

        }

        // acceptStatus drives the red dot directly, showing it for 1 and hiding it otherwise.
        if (newYearConfigBean.getAcceptStatus()==1){
            //红点提示
            Logger.d(TAG,"显示领奖");
            newTipsView.setVisibility(View.VISIBLE);
        }else {
            newTipsView.setVisibility(View.GONE);
        }

        if (!dialogShowing) {
            String firstOpenDate = AccountPrefs.getNewYearFirstOpenDate();
            // The first-open date is recorded on the first callback that reaches this point and is
            // never overwritten. It anchors the seven-day window below.
            if (TextUtils.isEmpty(firstOpenDate)){
                AccountPrefs.setNewYearFirstOpenDate(firstOpenDate = todayDate);
            }
            if (newYearConfigBean.getJoinStatus()==0){
                String lastDate = AccountPrefs.getNewYearTipsShowDate();
                Date firstDate=DateUtil.parse(firstOpenDate, "yyyy-MM-dd");
                Date today = DateUtil.parse(todayDate, "yyyy-MM-dd");
                //首次打开后七天内，每天最多弹一次
                if (today.getTime()-firstDate.getTime()<7*24*3600*1000&&!lastDate.equals(todayDate)) {
                    createImageDialog(getContext(), R.drawable.new_year_tips_bg1);
                }
                AccountPrefs.setNewYearTipsShowDate(todayDate);
            }
            if (newYearConfigBean.getFinalStatus()==1){
                //奖品弹窗，没弹过才弹
                if (TextUtils.isEmpty(AccountPrefs.getPrizeDialogShowDate())){
                    createPrizeDialog(getActivity());
                    AccountPrefs.setPrizeDialogShowDate(todayDate);
                }

            }

        }

    }



    /**
     * Three 300 ms rotations run one after another (+30°, −30°, +30°, each returning to 0), for
     * 900 ms in total. A null interpolator makes each one linear. The XML scale animation runs at
     * the same time through the view-animation system.
     */
    private void shakeIcon(){
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.new_year_scale_anim);
        ObjectAnimator amin1=ObjectAnimator.ofFloat(pinIcon, "rotation", 0F, 30F, 0F);
        amin1.setInterpolator(null);
        ObjectAnimator amin2=ObjectAnimator.ofFloat(pinIcon, "rotation", 0F, -30F, 0F);
        amin2.setInterpolator(null);
        ObjectAnimator amin3=ObjectAnimator.ofFloat(pinIcon, "rotation", 0F, 30F, 0F);
        amin3.setInterpolator(null);
        amin1.setDuration(300);
        amin2.setDuration(300);
        amin3.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(
                amin1,amin2,amin3);
        animatorSet.start();

        pinIcon.startAnimation(shake);
    }

    public Dialog createImageDialog(Context mContext, int imageId){
        // The flag is set before the dialog is built, so a callback arriving meanwhile skips its
        // own dialog.
        dialogShowing = true;
        final Dialog dialog = DialogUtil.createDialog(mContext, R.layout.activity_dialog_layout, true,null);
        if (dialog != null) {
            ImageView bgImage=(ImageView) dialog.findViewById(R.id.activity_bg);
            bgImage.setImageResource(imageId);
            View close=dialog.findViewById(R.id.new_year_tips_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogShowing = false;
                    dialog.cancel();
                }
            });

            // Tapping the image reports the entry, closes the dialog and opens the jump link from
            // activityConfig.
            bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ENTRYXBean bean=new ENTRYXBean();
                    bean._pm="首页弹窗";
                    bean._pt="首页";
                    bean.tag="首页弹窗";
                    GalaxyReporter.reportEntryx(bean);
                    dialogShowing = false;
                    dialog.cancel();
                    BrowserActivity.start(getActivity(),activityConfig.getJumpLink());
                }
            });
            // Cancel leads to dismiss, so this listener resets the flag on every way the dialog
            // closes, including back and outside touches.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });
            return dialog;

        }
        return null;
    }

    /**
     * Built like createImageDialog. The close button cancels, and the button control cancels and
     * opens the jump link. Tapping the prize content opens the link but leaves the dialog open,
     * clearing only the flag.
     */
    public Dialog createPrizeDialog(Context mContext){
        final Dialog dialog = DialogUtil.createDialog(mContext, R.layout.new_year_prize_tips, true,null);
        dialogShowing = true;
        View close=dialog.findViewById(R.id.new_year_tips_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShowing = false;
                dialog.cancel();
            }
        });
        View detailText=dialog.findViewById(R.id.prize_content);
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShowing = false;
                BrowserActivity.start(getActivity(),activityConfig.getJumpLink());
            }
        });

        View detail=dialog.findViewById(R.id.prize_button);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShowing = false;
                dialog.cancel();
                BrowserActivity.start(getActivity(),activityConfig.getJumpLink());
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        return dialog;
    }

    /**
     * These accessors let callers read or set the flag that onStatusLoaded and onNewYearConfig
     * check before building dialogs.
     */
    public boolean isDialogShowing() {
        return dialogShowing;
    }

    public void setDialogShowing(boolean dialogShowing) {
        this.dialogShowing = dialogShowing;
    }

    public void checkLogin() {
        // A logged-in user with a non-expired helper sees a dialog whose confirm path leads to the
        // logout confirmation. A logged-out user sees a tip, only while LoginHelper says it has
        // not been shown yet.
        if (VopenApp.isLoggedIn()) {
            LoginHelper helper = new LoginHelper.Builder().build();
            boolean expired = helper.isExpired();
            if (!expired) {
                final LoginHelper.LoginCallback callback = new LoginHelper.LoginCallback() {
                    @Override public void onCancel(Dialog dlg) {
                        dlg.cancel();
                    }

                    @Override public void onConfirm(Dialog dlg) {
                        //退出登录
                        showLogoutDialog(dlg);
                    }
                };
                helper.showDialog(getContext(), callback);
            }
        } else {
            if (!LoginHelper.isNotLoginTipShown()) {
                LoginHelper helper = new LoginHelper.Builder().build();
                boolean expired = helper.isExpired();
                if (!expired) {
                    final LoginHelper.LoginCallback callback = new LoginHelper.LoginCallback() {
                        @Override public void onCancel(Dialog dlg) {
                            dlg.cancel();
                            // Both choices record the tip as shown, so a logged-out user sees it
                            // only once.
                            LoginHelper.setNotLoginTipShown();
                        }

                        @Override public void onConfirm(Dialog dlg) {
                            dlg.cancel();
                            LoginHelper.setNotLoginTipShown();
                        }
                    };
                    helper.showDialog(getContext(), callback);
                }
            }
        }
    }

    /**
     * Confirming logs out, shows a toast and dismisses both the confirmation and the originating
     * login dialog. Cancelling dismisses only the confirmation, leaving the login dialog open.
     */
    private void showLogoutDialog(final Dialog currentDialog) {
        DialogUtil.showConfirmDialog(getActivity(), com.netease.vopen.R.string.logout_msg, 0, com.netease.vopen.R.string.menu_exit,
                com.netease.vopen.R.string.cancel, new DialogUtil.DialogCallback() {
                    @Override public void onSure(Dialog dialog) {
                        VopenApp.getInstance().logout();
                        ToastUtil.showToast(com.netease.vopen.R.string.my_logout_toast);
                        dialog.dismiss();
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                        }
                    }

                    @Override public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }
}
