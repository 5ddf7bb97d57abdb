/*
 * Drives the recommend tab of the home screen. It shows a pull-to-refresh two-column grid whose
 * header holds a banner carousel and a study-plan card, plus a floating sign-in entry and a
 * one-time sign-in dialog. Data comes from NetworkManager requests keyed by id (102 banners, 103
 * feed pages, 104 plan, 105 sign-in status), all answered in networkCallBack, while stream and
 * focus ads load through their own callbacks and are merged into the same lists. The feed lives in
 * feedList, which the adapter reads directly; appendFeed and the stream-ad callback run
 * fillAdSlots and then notify the adapter. Exposure time is tracked per item by stamping a begin
 * time when a view attaches or the fragment shows, and it becomes an EV event when the view
 * detaches, the banner page changes or the fragment hides.
 */
package com.netease.vopen.frag;

import android.animation.Animator;
import android.app.Dialog;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.ad.AdItem;
import com.netease.ad.AdManager;
import com.netease.ad.Ad;
import com.netease.ad.listener.AdUpdateListener;
import com.netease.streamad.callback.StreamAdCallback;
import com.netease.streamad.model.AdInfo;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.activity.SigFragmentActivity;
import com.netease.vopen.adapter.FeedAdapter;
import com.netease.vopen.app.AppTracker;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.BannerBean;
import com.netease.vopen.beans.MainRecommendBean;
import com.netease.vopen.beans.SignInBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.coursemenu.beans.INormalCMenu;
import com.netease.vopen.feature.coursemenu.ui.CourseMenuListFragment;
import com.netease.vopen.feature.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.event.VoteEvent;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.main.feedback.FeedbackCallback;
import com.netease.vopen.main.feedback.FeedbackPresenter;
import com.netease.vopen.feature.feedback.FeedbackTagAdapter;
import com.netease.vopen.feature.feedback.beans.MainFeedBackBean;
import com.netease.vopen.feature.mycenter.bean.StudyCoinBean;
import com.netease.vopen.mycenter.callback.MycenterCallback;
import com.netease.vopen.mycenter.presenter.MycenterPresenter;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.shortvideo.beans.IShortVideo;
import com.netease.vopen.shortvideo.beans.ShortVideoListBean;
import com.netease.vopen.feature.shortvideo.ui.ShortVideoActivity;
import com.netease.vopen.api.UrlBuilder;
import com.netease.vopen.util.AdImageUtil;
import com.netease.vopen.util.AnimUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.FloatBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.RFCBean;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.request2.CommonParams;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.feature.video.free.request.PidSubmitter;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.banner.FlyBanner;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.homeitem.WMinutesTipsView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;
import com.netease.vopen.wminutes.PlanNavigator;
import com.netease.vopen.wminutes.beans.StudyPlanRemindInfo;
import com.netease.vopen.wminutes.ui.plan.PlanListActivity;
import com.netease.vopen.wminutes.ui.wminutes.WMinutesActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainRecommendFragment extends BaseFragment implements FeedAdapter.CourseListener,
        FeedAdapter.ShortVideoListener, FeedAdapter.FeedbackListener,
        FeedAdapter.CourseMoreListener, LoginListener, FeedbackCallback, MycenterCallback, NetworkCallback {

    /**
     * Mid of the short video last opened from the feed; it is cleared before each click and when
     * the view is destroyed.
     */
    private String streamVideoMid;

    protected PullToRefreshRecyclerView refreshView;

    protected RecyclerView recyclerView;

    protected LoadingView loadingView;

    /**
     * Created anew on every requestInitialData call, so it is null until the first one; the
     * feedback methods below check for null before using it.
     */
    FeedbackPresenter feedbackPresenter;

    private ViewGroup rootView;
    /**
     * Carousel view in the list header; refreshBanner returns early while it is null.
     */
    private FlyBanner bannerView;
    /**
     * Banners from the network (request 102) or from the cache, without ads; refreshBanner merges
     * ads into a new list built from it.
     */
    private List<BannerBean> bannerList;
    /**
     * Focus ads keyed by the zero-based carousel index they are inserted at; created on the first
     * ad update and cleared on each later one.
     */
    private SparseArray<AdItem> adSparseArray;

    private FeedAdapter feedAdapter;
    private RelativeLayout wMinutesLayout;
    private View wMinutesEmptyView;
    private View closeWMinutesBtn;
    private WMinutesTipsView wMinutesTipsView;
    /**
     * Last parsed plan response (request 104); refreshWMinutes treats null the same as not taking
     * part in a plan.
     */
    private StudyPlanRemindInfo studyPlanInfo;
    private View wMinutesPaddingView;
    private TextView signInEntry;//签到
    /**
     * Last parsed sign-in status (request 105), read by the dialog's sign-in button to build the
     * page URL.
     */
    private SignInBean signInInfo;
    private TextView signInBtn;
    private AlertDialog signInDialog;
    /**
     * Set when the floating entry is tapped; onResume then requests the status with loginFrom 1,
     * so after the user comes back from logging in the sign-in page opens. Cleared when the page
     * is opened, when the status is neither 1 nor 2, and on logout.
     */
    private boolean signInClicked;

    /**
     * Carousel contents as shown: bannerList with focus ads inserted. Page indexes from the banner
     * listener are used directly as indexes into this list.
     */
    private List<Object> displayList = new ArrayList<>();
    /**
     * Feed shown by the adapter and shared with it by reference through setData, so changing this
     * list and then notifying the adapter is how the grid changes. Holds recommend items, modules
     * placed after their anchor item, and stream ads from fillAdSlots. Being copy-on-write, the
     * for-each loops over it walk a snapshot.
     */
    private List<Object> feedList = new CopyOnWriteArrayList<>();

    /**
     * Stream ads for the 6th, 12th and 18th counted feed entries, filled by loadAdStream from ad
     * positions 6, 12 and 18; a null slot leaves that place to the recommend item.
     */
    private AdInfo[] adSlots = new AdInfo[3];
    /**
     * Page cursor sent as fn; updated from each feed response's next value, where 0 makes
     * networkCallBack reset the footer instead of enabling load more.
     */
    private int nextPage = 0;

    /**
     * States of the floating sign-in entry: INIT (resting), SHOW (show animation running), SHOWN
     * (shown), HIDE (hide animation running). The scroll listener starts an animation only from
     * SHOWN or INIT, so an animation that is already running is not started again.
     */
    private static final int SIGN_IN_ENTRY_STATE_INIT = 102;

    private static final int SIGN_IN_ENTRY_STATE_SHOWN = 103;

    private static final int SIGN_IN_ENTRY_STATE_HIDE = 104;

    private static final int SIGN_IN_ENTRY_STATE_SHOW = 105;

    /**
     * Moves INIT → SHOW → SHOWN through showAnimListener and SHOWN → HIDE → INIT through
     * hideAnimListener.
     */
    private int signInEntryState = SIGN_IN_ENTRY_STATE_INIT;

    /**
     * Marks the entry as showing on start and shown on end; cancel and repeat leave the state
     * unchanged.
     */
    Animator.AnimatorListener showAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            signInEntryState = SIGN_IN_ENTRY_STATE_SHOW;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            signInEntryState = SIGN_IN_ENTRY_STATE_SHOWN;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    /**
     * Mirror of showAnimListener for the hide animation; it returns the state to INIT when the
     * animation ends, so the entry can be shown again.
     */
    Animator.AnimatorListener hideAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            signInEntryState = SIGN_IN_ENTRY_STATE_HIDE;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            signInEntryState = SIGN_IN_ENTRY_STATE_INIT;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so login, logout and EventBus callbacks
        // reach this fragment across view recreation.
        LoginManager.getInstance().register(this);

        // 注册订阅者。从实体类订阅事件，将从事件回调本实体类的onEventMainThread()方法。
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once per fragment instance and returned again when the view is
        // recreated, so the view setup, the cache load and the first requests run only on the
        // first call.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_main_recommend, container, false);
            initViews();
            // loadCache uses the banner view, recycler view and adapter that initViews created, so
            // it must come after it; cached content is shown before any network answer.
            loadCache();

            loadAdFocus();
            requestInitialData();
        }
        return rootView;
    }

    /**
     * Looks up the refresh and loading views, wires the floating sign-in entry and the retry
     * button, then builds the sign-in dialog and the grid with its header.
     */
    private void initViews() {
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingView.setType(1);

        signInEntry = (TextView) rootView.findViewById(R.id.tv_sign_in);
        signInEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered so onResume can finish the flow after a login screen: a logged-out
                // tap opens login, and the next onResume asks for the status with loginFrom 1.
                signInClicked = true;
                if (!VopenApp.isLoggedIn()) {
                    LoginActivity.startActivity(getContext());
                } else if (!NetworkUtil2.isNetworkAvailable(getContext())) {
                    ToastUtil.show("网络不可用，请连接网络");
                } else {
                    // loginFrom 1 makes updateSignInEntry open the sign-in page once the status
                    // arrives.
                    requestSignInStatus(1);
                    logEntryClick("浮层入口", "首页推荐页", "浮层入口");
                }
            }
        });

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestInitialData();
            }
        });

        // Logged-out users see the entry unless prefs hide it; logged-in users wait for the status
        // request to decide.
        if (!VopenApp.isLoggedIn()) {
            updateSignInEntry(null, 0);
        }

        initSignInDialog();

        initRecyclerView();
    }

    /**
     * Builds the sign-in dialog once; it stays hidden until updateSignInDialog shows it. The host
     * context must be a HomeActivity, because its inflater is reached through a cast.
     */
    private void initSignInDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.translucent_noTitle);
        View dialog_v = ((HomeActivity) getContext()).getLayoutInflater().inflate(R.layout.sign_in_tip_dialog_layout, null);
        ImageView sign_invite_dialog_close = (ImageView) dialog_v.findViewById(R.id.invite_dialog_close);
        sign_invite_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signInDialog != null) {
                    signInDialog.dismiss();
                }
                logEntryClick("关闭", "首页推荐页", "弹窗");
            }
        });
        signInBtn = (TextView) dialog_v.findViewById(com.netease.vopen.R.id.sign_in_bt);
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtil2.isNetworkAvailable(getContext())) {
                    ToastUtil.show("网络不可用，请连接网络");
                } else {
                    // With no status loaded yet, the tap does nothing and the dialog stays open.
                    if (signInInfo != null) {
                        BrowserActivity.start(getContext(), UrlBuilder.buildSignInUrl(signInInfo.id == null ? "" : signInInfo.id, "1", signInInfo.activityId == null ? "" : signInInfo.activityId));
                        signInDialog.dismiss();
                        logEntryClick("签到", "首页推荐页", "弹窗");
                    }
                }
            }
        });
        // Not cancelable, so the back key and outside taps leave it open; only the close icon or
        // the sign-in button dismiss it.
        signInDialog = builder.setCancelable(false).setView(dialog_v).create();

    }

    /**
     * Used only by updateSignInDialog. Besides the size, it centres the window and sets its alpha
     * to 1.
     */
    private void showDialogFullScreen(AlertDialog dialog) {

        // The window attributes are changed after show(). Both sides are MATCH_PARENT, so the
        // dialog fills the screen.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int gravity = Gravity.CENTER;
        window.setGravity(gravity);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.alpha = 1.0f;
        window.setAttributes(lp);
    }


    /**
     * Sets up pull-down refresh, paging at the end of the list, the two-column grid over feedList
     * with the banner header, and the scroll and attach listeners for the sign-in entry and
     * exposure timing.
     */
    private void initRecyclerView() {
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                GalaxyReporter.reportListRefresh("推荐", "down", "manual", "pull");
                refreshFeed();

                // A pull refresh also rechecks the sign-in status with loginFrom 0, which updates
                // the entry and dialog without opening the page.
                requestSignInStatus(0);
            }
        });
        recyclerView = refreshView.getRefreshableView();

        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                GalaxyReporter.reportListRefresh("推荐", "up", "manual", "pull");
                // Paging request: fnType 0 with the current nextPage, on the same request id 103
                // as a refresh. The bundle flag more=true makes networkCallBack append instead of
                // replace, and skip caching. netType is 2 on Wi-Fi, else 1.
                Map<String, String> params = new HashMap<>();
                params.put("netType", NetworkUtil2.isWifi(getActivity()) ? "2" : "1");
                params.put("fnType", "0");
                params.put("fn", "" + nextPage);

                CommonParams.addCommonParams(params);

                Bundle bundle = new Bundle();
                bundle.putBoolean("more", true);
                // Cancelling 103 first drops a pending refresh or page load before the new one
                // starts.
                NetworkManager.getInstance().cancel(MainRecommendFragment.this, 103);
                NetworkManager.getInstance().request(MainRecommendFragment.this, 103, bundle, ApiUrls.FEED_LIST, params);
            }
        });

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);
        feedAdapter = new FeedAdapter(getActivity());
        feedAdapter.setShortVideoListener((FeedAdapter.ShortVideoListener) this);
        feedAdapter.setCourseMoreListener((FeedAdapter.CourseMoreListener) this);
        feedAdapter.setFeedbackListener((FeedAdapter.FeedbackListener) this);
        feedAdapter.setCourseListener((FeedAdapter.CourseListener) this);
        // The adapter keeps this same list object, which is why feedList is cleared and refilled
        // rather than reassigned.
        feedAdapter.setData(feedList);

        // The wrapper puts the header at position 0, so adapter item i sits at layout position i +
        // 1, and the attach and detach listeners subtract 1.
        PullToRefreshAdapter wrapper = new PullToRefreshAdapter(feedAdapter);
        wrapper.addHeaderView(createHeaderView());
        recyclerView.setAdapter(wrapper);
        recyclerView.addOnScrollListener(mMiniPlayerScrollListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Distance in pixels the list has scrolled from its top.
                int verticalOffset = MainRecommendFragment.this.recyclerView.computeVerticalScrollOffset();
                int topBarHeight = DensityUtil.dip2px(getContext(), 48);
                int actionBarHeight = getActionBarHeight();
                // One page is the screen height less the 48dp top bar and the action bar; for
                // example, 1920 - 144 - 168 = 1608 px at density 3 with a 56dp bar.
                int onePageHeight = DensityUtil.getScreenHeight(getContext())
                        - topBarHeight
                        - actionBarHeight;
                // At the very top, the entry is hidden once it is fully shown; past one page it is
                // shown only from the resting state and only while visible, since
                // updateSignInEntry sets its visibility. Between the two offsets nothing changes.
                if (verticalOffset == 0) {
                    if (signInEntry.getVisibility() == View.VISIBLE && signInEntryState == SIGN_IN_ENTRY_STATE_SHOWN)
                        hideSignInEntry();

                } else if (verticalOffset >= onePageHeight && signInEntry.getVisibility() == View.VISIBLE
                        && signInEntryState == SIGN_IN_ENTRY_STATE_INIT)
                    showSignInEntry();

                Log.d("MainRecommendFragment", "onePageHeight:" + onePageHeight);
                Log.d("MainRecommendFragment", "verticalOffset:" + verticalOffset);
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // Start times are stamped only while this fragment is shown and the host reports
                // the column 推荐, so views that attach while another tab is active are not timed.
                if (isShowed && getActivity() instanceof BaseActivity
                        && !TextUtils.isEmpty(((BaseActivity) getActivity()).getColumn())
                        && ((BaseActivity) getActivity()).getColumn().equals("推荐")) {
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if (params instanceof RecyclerView.LayoutParams) {
                        // Layout position minus the header gives the feedList index; for example,
                        // layout position 3 is feedList item 2.
                        int pos = ((RecyclerView.LayoutParams) params).getViewLayoutPosition() - 1;
                        // The header takes position 0; positions outside feedList are skipped.
                        if (pos >= 0 && pos < feedList.size()) {
                            Object o = feedList.get(pos);
                            if (o instanceof EVTimeTracker) {
                                EVTimeTracker evTrackable = (EVTimeTracker) o;
                                evTrackable.setEVBeginTime(System.currentTimeMillis());
                            }
                        }
                    }
                }
            }

            // Detach is not gated on the column: any recommend item or module with a running clock
            // becomes an exposure event, and every tracked item's clock is cleared, so the same
            // appearance is not reported twice.
            @Override
            public void onChildViewDetachedFromWindow(View child) {
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params instanceof RecyclerView.LayoutParams) {
                    int pos = ((RecyclerView.LayoutParams) params).getViewLayoutPosition() - 1;
                    if (pos >= 0 && pos < feedList.size()) {
                        Object o = feedList.get(pos);
                        if (o instanceof EVTimeTracker) {
                            if (((EVTimeTracker) o).getEVBeginTime() > 0) {
                                if (o instanceof MainRecommendBean.HzRecommendListBean) {
                                    MainRecommendBean.HzRecommendListBean feedList = (MainRecommendBean.HzRecommendListBean) o;
                                    EVBean evBean = buildFeedEvent(feedList, pos);
                                    EVManager.getInstance().addEvent(evBean);
                                } else if (o instanceof MainRecommendBean.HomeModuleListBean) {
                                    MainRecommendBean.HomeModuleListBean feedList = (MainRecommendBean.HomeModuleListBean) o;
                                    EVBean evBean = buildModuleEvent(feedList, pos);
                                    EVManager.getInstance().addEvent(evBean);
                                }
                            }
                            ((EVTimeTracker) o).setEVBeginTime(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Resolves the theme's actionBarSize to pixels; returns 0 when the theme does not define it.
     */
    private int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Animates the entry's X translation between 0 and its width; show and hide pass the two ends
     * in opposite order, and their listeners update signInEntryState.
     */
    private void showSignInEntry() {
        AnimUtils.translateX(signInEntry, 0, signInEntry.getWidth(), showAnimListener);
    }

    private void hideSignInEntry() {
        AnimUtils.translateX(signInEntry, signInEntry.getWidth(), 0, hideAnimListener);
    }

    /**
     * Wires the study-plan card in the header: an empty join view with a close button, a padding
     * view used when the card is gone, and a tips view listing today's courses.
     */
    private void initWMinutesViews(View headerView) {
        wMinutesLayout = (RelativeLayout) headerView.findViewById(R.id.w_minutes_layout);
        wMinutesEmptyView = headerView.findViewById(R.id.w_minutes_tips_empty_view);
        wMinutesEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanListActivity.start(getActivity());
                GalaxyReporter.reportEntryx(new ENTRYXBean("首页推荐页", "1万分钟", "立即加入"));
            }
        });
        closeWMinutesBtn = wMinutesEmptyView.findViewById(R.id.close_w_minute_btn);
        closeWMinutesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("之后可在“我的”中查看");
                // The closed state is stored through AppTracker, and refreshPlan, refreshWMinutes
                // and the 104 failure path all check it, so the card stays gone afterwards for
                // users who are not in a plan.
                AppTracker.setWMinutesEntryVisible(getActivity(), false);
                wMinutesLayout.setVisibility(View.GONE);
                GalaxyReporter.reportEntryx(new ENTRYXBean("首页推荐页", "1万分钟", "关闭"));
            }
        });
        wMinutesPaddingView = headerView.findViewById(R.id.w_minutes_padding_view);
        wMinutesTipsView = (WMinutesTipsView) headerView.findViewById(R.id.w_minutes_tips_view);

        // Starts hidden; refreshPlan and the 104 response decide what it shows.
        wMinutesLayout.setVisibility(View.GONE);

        wMinutesTipsView.setOnActionClickListener(new WMinutesTipsView.OnActionClickListener() {
            @Override
            public void onCourseClick(int index, StudyPlanRemindInfo.PlanCourseInfo itemInfo) {
                // Opens the tapped course within its plan, using the plan id, item id and content
                // type from the tips view.
                PlanNavigator.fetchAndOpenPlan(getContext(), itemInfo.planId, itemInfo.id, itemInfo.contentType);

                Analytics.onEvent(getActivity(), "hp_m10000today_click", null);
            }

            @Override
            public void onMoreClick() {
                WMinutesActivity.start(getActivity());
                Analytics.onEvent(getActivity(), "hp_m10000more_click", null);
                ENTRYXBean moreEv = new ENTRYXBean();
                moreEv.tag = "更多";
                moreEv._pt = "首页推荐页";
                moreEv._pk = "";
                moreEv._pm = "1万分钟";
                moreEv.column = "推荐";
                GalaxyReporter.reportEntryx(moreEv);
            }
        });
    }

    /**
     * Inflates the list header that holds the banner and the study-plan card; it is added to the
     * wrapper once, in initRecyclerView.
     */
    private View createHeaderView() {
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.hm_index_recommend_top_layout, null);
        initBannerView(headerView);

        initWMinutesViews(headerView);
        return headerView;
    }

    private void initBannerView(View headerView) {
        bannerView = (FlyBanner) headerView.findViewById(R.id.banner);
        bannerView.setRoundCorner(getResources().getDimension(R.dimen.image_radius_size), 0, R.color.trans);

        // 根据屏幕调整Banner大小
        int bannrerHior = DensityUtil.dip2px(getActivity(), 30);
        // The banner spans the screen minus 30dp of margins with a width-to-height ratio of 2.34;
        // for example, 1080 - 90 = 990 px wide at density 3 gives 423 px high.
        int bannerWidth = DensityUtil.screenWidth - bannrerHior;
        int bannerHeight = (int) (bannerWidth / 2.34);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        params.height = bannerHeight;
        bannerView.setLayoutParams(params);


        bannerView.setPointPosition(0);

        bannerView.setPointMargins(DensityUtil.dip2px(getActivity(), 10), 0, 0,
                DensityUtil.dip2px(getActivity(), 8));
        bannerView.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Map<String, String> mobEvent = null;
                if (data instanceof BannerBean) {
                    // Type 220 banners do not navigate. They ask MycenterPresenter for study-coin
                    // info, with this fragment as its callback, and no Galaxy click event is sent
                    // for them, only the Analytics event below.
                    if (((BannerBean) data).type == 220) {
                        new MycenterPresenter(MainRecommendFragment.this).load();//获取学习币信息
                    } else {
                        VActionManager.performAction(getActivity(), (BannerBean) data);
                        mobEvent = new HashMap<>();
                        mobEvent.put("subContentID", ((BannerBean) data).getContentId());


                        GalaxyReporter.reportRcc(buildBannerRccEvent((BannerBean) data, position + 1));
                    }
                } else if (data instanceof AdItem) {
                    // Ad banners open in the browser's ad mode, and the click is reported on the
                    // ad item.
                    BrowserActivity.start(getActivity(), ((AdItem) data).getClickUrl(), null, BrowserActivity.BrowserMode.AD_NORMAL_PAGE);
                    ((AdItem) data).onClick(true);
                }
                // The event name holds the one-based page; for example, position 0 gives
                // hp_banner01_click. mobEvent stays null for ads and for type 220.
                Analytics.onEvent(VopenApp.appContext, String.format(Locale.getDefault(), "hp_banner%02d_click", position + 1), mobEvent);
            }
        });
        bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Closes exposure for any banner whose clock is running, using its one-based index
                // in displayList, before the clock starts on the newly selected page.
                for (int j = 0; j < displayList.size(); j++) {
                    Object o = displayList.get(j);
                    if (o instanceof BannerBean) {
                        BannerBean feed = (BannerBean) o;
                        if (feed.evBeginTime > 0) {
                            EVBean evBean = buildBannerEvent(feed, j + 1);
                            EVManager.getInstance().addEvent(evBean);
                            feed.evBeginTime = 0;
                        }
                    }
                }

                // Ads in displayList are not BannerBean, so their pages are not timed.
                if (displayList.get(i) instanceof BannerBean) {
                    BannerBean feed = (BannerBean) displayList.get(i);
                    feed.evBeginTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Shows cached banners and the cached first feed page before any request answers; with no
     * cached banners the carousel gets a default image.
     */
    public void loadCache() {
        List<BannerBean> cachedBanners = AccountPrefs.getBannerCache();
        if (cachedBanners != null && cachedBanners.size() > 0) {
            bannerList = cachedBanners;
            refreshBanner();
        } else {
            bannerView.setDefaultData(R.drawable.thumb);
        }

        MainRecommendBean feedListBean = AccountPrefs.getRecommendCache();
        if (feedListBean != null && feedListBean.getHzRecommendList().size() > 0) {
            // After the next layout the list jumps to the top once, and the listener then removes
            // itself. The older remove method is used below API 16, where
            // removeOnGlobalLayoutListener does not exist.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.scrollToPosition(0);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
            feedList.clear();
            appendFeed(feedListBean);
        }
        // Hides the loading view only when the cache produced items; otherwise onPreExecute for
        // request 103 shows loading.
        if (!feedList.isEmpty())
            loadingView.hide();
    }

    /**
     * Loads the stream ads for the feed and places them by position: 6, 12 and 18 go to adSlots 0
     * to 2, and other positions are ignored. The feed may already be on screen, so the slots are
     * applied to feedList right away; appendFeed applies them again for pages that arrive later.
     */
    private void loadAdStream() {
        AdImageUtil.loadStreamAd("HPSTREAMAD", "20,21,22", 0, new StreamAdCallback() {
            @Override
            public void onAdLoaded(int reason, List<AdInfo> result, int type, boolean cache) {
                if (result != null && !result.isEmpty()) {
                    for (AdInfo ad : result) {
                        if (ad.getPosition() == 6) {
                            adSlots[0] = ad;
                        } else if (ad.getPosition() == 12) {
                            adSlots[1] = ad;
                        } else if (ad.getPosition() == 18) {
                            adSlots[2] = ad;
                        }
                    }
                    fillAdSlots();
                    if (feedAdapter != null) feedAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Loads focus ads for carousel locations 2 and 4 and rebuilds the carousel with them.
     */
    private void loadAdFocus() {
        HashMap<String, String> map = new HashMap<>();
        map.put("category", "FOCUS");
        String FOCUS_LOC = "2,4";
        map.put("location", FOCUS_LOC);
        AdManager.getInstance().createAd(map).load(new AdUpdateListener() {
            @Override
            public void onAdUpdate(Ad result) {
                if (adSparseArray == null) {
                    adSparseArray = new SparseArray<>();
                } else {
                    adSparseArray.clear();
                }
                // Location 2 goes in at index 1 and location 4 at index 3, the second and fourth
                // pages; a missing ad leaves its place to the banners.
                AdItem focus = result.getItem("2");
                if (focus != null) {
                    adSparseArray.put(1, focus);
                }
                focus = result.getItem("4");
                if (focus != null) {
                    adSparseArray.put(3, focus);
                }
                refreshBanner();
                // The ad result is released only after its items have been put into the carousel.
                result.release();
            }
        });
    }

    /**
     * Joining or quitting a plan reloads the study-plan card; other plan event types are ignored.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PlanEvent event) {
        if (event.type == PlanEvent.PlanEventType.JOIN_PLAN_EVENT) {
            refreshPlan();
        } else if (event.type == PlanEvent.PlanEventType.QUITE_PLAN_EVENT) {
            refreshPlan();
        }
    }

    private void requestInitialData() {
        // A new presenter is made on every call, including from the retry button.
        feedbackPresenter = new FeedbackPresenter(this);
        NetworkManager.getInstance().cancel(this, 102);
        String url;
        // Banner list request (id 102), answered in networkCallBack; any earlier one is cancelled
        // first.
        url = UrlBuilder.buildBannerUrl(6);
        NetworkManager.getInstance().request(this, 102, null, url);

        refreshFeed();
    }

    /**
     * Full refresh: reloads stream ads, requests a feed page with fnType 1 and the current
     * nextPage as fn, marked more=false so the answer replaces the list, and reloads the
     * study-plan card. Runs on first load, retry, pull-down, login and logout.
     */
    private void refreshFeed() {
        loadAdStream();

        Map<String, String> params = new HashMap<>();
        params.put("netType", NetworkUtil2.isWifi(getActivity()) ? "2" : "1");
        params.put("fnType", "1");
        params.put("fn", "" + nextPage);

        CommonParams.addCommonParams(params);

        Bundle bundle = new Bundle();
        bundle.putBoolean("more", false);
        NetworkManager.getInstance().cancel(this, 103);
        NetworkManager.getInstance().request(this, 103, bundle, ApiUrls.FEED_LIST, params);
        refreshPlan();

    }

    /**
     * Logged-in users get a plan request (id 104); logged-out users see the join view if the card
     * is still allowed, else the card is gone and the padding view takes its place.
     */
    private void refreshPlan() {
        if (VopenApp.isLoggedIn()) {
            NetworkManager.getInstance().cancel(this, 104);
            String url = UrlBuilder.buildPlanUrl(1);
            NetworkManager.getInstance().request(this, 104, null, url);
        } else {
            if (getActivity() != null && AppTracker.isWMinutesEntryVisible(VopenApp.getContext())) {
                wMinutesLayout.setVisibility(View.VISIBLE);
                wMinutesTipsView.setVisibility(View.GONE);
                wMinutesPaddingView.setVisibility(View.GONE);
                wMinutesEmptyView.setVisibility(View.VISIBLE);
            } else {
                wMinutesLayout.setVisibility(View.GONE);
                wMinutesPaddingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks for the sign-in status (id 105) only when logged in. loginFrom travels in the bundle to
     * networkCallBack, where 1 opens the sign-in page and 0 only updates the entry and dialog.
     */
    private void requestSignInStatus(int loginFrom) {
        if (VopenApp.isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putInt("loginFrom", loginFrom);

            String url = UrlBuilder.buildSignInStatusUrl("1");
            NetworkManager.getInstance().cancel(this, 105);
            NetworkManager.getInstance().request(this, 105, bundle, url);
        }
    }

    /**
     * Shows the full loading view for a feed request only when nothing is on screen yet.
     */
    @Override
    public void onPreExecute(int reqId) {
        switch (reqId) {
            case 103:
                if (feedList.isEmpty())
                    loadingView.showLoading();
                break;
        }
    }

    /**
     * Single answer point for requests 102 to 105, dispatched by id; the bundle passed to request
     * comes back as extras.
     */
    @Override
    public void networkCallBack(int reqId, Bundle extras, NetResponse response) {
        switch (reqId) {
            default:
                break;
            case 102:
                // A non-empty banner list replaces the current one, redraws the carousel and goes
                // to the cache; an error or an empty list keeps what is shown.
                if (response.code == 200) {
                    List<BannerBean> list = response.parse(new TypeToken<List<BannerBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        bannerList = list;
                        refreshBanner();
                        AccountPrefs.saveBanners(bannerList);
                        // Each banner is stamped with the refresh time and column that its later
                        // exposure and click events carry.
                        for (BannerBean bean : bannerList) {
                            bean.refreshTime = System.currentTimeMillis();
                            bean.setColumn("推荐");
                        }
                    }
                }
                break;

            case 104:
                // Success goes through refreshWMinutes; any other code falls back to the join view
                // or hides the card, as in the logged-out branch of refreshPlan.
                if (response.code == 200) {
                    studyPlanInfo = response.parse(StudyPlanRemindInfo.class);
                    refreshWMinutes();
                } else {
                    if (getActivity() != null && AppTracker.isWMinutesEntryVisible(VopenApp.getContext())) {
                        wMinutesLayout.setVisibility(View.VISIBLE);
                        wMinutesTipsView.setVisibility(View.GONE);
                        wMinutesTipsView.reset();
                        wMinutesPaddingView.setVisibility(View.GONE);
                        wMinutesEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        wMinutesLayout.setVisibility(View.GONE);
                        wMinutesPaddingView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case 103:
                // Refresh state ends before the code is checked, so the spinner stops on success
                // and failure alike; the refresh_suc tip is shown whenever a pull refresh was
                // running and the fragment is resumed.
                if (isResumed() && refreshView.isRefreshing()) {
                    refreshView.showRefreshTip(getString(R.string.refresh_suc));
                }
                refreshView.onRefreshComplete();
                refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.SU);
                if (response.code == 200) {
                    MainRecommendBean feedListBean = response.parse(MainRecommendBean.class);
                    // Missing extras count as a refresh, which replaces the list.
                    boolean isMore = extras != null && extras.getBoolean("more", false);
                    nextPage = feedListBean.getNextFn();
                    showFeed(feedListBean, isMore);
                    // Only first-page responses are cached, so loadCache restores the top of the
                    // feed.
                    if (!isMore) {
                        AccountPrefs.saveRecommendCache(response.body.toString());
                    }
                    // A next value of 0 marks the last page and resets the footer; any other value
                    // allows another load.
                    if (nextPage == 0) {
                        refreshView.resetFooter();
                    } else {
                        refreshView.enableLoadMore();
                    }
                    loadingView.hide();
                } else {
                    refreshView.setLoadFinish(PullToRefreshRecyclerView.LoadResult.ERR);
                    if (!feedList.isEmpty()) {
                        loadingView.hide();
                        LoadingDialog.dismiss();
                        if (getHost() != null)
                            if (response.code == -1)
                                refreshView.showRefreshTip(getString(R.string.net_close_error));
                            else
                                refreshView.showRefreshTip(getString(R.string.no_data_try_later));
                    } else {
                        if (response.code == -1) {
                            loadingView.showNetworkError();
                        } else {
                            loadingView.showEmpty();
                        }
                    }
                }



                break;
            case 105:
                // -1 when the bundle is missing, which is neither the tap path (1) nor the quiet
                // path (0).
                int from = extras != null ? extras.getInt("loginFrom", -1) : -1;

                // Parsed whatever the response code; both update methods handle a null result.
                signInInfo = response.parse(SignInBean.class);
                //根据状态显示签到入口
                updateSignInEntry(signInInfo, from);
                updateSignInDialog(signInInfo);
                break;
        }
    }

    /**
     * A cancelled feed request shows the network-error state, provided the loading view exists.
     */
    @Override
    public void onCancelled(int reqId) {
        switch (reqId) {
            case 103:
                if (loadingView == null)
                    break;
                loadingView.showNetworkError();
                break;
        }
    }

    /**
     * Rebuilds the carousel from bannerList plus the focus ads; needs at least one banner and the
     * banner view. It also starts the exposure clock on the first banner.
     */
    private void refreshBanner() {
        if (bannerList == null || bannerList.size() == 0 || bannerView == null) {
            return;
        }
        bannerList.get(0).setEVBeginTime(System.currentTimeMillis());
        List<Object> all = new ArrayList<>();
        all.addAll(bannerList);
        if (adSparseArray != null && adSparseArray.size() != 0) {
            int index;
            for (int i = 0; i < adSparseArray.size(); i++) {
                index = adSparseArray.keyAt(i);
                // SparseArray keys come in ascending order and each insertion shifts the later
                // items, so keys are positions in the merged list. For example, banners B0, B1, B2
                // with ads at 1 and 3 give B0, A, B1, A, B2. A key beyond the current size stops
                // the merge; with one banner, an ad at 3 is dropped.
                if (index > all.size()) {
                    break;
                }
                if (adSparseArray.get(index) != null) {
                    all.add(index, adSparseArray.get(index));
                }
            }
        }
        // displayList is replaced, not mutated, so the page listener reads the list the carousel
        // was last given.
        displayList = all;
        bannerView.setData(all);
    }


    /**
     * Adds a parsed page to feedList, re-applies the ad slots and redraws the whole grid.
     */
    private void appendFeed(MainRecommendBean feedBean) {
        feedList.addAll(buildFeedItems(feedBean));
        fillAdSlots();
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the stream ads into feedList in place. Recommend items and ads already placed are
     * counted; modules are not. The 6th, 12th and 18th counted entries (num 5, 11, 17) are
     * replaced by adSlots 0, 1 and 2 when those slots are set. A placed ad still counts, so a
     * later run puts the same ads in the same places. Example: in R0 R1 M R2 R3 R4 R5, R5 at index
     * 6 becomes adSlots[0].
     */
    private void fillAdSlots() {
        if (feedList == null) return;
        int num = 0;
        for (int i = 0; i < feedList.size(); i++) {
            Object obj = feedList.get(i);
            if (obj instanceof MainRecommendBean.HzRecommendListBean || obj instanceof AdInfo) {
                if (num == 5 && adSlots[0] != null) {
                    feedList.remove(obj);
                    feedList.add(i, adSlots[0]);
                }
                if (num == 11 && adSlots[1] != null) {
                    feedList.remove(obj);
                    feedList.add(i, adSlots[1]);
                }
                if (num == 17 && adSlots[2] != null) {
                    feedList.remove(obj);
                    feedList.add(i, adSlots[2]);
                    // Stops after the third slot; entries past the 18th counted one are left
                    // alone.
                    break;
                }
                num++;
            }
        }
    }

    /**
     * Flattens a response into grid order: each recommend item, followed by every module whose
     * position names it. Returns null for a null response. All items get the same refresh time and
     * the column 推荐.
     */
    private List<Object> buildFeedItems(MainRecommendBean feedBean) {
        List<Object> feeds = null;
        long refreshTime = System.currentTimeMillis();
        if (feedBean != null) {
            feeds = new ArrayList<>();
            List<MainRecommendBean.HzRecommendListBean> recommendList =
                    feedBean.getHzRecommendList();
            List<MainRecommendBean.HomeModuleListBean> moduleList =
                    feedBean.getHomeModuleList();
            // Both lists from the response are read without null checks, so a response must carry
            // both.
            for (int i = 0; i < recommendList.size(); i++) {
                MainRecommendBean.HzRecommendListBean recommendItem = recommendList.get(i);
                recommendItem.refreshTime = refreshTime;
                recommendItem.setColumn("推荐");
                // isLeft alternates by index within this page, so items 0, 2, 4 are left.
                if (i % 2 == 0) {
                    recommendItem.isLeft = true;
                } else {
                    recommendItem.isLeft = false;
                }
                feeds.add(recommendItem);
                for (MainRecommendBean.HomeModuleListBean moduleItem : moduleList) {
                    // A module follows the recommend item whose type#id equals the module's
                    // position; for example, type 1 with id 42 matches position 1#42.
                    String beanKey = recommendItem.getType() + "#" + recommendItem.getId();
                    if (moduleItem.getPosition().equals(beanKey)) {
                        moduleItem.refreshTime = refreshTime;
                        if (moduleItem.getContents() != null) {
                            for (MainRecommendBean.HomeModuleListBean.ContentsBean content : moduleItem.getContents()) {
                                content.setColumn("推荐");
                            }
                        }
                        feeds.add(moduleItem);
                    }
                }
            }
        }
        return feeds;
    }

    /**
     * Replaces the feed (append false) or extends it, then shows either the empty state or the
     * list, and submits the page's video pids. Does nothing once the fragment has no activity.
     */
    protected void showFeed(MainRecommendBean feedBean, boolean append) {
        if (getActivity() == null)
            return;
        if (!append) {
            feedList.clear();
        }
        appendFeed(feedBean);

        if (feedList.isEmpty()) {
            loadingView.showEmpty();

        } else {
            loadingView.hide();
        }
        // Only the new page's pids are sent, not the whole list.
        preloadVideoInfo(feedBean);
    }

    /**
     * Collects the pids of recommend items and module contents of types 1, 99 and 2, and submits
     * them in one call, with an empty list when none match.
     */
    private void preloadVideoInfo(MainRecommendBean feedBean) {
        if (feedBean != null) {
            List<String> videos = new ArrayList<>();
            if (feedBean.getHzRecommendList() != null && feedBean.getHzRecommendList().size() > 0) {
                for (MainRecommendBean.HzRecommendListBean item :
                        feedBean.getHzRecommendList()) {
                    if (item.getType() == 1 || item.getType() == 99 || item.getType() == 2)
                        videos.add(item.getPid());
                }
            }
            if (feedBean.getHomeModuleList() != null && feedBean.getHomeModuleList().size() > 0) {
                for (MainRecommendBean.HomeModuleListBean moduleBean :
                        feedBean.getHomeModuleList()) {
                    if (moduleBean.getContents() != null && moduleBean.getContents().size() != 0) {
                        for (MainRecommendBean.HomeModuleListBean.ContentsBean item :
                                moduleBean.getContents()) {
                            if (item.getType() == 1 || item.getType() == 99 || item.getType() == 2)
                                videos.add(item.getPid());
                        }
                    } else {
                        // The scan over modules stops at the first one with no contents; modules
                        // after it are not looked at.
                        break;
                    }
                }
            }
            new PidSubmitter(null).submitPids(videos);
        }
    }

    /**
     * Called from outside to jump to the top, or to start a pull refresh when the list is already
     * at the top.
     */
    public void scrollToTop() {
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0);
        } else {
            refreshView.setRefreshing();
        }
    }

    /**
     * Sets the study-plan card from studyPlanInfo. Users not in a plan get the join view, or
     * nothing if they closed it; users in a plan with no items get no card; otherwise the tips
     * view shows the items. The whole grid is redrawn afterwards.
     */
    private void refreshWMinutes() {
        if (studyPlanInfo == null || !studyPlanInfo.participate) {
            if (getActivity() != null && AppTracker.isWMinutesEntryVisible(VopenApp.getContext())) {
                wMinutesLayout.setVisibility(View.VISIBLE);
                wMinutesEmptyView.setVisibility(View.VISIBLE);
                wMinutesTipsView.setVisibility(View.GONE);
                wMinutesTipsView.reset();
                wMinutesPaddingView.setVisibility(View.GONE);
            } else {
                wMinutesLayout.setVisibility(View.GONE);
                wMinutesPaddingView.setVisibility(View.VISIBLE);
            }
        } else if (studyPlanInfo.items == null || studyPlanInfo.items.isEmpty()) {
            wMinutesLayout.setVisibility(View.GONE);
            wMinutesPaddingView.setVisibility(View.VISIBLE);
        } else {
            wMinutesLayout.setVisibility(View.VISIBLE);
            wMinutesTipsView.setData(studyPlanInfo);
            wMinutesTipsView.setVisibility(View.VISIBLE);
            wMinutesEmptyView.setVisibility(View.GONE);
            wMinutesPaddingView.setVisibility(View.GONE);
        }
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the full-screen sign-in dialog at most once, tracked in AccountPrefs, and only when
     * sign-in is enabled, the user is logged in and the status is 1 or 2. Every other case with a
     * status dismisses it, and a null status changes nothing.
     */
    private void updateSignInDialog(SignInBean info) {

        if (info != null) {
            if (AccountPrefs.isSignInEnabled()) {
                if (VopenApp.isLoggedIn()) {
                    if (info.status == 1 || info.status == 2) {
                        if (signInDialog != null && !AccountPrefs.isSignInDialogShown()) {
                            showDialogFullScreen(signInDialog);
                            AccountPrefs.setSignInDialogShown(true);
                            logNewUserFloat();
                        }
                    } else {
                        if (signInDialog != null) {
                            signInDialog.dismiss();
                        }
                    }
                } else {
                    if (signInDialog != null) {
                        signInDialog.dismiss();
                    }
                }
            } else {
                if (signInDialog != null) {
                    signInDialog.dismiss();
                }
            }

        }
    }

    /**
     * Sets the floating entry from a status. Without a network it only shows a toast. Status 1 and
     * 2 show the entry, and with from 1 they open the sign-in page and clear signInClicked. Other
     * statuses hide it and, with from 1, show an old-account tip. When logged out or with no
     * status, the entry follows the hidden flag in AccountPrefs and shows the default text.
     */
    private void updateSignInEntry(SignInBean info, int from) {
        if (!NetworkUtil2.isNetworkAvailable(getContext())) {
            ToastUtil.show("网络不可用，请连接网络");
            return;
        }
        if (info != null) {
            if (VopenApp.isLoggedIn()) {
                if (info.status == 1) {
                    signInEntry.setVisibility(View.VISIBLE);
                    logFloatEntry();
                    if (from == 1) {
                        signInClicked = false;
                        BrowserActivity.start(getContext(), UrlBuilder.buildSignInUrl(info.id == null ? "" : info.id, "1", info.activityId == null ? "" : info.activityId));
                    }
                } else if (info.status == 2) {
                    signInEntry.setVisibility(View.VISIBLE);
                    logFloatEntry();
                    if (from == 1) {
                        signInClicked = false;
                        BrowserActivity.start(getContext(), UrlBuilder.buildSignInUrl(info.id == null ? "" : info.id, "1", info.activityId == null ? "" : info.activityId));
                    }
                    // For status 2, signInDays must hold an integer, since parseInt throws
                    // NumberFormatException otherwise; a count above 0, such as "3", fills the
                    // days text.
                    if (Integer.parseInt(info.signInDays) > 0) {
                        signInEntry.setText(String.format(getContext().getResources().getString(R.string.sign_in_entry_days), info.signInDays));
                    } else {
                        signInEntry.setText(getContext().getString(R.string.sign_in_entry));
                    }
                } else {
                    signInEntry.setVisibility(View.GONE);
                    if (from == 1) {
                        signInClicked = false;
                        ToastUtil.show(getContext().getResources().getString(R.string.sign_in_old_account_tip));
                    }
                }
            } else {
                boolean gone = AccountPrefs.isSignInEntryHidden();
                signInEntry.setVisibility(gone ? View.GONE : View.VISIBLE);
                signInEntry.setText(getContext().getString(R.string.sign_in_entry));
            }
        } else {
            boolean gone = AccountPrefs.isSignInEntryHidden();
            signInEntry.setVisibility(gone ? View.GONE : View.VISIBLE);
            signInEntry.setText(getContext().getString(R.string.sign_in_entry));
        }
    }

    /**
     * Login and logout both reload the feed and the plan. Only logout resets the sign-in entry
     * here; after login, onResume requests the status.
     */
    @Override
    public void login(String username, String token, int loginType, Bundle extras) {
        refreshFeed();
    }

    /**
     * Clearing signInClicked stops a pending tap from opening the sign-in page after a later
     * login.
     */
    @Override
    public void logout() {
        refreshFeed();
        signInClicked = false;
        updateSignInEntry(null, 0);
    }

    /**
     * Each resume while logged in refreshes the sign-in status; a pending tap recorded in
     * signInClicked turns it into the path that opens the sign-in page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (VopenApp.isLoggedIn()) {
            if (signInClicked) {
                requestSignInStatus(1);
            } else {
                requestSignInStatus(0);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Short-video tracking is reset when the view goes, while rootView is kept for the next
        // onCreateView.
        moduleIndex = -1;
        streamVideoMid = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate.
        LoginManager.getInstance().unregister(this);
        // 取消订阅者。从实体类订阅，将从事件回调本实体类的onEventMainThread()方法。
        EventBus.getDefault().unregister(this);
    }

    /**
     * Bottom sheet that lists feedback reasons for one feed item. OK submits the checked tags,
     * reports an RFC event with the reason names and marks the item as fed back. The count line
     * and the OK button follow the selection through an adapter observer.
     */
    private void showFeedbackDialog(final String contentId, final MainFeedBackBean feedBackBean) {
        final Dialog dialog = new Dialog(getContext(), R.style.ShareDialogTheme);
        View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_main_recommend_feedback_layout, null, false);
        final TextView reasonCountTv = (TextView) root.findViewById(R.id.feed_back_reason_num_tv);
        final Button okButton = (Button) root.findViewById(R.id.main_feedback_ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ids and classIds end with a comma; for example, two checked tags 7 and 9 give
                // "7,9,". feedName collects every checked name for the report.
                String ids = "";
                String classIds = "";
                String feedName = "";
                if (feedBackBean != null) {
                    // shitsList, loseInterestList and classifyList are iterated here without the
                    // null checks the observer uses, so a bean that reaches this point must carry
                    // all three.
                    for (MainFeedBackBean.ItemFeedListBean bean : feedBackBean.shitsList) {
                        if (bean.isChecked) {
                            ids = ids + bean.feedTagId + ",";
                            feedName = feedName + bean.feedTagName + ",";
                        }
                    }
                    for (MainFeedBackBean.ItemFeedListBean bean : feedBackBean.loseInterestList) {
                        if (bean.isChecked) {
                            ids = ids + bean.feedTagId + ",";
                            feedName = feedName + bean.feedTagName + ",";
                        }
                    }
                    for (MainFeedBackBean.ClassifyListBean bean : feedBackBean.classifyList) {
                        if (bean.isChecked) {
                            classIds = classIds + bean.id + ",";
                            feedName = feedName + bean.name + ",";
                        }
                    }
                }
                if (feedbackPresenter != null) {
                    feedbackPresenter.submitFeedback(contentId, ids, classIds, 1);
                }
                // The RFC event needs the item's type, so the item is looked up by content id;
                // without a match no event is sent.
                MainRecommendBean.HzRecommendListBean targetBean = null;
                for (Object item : feedList) {
                    if (item instanceof MainRecommendBean.HzRecommendListBean) {
                        MainRecommendBean.HzRecommendListBean listBean = (MainRecommendBean.HzRecommendListBean) item;
                        if (listBean.getContentId().equals(contentId)) {
                            targetBean = listBean;
                            break;
                        }
                    }
                }
                if (targetBean != null) {
                    RFCBean rfcBean = new RFCBean();
                    rfcBean.id = contentId;
                    rfcBean.type = String.valueOf(targetBean.getType());
                    rfcBean.column = "推荐";
                    rfcBean.action = "X";
                    rfcBean.reason = feedName;
                    GalaxyReporter.reportRfc(rfcBean);
                }
                // The first matching recommend item is flagged, so the grid can show its fed-back
                // state.
                for (Object item : feedList) {
                    if (item instanceof MainRecommendBean.HzRecommendListBean) {
                        MainRecommendBean.HzRecommendListBean listBean = (MainRecommendBean.HzRecommendListBean) item;
                        if (listBean.getContentId().equals(contentId)) {
                            listBean.existFeedback = true;
                            feedAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        ImageView closeBtn = (ImageView) root.findViewById(R.id.dismiss_feedback_dialog_iv);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Shared by both tag adapters: on any change it recounts the checked items over all three
        // lists and enables OK only when at least one is checked.
        RecyclerView.AdapterDataObserver listener = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int selectedCount = 0;
                if (feedBackBean.shitsList != null) {
                    for (MainFeedBackBean.ItemFeedListBean item : feedBackBean.shitsList) {
                        if (item.isChecked) {
                            selectedCount++;
                        }
                    }
                }
                if (feedBackBean.loseInterestList != null) {
                    for (MainFeedBackBean.ItemFeedListBean item : feedBackBean.loseInterestList) {
                        if (item.isChecked) {
                            selectedCount++;
                        }
                    }
                }
                if (feedBackBean.classifyList != null) {
                    for (MainFeedBackBean.ClassifyListBean item : feedBackBean.classifyList) {
                        if (item.isChecked) {
                            selectedCount++;
                        }
                    }
                }

                if (selectedCount > 0) {
                    SpannableString styledText = new SpannableString(getString(R.string.main_recommend_feedback_reason_count_tip, selectedCount));
                    // The count is coloured from character 3 for as many characters as it has
                    // digits; for example, 12 colours characters 3 and 4.
                    styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_43b478)), 3, String.valueOf(selectedCount).length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    reasonCountTv.setText(styledText);
                    okButton.setEnabled(true);
                } else {
                    reasonCountTv.setText(getString(R.string.main_recommend_feedback_reason_count_normal_tip));
                    okButton.setEnabled(false);
                }
            }
        };
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.main_feedback_talk_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The first grid lists shitsList; the second lists loseInterestList followed by
        // classifyList in one raw list, since the two bean types differ.
        FeedbackTagAdapter tagAdapter = new FeedbackTagAdapter(getActivity(), feedBackBean.shitsList);
        tagAdapter.registerAdapterDataObserver(listener);
        recyclerView.setAdapter(tagAdapter);

        RecyclerView recyclerView1 = (RecyclerView) root.findViewById(R.id.main_feedback_interest_rv);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getActivity(), 2);
        recyclerView1.setLayoutManager(gridLayoutManager1);
        List tags = new ArrayList<>();
        if (feedBackBean.loseInterestList != null && feedBackBean.loseInterestList.size() > 0) {
            tags.addAll(feedBackBean.loseInterestList);
        }
        if (feedBackBean.classifyList != null && feedBackBean.classifyList.size() > 0) {
            tags.addAll(feedBackBean.classifyList);
        }
        FeedbackTagAdapter tagAdapter1 = new FeedbackTagAdapter(getActivity(), tags);
        tagAdapter1.registerAdapterDataObserver(listener);
        recyclerView1.setAdapter(tagAdapter1);

        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        // Anchored to the bottom at full width with its own height; tapping outside closes it
        // without submitting.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Clears the fed-back flag on the item at once and asks the presenter to undo, so the grid
     * changes before the server answers.
     */
    @Override
    public void onUndoFeedback(MainRecommendBean.HzRecommendListBean feed, int pos) {
        feed.existFeedback = false;
        feedAdapter.notifyItemChanged(pos);
        if (feedbackPresenter != null) {
            feedbackPresenter.undoFeedback(feed.getContentId(), 1);
        }
    }

    /**
     * Requests reasons for the item, passing its adapter position along, and marks the item as
     * loading; onFeedbackSuccess or onFeedbackFailed clear the mark.
     */
    @Override
    public void onFeedback(MainRecommendBean.HzRecommendListBean feed, int pos) {
        if (feedbackPresenter != null) {
            feedbackPresenter.loadFeedbackReasons(feed.getContentId(), pos);
        }
        feed.isFeedBackLoading= true;
        feedAdapter.notifyItemChanged(pos);
    }

    /**
     * Clears the loading mark on the matching item, redraws that position and opens the reason
     * sheet when reasons came back.
     */
    @Override
    public void onFeedbackSuccess(String cid, MainFeedBackBean data, String pos) {
        for (Object item : feedList) {
            if (item instanceof MainRecommendBean.HzRecommendListBean) {
                MainRecommendBean.HzRecommendListBean listBean = (MainRecommendBean.HzRecommendListBean) item;
                if (listBean.getContentId().equals(cid)) {
                    listBean.isFeedBackLoading = false;
                    int index = 0;
                    // The position comes back as text, and empty text falls back to 0; otherwise
                    // it must hold an integer.
                    if (!TextUtils.isEmpty(pos)) {
                        index = Integer.parseInt(pos);
                    }
                    feedAdapter.notifyItemChanged(index);
                    break;
                }
            }
        }
        if (data != null) {
            showFeedbackDialog(cid, data);
        }
    }

    /**
     * Clears the loading mark on the matching item, redraws the grid and shows the server message.
     */
    @Override
    public void onFeedbackFailed(String cid, int code, String msg) {
        for (Object item : feedList) {
            if (item instanceof MainRecommendBean.HzRecommendListBean) {
                MainRecommendBean.HzRecommendListBean listBean = (MainRecommendBean.HzRecommendListBean) item;
                if (listBean.getContentId().equals(cid)) {
                    listBean.isFeedBackLoading = false;
                    feedAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        ToastUtil.show(msg);
    }

    @Override
    public void onCoinInfo(StudyCoinBean info) {

    }

    @Override
    public void onStatusChanged(int reason, String message) {

    }

    /**
     * Opens non-empty URLs in the in-app browser; empty ones are ignored.
     */
    @Override
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            BrowserActivity.start(getActivity(), url);
        }
    }

    @Override
    public void onShowMessage(int reason, String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onAdapterEmpty() {
    }

    @Override
    public void onNetError(int code, String msg) {

    }

    @Override
    public void onViewEmpty() {
    }

    @Override
    public void onRequestFail(int code, String msg) {
    }

    /**
     * Turns a module's exposure into one EV event with a comma-ended list per content. bizCode 3
     * is reported as short videos (type 212, layout H, the module's offset); 6 and 4 as course
     * menus (type 213, layout H, each menu's index in the module); anything else as contents with
     * their own type, marked payed for 141, 142, 143 and 200, layout S. All contents share the
     * module's start time.
     */
    private EVBean buildModuleEvent(MainRecommendBean.HomeModuleListBean feedList, int offset) {
        EVBean evBean = new EVBean();
        evBean.column = "推荐";
        StringBuilder idSb = new StringBuilder();
        StringBuilder typeSb = new StringBuilder();
        StringBuilder offsetSb = new StringBuilder();
        StringBuilder layoutSb = new StringBuilder();
        StringBuilder payTypeSb = new StringBuilder();
        StringBuilder dusSb = new StringBuilder();
        if (feedList.getBizCode() == 3) {
            if (feedList.getSvContents() != null) {
                for (IShortVideo item : feedList.getSvContents()) {
                    idSb.append(item.getMid()).append(",");
                    typeSb.append(212).append(",");
                    payTypeSb.append("free").append(",");
                    offsetSb.append(offset).append(",");
                    layoutSb.append("H").append(",");
                    // For example, two videos on screen for 3 s give dus "3000,3000,".
                    dusSb.append(System.currentTimeMillis() - feedList.evBeginTime).append(",");
                }
            }
            evBean._pm = "小视频模块";
        } else if (feedList.getBizCode() == 6 || feedList.getBizCode() == 4) {
            if (feedList.getClContents() != null) {
                for (INormalCMenu item : feedList.getClContents()) {
                    idSb.append(item.getCMenuId()).append(",");
                    typeSb.append(213).append(",");
                    payTypeSb.append("free").append(",");
                    // indexOf returns the first equal entry, so equal menus share one offset.
                    offsetSb.append(feedList.getClContents().indexOf(item)).append(",");
                    layoutSb.append("H").append(",");
                    dusSb.append(System.currentTimeMillis() - feedList.evBeginTime).append(",");
                }
            }
            evBean._pm = "课单模块";
        } else {
            if (feedList.getContents() != null) {
                for (MainRecommendBean.HomeModuleListBean.ContentsBean item : feedList.getContents()) {
                    idSb.append(item.getContentId()).append(",");
                    typeSb.append(item.getClientCommonType()).append(",");
                    if (item.getClientCommonType() == 141 || item.getClientCommonType() == 142 || item.getClientCommonType() == 143 || item.getClientCommonType() == 200) {
                        payTypeSb.append("payed").append(",");
                    } else {
                        payTypeSb.append("free").append(",");
                    }
                    offsetSb.append(offset).append(",");
                    layoutSb.append("S").append(",");
                    dusSb.append(System.currentTimeMillis() - feedList.evBeginTime).append(",");
                }
            }
            evBean._pm = "插入子模块";
        }
        evBean.ids = idSb.toString();
        evBean.offsets = offsetSb.toString();
        // The refresh time is used as the event id, tying the event to the response its item came
        // from.
        evBean.id = String.valueOf(feedList.refreshTime);
        evBean.types = typeSb.toString();
        evBean.pay_types = payTypeSb.toString();
        evBean.layout_types = layoutSb.toString();
        evBean.dus = dusSb.toString();
        evBean._pk = "";
        evBean._pt = "首页推荐页";
        return evBean;
    }

    /**
     * Single-item event for a recommend item: its id, its feedList index as offset, layout D, and
     * the time since its clock started.
     */
    private EVBean buildFeedEvent(MainRecommendBean.HzRecommendListBean feedList, int offset) {
        EVBean evBean = new EVBean();
        evBean.column = "推荐";
        evBean.ids = feedList.getId();
        evBean.offsets = String.valueOf(offset);
        evBean.id = String.valueOf(feedList.refreshTime);
        evBean.types = String.valueOf(feedList.getClientCommonType());
        if (feedList.getClientCommonType() == 141 || feedList.getClientCommonType() == 142 || feedList.getClientCommonType() == 143 || feedList.getClientCommonType() == 200) {
            evBean.pay_types = "payed";
        } else {
            evBean.pay_types = "free";
        }
        evBean.layout_types = "D";
        evBean.dus = String.valueOf(System.currentTimeMillis() - feedList.evBeginTime);
        evBean._pk = "";
        evBean._pt = "首页推荐页";
        evBean._pm = "信息流";
        return evBean;
    }

    private EVBean buildBannerEvent(BannerBean bean, int offset) {
        EVBean evBean = new EVBean();
        evBean.column = "推荐";
        evBean.ids = bean.getContentId();
        // Banner offsets are negative one-based page numbers; for example, the second page is -2.
        evBean.offsets = String.valueOf("-" + offset);
        evBean.id = String.valueOf(bean.refreshTime);
        evBean.types = String.valueOf(bean.type);
        if (bean.type == 141 || bean.type == 142 || bean.type == 143 || bean.type == 200) {
            evBean.pay_types = "payed";
        } else {
            evBean.pay_types = "free";
        }
        evBean.layout_types = "H";
        evBean.dus = String.valueOf(System.currentTimeMillis() - bean.evBeginTime);
        evBean._pk = "";
        evBean._pt = "首页推荐页";
        evBean._pm = "BANNER";
        return evBean;
    }

    /**
     * Click event with the same fields as buildBannerEvent, without a duration.
     */
    private RCCBean buildBannerRccEvent(BannerBean bean, int offset) {
        RCCBean rcc = new RCCBean();
        rcc.column = "推荐";
        rcc.id = bean.getContentId();
        rcc.offset = String.valueOf("-" + offset);
        rcc.rid = String.valueOf(bean.refreshTime);
        rcc.type = String.valueOf(bean.type);
        if (bean.type == 141 || bean.type == 142 || bean.type == 143 || bean.type == 200) {
            rcc.pay_type = "payed";
        } else {
            rcc.pay_type = "free";
        }
        rcc.layout_type = "H";
        rcc._pk = "";
        rcc._pt = "首页推荐页";
        rcc._pm = "BANNER";
        return rcc;
    }

    /**
     * Starts the clock for the items on screen. The header sits at layout position 0, so item i is
     * at layout position i + 1.
     */
    public void markVisibleBeginTime() {
        if (recyclerView != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            for (int i = 0; i < feedList.size(); i++) {
                Object o = feedList.get(i);
                if (o instanceof EVTimeTracker) {
                    // Layout positions first to last, inclusive, map to items first - 1 to last -
                    // 1; for example, first 1 and last 4 start clocks for items 0 to 3. The test i
                    // < last is the same as i + 1 <= last.
                    if (i + 1 >= firstVisibleItem && i < lastVisibleItem) {
                        EVTimeTracker evTrackable = (EVTimeTracker) o;
                        evTrackable.setEVBeginTime(System.currentTimeMillis());
                    }
                }
            }
        }
    }

    /**
     * Closes every running clock in the feed, reporting recommend items and modules, and clears
     * all clocks, including those of other tracked types that get no event.
     */
    private void reportExposure() {
        for (int i = 0; i < feedList.size(); i++) {
            Object o = feedList.get(i);
            if (o instanceof EVTimeTracker) {
                if (((EVTimeTracker) o).getEVBeginTime() > 0) {
                    if (o instanceof MainRecommendBean.HzRecommendListBean) {
                        MainRecommendBean.HzRecommendListBean feedList = (MainRecommendBean.HzRecommendListBean) o;
                        // Offsets are feedList indexes, the same values the detach listener
                        // computes.
                        EVBean evBean = buildFeedEvent(feedList, i);
                        EVManager.getInstance().addEvent(evBean);
                    } else if (o instanceof MainRecommendBean.HomeModuleListBean) {
                        MainRecommendBean.HomeModuleListBean feedList = (MainRecommendBean.HomeModuleListBean) o;
                        EVBean evBean = buildModuleEvent(feedList, i);
                        EVManager.getInstance().addEvent(evBean);
                    }
                }
                ((EVTimeTracker) o).setEVBeginTime(0);
            }
        }
    }

    /**
     * Entry-click event with tag, page and module; used for the sign-in entry and the dialog
     * buttons.
     */
    private void logEntryClick(String tag, String pt, String pm) {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean.tag = tag;
        entryxBean._pt = pt;
        entryxBean._pm = pm;
        GalaxyReporter.reportEntryx(entryxBean);
    }

    /**
     * Float exposure event for the sign-in entry, sent each time status 1 or 2 shows it.
     */
    private void logFloatEntry() {
        FloatBean floatBean = new FloatBean();
        floatBean._pt = "首页推荐页";
        floatBean._pm = "浮层入口";
        floatBean.tag = "浮层入口";
        GalaxyReporter.reportFloat(floatBean);
    }

    /**
     * Float exposure event for the sign-in dialog, sent along with its one-time display.
     */
    private void logNewUserFloat() {
        FloatBean floatBean = new FloatBean();
        floatBean._pt = "首页推荐页";
        floatBean._pm = "弹窗";
        floatBean.tag = "新用户七天";
        GalaxyReporter.reportFloat(floatBean);
    }

    /**
     * The shown and hidden hooks bracket exposure: showing starts the clocks for visible items,
     * and hiding reports them.
     */
    @Override
    protected void onFragShow() {
        markVisibleBeginTime();
    }

    /**
     * Reports the open clocks before the send, so the events from this visit go out in the same
     * batch.
     */
    @Override
    protected void onFragHidden(long kv) {
        reportExposure();
        EVManager.getInstance().sendToGalaxy();
    }

    // 小视频相关
    private int moduleIndex = -1;
    /**
     * Gates VoteEvent handling; it starts true.
     */
    private boolean eventsEnabled = true;

    /**
     * After the report, switches the parent fragment to its category tab when the parent is an
     * HmIndexFragment.
     */
    @Override
    public void onShortVideoMore() {
        //小视频模块更多pm小视频模块，pt&pk首页推荐页
        GalaxyReporter.reportEntryx(new ENTRYXBean("首页推荐页", "小视频模块", "更多"));
        if (getParentFragment() != null && getParentFragment() instanceof HmIndexFragment) {
            ((HmIndexFragment) getParentFragment()).selectCategoryTab();
        }
    }

    /**
     * Remembers the index of the first module in feedList, whichever module that is, and the
     * tapped mid, then opens the short-video player with request code 4097.
     */
    @Override
    public void onShortVideoClick(IShortVideo video, int pos) {
        moduleIndex = -1;
        streamVideoMid = null;
        for (Object item : feedList) {
            if (item instanceof MainRecommendBean.HomeModuleListBean) {
                MainRecommendBean.HomeModuleListBean module =
                        (MainRecommendBean.HomeModuleListBean) item;
                moduleIndex = feedList.indexOf(module);
                break;
            }
        }
        streamVideoMid = video.getMid();
        ShortVideoActivity.start(getActivity(), 4097,
                2, video.getMid(), "首页推荐页");
    }

    /**
     * A vote event carries a mid; if the remembered module holds a short video with that mid, the
     * whole grid is redrawn. Add and delete are handled the same way.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(VoteEvent event) {
        if (eventsEnabled && event != null) {
            String mid = (String) event.data;
            switch (event.type) {
                case EVENT_VOTE_ADD:
                    // moduleIndex must be above 0, so a module at index 0, or no click yet (-1),
                    // skips the update; the entry at that index is cast, so it must be a module.
                    if (moduleIndex > 0) {
                        MainRecommendBean.HomeModuleListBean module =
                                (MainRecommendBean.HomeModuleListBean) feedList.get(moduleIndex);
                        if (module != null) {
                            boolean result = false;
                            List<ShortVideoListBean> modules = module.getSvContents();
                            if (modules != null && modules.size() > 0) {
                                for (ShortVideoListBean item : modules) {
                                    if (item != null && TextUtils.equals(item.getMid(), mid)) {
                                        result = true;
                                        break;
                                    }
                                }
                            }
                            if (result && feedAdapter != null) {
                                feedAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case EVENT_VOTE_DEL:
                    if (moduleIndex > 0) {
                        MainRecommendBean.HomeModuleListBean module =
                                (MainRecommendBean.HomeModuleListBean) feedList.get(moduleIndex);
                        if (module != null) {
                            boolean result = false;
                            List<ShortVideoListBean> modules = module.getSvContents();
                            if (modules != null && modules.size() > 0) {
                                for (ShortVideoListBean item : modules) {
                                    if (item != null && TextUtils.equals(item.getMid(), mid)) {
                                        result = true;
                                        break;
                                    }
                                }
                            }
                            if (result && feedAdapter != null) {
                                feedAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
            }
        }
    }

    //课单相关
    @Override
    public void onMenuClick(INormalCMenu model, int pos) {
        // Opens the course-menu detail for the tapped menu.
        CourseOrderDetailActivity.start(getActivity(), model.getCMenuId(), 0);
    }

    /**
     * Reports the click, then opens the course-menu list screen with type 1.
     */
    @Override
    public void onCourseMoreClick() {
        //课单模块更多，pm课单模块，pt&pk首页推荐页
        GalaxyReporter.reportEntryx(new ENTRYXBean("首页推荐页", "课单模块", "更多"));
        Bundle bundle = new Bundle();
        bundle.putInt("key_course_menu_type", 1);
        SigFragmentActivity.startFragment(getContext(), bundle, CourseMenuListFragment.class,
                0, "精选课单");
    }
}
