/*
 * Shows the personal-center screen: a header plus a timeline list in a RecyclerView backed by
 * PCHeaderAdapter, with data fetched by PersonCenterPresenter, which calls back into the
 * IPersonCenterView methods here. loadData first fills the adapter from CacheStore. onResume
 * reloads the header and user info when logged in, and onPause writes the header and timeline back
 * to CacheStore. Login callbacks, EventBus MessageEvent2 events and a Handler switch the badges
 * and the toolbar look. The listener, EventBus and JudgeHelper set up in onCreate are released in
 * onDestroy. The toolbar background fades in as the list scrolls.
 */
package com.netease.vopen.mycenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.feedback.FeedbackActivityNew;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.activity.MedalActivity;
import com.netease.vopen.activity.MsgCenterActivity;
import com.netease.vopen.feature.pay.coupon.MyCouponActivity;
import com.netease.vopen.feature.download.offline.MyDownloadActivity;
import com.netease.vopen.activity.MyFollowsActivity;
import com.netease.vopen.feature.setting.MyPlayRecordActivity;
import com.netease.vopen.feature.setting.MyStoreActivity;
import com.netease.vopen.feature.setting.SettingActivity;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.KejuConfigBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.db.im.MsgListDao;
import com.netease.vopen.event.MessageEvent2;
import com.netease.vopen.firefly.ui.FireHomeActivity;
import com.netease.vopen.firefly.ui.SignActivity;
import com.netease.vopen.feature.subscribe.MySubscribeFragment;
import com.netease.vopen.mymessage.activity.MyMessageActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.mycenter.activity.PCFriendsHomePageActivity;
import com.netease.vopen.mycenter.activity.PCHomePageActivity;
import com.netease.vopen.feature.mycenter.activity.PublishTimelineActivity;
import com.netease.vopen.mycenter.adapter.PCHeaderAdapter;
import com.netease.vopen.mycenter.adapter.PCBaseAdapter;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.mycenter.listener.PersonCenterPresenter;
import com.netease.vopen.mycenter.view.IPersonCenterView;
import com.netease.vopen.feature.pay.ui.PurchasedCourseSetFragment;
import com.netease.vopen.payment.MyWalletActivity;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.AudioPlayingAnimView;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.wminutes.ui.judge.JudgeHelper;
import com.netease.vopen.feature.newplan.ui.activity.PlanJudgeActivity;
import com.netease.vopen.wminutes.ui.plan.PlanListActivity;
import com.netease.vopen.feature.newplan.ui.activity.StudyTimeSettingsActivity;
import com.netease.vopen.wminutes.ui.wminutes.WMinutesActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的 fragment
 */
public class PersonalCenterFragment extends PCBaseFragment
        implements View.OnClickListener, LoginListener, IPersonCenterView, JudgeHelper.JudgeCallback {

    /**
     * Its alpha runs from 0 to 1 as the list scrolls from the top to scrollThreshold pixels.
     */
    private View toolbarBg;

    private TextView midTitle;

    private View messageView;

    private TextView feedBack;

    private TextView settingMenu;

    private View messagePoint, settingPoint;

    private LoadingView loadingView;

    private AudioPlayingAnimView audioItem;

    /**
     * Created in createAdapter. Most methods use it without a null check, so they rely on
     * createAdapter having run first.
     */
    private PCHeaderAdapter adapter6;

    private PersonCenterPresenter presenter;

    /**
     * Set in onResume. Zero means no visit is being timed; reportPageRetention sets it back to 0
     * so each resume is reported only once.
     */
    private long pageStartTime;

    /**
     * 115dp converted to pixels in initContent; it is the scroll distance at which the toolbar
     * background becomes fully opaque.
     */
    private float scrollThreshold;

    private JudgeHelper planJudgeHelper;

    private SimpleDraweeView gateKejuIcon;

    /**
     * Message 1 turns the adapter's new-message flag on and message 2 turns it off. Messages that
     * arrive while adapter6 is null are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != adapter6) {
                switch (msg.what) {
                    case 1:
                        adapter6.setHasNewMsg(true);
                        break;
                    case 2:
                        adapter6.setHasNewMsg(false);
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * -1 means the plan type is not known yet; setPlanType stores the value reported through the
     * JudgeHelper callback.
     */
    private int planType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before createAdapter runs, because the adapter's item and
        // header listeners come from it.
        presenter = new PersonCenterPresenter(getActivity(), this);
        planJudgeHelper = new JudgeHelper();
        // Paired with removeListener and EventBus unregister in onDestroy, so the fragment gets
        // login and event callbacks for its whole lifetime, not just while its view exists.
        LoginManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When a new timeline exists, the flag is shown at once with message 1 and cleared 2000 ms
        // later with message 2; otherwise it is cleared immediately.
        if (CacheStore.hasNewTimeline()) {
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessageDelayed(2, 2000);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending message, such as the delayed 2, so it cannot reach the adapter after
        // the view is destroyed.
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    @Override
    protected boolean hasAudioItem() {
        return true;
    }

    @Override
    protected int getToolbarResource() {
        return R.id.action_bar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_center_fragment;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Item clicks go to the presenter and header clicks to presenter.listener; the presenter
        // then calls the show* methods below.
        adapter6 = new PCHeaderAdapter(getActivity());
        adapter6.setListener(presenter);
        adapter6.setHeaderListener(presenter.listener);
        return adapter6;
    }

    @Override
    public void onRefresh() {
        Logger.debug("PersonalCenterFragment", "REFRESH FRIEND CIRCLE");
        // Passes true for a pull-to-refresh; onLoadMore passes false to fetch the next page.
        presenter.loadFriendCircle(true);
    }

    @Override
    public void onLoadMore() {
        Logger.debug("PersonalCenterFragment", "LOAD MORE");
        presenter.loadFriendCircle(false);
    }

    @Override
    public void initContent(View v) {

        loadingView = (LoadingView) v.findViewById(R.id.pc_loading_view);
        toolbarBg = v.findViewById(R.id.toolbar_bg);
        midTitle = (TextView) v.findViewById(R.id.mid_title);

        messageView = v.findViewById(R.id.message_view);
        feedBack = (TextView) v.findViewById(R.id.feed_back);

        settingMenu = (TextView) v.findViewById(R.id.setting_menu);
        messagePoint = v.findViewById(R.id.message_point);
        settingPoint = v.findViewById(R.id.setting_point);
        audioItem = (AudioPlayingAnimView) v.findViewById(R.id.audio_item);

        feedBack.setOnClickListener(this);

        settingMenu.setOnClickListener(this);

        // 设置toolbar初始值
        toolbarBg.setAlpha(0f);
        // With a density of 3 this gives 345 px.
        scrollThreshold = ScreenUtils.dip2px(getActivity(), 115);

        setScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                // Alpha is scrollY divided by the threshold, capped at 1. For example, scrollY 172
                // with a threshold of 345 gives about 0.5.
                int scrollY = computeScrollY(layoutManager);
                float alpha;
                if (scrollY >= scrollThreshold) {
                    toolbarBg.setAlpha(1.0f);
                } else {
                    alpha = scrollY / scrollThreshold;
                    toolbarBg.setAlpha(alpha);
                }
            }
        });

        // Logged in means a visible title and dark setting text; logged out means a hidden title
        // and white text. login() and logout() make the same two changes.
        if (VopenApp.isLoggedIn()) {
            midTitle.setVisibility(View.VISIBLE);
            settingMenu.setTextColor(getResources().getColor(R.color.pay_4a4a4a));
        } else {
            midTitle.setVisibility(View.INVISIBLE);
            settingMenu.setTextColor(getResources().getColor(R.color.white));
        }

        // Must run after the view is inflated, because initKejuIcon looks the icon up in rootView.
        initKejuIcon();
    }

    @Override
    public void loadData() {
        Logger.debug("PersonalCenterFragment", "LOAD CACHE DATA");
        // show头像
        loadHeaderData();
        // show时间线
        loadTimeLineData();

        // Casts the host to HomeActivity, so the fragment must be hosted by HomeActivity or this
        // throws ClassCastException.
        if (((HomeActivity) getActivity()).downloadCount > 0) {
            setDownloadPointVisible(true);
        }
        // The download and notification dots are only switched on here. Turning them off is left
        // to MessageEvent2 events.
        if (CacheStore.hasMyMsgUpdate()) {
            setNotificationPointVisible(true);
        }

        // Unlike the two dots above, the setting dot is set both ways from the feedback-update
        // flag.
        setSettingPointVisible(CacheStore.hasFeedbackUpdate());
    }

    @Override
    public void onResume() {
        super.onResume();

        // 如果处于登录状态才做相关逻辑处理，否则只显示
        if (VopenApp.isLoggedIn()) {
            // Shows the cached header at once, then asks the presenter for fresh user info, which
            // arrives in onUserInfoLoaded.
            loadHeaderData();// 刷新本地数据
            notifyDataChanged();
            presenter.loadUserInfo(LoginUserInfo.getUserId());
            planJudgeHelper.judgePlan(this);

            // 设置下拉刷新模式
            setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
            messageView.setVisibility(View.VISIBLE);
            // The message dot is shown when the message database reports at least one unread
            // entry.
            setMessagePointVisible(MsgListDao.getInstance().countUnread() > 0 ? true : false);
        } else {
            // A logged-out user gets the adapter's logout state, no pull-to-refresh and no message
            // entry.
            adapter6.onLogout();
            setRefreshMode(PullToRefreshBase.Mode.DISABLED);
            messageView.setVisibility(View.GONE);
        }
        // Requested whether or not the user is logged in; the result arrives in
        // onFireflyStatusLoaded.
        presenter.loadFireflyStatus(LoginUserInfo.getUserId());
        updateTitleColor();
        pageStartTime = System.currentTimeMillis();
    }

    private void updateTitleColor() {
        if (VopenApp.isLoggedIn()) {
            int titleColor = getResources().getColor(R.color.title_color);
            midTitle.setTextColor(titleColor);
            audioItem.setColor(getResources().getColor(R.color.audio_playing_anim_view_color));
        } else {
            int titleColor = Color.WHITE;
            midTitle.setTextColor(titleColor);
            audioItem.setColor(Color.WHITE);
        }

    }

    /**
     * 加载头像信息
     */
    private void loadHeaderData() {
        // Uses the cached header for the current user, or else builds one from LoginUserInfo with
        // isLogin set. When logged out it uses an empty bean, so the adapter never gets a null
        // header.
        PCHeaderBean headerBean = null;
        // 头部信息
        if (VopenApp.isLoggedIn()) {
            headerBean = CacheStore.getPcHeader(LoginUserInfo.getUserId());
            if (headerBean == null) {
                headerBean = new PCHeaderBean();
                headerBean.userId = LoginUserInfo.getUserId();
                headerBean.header_url = LoginUserInfo.getAvatarUrl();
                headerBean.nickname = LoginUserInfo.getNickname();
                headerBean.setGender(String.valueOf(LoginUserInfo.getGender()));
                headerBean.isLogin = true;
            }
        }

        if (headerBean == null) {
            headerBean = new PCHeaderBean();
        }
        adapter6.setHeader(headerBean);
    }

    private void loadTimeLineData() {
        List<TimeLineItem> timeLineItem = null;
        if (VopenApp.isLoggedIn()) {
            // When nothing is cached, a network refresh is started while the empty list below is
            // shown in the meantime.
            timeLineItem = CacheStore.getFriendCircle(LoginUserInfo.getUserId());
            if (timeLineItem == null) {
                refreshTimeLineData();
            }
        }

        if (timeLineItem == null) {
            timeLineItem = new ArrayList<>();
        }
        adapter6.setItems(timeLineItem);
    }

    @Override
    public void onPause() {
        // Reports the visit time before anything else in pause handling.
        reportPageRetention();
        super.onPause();
        if (VopenApp.isLoggedIn()) {
            Logger.debug("PersonalCenterFragment", "CACHE DATA");
            // The header is always saved, but the timeline only when the adapter has items, so an
            // empty list never overwrites a cached one. The timeline is keyed by the header's
            // userId.
            CacheStore.savePcHeader(adapter6.getHeader());
            if (adapter6.hasItems()) {
                CacheStore.saveFriendCircle(adapter6.getHeader().userId, adapter6.getItems());
            }
        }
    }

    public void reportPageRetention(){
        if(pageStartTime != 0) {
            Map map = new HashMap<>();
            // Elapsed milliseconds as a string. For example, a start of 10000 and a current time
            // of 25000 gives "15000".
            map.put("pageretentionTime", System.currentTimeMillis() - pageStartTime + "");
            Analytics.onEvent(getActivity(), "pageRetention_personalCenter", map);
            pageStartTime = 0;
        }
    }

    @Override
    public void onDestroy() {
        // The judge helper is released before the base class tears down, and the presenter
        // callback is unregistered after.
        planJudgeHelper.release();
        super.onDestroy();
        presenter.unregisterCallback();
        LoginManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Only the setting and feedback views register this fragment as their click listener in
        // initContent.
        switch (view.getId()) {
            case R.id.setting_menu:
                showSettingActivity();
                Analytics.onEvent(getActivity(), "pcp_setting_click", null);
                break;
            case R.id.feed_back:
                FeedbackActivityNew.startActivity(getActivity());
                Analytics.onEvent(getActivity(), "pcp_feedback_click", null);
                break;
        }
    }

    public void setSettingPointVisible(boolean visible) {
        // Null check, since EventBus events or loadData can call this before initContent has found
        // the view.
        if (settingPoint != null) {
            settingPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMessagePointVisible(boolean visible) {
        if (adapter6 != null) {
            adapter6.setMsgUnread(visible);
        }
    }

    public void setDownloadPointVisible(boolean visible) {
        if (adapter6 != null) {
            adapter6.setDownloadUnread(visible);
        }
    }

    public void setNotificationPointVisible(boolean visible) {
        if (adapter6 != null) {
            adapter6.setTipUnread(visible);
        }
    }

    /*****************************************************************
     * presenter callback
     *****************************************************************/
    @Override
    public void showStoreActivity() {
        MyStoreActivity.start(getActivity());
    }

    @Override
    public void showCachedActivity() {
        MyDownloadActivity.startActivity(getActivity(), 0);
    }

    @Override
    public void showMsgActivity() {
        MyMessageActivity.start(getActivity());
    }

    @Override
    public void showHistoryActivity() {
        MyPlayRecordActivity.startActivity(getActivity());
    }

    @Override
    public void showTipsActivity() {
        MsgCenterActivity.start(getActivity());
    }

    @Override
    public void showWalletActivity() {
        MyWalletActivity.start(getActivity(), 0);
    }

    @Override
    public void showMySubscribeActivity() {
        MySubscribeFragment.start(getActivity());
    }

    @Override
    public void showMyWMinutesActivity() {
        openWMinutesPage();
    }

    @Override
    public void showMyCouponActivity() {
        MyCouponActivity.start(getActivity(), null);
    }

    @Override
    public void showLoginActivity(int loginFrom) {
        // Request code 100 is not handled in this fragment's onActivityResult.
        LoginActivity.startActivityForResult(getActivity(), loginFrom, 100);
    }

    @Override
    public void showSettingActivity() {
        SettingActivity.start(getActivity());
    }

    @Override
    public void showFireflyActivity() {
        if (VopenApp.isLoggedIn()) {
            FireHomeActivity.start(getActivity());
            Analytics.onEvent(getActivity(), "mp_yhrk_click", null);
        } else {
            showLoginActivity(0);
        }
    }

    @Override
    public void showRecommendActivity() {
        MyFollowsActivity.start(getActivity(), VopenApp.getUserEmail());
    }

    @Override
    public void showPublishActivity() {
        // Request code 101 is the one onActivityResult checks to refresh the timeline after a
        // post.
        PublishTimelineActivity.startForResult(getActivity(), 101, null);
    }

    @Override
    public void showMyHomePage() {
        PCHomePageActivity.start(getActivity());
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void showMedalPage(String awardResult, String rid) {
        // MEDAL_URL is filled with awardResult first, then rid.
        String url = String.format(ApiUrls.MEDAL_URL, awardResult, rid);
        // Started with the application context rather than the activity.
        MedalActivity.startMedal(VopenApp.appContext, url, "我的勋章", false, null);
    }

    @Override
    public void showSignPage() {
        SignActivity.start(getActivity());
    }

    @Override
    public void showPurchasedPage() {
        SigFragmentActivity.start(getActivity(), null, PurchasedCourseSetFragment.class);
    }

    @Override
    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void goToUserPage(String userId) {

        // The user's own id opens their own home page, and any other id opens a friend page.
        // userId must not be null because equals is called on it.
        if (userId.equals(adapter6.getHeader().userId)) {
            Logger.debug("PersonalCenterFragment", "CURRENT HOST USER, JUMP TO HOME PAGE");
            showMyHomePage();
        } else {
            Logger.debug("PersonalCenterFragment", "OTHER USER, JUMP TO OTHER USER PAGE");
            PCFriendsHomePageActivity.start(getActivity(), userId);
        }
    }

    /**
     * Estimates the scroll offset by assuming every item above has the height of the first visible
     * one. For example, position 2 with height 300 and top -50 gives 2*300+50 = 650.
     */
    public int computeScrollY(LinearLayoutManager layoutManager) {
        int position = layoutManager.findFirstVisibleItemPosition();

        View itemView = layoutManager.findViewByPosition(position);

        int itemHeight = itemView.getHeight();

        int itemTop = itemView.getTop();

        int scrollY = position * itemHeight - itemTop;

        return scrollY;
    }

    @Override
    public void scrollToItem(TimeLineItem timeLineItem) {
        int targetPosition = adapter6.positionOf(timeLineItem);
        // -1 means the item is not in the adapter. The list scrolls only when the first visible
        // child is at or past the target, which brings it back into view; a target further down is
        // left alone.
        if (targetPosition != -1) {
            int firstItemPosition =
                    recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
            if (firstItemPosition >= targetPosition) {
                recyclerView.scrollToPosition(targetPosition);
            }
        }
    }

    @Override
    public void onUserInfoLoaded(PCHeaderBean headerBean) {
        // Stored app-wide and then shown; getHeaderBean and onPause later read it back from the
        // adapter.
        VopenApp.saveHeaderInfo(headerBean);
        adapter6.setHeader(headerBean);
    }

    @Override
    public PCHeaderBean getHeaderBean() {
        return adapter6.getHeader();
    }

    @Override
    public void onLastTimeLineDataLoaded() {
        endLoadMore();
    }

    @Override
    public void onFireflyStatusLoaded(int isFinished) {
        // Stored as a string. Status 2 passes false to the adapter and any other value passes
        // true; for example, 1 gives true.
        AppPrefs.setFireStatus(VopenApp.appContext, "" + isFinished);
        if (adapter6 != null) {
            adapter6.setFireflyStatus(isFinished != 2);
        }
    }

    /****************************************************************/

    private void refreshTimeLineData() {
        // Ends any refresh in progress before starting a new load from the first page.
        finishRefresh();
        presenter.loadFriendCircle(true);
    }

    @Override
    public PCBaseAdapter getAdapter() {
        return adapter6;
    }

    @Override
    public void onTimeLineDataLoaded(List<TimeLineItem> loadedData, boolean isRefresh) {
        if (null != adapter6) {
            // A refresh replaces the items, remembers the first item's score and clears the
            // new-timeline flag. Load more only appends. endRefresh runs in both cases.
            if (isRefresh) {
                adapter6.setItems(loadedData);
                finishLoadMore();
                hideLoadingView();
                // 如果有数据，则将第1条时间线的score放到缓存
                if (!loadedData.isEmpty()) {
                    // A null first element is skipped, so only a real item's score is saved.
                    if (loadedData.get(0) != null) {
                        CacheStore.saveLatestTimelineScore(loadedData.get(0).score);
                    }
                }

                CacheStore.setNewTimeline(false);
            } else {
                adapter6.appendItems(loadedData);
                setLoadFinishSuccess();
            }
            endRefresh();
        }
    }

    @Override
    public void onTimeLineDataFail(boolean isRefresh) {
        // A failed refresh only finishes load-more, while a failed page load is marked as an
        // error.
        if (isRefresh) {
            finishLoadMore();
        } else {
            setLoadFinishError();
        }
    }

    @Override
    public void login(String username, String password, int loginStatus, Bundle params) {
        Logger.debug("PersonalCenterFragment", "LOGIN");
        // Login may be reported while no view exists; the fragment then waits for initContent and
        // onResume to pick up the new state.
        if (rootView != null) {
            refreshTimeLineData();
            midTitle.setVisibility(View.VISIBLE);
            settingMenu.setTextColor(getResources().getColor(R.color.pay_4a4a4a));
        }
    }

    @Override
    public void logout() {
        if (rootView != null) {
            adapter6.onLogout();
            endLoadMore();
            midTitle.setVisibility(View.INVISIBLE);
            settingMenu.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void onEventMainThread(MessageEvent2 event) {
        // event.data must be an Integer for DOWNLOAD and a Boolean for the other types, or the
        // cast throws. Events that arrive while there is no view are dropped.
        if (rootView != null)
            switch (event.type) {
                case DOWNLOAD:
                    setDownloadPointVisible((Integer) event.data > 0);
                    break;
                case MESSAGE:
                    setMessagePointVisible((Boolean) event.data);
                    break;
                case NOTIFICATION:
                    setNotificationPointVisible((Boolean) event.data);
                    break;
                case FEEDBACK:
                    setSettingPointVisible((Boolean) event.data);
                    break;
                default:
                    break;
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code used by showPublishActivity; only a RESULT_OK reply reloads the
        // timeline.
        if (requestCode == 101) {
            Logger.debug("PersonalCenterFragment", "FROM PUBLISH DYNAMIC");

            if (resultCode == Activity.RESULT_OK) {
                refreshTimeLineData();
            }
        }
    }

    @Override
    public void setPlanType(int type) {
        this.planType = type;
    }

    @Override
    public void onPlanDataRefreshed() {

    }

    /**
     * 按计划类型打开对应页面，类型未知时打开计划判断页
     */
    private void openWMinutesPage() {
        // Known types go to a specific page; an unknown type (-1) opens the plan judge page
        // instead.
        if(this.planType != -1) {
            openPlanPage(this.planType);
        } else {
            PlanJudgeActivity.gotoMyPlanActivity(getActivity());
        }

    }

    private void openPlanPage(int type) {
        // 0 opens the plan list, 1 the study time settings and 2 the WMinutes page. Any other
        // value opens nothing.
        switch (type) {
            case 0:
                PlanListActivity.start(getActivity());
                break;
            case 1:
                StudyTimeSettingsActivity.start(getActivity());
                break;
            case 2:
                WMinutesActivity.start(getActivity());
                break;
        }
    }

    private void initKejuIcon() {
        final KejuConfigBean kejuConfig = CacheStore.getKejuConfig();
        // The icon is shown only when a config exists and its switch equals 1; otherwise the view
        // keeps its layout state.
        if (kejuConfig == null || kejuConfig.kejuSwitch != 1) {
            return;
        }
        gateKejuIcon = (SimpleDraweeView) rootView.findViewById(R.id.icon_gate_keju);
        gateKejuIcon.setVisibility(View.VISIBLE);
        // An empty icon URL falls back to the bundled drawable.
        if (TextUtils.isEmpty(kejuConfig.kejuIcon)) {
            gateKejuIcon.setImageResource(R.drawable.icon_gate_keju);
        } else {
            ImageLoader.loadImage(gateKejuIcon, kejuConfig.kejuIcon);
        }
        gateKejuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click opens the config's H5 url, captured through the final local variable.
                BrowserActivity.start(getActivity(), kejuConfig.kejuH5Url, null,
                        BrowserActivity.BrowserMode.OTHER);
            }
        });
    }
}
