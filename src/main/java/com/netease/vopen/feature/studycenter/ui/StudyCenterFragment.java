/*
 * Hosts a screen with a collapsing header (calendar area, a schedule entry and a certificate
 * entry) above a two-page pager, with the plan fragment on one page and the buy fragment on the
 * other, and a tab indicator bound to the pager. On the first view creation it wires the views,
 * registers with EventBus and LoginManager, and asks a StudyCenterLoader for calendar data. The
 * loader answers through the StudyCenterCallback methods, which hide the loading view, feed the
 * calendar binder and refresh both pages; the success path also plays the header animation. Login,
 * logout, showing the fragment again and two EventBus event types all run the same refreshUi path.
 * onDestroy undoes the registrations and releases the loader and the binder.
 */
package com.netease.vopen.feature.studycenter.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.event.CheckedState;
import com.netease.vopen.event.IntHolder;
import com.netease.vopen.event.Placeholder;
import com.netease.vopen.event.SizeHolder;
import com.netease.vopen.feature.coursemenu.view.NoScrollViewPager;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.studycenter.StudyCenterHeaderHelper;
import com.netease.vopen.feature.studycenter.beans.SCUserInfoBean;
import com.netease.vopen.feature.studycenter.beans.StudyCenterCaleandarBean;
import com.netease.vopen.feature.studycenter.calendar.StudyCenterCalendarBinder;
import com.netease.vopen.feature.studycenter.guide.StudyCenterCallback;
import com.netease.vopen.feature.studycenter.guide.StudyCenterLoader;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.BVXBean;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.CommunityTopicIndicatorTitleView;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.indicator.LeftLinePagerIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;


/**
 * 学习中心
 */
public class StudyCenterFragment extends BaseFragment implements LoginListener, StudyCenterCallback {

    /**
     * Kept across onCreateView calls, so the layout is inflated and wired once per fragment
     * instance, not once per view creation.
     */
    protected View rootView;
    protected LoadingView loadingView;
    private RelativeLayout rootLayout;
    private LinearLayout scheduleLayout;
    private TextView studyingText;
    private RelativeLayout calendarTimeRoot;
    private StudyCenterCalendarBinder calendarBinder;
    private CoordinatorLayout headerCoordinator;
    private AppBarLayout headerAppBar;
    private LinearLayout headerAppBarLayout;
    private MagicIndicator indicator;
    private ImageView indicatorDivider;
    private RelativeLayout indicatorLayout;
    private LinearLayout certLayout;
    private NoScrollViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    // 计划fragment
    private SCPlanFragment planFragment;

    // 购课fragment
    private SCBuyFragment buyFragment;

    // header动画控制
    private StudyCenterHeaderHelper headerHelper;

    /**
     * Created with this fragment as its callback, so results come back through onCalendarSuc or
     * onStudyCenterError; released in onDestroy.
     */
    private final StudyCenterLoader loader = new StudyCenterLoader(this);

    /**
     * Lets onFragShow skip its refresh the first time, because loadData in onCreateView has
     * already started a load.
     */
    private boolean firstShow = true;

    /**
     * Holds one title per pager page. The navigator adapter reads it for its count and text, and
     * the SizeHolder event rewrites its elements in place. The array reference is final, but its
     * contents change.
     */
    private final String[] tabTitles = new String[]{"", ""};
    private int tabPadding = DeviceUtil.dpToPxApp(16);

    /**
     * Minimum height for the app bar content while the tab bar is shown; the CheckedState event
     * switches between this value and 0.
     */
    private int minHeaderHeight = DeviceUtil.dpToPxApp(40);

    public StudyCenterFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the first call inflates and runs initViews and loadData, so the EventBus and login
        // listener registrations inside initViews are never made twice on one instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_study_center, container, false);
            initViews();
            loadData();
        }
        // The cached view may still be attached to the container of an earlier view creation. A
        // View can have only one parent, so it must be detached before being returned for
        // attachment again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected void initViews() {
        // Paired with the unregister calls in onDestroy; because initViews runs once per instance,
        // each registration is made once.
        EventBus.getDefault().register(this);
        LoginManager.getInstance().addListener(this);
        adapterStatusBarHeight(rootView, false, -1);

        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.study_center_root_rl);
        headerCoordinator = (CoordinatorLayout) rootView.findViewById(R.id.study_center_header_coordinator);
        headerAppBar = (AppBarLayout) rootView.findViewById(R.id.study_center_header_appbar);
        headerAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when expanded down to minus the total scroll range
                // when collapsed. With a range of 300, an offset of -120 shows the divider and
                // -300 hides it, so the divider shows only while the bar is not fully collapsed.
                if (Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange()) {
                    indicatorDivider.setVisibility(View.VISIBLE);
                } else {
                    indicatorDivider.setVisibility(View.INVISIBLE);
                }
            }
        });
        headerAppBarLayout = (LinearLayout) rootView.findViewById(R.id.study_center_header_appbar_ll);
        scheduleLayout = (LinearLayout) rootView.findViewById(R.id.fg_study_center_schedule_ll);
        scheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEntry("", "");
                // A logged-in user opens the calendar with the comma-joined target ids from the
                // plan page. Otherwise the login screen opens and a login click is reported.
                if (LoginHelper.isLogin()) {
                    IntentLauncher.startSCCalendar(getContext(), buildTargetIds(), null);
                } else {
                    LoginActivity.startActivity(getContext());
                    reportLoginClick();
                }
            }
        });
        studyingText = (TextView) rootView.findViewById(R.id.study_center_header_studing_tv);
        calendarTimeRoot = (RelativeLayout) rootView.findViewById(R.id.study_center_header_calendar_time_root);
        // The binder wraps the included header layout. It receives data from both loader callbacks
        // together with mRefreshTime, and it is released in onDestroy.
        calendarBinder = new StudyCenterCalendarBinder(getActivity(), rootView.findViewById(R.id.study_center_header_include));
        indicator = (MagicIndicator) rootView.findViewById(R.id.study_center_header_indicator);
        indicatorDivider = (ImageView) rootView.findViewById(R.id.study_center_header_indicator_divider);
        indicatorLayout = (RelativeLayout) rootView.findViewById(R.id.study_center_header_indicator_rl);

        certLayout = (LinearLayout) rootView.findViewById(R.id.study_center_header_cert_ll);
        certLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEntry("学习成长模块", "");
                // The certificate screen opens only for a logged-in user; anyone else is sent to
                // login, with no login click reported here.
                if (LoginHelper.isLogin()) {
                    GalaxyBean bean = GalaxyBean.obtain();
                    bean.column = "";
                    bean._pt = "";
                    IntentLauncher.startSCCertificate(getContext(), bean);
                } else {
                    LoginActivity.startActivity(getContext());
                }
            }
        });

        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.study_center_header_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reports a column for each of the two page positions when that page becomes
                // selected.
                if (position == 0) {
                    GalaxyReporter.reportColumn("");
                } else if (position == 1) {
                    GalaxyReporter.reportColumn("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // The adapter creates the two pages and assigns planFragment and buyFragment as it does.
        // Those fields stay null until the pager instantiates the pages, which is why callers
        // null-check them.
        pagerAdapter = new TabPagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        initMagicIndicator();

        // Built only after the app bar, studying text, schedule layout and calendar time views
        // have been looked up, since it is given all four.
        headerHelper = new StudyCenterHeaderHelper(headerAppBar, studyingText, scheduleLayout, calendarTimeRoot);
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                CommunityTopicIndicatorTitleView titleView = new CommunityTopicIndicatorTitleView(context);
                titleView.setPadding(tabPadding, 0, tabPadding, 0);
                titleView.setNormalColor(context.getResources().getColor(R.color.color_993c3c43));
                titleView.setSelectedColor(context.getResources().getColor(R.color.color_db000000));
                // The displayed text is the tabTitles entry at this position, passed through
                // TextUtil.highlightKeywordsColor with a grey color before it is set.
                titleView.setText(TextUtil.highlightKeywordsColor(
                        getContext(),
                        tabTitles[position],
                        getResources().getColor(R.color.color_b4b4b4)));
                titleView.setTextSize(16);
                // Clicking a tab moves the pager to that page; position is final so the listener
                // can capture it.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LeftLinePagerIndicator indicator = new LeftLinePagerIndicator(context);
                indicator.setColors(context.getResources().getColor(R.color.color_ff4db87f));
                indicator.setRoundRadius(DeviceUtil.dpToPxApp(1));
                indicator.setLineWidth(DeviceUtil.dpToPxApp(12));
                indicator.setLineHeight(DeviceUtil.dpToPxApp(3));
                indicator.setXOffset(DeviceUtil.dpToPxApp(26));

                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // indicator follows swipes as well as tab clicks.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    protected void loadData() {
        showLoading();
        // refreshUi starts the actual request; showLoading runs first so the loading view is up
        // before any callback can hide it.
        refreshUi();
        AppCache.setScFlag();
    }

    protected void refreshUi() {
        // Stamped before the request starts, then handed to the calendar binder when either
        // callback arrives, so the binder gets the time the load began.
        mRefreshTime = System.currentTimeMillis();
        if (LoginHelper.isLogin()) {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.color_f7f7f7));
        } else {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
        loadCalendar();
    }

    private void loadCalendar() {
        loader.loadData();
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    public void login(String mobileNum, String pwd, int type, Bundle data) {
        refreshUi();
    }

    @Override
    public void logout() {
        // Returns the pager to the first page before reloading, so the user is not left on the buy
        // page after logging out.
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
        refreshUi();
    }

    @Override
    protected void onFragShow() {
        super.onFragShow();
        // On the first show the load from onCreateView is already in flight; later shows reload
        // the data.
        if (!firstShow) {
            refreshUi();
        }
        firstShow = false;
    }

    @Override
    protected void onFragHidden(long duration) {
        super.onFragHidden(duration);
        EVManager.getInstance().sendToGalaxy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The page-leave event is reported before the base class's onDestroy runs.
        reportPageLeave();
        super.onDestroy();
        EVManager.getInstance().sendToGalaxy();
        // Unregistering here stops EventBus events and login callbacks from reaching this instance
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        LoginManager.getInstance().removeListener(this);
        loader.release();
        if (calendarBinder != null) {
            calendarBinder.release();
        }
    }

    public void reportPageLeave() {
        BVXBean bean = new BVXBean();
        bean._pt = "";
        bean.column = "";
        GalaxyReporter.reportBvx(bean, getDU());
    }

    /**
     * Reports an entry event that carries the caller's pm and tag; the schedule and certificate
     * click handlers each pass their own pm.
     */
    public void reportEntry(String pm, String tag) {
        ENTRYXBean bean = new ENTRYXBean();
        bean._pt = "";
        bean._pm = pm;
        bean.tag = tag;
        bean.column = "";
        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * 学习中心日历回调
     */
    @Override
    public void onCalendarSuc(StudyCenterCaleandarBean bean) {
        hideLoading();
        if (calendarBinder != null) {
            calendarBinder.updateData(bean, mRefreshTime);
        }
        // This runs after the binder update, so both pages refresh on success and on error alike.
        refreshPlanAndBuy();
        // The header animation plays only on the success path; onStudyCenterError does not call
        // it.
        playHeaderAnimation();
    }

    @Override
    public void onStudyCenterError(int errorNo, String errMsg) {
        hideLoading();
        // 失败时传null更新日历数据
        if (calendarBinder != null) {
            // The same mRefreshTime is passed as on the success path, so the binder sees when the
            // failed load began.
            calendarBinder.updateData(null, mRefreshTime);
        }
        refreshPlanAndBuy();
    }

    private void refreshPlanAndBuy() {
        // 统一触发计划和购课刷新
        if (planFragment != null) {
            // The plan page refreshes whatever the login state. The buy page refreshes only for a
            // logged-in user, and only once the pager has created it.
            planFragment.refreshPlan();
        }
        if (LoginHelper.isLogin()) {
            if (buyFragment != null) {
                buyFragment.refreshData();
            }
        }
    }

    /**
     * Under EventBus's onEventMainThread naming rule, this handler runs on the main thread. The
     * event's contents are ignored, and it only triggers a reload.
     */
    public void onEventMainThread(Placeholder holer) {
        refreshUi();
    }

    public void onEventMainThread(IntHolder holer) {
        refreshUi();
    }

    /**
     * The event's width is the value for the plan tab and its height the value for the buy tab. A
     * positive value builds a title around the number, zero resets the title, and a negative value
     * leaves it unchanged. For example, width 3 and height -1 update only the first tab.
     */
    public void onEventMainThread(SizeHolder holder) {
        if (indicator != null) {
            IPagerNavigator navigator = indicator.getNavigator();
            if (navigator instanceof CommonNavigator) {
                // 更新tab
                if (holder.getWidth() > 0) {
                    // 计划
                    tabTitles[0] = "" + holder.getWidth() + "";
                } else if (holder.getWidth() == 0) {
                    tabTitles[0] = "";
                }

                if (holder.getHeight() > 0) {
                    // 购课
                    tabTitles[1] = "" + holder.getHeight() + "";
                } else if (holder.getHeight() == 0) {
                    tabTitles[1] = "";
                }
                ((CommonNavigator) navigator).getAdapter().notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(CheckedState holder) {
        // When checked, paging is locked, the tab bar is removed from the layout and the minimum
        // height is set to 0, so the app bar can collapse fully. When unchecked, all three are
        // restored.
        if (holder.getChecked()) {
            // 不可滑动，隐藏tab栏
            viewPager.setViewpagerNoScroll(true);
            indicatorLayout.setVisibility(View.GONE);
            studyingText.setText("");
            headerAppBarLayout.setMinimumHeight(0);
        } else {
            // 可左右滑动，显示tab栏
            viewPager.setViewpagerNoScroll(false);
            indicatorLayout.setVisibility(View.VISIBLE);
            studyingText.setText("");
            headerAppBarLayout.setMinimumHeight(minHeaderHeight);
        }
    }

    /**
     * 播放header动画，通过post延后执行
     */
    private void playHeaderAnimation() {
        // Animates only while the base fragment reports itself visible, so a load that finishes in
        // the background leaves the header as it is.
        if (mIsFragmentVisible && headerHelper != null) {
            headerAppBar.post(new Runnable() {
                @Override
                public void run() {
                    headerHelper.playAnimation(getActivity());
                }
            });
        }
    }

    private String buildTargetIds() {
        // Reads user info held by the plan page. It returns null when there is no info or the
        // target list is empty; otherwise the target ids are joined with commas, so ids 5, 8 and
        // 13 give "5,8,13".
        SCUserInfoBean bean = planFragment.getUserInfo();
        if (bean == null || CollectionUtils2.isEmpty(bean.userTargetList)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        List<SCUserInfoBean.TargetInfoBean> list = bean.userTargetList;
        if (!CollectionUtils2.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i).targetId);
                if (i < list.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    private void reportLoginClick() {
        LoginBean bean = new LoginBean();
        bean.action = "";
        bean.plat = "";
        GalaxyReporter.reportLogin(bean);
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager has no fragment under the
     * tag built from getItemId. The outer planFragment and buyFragment fields are therefore set
     * only when a page is newly created there.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private Fragment currentFragment;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = new ArrayList<>();
            titles.add(0, "");
            titles.add(1, "");
        }

        @Override
        public Fragment getItem(int pos) {
            BaseFragment fragment;
            // Position 0 creates the plan page; any other position creates the buy page, and
            // getCount limits positions to the two titles.
            if (pos == 0) {
                planFragment = new SCPlanFragment();
                fragment = planFragment;
            } else {
                buyFragment = new SCBuyFragment();
                fragment = buyFragment;
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page the pager currently treats as primary before the base class updates
            // its own state.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed on
            // notifyDataSetChanged and rebuild it.
            return POSITION_NONE;
        }

        @Override
        public long getItemId(int position) {
            // Using the position as the id ties each page's fragment tag to its position, which
            // lets existing fragments be found and reattached.
            return position;
        }
    }

    @Override
    public void onUserInfoSuc(SCUserInfoBean bean) {
        // no op
    }

}
