/*
 * Runs the home screen: a top bar with search, an activity icon, a sign-in entry and a message
 * badge, above a ViewPager of column fragments built from column config JSON. onCreateView builds
 * the view once and starts the config load. HomeConfigPresenter returns JSON, or the AppCache copy
 * when the request fails, and it is parsed into the shared navigates list; a recommend entry is
 * always put first, then the pager and the title indicator are refreshed. Visibility, hidden state
 * and refresh requests reach the child that NavigatePagerAdapter last recorded as primary.
 * Presenters are created on first use and released in onDestroy, which also undoes the
 * login-listener and EventBus registration made in onCreate.
 */
package com.netease.vopen.feature.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.ad.AdLoader;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.appbar.AppBarStateListener;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.beans.ConfigSign;
import com.netease.vopen.beans.HmIndexNavigate;
import com.netease.vopen.beans.SignInBean;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.db.im.ChatDao;
import com.netease.vopen.event.MessageEvent2;
import com.netease.vopen.event.UserInfoEvent;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.home.mvp.HomeConfigPresenter;
import com.netease.vopen.feature.home.mvp.HomeView;
import com.netease.vopen.feature.home.event.ScrollToTopEvent;
import com.netease.vopen.feature.home.signin.SignInFloatController;
import com.netease.vopen.feature.home.widget.HmVideoManager;
import com.netease.vopen.feature.hmplan.ui.HmPlanFragment;
import com.netease.vopen.feature.homepop.HomePopController;
import com.netease.vopen.feature.homepop.sign.SignInPopup;
import com.netease.vopen.feature.homepop.newyear2019.presenter.NewYearPresenter;
import com.netease.vopen.vactivities.newyear2019.bean.NewYearConfigBean;
import com.netease.vopen.feature.homepop.newyear2019.view.NewYearView;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.mymessage.activity.MyMessageActivity;
import com.netease.vopen.mymessage.view.MessageNumViewUtil;
import com.netease.vopen.feature.newplan.beans.PlanEntranceStateBean;
import com.netease.vopen.feature.newplan.entrance.callback.PlanStateView;
import com.netease.vopen.feature.newplan.entrance.data.PlanStatePresenter;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.pay.newpay.HmTabPayFragmentKt;
import com.netease.vopen.feature.search.NewSearchActivity;
import com.netease.vopen.feature.search.SearchPresetManager;
import com.netease.vopen.feature.vactivities.assistance.AssistantStatusCallback;
import com.netease.vopen.vactivities.assistance.bean.AssistantStatusBean;
import com.netease.vopen.feature.vactivities.assistance.presenter.AssistantStatusPresenter;
import com.netease.vopen.feature.vactivities.presenter.ActivityConfigPresenter;
import com.netease.vopen.feature.vactivities.bean.ActivityConfigBean;
import com.netease.vopen.feature.vactivities.view.ActivityView;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.StatusBarUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.R_EVBean;
import com.netease.vopen.util.galaxy.bean.R_RCCBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.indicator.GradientLinePagerIndicator;
import com.netease.vopen.view.indicator.ScaleTransitionPagerTitleView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

/**
 * 首页主框架
 */

public class HmHomeFragment extends BaseFragment implements HomeView, NewYearView,
        LoginListener, PlanStateView, AssistantStatusCallback, ActivityView {

    private static final String TAG = "HmHomeFragment";
    /**
     * Inflated once in onCreateView and kept for the fragment's lifetime, so later onCreateView
     * calls return the same tree, with its listeners and adapter, instead of building a new one.
     */
    private View rootView;
    private LinearLayout actionBarLayout;
    private LinearLayout searchLayout;
    private TextView searchTextView;
    private TextView backToTopView;
    private RelativeLayout activityEntryLayout;
    private SimpleDraweeView activityImageView;
    private SimpleDraweeView activityGifView;
    /**
     * Inner padding for the activity icon, used only while it is drawn as a circle under a frame
     * image. It is 6dp, converted to pixels once when the fragment object is created.
     */
    private int activityIconPadding = DeviceUtil.dpToPxApp(6);
    private LinearLayout activeTipsLayout;

    private TextView activeTipsView;
    private ImageView redTipView;

    private RelativeLayout signInLayout;
    private ImageView signInImageView;
    private ImageView signInCornerView;
    private RotateAnimation rotateAnimation;
    /**
     * Time in ms when the corner wiggle last finished. scheduleSignInAnim starts a new wiggle only
     * once 5000 ms have passed since this value; onPause sets it to 0 so the next attempt is not
     * held back.
     */
    private long lastAnimationEndTime;

    private TextView newYearSignTipsView;

    private RelativeLayout messageLayout;
    private ImageView messageImageView;
    private TextView messageTextView;
    private ViewPager viewPager;
    private View containerView;
    private MagicIndicator magicIndicator;
    private NavigatePagerAdapter pagerAdapter;
    /**
     * Shared by the pager adapter and the indicator adapter, which both read counts and titles
     * from it. updateNavigates rewrites it in place, so after any update index 0 is the inserted
     * recommend entry.
     */
    private List<HmIndexNavigate> navigates = new ArrayList<>();
    private LoadingView loadingView;
    private ImageView lazyLoadingImageView;


    // presenter
    private ActivityConfigPresenter activityConfigPresenter;
    /**
     * Last config given to showActivityEntry. updateActivityEntry and openActivityLink read it,
     * and it stays null until the first load returns.
     */
    private ActivityConfigBean activityConfig;
    private HomeConfigPresenter homeConfigPresenter;
    private NewYearPresenter newYearPresenter;
    private PlanStatePresenter planEntrancePresenter;
    private AssistantStatusPresenter assistancePresenter;
    private SignInFloatController signInFloatPresenter;
    private SignInPopup homePopPresenter;

    /**
     * Set by the SignInBean event; onResume shows the sign-in popup while it is true.
     */
    private boolean needShowPop;//是否需要显示弹窗(签到)
    //点击事件监听
    private rx.subjects.PublishSubject<Boolean> clickSubject;

    /**
     * Start of the current visible stretch in ms, set in onResume. A value of 0 means nothing is
     * being timed, which reportPageRetention checks before it reports.
     */
    private long pageStartTime;
    private int tabPadding = DeviceUtil.dpToPxApp(11);
    /**
     * Index of the selected tab. onPageSelected keeps it in step and applyNavigateJson resets it
     * to 0; title clicks compare against it to tell a re-tap from a switch.
     */
    private int currentPage = 0;
    private AppBarStateListener.State appBarState = AppBarStateListener.State.EXPANDED;//用于记录AppBar的状态
    /**
     * Together with lastColumn, lets reportColumnEvent drop a repeat report of the same column
     * sent within 100 ms.
     */
    private long lastColumnEventTime = 0;
    private String lastColumn = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These registrations pair with the removals in onDestroy, so the listener and the event
        // subscriber live as long as the fragment object, not its view, and callbacks can arrive
        // while the view is hidden.
        LoginManager.getInstance().addLoginListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tree is built only on the first call: binding, pager setup, listeners, message
        // count, ad preload, config load and sign-in float all run once. bindViews must come first
        // because every later step uses the fields it fills.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_hm_home, container, false);
            bindViews();//绑定view
            initViewPager();
            setListeners();
            initMessageCount();
            preloadAd();
            reloadAll();
            initSignFloat();
        }
        // A reused rootView may still be attached to the container of an earlier call. Android
        // throws IllegalStateException when a view that has a parent is added again, so it is
        // detached before being returned.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //热启动且自动刷新标记过期时刷新首页
        try {
            // Refreshes automatically only on a hot launch and only once the cached refresh mark
            // has expired. The mark is saved before the post, so another onStart soon after does
            // not queue a second refresh. The delay is 300 ms, and any exception is only printed.
            if (AppCache.isHomeAutoRefreshExpired()) {
                if (VopenApplicationLike.getInstance().getMode() == VopenApplicationLike.LaunchMode.HOT) {
                    AppCache.saveHomeAutoRefreshDate();
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UiLog.logInfo(TAG, "DAY 0 AUTO FOR REFRESH");
                            refreshHome();
                        }
                    }, 300);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads the activity config and the search hint, reports the current column
        // again (reportColumnEvent drops quick repeats), starts the retention timer, and compares
        // dates so a column left open into a new day is refreshed.
        loadActivityConfig();
        setSearchHint(SearchPresetManager.Companion.getInstance().getConfigInfo());
        if (viewPager != null) {
            onColumnSelected(viewPager.getCurrentItem());
        }
        pageStartTime = System.currentTimeMillis();
        if (needShowPop) {
            showHomePopup();
        }
        checkDateChange();
    }

    private void showHomePopup() {
        // Created on first use and reused afterwards; show is always called with null.
        if (homePopPresenter == null) {
            homePopPresenter = new SignInPopup(getActivity());
        }
        homePopPresenter.show(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getActivity is null while the fragment is detached, and both the status bar style and
        // the home popup chain need the host activity.
        if (null != getActivity()) {
            StatusBarUtil.setStatusBarStyle(getActivity(), true);
            UiLog.logInfo(TAG, "首页弹窗系列：");
            HomePopController.getInstance().showPop(getActivity());
        }
    }

    @Override
    protected void onFragShow() {
        super.onFragShow();
        // Applies the status bar height adjustment to rootView again each time the fragment is
        // shown.
        adapterStatusBarHeight(rootView, false, -1);

        refreshPlanEntrance();


        // The pager only knows its current child, so visibility is passed on by reflection.
        // getDeclaredMethod finds only methods declared by the child's own class, so a child that
        // inherits onFragShow without overriding it raises NoSuchMethodException, which is
        // printed, and that child gets no call.
        try {
            if (pagerAdapter != null) {
                Fragment firstChildFragment = pagerAdapter.getCurrentFragment();
                if (firstChildFragment instanceof BaseFragment) {
                    Method onFragShow = firstChildFragment.getClass().getDeclaredMethod("onFragShow");
                    onFragShow.setAccessible(true);
                    onFragShow.invoke(firstChildFragment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Marks the home video manager active while this page is shown; onFragHidden sets it back
        // to false.
        HmVideoManager.Companion.getInstance().setActive(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Retention is reported on every pause. The corner wiggle is cleared and its end time
        // reset, so the next updateSignIn can start it again without the 5-second wait.
        reportPageRetention();
        signInCornerView.clearAnimation();
        lastAnimationEndTime = 0L;
    }

    @Override
    protected void onFragHidden(long time) {
        super.onFragHidden(time);
        // The activity tip bubble is hidden at once on leaving, not left to its 5-second timer,
        // and EVManager is asked to send its events.
        activeTipsLayout.setVisibility(View.GONE);
        EVManager.getInstance().sendToGalaxy();


        try {
            if (pagerAdapter != null) {
                Fragment firstChildFragment = pagerAdapter.getCurrentFragment();
                if (firstChildFragment instanceof BaseFragment) {
                    // Same reflective forwarding as in onFragShow, here passing the hidden time;
                    // it reaches only children whose own class declares onFragHidden(long).
                    Method onFragHidden = firstChildFragment.getClass().getDeclaredMethod("onFragHidden", long.class);
                    onFragHidden.setAccessible(true);
                    onFragHidden.invoke(firstChildFragment, time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HmVideoManager.Companion.getInstance().setActive(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The current child is told first and its mIsFragmentVisible flag is set to match, before
        // this fragment's own super call. If no child is recorded yet, the call throws inside the
        // try and is only printed.
        try {
            if (pagerAdapter != null) {
                Fragment currentFragment = pagerAdapter.getCurrentFragment();
                currentFragment.onHiddenChanged(hidden);
                if (currentFragment instanceof BaseFragment) {
                    ((BaseFragment) currentFragment).mIsFragmentVisible = !hidden;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 绑定Views
     */
    private void bindViews() {
        // Each view is looked up once from the inflated layout; the indicator and the pager are
        // found under containerView, not rootView.
        actionBarLayout = (LinearLayout) rootView.findViewById(R.id.layout_home_actionbar);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_search_layout);
        searchTextView = (TextView) rootView.findViewById(R.id.tv_home_search);
        backToTopView = (TextView) rootView.findViewById(R.id.tv_home_back_top);
        activityEntryLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_activity_entry);
        activityImageView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_image);
        activityGifView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_image_gif);
        activeTipsLayout = (LinearLayout) rootView.findViewById(R.id.active_tips_ll);
        activeTipsView = (TextView) rootView.findViewById(R.id.active_tips_tv);
        redTipView = (ImageView) rootView.findViewById(R.id.iv_red_tip);
        newYearSignTipsView = (TextView) rootView.findViewById(R.id.hm_new_year_sign_tips);
        signInLayout = (RelativeLayout) rootView.findViewById(R.id.home_signin_rl);
        signInImageView = (ImageView) rootView.findViewById(R.id.home_signin_iv);
        signInCornerView = (ImageView) rootView.findViewById(R.id.home_signin_corner_iv);
        messageLayout = (RelativeLayout) rootView.findViewById(R.id.home_msg_rl);
        messageImageView = (ImageView) rootView.findViewById(R.id.home_msg_iv);
        messageTextView = (TextView) rootView.findViewById(R.id.home_msg_tv);
        containerView = rootView.findViewById(R.id.frag_hm_home_container);
        magicIndicator = (MagicIndicator) containerView.findViewById(R.id.hm_indicator);
        viewPager = (ViewPager) containerView.findViewById(R.id.hm_view_pager);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        lazyLoadingImageView = (ImageView) rootView.findViewById(R.id.loading_view_lazy);
        // Retry reloads the column config and plan entrance, then asks the current child for a
        // non-refresh load with an empty reason.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiLog.logInfo(TAG, "LoadingView Click To Refresh");
                reloadAll();
                refreshFragment(false, "");
            }
        });
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // The child fragment manager ties the column fragments to this fragment's lifecycle rather
        // than the activity's.
        pagerAdapter = new NavigatePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onColumnSelected(position);
                currentPage = position;
                // Selecting the navigate whose id is 99999 stores its badge flag in AppCache. The
                // badge is decided when title views are built, so only titles built after this
                // point leave it out.
                if (!CollectionUtils2.isEmpty(navigates) && navigates.get(position).getId() == 99999) {
                    AppCache.setHmTopBadgeShown(99999, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        initIndicator();//初始化indicator
    }

    private void initIndicator() {
        // Pivot height of 26dp, used while the indicator has not been laid out and reports a
        // height of 0.
        final float pivot = DeviceUtil.dpToPxFloat(26);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // With adjust mode off, tabs keep their own widths and the strip scrolls, instead of
        // sharing the width evenly.
        commonNavigator.setAdjustMode(false);
        CommonNavigatorAdapter _commonNavigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return navigates == null ? 0 : navigates.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                // Each tab is a badge wrapper around a scaling text view. The text comes from the
                // adapter's page title, so any font-color span from getPageTitle is kept. The
                // minimum scale is 0.8, and the side padding is tabPadding.
                final int id = navigates.get(index).getId();
                BadgePagerTitleView baviw = new BadgePagerTitleView(context);
                ScaleTransitionPagerTitleView badgeTextView = new ScaleTransitionPagerTitleView(context);
                badgeTextView.setUseBold(true);
                badgeTextView.setNormalColor(context.getResources().getColor(R.color.color_993c3c43));
                badgeTextView.setSelectedColor(context.getResources().getColor(R.color.color_db000000));
                badgeTextView.setText(pagerAdapter.getPageTitle(index));
                badgeTextView.setTextSize(17f);
                badgeTextView.setMinScale(0.8f);
                badgeTextView.setGravity(Gravity.BOTTOM);
                badgeTextView.setPivot(magicIndicator.getHeight() > 0 ? magicIndicator.getHeight() : pivot);
                badgeTextView.setPadding(tabPadding, 0, tabPadding, 0);
                bindClickListener(badgeTextView, index);
                baviw.setInnerPagerTitleView(badgeTextView);
                // The badge appears only on the navigate with id 99999, and only until AppCache
                // records it as shown. It is placed -6dp from the content's right edge and 5dp
                // from the content's top; every other tab gets no badge view.
                if (id == 99999 && !AppCache.isHmTopBadgeShown(id)) {
                    baviw.setBadgeView(LayoutInflater.from(context).inflate(R.layout.hm_top_badge_view, null));
                    baviw.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 6.0)));
                    baviw.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, UIUtil.dip2px(context, 5.0)));
                } else {
                    baviw.setBadgeView(null);
                }
                return baviw;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                GradientLinePagerIndicator linePagerIndicator = new GradientLinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setGradientColors(new int[]{0xCC20D674, 0x6620D674});
                linePagerIndicator.setColors(context.getResources().getColor(R.color.color_ff4db87f));
                // The indicator line is 40dp wide and 8dp high, drawn with two gradient colors and
                // one base color.
                linePagerIndicator.setLineHeight(DeviceUtil.dpToPxApp(8));
                linePagerIndicator.setLineWidth(DeviceUtil.dpToPxApp(40));
                return linePagerIndicator;
            }

            private void bindClickListener(View view, final int index) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected tab asks that column to refresh with reason
                        // "column_click". Tapping another tab only switches pages, and the switch
                        // then reaches onPageSelected.
                        if (index == currentPage) {
                            refreshColumn("column_click");
                        } else {
                            viewPager.setCurrentItem(index);
                        }

                    }
                });
            }

        };
        commonNavigator.setAdapter(_commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binding passes the pager's scroll and selection callbacks to the indicator, so the
        // titles and the line follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Called from updateNavigates. Notifying the navigator adapter makes it rebuild its titles
     * from the new navigates list; without this the tabs would show the old columns.
     */
    private void refreshIndicator() {
        if (magicIndicator != null) {
            IPagerNavigator navigator = magicIndicator.getNavigator();
            if (navigator instanceof CommonNavigator) {
                CommonNavigator commonNavigator = (CommonNavigator) navigator;
                commonNavigator.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置监听
     */
    public void setListeners() {
        //防抖
        clickSubject = rx.subjects.PublishSubject.create();
        // Taps on the activity icon go into clickSubject. buffer closes a batch each time debounce
        // emits, which is after 500 ms with no new tap, so openActivityLink runs once per burst.
        // Example: taps at 0, 200 and 400 ms give one list of three values at about 900 ms and one
        // page open. debounce emits on a timer thread, so delivery moves to the main thread.
        clickSubject.buffer(clickSubject.debounce(500L, TimeUnit.MILLISECONDS)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<List<Boolean>>() {
            @Override
            public void call(List<Boolean> aBoolean) {
                openActivityLink();
            }
        });

        // 搜索框
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting and the search page launch share one try, so a failure in either is
                // printed instead of thrown; the tracking event after the try is sent either way.
                try {
                    reportSearchClick();
                    if (getActivity() != null) {
                        NewSearchActivity.Companion.start(getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                OpenEventRecorder.trackEvent(getActivity(), "hp_search_click", null);
            }
        });

        // 回到顶部
        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry tag is reported on every tap, and ScrollToTopEvent is posted after the
                // check whether or not a refresh ran.
                reportEntryTag("回到顶部");
                if (!isAtTop()) { // 非顶部时刷新
                    UiLog.logInfo(TAG, "BACK TO TOP CLICKED FOR REFRESH");
                    refreshHome();
                }

                EventBus.getDefault().post(new ScrollToTopEvent());
            }
        });

        // 消息
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open the message list with column "首页"; others are sent to
                // login. The entry click is reported in both cases.
                if (LoginHelper.isLoggedIn()) {
                    GalaxyBean galaxyBean = GalaxyBean.obtain();
                    galaxyBean.setColumn("首页");
                    MyMessageActivity.start(getActivity(), galaxyBean);
                } else {
                    LoginActivity.startActivity(getActivity());
                }
                ENTRYXBean bean = new ENTRYXBean();
                bean.column = "首页";
                bean.tag = "点击消息入口";
                GalaxyReporter.reportEntryx(bean);
            }
        });

        // 签到
        signInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sign-in page with column "首页", then reports the entry click.
                GalaxyBean galaxyBean = GalaxyBean.obtain();
                galaxyBean.setColumn("首页");
                IntentLauncher.startSigninActivity(getActivity(), galaxyBean);

                ENTRYXBean bean = new ENTRYXBean();
                bean.column = "首页";
                bean.tag = "点击签到入口";
                GalaxyReporter.reportEntryx(bean);
            }
        });
    }

    private void initMessageCount() {
        refreshMessageCount();
    }

    private void preloadAd() {
        AdLoader.preload();
    }

    private void reloadAll() {
        // A full reload: refreshData(true) also requests the column config. Login and logout call
        // refreshData(false) and skip that request.
        refreshData(true);
    }

    /**
     * 刷新数据，reloadConfig为true时同时重新请求首页配置
     */
    private void refreshData(boolean reloadConfig) {
        // With reloadConfig the column config is requested again. The plan entrance is refreshed
        // either way, and does nothing while logged out.
        if (reloadConfig) {
            loadHomeConfig();
        }
        refreshPlanEntrance();
    }

    /**
     * 设置搜索框提示文字
     */
    public void setSearchHint(ConfigInfo info) {
        // The null check covers calls made before bindViews has filled the field. A missing or
        // empty value keeps the current hint instead of clearing it.
        if (null == searchTextView) {
            return;
        }

        if (info != null && !TextUtils.isEmpty(info.value)) {
            searchTextView.setText(info.value);
        }
    }

    /**
     * 初始化签到浮层
     */
    private void initSignFloat() {
        // The float controller is bound to the activity and both float views once.
        // refreshSignInFloat and the sign-in events use it later, and each checks it for null
        // first.
        SimpleDraweeView floatView = (SimpleDraweeView) rootView.findViewById(R.id.frag_hm_home_sign_float_iv);
        SimpleDraweeView bottomView = (SimpleDraweeView) rootView.findViewById(R.id.frag_hm_home_sign_bottom_iv);
        signInFloatPresenter = new SignInFloatController();
        signInFloatPresenter.bind(getActivity(), floatView, bottomView);
    }

    /**
     * 日期变化时刷新当前栏目
     */
    public void checkDateChange() {
        // Today's date and the stored startup date are compared as yyyyMMdd strings. If either is
        // empty nothing happens. When they differ, the current column refreshes with an empty
        // reason and today is stored, so the refresh runs once per new day.
        String currentDate = TimeFormatUtil.formatNow("yyyyMMdd");
        String date = AppCache.getAppStartupDate();
        if (!TextUtil.isEmpty(currentDate) && !TextUtil.isEmpty(date)) {
            if (!currentDate.equals(date)) {
                refreshColumn("");
                AppCache.saveAppStartupDate();
            }
        }
    }

    public void refreshColumn(String reason) {
        refreshFragment(true, reason);
    }

    /**
     * Only the current child is reached, and only if it implements ResultCallback; other children
     * ignore the request. isRefresh is true from refreshColumn and false from the loading retry.
     */
    private void refreshFragment(boolean isRefresh, String reason) {
        if (pagerAdapter == null) {
            return;
        }
        Fragment firstChildFragment = pagerAdapter.getCurrentFragment();
        if (firstChildFragment instanceof ResultCallback) {
            ((ResultCallback) firstChildFragment).onResult(isRefresh, reason);
        }
    }

    /**
     * 刷新签到浮层
     */
    public void refreshSignInFloat() {
        if (signInFloatPresenter != null) {
            signInFloatPresenter.refreshVisibility();
        }
    }

    /**
     * AppBar是否展开
     */
    public boolean isAppBarExpanded() {
        return appBarState == AppBarStateListener.State.EXPANDED;
    }

    /**
     * AppBar是否收起
     */
    public boolean isAppBarCollapsed() {
        return appBarState == AppBarStateListener.State.COLLAPSED;
    }


    /**
     * 使用缓存的栏目数据
     */
    private void getRefreshTime() {
        // Applies the column JSON cached in AppCache; onColumnConfigFailed uses this when the
        // request fails.
        applyNavigateJson(AppCache.getHomeColumn());
    }

    //获取首页配置信息
    private HomeConfigPresenter getHomeConfigPresenter() {
        // Created on first use with this fragment as its view. release in onDestroy nulls the
        // field, so a later call would create a new presenter.
        if (homeConfigPresenter == null) {
            homeConfigPresenter = new HomeConfigPresenter(this);
        }
        return homeConfigPresenter;
    }

    private void releaseHomeConfigPresenter() {
        if (homeConfigPresenter != null) {
            homeConfigPresenter.release();
            homeConfigPresenter = null;
        }
    }

    private void cancelRotateAnimation() {
        // Cancelling the animation and clearing it from the view stops a running wiggle. Nulling
        // the field makes the next scheduled run build a new animation.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            signInCornerView.clearAnimation();
            rotateAnimation = null;
        }
    }

    private void loadHomeConfig() {
        getHomeConfigPresenter().load();
    }

    private void applyNavigateJson(String json) {
        // Empty or null JSON still gives one tab, because updateNavigates always inserts the
        // recommend entry. After any update the pager returns to the first tab and currentPage is
        // reset to match, since old indices may point to different columns.
        if (!TextUtils.isEmpty(json)) {
            List<HmIndexNavigate> list = new Gson().fromJson(json, new TypeToken<List<HmIndexNavigate>>() {}.getType());
            setNavigates(list);
        } else {
            setNavigates(null);
        }
        currentPage = 0;
        viewPager.setCurrentItem(0);
    }

    private void setNavigates(List<HmIndexNavigate> list) {
        // updateNavigates rewrites the shared list and refreshes the indicator.
        // notifyDataSetChanged then makes the pager query every item again, because
        // getItemPosition returns POSITION_NONE.
        pagerAdapter.updateNavigates(list);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onColumnConfigLoaded(String json) {
        applyNavigateJson(json);
    }

    @Override
    public void onColumnConfigFailed(int code, String msg) {
        // On failure the columns cached in AppCache are applied instead, so the pager still gets
        // tabs.
        getRefreshTime();
    }

    private void loadActivityConfig() {
        // Requests the activity config with the string "2"; the result comes back through
        // showActivityEntry.
        getActivityConfigPresenter().load(String.valueOf(2));
    }

    //获取活动配置
    private ActivityConfigPresenter getActivityConfigPresenter() {
        if (activityConfigPresenter == null) {
            activityConfigPresenter = new ActivityConfigPresenter(this);
        }
        return activityConfigPresenter;
    }


    private void releaseActivityConfigPresenter() {
        if (activityConfigPresenter != null) {
            activityConfigPresenter.release();
            activityConfigPresenter = null;
        }
    }


    @Override
    public void showActivityEntry(final ActivityConfigBean bean) {
        // Stored before updateActivityEntry, which reads the field. Only a config marked shown
        // triggers the new-year and assistance loads, the icon setup and the exposure report; a
        // hidden one is handled by updateActivityEntry hiding the entry.
        activityConfig = bean;
        updateActivityEntry();
        if (bean.isShow()) {
            loadNewYearConfig();
            loadAssistance();


            // One timestamp is shared by the exposure report and every click report for this
            // config, so the two can be matched by this id.
            final long startTime = System.currentTimeMillis();
            activityImageView.setImageURI(bean.getImageUrl());
            activityImageView.setVisibility(View.VISIBLE);
            activityImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickSubject != null) {
                        clickSubject.onNext(true);
                    }
                    reportActivityClick(startTime, bean);
                }
            });
            // With a frame URL the icon becomes a circle inset by 6dp and the frame image is
            // loaded over it. Without one the icon becomes a rectangle with 4dp corners and no
            // padding, and the frame view is hidden. The shape changes only when it differs from
            // the current one. If the hierarchy has no rounding params, neither the shape nor the
            // frame view changes.
            RoundingParams roundingParams = activityImageView.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                boolean isRound = roundingParams.getRoundAsCircle();
                if (!TextUtil.isEmpty(bean.getFrameUrl())) {
                    if (!isRound) {
                        roundingParams.setRoundAsCircle(true);
                        activityImageView.getHierarchy().setRoundingParams(roundingParams);
                        activityImageView.setPadding(activityIconPadding, activityIconPadding, activityIconPadding, activityIconPadding);
                    }
                    activityGifView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(activityGifView, bean.getFrameUrl());
                } else {
                    if (isRound) {
                        roundingParams.setRoundAsCircle(false);
                        roundingParams.setCornersRadius(DeviceUtil.dpToPxApp(4));
                        activityImageView.getHierarchy().setRoundingParams(roundingParams);
                        activityImageView.setPadding(0, 0, 0, 0);
                    }
                    activityGifView.setVisibility(View.GONE);
                }
            }
            reportActivityExposure(startTime, bean);
        }
    }

    private void reportActivityExposure(long startTime, ActivityConfigBean bean) {
        R_EVBean e = new R_EVBean();
        // id holds the display timestamp. ids prefers the jump link and falls back to the config
        // id when the link is empty; both are sent as strings.
        e.id = "" + startTime;
        if (!TextUtil.isEmpty(bean.getJumpLink())) {
            e.ids = "" + bean.getJumpLink();
        } else {
            e.ids = "" + bean.getId();
        }
        e.types = "" + bean.getClientType();
        e._pt = "首页";
        e._pm = "首页右上角资源位";
        GalaxyReporter.reportREv(e);
    }

    private void reportActivityClick(long startTime, ActivityConfigBean bean) {
        R_RCCBean _rcc = new R_RCCBean();
        // Mirrors the exposure fields so the click can be paired with it: rid is the same
        // timestamp, and id is the jump link or else the config id.
        _rcc.rid = "" + startTime;
        if (!TextUtil.isEmpty(bean.getJumpLink())) {
            _rcc.id = "" + bean.getJumpLink();
        } else {
            _rcc.id = "" + bean.getId();
        }
        _rcc.type = "" + bean.getClientType();
        _rcc._pt = "首页";
        _rcc._pm = "首页右上角资源位";
        GalaxyReporter.reportRRcc(_rcc);
    }

    /**
     * 更新图标
     */
    public void updateActivityEntry() {
        // When the bar is collapsed, back-to-top replaces the activity entry and its tip. When
        // expanded, back-to-top is hidden and the entry is shown only for a config marked shown.
        // In any other state the views are left as they are.
        if (isAppBarCollapsed()) {
            backToTopView.setVisibility(View.VISIBLE);
            activityEntryLayout.setVisibility(View.GONE);
            activeTipsLayout.setVisibility(View.GONE);
        } else if (isAppBarExpanded()) {
            backToTopView.setVisibility(View.GONE);
            if (null == activityConfig || !activityConfig.isShow()) {
                activityEntryLayout.setVisibility(View.GONE);
                activeTipsLayout.setVisibility(View.GONE);
            } else {
                activityEntryLayout.setVisibility(View.VISIBLE);
                // The tip needs both a message and a unique key, and shows once per key. The key
                // is saved in AppCache at once, so a later call with the same key skips the tip.
                // The bubble hides itself after 5000 ms.
                if (!TextUtil.isEmpty(activityConfig.getPopMsg()) && !TextUtil.isEmpty(activityConfig.getUniqueKey())) {
                    if (!activityConfig.getUniqueKey().equals(AppCache.getActivityTips())) {
                        activeTipsLayout.setVisibility(View.VISIBLE);
                        activeTipsView.setText(activityConfig.getPopMsg());
                        activeTipsLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activeTipsLayout.setVisibility(View.GONE);
                            }
                        }, 5000);
                        AppCache.setActivityTips(activityConfig.getUniqueKey());
                    }
                }
            }
        }
    }

    /**
     * 首页签到显示状态
     */
    public void updateSignIn() {
        ConfigSign configSign = AppCache.getSignConfig();
        // The entry appears only when the cached sign-in config has showCorner equal to 1. Once
        // the float controller reports the user as signed in, the corner badge is hidden and its
        // wiggle cancelled; otherwise the wiggle loop is started at once.
        if (configSign != null && configSign.showCorner == 1) {
            signInLayout.setVisibility(View.VISIBLE);
            signInImageView.setImageResource(R.drawable.home_signin);
            if (signInFloatPresenter != null && signInFloatPresenter.isSignedIn()) {
                cancelRotateAnimation();
                signInCornerView.setVisibility(View.GONE);
            } else {
                signInCornerView.setVisibility(View.VISIBLE);
                scheduleSignInAnim(0);
            }
        } else {
            signInLayout.setVisibility(View.GONE);
        }
    }

    private void scheduleSignInAnim(long delay) {
        signInCornerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rotateAnimation == null) {
                    // Built once and reused. It swings from -10 to 10 degrees about a point a
                    // quarter of the width in from the left, on the bottom edge. Each way takes
                    // 200 ms and it reverses once, about 400 ms in all. When it ends, the end time
                    // is stored and another run is queued 5000 ms later.
                    rotateAnimation = new RotateAnimation(-10, 10, signInCornerView.getWidth() / 4f, signInCornerView.getHeight());
                    rotateAnimation.setDuration(200);
                    rotateAnimation.setRepeatCount(1);
                    rotateAnimation.setRepeatMode(Animation.REVERSE);
                    rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            lastAnimationEndTime = System.currentTimeMillis();
                            scheduleSignInAnim(5000);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                // A run starts only if the corner is visible and 5000 ms have passed since the
                // last end. If the corner is hidden, nothing starts and no onAnimationEnd follows,
                // so the loop stops until updateSignIn schedules it again.
                if (signInCornerView.getVisibility() == View.VISIBLE &&
                        System.currentTimeMillis() - lastAnimationEndTime >= 5000) {
                    signInCornerView.startAnimation(rotateAnimation);
                }
            }
        }, delay);
    }


    private void openActivityLink() {
        // Does nothing until a config has loaded. It is reached through the debounced click
        // stream, so one burst of taps reports one entry and opens the jump link once in the
        // browser page.
        if (activityConfig == null) {
            return;
        }
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pm = "首页右上角";
        entryxBean._pt = "首页";
        entryxBean.tag = "首页右上角";
        GalaxyReporter.reportEntryx(entryxBean);
        BrowserActivity.start(getActivity(), activityConfig.getJumpLink());
    }


    public void onStatusLoadedRefresh() {
        // Reloads the new-year config so the tip, shake and reward badge are worked out again.
        loadNewYearConfig();
    }

    private void loadNewYearConfig() {
        getNewYearPresenter().load();
    }

    private NewYearPresenter getNewYearPresenter() {
        if (newYearPresenter == null) {
            newYearPresenter = new NewYearPresenter(this);
        }
        return newYearPresenter;
    }

    private void releaseNewYearPresenter() {
        if (newYearPresenter != null) {
            newYearPresenter.release();
            newYearPresenter = null;
        }
    }

    @Override
    public void onNewYearConfig(NewYearConfigBean newYearConfigBean) {
        // A null or ended activity leaves the tip, icon and badge unchanged.
        if (null == newYearConfigBean
                || newYearConfigBean.isActivityEnd()) {
            return;
        }

        // The tip shows at most once per calendar day, because the date (yyyy-MM-dd) is stored in
        // both branches. If the day's first config arrives while logged out or not joined, the
        // date is stored and the tip stays hidden for the rest of that day. When shown, it hides
        // after 8000 ms or when tapped.
        String lastTips = AppCache.getNewYearTipsShow();
        String currentDate = TimeFormatUtil.formatDate(new Date(), "yyyy-MM-dd");
        if (!lastTips.equals(currentDate) && LoginHelper.isLoggedIn() && newYearConfigBean.isJoinActivity()) {
            newYearSignTipsView.setVisibility(View.VISIBLE);
            AppCache.setNewYearTipsShow(currentDate);
            newYearSignTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newYearSignTipsView.setVisibility(View.GONE);
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    newYearSignTipsView.setVisibility(View.GONE);
                }
            }, 8000);
        } else {
            AppCache.setNewYearTipsShow(currentDate);
            newYearSignTipsView.setVisibility(View.GONE);
        }

        // Users who have not joined get the icon shaken. The red reward badge matches
        // hasPriceAccepted, shown when true and hidden otherwise.
        if (!newYearConfigBean.isJoinActivity()) {
            UiLog.logInfo(TAG, "用户未参与，摇晃图标");
            shakeIcon();
        }

        if (newYearConfigBean.hasPriceAccepted()) {
            UiLog.logInfo(TAG, "显示领奖");
            redTipView.setVisibility(View.VISIBLE);
        } else {
            redTipView.setVisibility(View.GONE);
        }
    }

    private void shakeIcon() {
        // Does nothing when the icon view is missing.
        if (activityImageView == null) {
            return;
        }

        Animation scale = AnimationUtils.loadAnimation(getContext(), R.anim.new_year_scale_anim);
        // Three 300 ms rotations, 0→30→0, 0→-30→0 and 0→30→0, played one after another for 900 ms;
        // a null interpolator makes each one linear. The scale view animation from resources
        // starts at the same time on the same view.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(activityImageView, "rotation", 0, 30, 0);
        animator1.setInterpolator(null);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(activityImageView, "rotation", 0, -30, 0);
        animator2.setInterpolator(null);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(activityImageView, "rotation", 0, 30, 0);
        animator3.setInterpolator(null);
        animator1.setDuration(300);
        animator2.setDuration(300);
        animator3.setDuration(300);
        AnimatorSet rotateSet = new AnimatorSet();
        rotateSet.playSequentially(animator1, animator2, animator3);
        rotateSet.start();
        activityImageView.startAnimation(scale);
    }


    private void loadAssistance() {
        // Asks the assistance presenter for the status; the answer arrives in onStatusLoaded or
        // showError.
        getAssistancePresenter().loadStatus();
    }

    private AssistantStatusPresenter getAssistancePresenter() {
        if (assistancePresenter == null) {
            assistancePresenter = new AssistantStatusPresenter(this);
        }
        return assistancePresenter;
    }

    private void releaseAssistancePresenter() {
        if (null != assistancePresenter) {
            assistancePresenter.release();
            assistancePresenter = null;
        }
    }


    @Override
    public void onStatusLoaded(AssistantStatusBean statusBean) {

    }

    @Override
    public void showError(int resultCode, String resultMsg) {

    }

    /**************************学习计划部分*********************************************************/
    public PlanStatePresenter getPlanEntrancePresenter() {
        // Public and created on first use; releasePlanEntrancePresenter nulls it in onDestroy.
        if (planEntrancePresenter == null) {
            planEntrancePresenter = new PlanStatePresenter(this);
        }
        return planEntrancePresenter;
    }

    private void releasePlanEntrancePresenter() {
        if (null != planEntrancePresenter) {
            planEntrancePresenter.release();
            planEntrancePresenter = null;
        }
    }

    private void refreshPlanEntrance() {
        // Logged-out users make no request. Otherwise the state is requested with argument 1 and
        // arrives in showState.
        if (!LoginHelper.isLoggedIn()) {
            return;
        }
        getPlanEntrancePresenter().requestPlanState(1);
    }

    @Override
    public void showState(PlanEntranceStateBean stateBean) {

    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread. Five plan
     * change kinds refresh the entrance; all others are ignored.
     */
    public void onEventMainThread(PlanEvent event) {
        switch (event.type) {
            case FORMULATE_PLAN_EVENT:
            case FORMULATE_PLAN_EVENT_FROM_TIME:
            case JOIN_PLAN_EVENT:
            case QUITE_PLAN_EVENT:
            case CHANGE_TIME_SETTING_EVENT:
                refreshPlanEntrance();
                break;
            default:
                break;
        }
    }


    /**
     * 重置首页Column
     */
    public void resetHomeColumn() {
        UiLog.logInfo(TAG, "resetHomeColumn:");
        // Pushes the current tab title to the hosting HomeActivity, as onColumnSelected does, but
        // without reporting the column. A failure while reading the title is printed.
        if (pagerAdapter != null && viewPager != null) {
            try {
                String column = pagerAdapter.getPageTitle(viewPager.getCurrentItem()).toString();
                UiLog.logInfo(TAG, "Column = " + column);
                if (getActivity() instanceof HomeActivity){
                    ((HomeActivity) getActivity()).setColumn(column);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停留时长
     */
    public void reportPageRetention() {
        try {
            // Sends the time since pageStartTime; for example, resume at 10000 ms and pause at
            // 25000 ms give "15000". The from_push extra is cleared after its first use, so only
            // the first stretch after a push launch is tagged. Zeroing pageStartTime stops a
            // second report until the next resume.
            if (pageStartTime != 0) {
                UiLog.logInfo(TAG, "onPauseDA");
                Map<String, String> params = new HashMap<String, String>();
                params.put("pageretentionTime", "" + (System.currentTimeMillis() - pageStartTime));
                if (getActivity().getIntent().getBooleanExtra("from_push", false)) {
                    params.put("refer", "push");
                    getActivity().getIntent().putExtra("from_push", false);
                }

                OpenEventRecorder.trackEvent(getActivity(), "pageRetention_index", params);
                pageStartTime = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFragmentVisibility(Fragment fragment, boolean isVisibleToUser) {

    }

    public void onFragmentSelected(Fragment fragment, int position) {

    }

    public void onChildRefreshFailed(Fragment fragment, boolean isRefresh) {

    }

    @Override
    public void login(String userId, String loginType, int loginFrom, Bundle data) {
        // A login change refreshes the plan entrance without reloading the column config, then
        // shows the sign-in popup.
        refreshData(false);
        showHomePopup();
    }

    @Override
    public void logout() {
        // Same as login: the plan entrance call returns early now that the user is logged out, and
        // the popup is shown.
        refreshData(false);
        showHomePopup();
    }

    /**
     * Inner, non-static class, so it reads and rewrites the fragment's navigates list directly;
     * the indicator adapter reads the same list.
     */
    class NavigatePagerAdapter extends FragmentPagerAdapter {
        /**
         * Child most recently passed to setPrimaryItem; null until the pager first sets a primary
         * item.
         */
        private Fragment currentFragment;

        public NavigatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 刷新顶部菜单数据
         */
        public void updateNavigates(List<HmIndexNavigate> navigateList) {
            // The list is cleared and refilled in place, so every reader of navigates sees the new
            // entries. Example: input [A, B] becomes [推荐, A, B], and null input becomes [推荐].
            navigates.clear();
            if (navigateList != null) {
                navigates.addAll(navigateList);
            }
            // 插入“推荐”默认页
            HmIndexNavigate recommend = new HmIndexNavigate(-1002, String.valueOf(-1002), "推荐");
            navigates.add(0, recommend);

            refreshIndicator();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle = new Bundle();
            HmIndexNavigate entry = navigates.get(position);
            // The fragment is chosen first by id (-1001 subscribe, -1002 recommend), then by type:
            // 8 pay tab, 10 plan, 12 web page with typeInfo passed as PARAM_URL, and anything else
            // a column fragment. Every fragment also gets classify_id and column_name.
            if (entry.getId() == -1001) {
                fragment = new HomeSubscribeFragment();
            } else if (entry.getId() == -1002) {
                fragment = new HomeRecommendFragment();
            } else if (entry.getType() == 8) {
                fragment = new HmTabPayFragmentKt();
            } else if (entry.getType() == 10) {
                fragment = new HmPlanFragment();
            }else if (entry.getType() == 12) {
                fragment = new HmWebFragment();
                bundle.putString("PARAM_URL", entry.typeInfo);
            }
            else {
                fragment = new HMColumnFragment();
            }

            bundle.putString("classify_id", entry.getClassifyIds());
            bundle.putString("column_name", entry.getName());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags fragments with this id and reattaches an existing fragment
            // with the same tag instead of calling getItem. A column whose id survives a config
            // reload keeps its fragment, so ids need to be distinct within the list.
            return navigates.get(position).getId();
        }

        // 记录当前展示的子页面
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Recorded before super, so getCurrentFragment names the page the pager has just made
            // primary; visibility forwarding and refreshFragment rely on it.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public int getCount() {
            return navigates == null ? 0 : navigates.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A font color is applied only when the string contains "#" and parses. A parse error
            // leaves foreColor at 0, and a color that parses to 0 is also treated as no color;
            // either way the title is unstyled. Example: "#FF3300" colors the whole name.
            HmIndexNavigate entry = navigates.get(position);
            SpannableString ss = new SpannableString(entry.getName());
            int foreColor = 0;
            if (!TextUtils.isEmpty(entry.getFontColor()) && entry.getFontColor().contains("#")) {
                try {
                    foreColor = Color.parseColor(entry.getFontColor());
                } catch (IllegalArgumentException e) {
                }
            }
            if (foreColor != 0) {
                ss.setSpan(new ForegroundColorSpan(foreColor), 0, entry.getName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return ss;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged remove and place
            // all pages again, so a new column list replaces the old pages.
            return POSITION_NONE;
        }
    }

    private void onColumnSelected(int position) {
        UiLog.logInfo(TAG, "doColumnxAndDuEvent: position = " + position);

        try {
            // Called from onResume and onPageSelected. It gives the title to HomeActivity and
            // reports it; an out-of-range position throws inside the try and is only printed.
            String column = pagerAdapter.getPageTitle(position).toString();
            //给首页当前栏目赋值
            if (getActivity() instanceof HomeActivity){
                ((HomeActivity) getActivity()).setColumn(column);
            }
            reportColumnEvent(column);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCurrentColumnName() {
        // Reads the entry at currentPage; an empty list or an index out of range gives "".
        try {
            if (!CollectionUtils2.isEmpty(navigates)) {
                return navigates.get(currentPage).getName();
            }
        } catch (Exception e) {
            return "";
        }

        return "";
    }

    private void reportColumnEvent(String column) {
        UiLog.logInfo(TAG, "doColumnxEvent: column = " + column);
        // A change of column is always reported. The same column is reported again only after more
        // than 100 ms: the same title twice within 50 ms sends one event, while a switch to
        // another column is sent at once.
        if (!column.equals(lastColumn) || System.currentTimeMillis() - lastColumnEventTime > 100) {
            GalaxyReporter.reportColumn(column);
            lastColumnEventTime = System.currentTimeMillis();
            lastColumn = column;
        }
    }


    @Override
    public void onDestroy() {
        // Undoes the onCreate registrations, releases every presenter created on demand, and stops
        // the corner wiggle.
        super.onDestroy();

        LoginManager.getInstance().removeLoginListener(this);
        EventBus.getDefault().unregister(this);
        releaseHomeConfigPresenter();
        releaseActivityConfigPresenter();
        releaseNewYearPresenter();
        releaseAssistancePresenter();
        releasePlanEntrancePresenter();
        cancelRotateAnimation();
    }

    private void refreshHome() {

    }

    //当前是否在顶部
    public boolean isAtTop() {
        return true;
    }

    private void reportEntryTag(String tag) {
        try {
            // Sends only the tag; page, key and module fields are set to empty strings.
            ENTRYXBean bean = new ENTRYXBean();
            bean.tag = tag;
            bean._pt = "";
            bean._pk = "";
            bean._pm = "";
            GalaxyReporter.reportEntryx(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportSearchClick() {
        try {
            ENTRYXBean bean = new ENTRYXBean();
            bean.tag = "搜索框";
            bean._pt = "首页推荐页";
            bean._pm = "搜索框";
            GalaxyReporter.reportEntryx(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /********************************  signIn  *************************************/
    public void onEventMainThread(SignInBean signInBean) {
        // Marks the popup for the next onResume and gives the bean to the float controller before
        // updateSignIn, which reads the controller's signed-in state.
        needShowPop = true;
        if (signInFloatPresenter != null) {
            signInFloatPresenter.update(signInBean);
        }
        updateSignIn();
    }

    public void onEventMainThread(UserInfoEvent bean) {
        if (signInFloatPresenter != null) {
            // Passes the event's value to the float controller's setShown; before initSignFloat
            // has run, the event is dropped.
            signInFloatPresenter.setShown(bean.getValue());
        }
    }

    /********************************  signIn  *************************************/

    /********************************  message  *************************************/
    public void onEventMainThread(MessageEvent2 event) {
        // Message and notification events recount the badge; other types are ignored.
        switch (event.type) {
            case MESSAGE:
            case NOTIFICATION:
                refreshMessageCount();
                break;
            default:
                break;
        }
    }

    private void refreshMessageCount() {
        // Logged-out users get the badge hidden. The count adds the AppCache new-message total to
        // unread chat rows; for example 3 + 2 shows "5". A total of zero or less hides the badge.
        if (!LoginHelper.isLoggedIn()) {
            messageTextView.setVisibility(View.GONE);
            return;
        }
        if (messageTextView == null) {
            return;
        }
        int totalCount = AppCache.getPcNewMessageTotalCount();
        totalCount += ChatDao.getInstance().countUnread();
        if (totalCount > 0) { // 展示消息数
            MessageNumViewUtil.setRoundRectBg(getContext(), messageTextView, totalCount + "");
        } else {
            messageTextView.setVisibility(View.GONE);
        }
    }

    /********************************  message  *************************************/
}
