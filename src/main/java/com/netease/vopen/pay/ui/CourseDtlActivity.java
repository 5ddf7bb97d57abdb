/*
 * Shows a paid course's detail screen: a collapsing header image, a two-page pager (description
 * web page and content list), a bottom bar with trial and buy buttons, and a share menu item.
 * onCreate reads the course id and optional start tab from the intent, builds the views, shows any
 * course info passed in the intent, then asks CoursePresenter for the course. Presenter callbacks
 * bind the result to the header, list fragment and bottom bar, and keep it in courseBean, which
 * the button, share and analytics code read. Login, logout and a payment-finished event for this
 * course id each reload the course, and the app bar's collapse state drives the status bar, back
 * icon, share icon and title.
 */
package com.netease.vopen.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.music.AudioManager;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.AppBarOffsetListener;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.js.JsCallHandler;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.pay.beans.PayMusicInfo;
import com.netease.vopen.pay.presenter.CoursePresenter;
import com.netease.vopen.pay.view.CourseDetailView;
import com.netease.vopen.pay.widget.BottomBar;
import com.netease.vopen.pay.widget.TabHelper;
import com.netease.vopen.payment.PayActivity;
import com.netease.vopen.payment.event.PaymentFinishEvent;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.StatusBarUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程详情页
 */
public class CourseDtlActivity extends BaseActivity implements LoginListener, TabHelper.TabListener, CourseDetailView {

    // data
    private int courseId;
    /**
     * Pager page to open first: 1 selects the list tab and any other value the description tab,
     * and the same value is passed to setCurrentItem.
     */
    private int initTab;
    /**
     * Latest loaded course, assigned only when it has course info, so code that checks courseBean
     * for null can call getCourseInfo on it; it stays null until the first successful load.
     */
    private PayCourseBean courseBean;

    // view unit
    private TabHelper tabHelper;
    private ViewPager viewPager;
    private BottomBar bottomBar;
    /**
     * Both fragment fields are set only when the pager adapter creates the pages, so they may
     * still be null when data or errors arrive; callers check for null.
     */
    private CourseDtlDescFragment descFragment;
    private CourseDtlListFragment listFragment;
    private AppBarLayout appBarLayout;
    private SimpleDraweeView topImage;

    /**
     * Created in readIntentExtras before the first loadCourse call and released in onDestroy.
     */
    private CoursePresenter presenter = null;

    /**
     * True while the header is collapsed; read by isLightStatusBar and initStatusBar.
     */
    boolean lightStatusBar = false;

    /**
     * 是否使用 icon_share_img 分享图标
     */
    boolean useAltShareIcon = true;

    // share
    protected ShareHelper shareHelper;
    /**
     * Built by prepareShareData from courseBean; it stays null until a course has loaded.
     */
    protected ShareBean shareBean;

    public static final void start(Context context, int courseId) {
        launch(context, courseId, null, 0);
    }

    public static final void startWithTab(Context context, int courseId, int initTab) {
        launch(context, courseId, null, initTab);
    }

    public static final void startWithCourse(Context context, PayCourseBean.CourseInfoBean courseInfo) {
        if (courseInfo != null) {
            launch(context, courseInfo.getId(), courseInfo, 0);
        }
    }

    /**
     * An initIndex other than 0 or 1 is not put in the intent, so readIntentExtras falls back to
     * tab 0; course may be null, and showIntentCourseInfo then skips the early header.
     */
    private static final void launch(Context context, int courseId, PayCourseBean.CourseInfoBean course, int initIndex) {
        Intent intent = new Intent(context, CourseDtlActivity.class);
        intent.putExtra("id", courseId);
        intent.putExtra("courseInfo", course);
        if (initIndex == 0 || initIndex == 1) {
            intent.putExtra("initTab", initIndex);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_course_dtl_main);

        // Order matters: readIntentExtras sets courseId, initTab and the presenter, which the
        // pager adapter, selectInitialTab and loadCourse use, and initViews must run before
        // selectInitialTab and showIntentCourseInfo touch tabHelper, viewPager and topImage.
        readIntentExtras();
        initViews();
        selectInitialTab();
        showIntentCourseInfo();

        // Load the course data from server
        loadCourse();

        // Registers for PaymentFinishEvent (handled in onEventMainThread) and login changes; both
        // are removed in onDestroy.
        EventBus.getDefault().register(this);
        LoginManager.getInstance().addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs only once courseBean is set, so a resume before the first load logs nothing;
        // onCourseLoaded logs then.
        trackPageView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        EventBus.getDefault().unregister(this);
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    @Override
    protected void initActionbar() {
        super.initActionbar();
        // Transparent toolbar lets the header image show through; the title stays empty until the
        // bar collapses.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        showTitle(null);
    }

    @Override
    public void initStatusBar() {
        StatusBarUtil.setLightStatusBar(this, lightStatusBar);
        super.initStatusBar();
    }

    public void showTitle(PayCourseBean courseBean) {
        if (courseBean != null && courseBean.getCourseInfo() != null) {
            setTitleText(courseBean.getCourseInfo().getTitle());
        } else {
            setTitleText("");
        }
    }

    /**
     * Collapsed style: light status bar, left_back icon, icon_share and the course title.
     */
    public void onCollapsed() {
        lightStatusBar = true;
        initStatusBar();
        toolbar.setNavigationIcon(R.drawable.left_back);
        updateShareIcon(false);
        showTitle(courseBean);
    }

    public void onExpanded() {
        lightStatusBar = false;
        initStatusBar();
        toolbar.setNavigationIcon(R.drawable.left_back_img);
        updateShareIcon(true);
        showTitle(null);
    }

    /**
     * In-between offsets switch the icons and title but not the status bar; for example, an offset
     * of -250 gives the collapsed look and -120 the expanded one, with 200 pixels as the
     * threshold.
     */
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (Math.abs(verticalOffset) >= 200) {
            toolbar.setNavigationIcon(R.drawable.left_back);
            updateShareIcon(false);
            showTitle(courseBean);
        } else {
            toolbar.setNavigationIcon(R.drawable.left_back_img);
            updateShareIcon(true);
            showTitle(null);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        /*
        增加Menu图标 分享
         */
        MenuItem option = menu.findItem(com.netease.vopen.R.id.action_share);
        // useAltShareIcon is true in the expanded style and picks icon_share_img; otherwise
        // icon_share.
        if (useAltShareIcon) {
            option.setIcon(R.drawable.icon_share_img);
        } else {
            option.setIcon(R.drawable.icon_share);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.netease.vopen.R.menu.share_icon_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item is handled here; other items, such as home, go to the superclass.
        boolean ret = true;
        switch (item.getItemId()) {
            case com.netease.vopen.R.id.action_share:
                share();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void updateShareIcon(boolean use) {
        useAltShareIcon = use;
        // Invalidating the menu makes onPrepareOptionsMenu run again, so the new icon is applied.
        supportInvalidateOptionsMenu();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.course_dtl_AppBarLayout);
        // EXPANDED and COLLAPSED states get the full style switch; any other state is passed on
        // with its offset to onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int verticalOffset) {
                if (state == AppBarState.EXPANDED) {
                    onExpanded();
                } else if (state == AppBarState.COLLAPSED) {
                    onCollapsed();
                } else {
                    CourseDtlActivity.this.onOffsetChanged(appBarLayout, verticalOffset);
                }
            }
        });

        topImage = (SimpleDraweeView) findViewById(R.id.course_dtl_top_iv);

        tabHelper = new TabHelper();
        tabHelper.bindView(getWindow().getDecorView());
        tabHelper.setTabListener(this);

        viewPager = (ViewPager) findViewById(R.id.course_detial_viewPager);
        // The adapter creates each fragment on demand and stores it in descFragment or
        // listFragment.
        viewPager.setAdapter(new CourseDtlPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and setCurrentItem calls both come through here, which keeps the tab
                // highlight in line with the page and logs list views.
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bottomBar = new BottomBar();
        bottomBar.bindView(getWindow().getDecorView());
        bottomBar.setListener(new BottomBar.Listener() {
            @Override
            public void onFreeTrialButtonClick(View v) {
                onFreeTrialClick();
            }

            @Override
            public void onBuyButtonClick(View v) {
                onBuyClick();
            }
        });

    }

    /**
     * 初始化选择Tab
     */
    private void selectInitialTab() {
        // Highlights the start tab by calling tabHelper with false, where onTabSelected passes
        // true, and then moves the pager to initTab.
        if (initTab == 1) {
            tabHelper.selectList(false);
        } else {
            tabHelper.selectDesc(false);
        }

        viewPager.setCurrentItem(initTab);
    }

    /**
     * The description page gets the shared retry listener, so a web retry also reloads course
     * data, and a JsCallHandler linked to both this activity and the fragment.
     */
    private CourseDtlDescFragment createDescFragment(int initId){
        descFragment = CourseDtlDescFragment.newInstance(initId);
        descFragment.setVideoEventListener(retryListener);

        JsCallHandler helper = new JsCallHandler(this);
        helper.attachFragment(descFragment);
        descFragment.setJsCallHandler(helper);
        return descFragment;
    }

    public static interface CourseRetryListener {

        void onRetry();
    }

    /**
     * Shared by both pages; a retry in either fragment requests the course again.
     */
    CourseRetryListener retryListener = new CourseRetryListener() {
        @Override
        public void onRetry() {
            //重试
            loadCourse();
        }
    };

    // ------------------------------------- 数据处理 ----------------------------------------------

    @Override
    public void onCourseLoaded(PayCourseBean result) {
        if (isFinishing()) {
            return;
        }

        // bindCourse itself ignores a null result or one without course info.
        bindCourse(result);

        // Assigned after bindCourse, which uses only result. trackPageView needs the new bean.
        // A result without course info is not kept, like in bindCourse.
        if (result == null || result.getCourseInfo() == null) {
            return;
        }
        this.courseBean = result;
        trackPageView();
    }

    @Override
    public void onCourseLoadedExtra(PayCourseBean result) {
        if (isFinishing()) {
            return;
        }
        // onCourseLoaded runs first so courseBean holds the new data before syncAudioPlayback
        // reads it.
        onCourseLoaded(result);
        // 数据加载完毕后同步音频播放数据。
        syncAudioPlayback();
    }

    @Override
    public void onCourseError(int errorCode, String errorMsg) {
        if (isFinishing()) {
            return;
        }

        // Errors are shown only on the list page; if it hasn't been created yet, the error is
        // dropped.
        if (listFragment != null) {
            listFragment.showEmptyState(errorCode, errorMsg);
        }
    }

    @Override
    public void onLoginRequired() {
        ToastUtil.show(R.string.login_other);
    }

    // ------------------------------------- 数据处理 ----------------------------------------------

    // ------------------------------------- 界面操作 ----------------------------------------------

    /**
     * Read the course id and initial tab from the intent extras.
     */
    private void readIntentExtras() {
        // courseId is -1 when the extra is missing.
        courseId = getIntent().getIntExtra("id", -1);
        initTab = getIntent().getIntExtra("initTab", 0);

        presenter = new CoursePresenter(this);
    }

    private void loadCourse() {
        // Logged-in users get the user-specific request and others the plain one, so login and
        // logout must reload.
        if (VopenApp.isLoggedIn()) {
            presenter.loadUserCourse(String.valueOf(courseId));
        } else {
            presenter.loadCourse(String.valueOf(courseId));
        }
    }

    /**
     * Show the course header using the course bean passed in the intent.
     */
    private void showIntentCourseInfo() {
        // The intent's course info fills the header before the network reply, but it isn't stored
        // in courseBean, so buttons and share do nothing until the load finishes.
        PayCourseBean.CourseInfoBean courseInfo =
                (PayCourseBean.CourseInfoBean) getIntent().getSerializableExtra("courseInfo");
        if (courseInfo != null) {
            showCourseHeader(courseInfo);
        }
    }

    private void bindCourse(PayCourseBean result) {
        if (result == null || result.getCourseInfo() == null) {
            return;
        }
        PayCourseBean.CourseInfoBean dto = result.getCourseInfo();
        showCourseHeader(dto);
        if (listFragment != null) {
            listFragment.showCourseData(result);
        }
        bottomBar.setCourse(result);
        // buyOrNot 0 gives both pages a bottom padding of pay_course_dtl_bottom_padding; any other
        // value sets it to 0.
        if (dto.getBuyOrNot() == 0) {
            if (listFragment != null) {
                listFragment.setBottomPadding(true);
            }
            if (descFragment != null) {
                descFragment.setBottomPadding(true);
            }
        } else {
            if (listFragment != null) {
                listFragment.setBottomPadding(false);
            }
            if (descFragment != null) {
                descFragment.setBottomPadding(false);
            }
        }
    }

    /**
     * Show the course header.
     */
    public void showCourseHeader(PayCourseBean.CourseInfoBean dto) {
        // dto must be non-null; both callers check before calling.
        String topPicUrl = dto.getImageHorizontalUrl();
        topImage.setImageURI(topPicUrl);
        tabHelper.setContentCount(dto.getContentCount());
    }

    private void syncAudioPlayback() {
        if (courseBean == null || courseBean.getCourseInfo() == null ||
                courseBean.getContentList() == null) return;
        // Only for contentType 2 courses with buyOrNot 1: if the playing media id matches, say,
        // item 3's mediaId, a playing player restarts the list at index 3, while a paused one only
        // gets its playlist replaced at index 3; the first match returns, and no match changes
        // nothing.
        if (courseBean.getCourseInfo().getContentType() == 2 && courseBean.getCourseInfo().getBuyOrNot() == 1) {
            String playMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
            boolean isPlaying = AudioManager.getInstance().isPlaying();
            if (!TextUtils.isEmpty(playMediaId)) {
                final List<PayMusicInfo> data = courseBean.getContentList();
                for (int i = 0; i < data.size(); i++) {
                    PayMusicInfo musicInfo = data.get(i);
                    if (playMediaId.equals(musicInfo.getMediaId())) {
                        if (isPlaying) {
                            AudioManager.getInstance().playMusicList(this, data, i);
                        } else {
                            AudioManager.getInstance().updatePlayList(data, i);
                        }
                        return;
                    }
                }

            }
        }
        // 当前播放音频不属于当前音频，不做任何处理。
    }

    // ------------------------------------- 事件处理 ----------------------------------------------

    @Override
    public void onDescClick(View v) {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onListClick(View v) {
        // A page change logs the click through onTabSelected, so only a tap on the current list page is logged here.
        boolean alreadyOnList = viewPager.getCurrentItem() == 1;
        viewPager.setCurrentItem(1);
        if (alreadyOnList && courseBean != null) {
            Map<String, String> event = new HashMap<String, String>();
            event.put("courseID", String.valueOf(courseBean.getCourseInfo().getId()));
            Analytics.onEvent(this, "pcp_contentList_click", event);
        }
    }

    public void onTabSelected(int pos) {
        switch (pos) {
            case 0:
                if (tabHelper != null) {
                    tabHelper.selectDesc(true);
                }
                break;
            case 1:
                if (tabHelper != null) {
                    tabHelper.selectList(true);
                    if (courseBean != null) {
                        Map<String, String> event = new HashMap<String, String>();
                        // getCourseInfo is non-null here because courseBean is only assigned a
                        // bean that has course info.
                        event.put("courseID", String.valueOf(courseBean.getCourseInfo().getId()));
                        Analytics.onEvent(this, "pcp_contentList_click", event);
                    }
                }
                break;
        }
    }

    private void onFreeTrialClick() {
        // On the description page the trial button just switches to the list; on the list page it
        // plays the first preview once the course and list exist. The click is logged in both
        // cases.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1);
        } else {
            if (courseBean != null && courseBean.getCourseInfo() != null && listFragment != null) {
                listFragment.playFirstPreview();
            }
        }

        if (courseBean != null) {
            Map<String, String> event = new HashMap<String, String>();
            event.put("courseID", String.valueOf(courseBean.getCourseInfo().getId()));
            Analytics.onEvent(this, "pcp_freeTrialButton_click", event);
        }
    }

    private void onBuyClick() {
        if (courseBean != null) {
            // Opens payment with request code 100 and the course id as a string; without a loaded
            // course nothing opens.
            PayActivity.startByCourseId(this, 100, "" + courseBean.getCourseInfo().getId());
        }

        if (courseBean != null) {
            Map<String, String> event = new HashMap<String, String>();
            event.put("courseID", String.valueOf(courseBean.getCourseInfo().getId()));
            Analytics.onEvent(this, "pcp_buyButton_click", event);
        }

    }

    /**
     * 准备分享数据
     */
    private void prepareShareData() {
        if (courseBean != null) {
            shareBean = new ShareBean();
            shareBean.img_url = courseBean.getCourseInfo().getImageHorizontalUrl();

            Map<String, String> param = new HashMap<String, String>();
            param.put("courseId", String.valueOf(courseBean.getCourseInfo().getId()));
            // The share link is PAY_COURSE_SHARE_URL with a courseId query parameter added.
            shareBean.link = StringUtils.appendQueryParams(ApiUrls.PAY_COURSE_SHARE_URL, param);

            String subtitle = courseBean.getCourseInfo().getSubtitle();
            // The description is the subtitle plus a space and the pay_course_share text; an empty
            // subtitle leaves just that text.
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(subtitle)) {
                sb.append(subtitle);
                sb.append(" ");
            }
            sb.append(getString(R.string.pay_course_share));
            shareBean.desc = sb.toString();
            shareBean.title = courseBean.getCourseInfo().getTitle();

            shareBean.weiboName = "";
            shareBean.weiboDesc = null;
        }
    }

    private void share() {
        prepareShareData();

        // shareBean is null only while no course has loaded, so courseBean is non-null below.
        if (shareBean == null) {
            ToastUtil.show(R.string.net_close_error);
            return;
        }

        ShareScene scene = ShareScene.DEFAULT;

        // One ShareHelper is kept for later shares; only its scene is reset.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this, getSupportFragmentManager(), scene);
        } else {
            shareHelper.setScene(scene);
        }
        // Content type 21 here matches shareBean.contentType below.
        shareHelper.setContentInfo(21, "", shareBean.link, -1); //专用type
        shareBean.type = 0;
        shareBean.typeId = String.valueOf(courseBean.getCourseInfo().getId());
        shareBean.contentType = 21; //专用contentType
        shareBean.shareType = ShareType.PAY_COURSE_DTL;
        shareHelper.share(shareBean);
    }

    public void onEventMainThread(PaymentFinishEvent event) {
        // Only payments for this course trigger a reload.
        if (event.courseId == courseId) {
            loadCourse();
        }
    }

    @Override
    public void login(String account, String nickname, int result, Bundle bundle) {
        loadCourse();
    }

    @Override
    public void logout() {
        loadCourse();
    }

    public class CourseDtlPagerAdapter extends FragmentPagerAdapter {

        public CourseDtlPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two pages: 0 is the description and 1 the list; with this count the default branch
            // is never reached.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return createDescFragment(courseId);
                case 1:
                    // A newly created list page replaces the stored reference and gets the shared
                    // retry listener.
                    listFragment = CourseDtlListFragment.newInstance();
                    listFragment.setRetryListener(retryListener);
                    return listFragment;
                default:
                    return createDescFragment(courseId);
            }
        }
    }

    public void trackPageView() {
        if (courseBean != null && courseBean.getCourseInfo() != null) {
            Map<String, String> event = new HashMap<>();
            event.put("courseID", String.valueOf(courseBean.getCourseInfo().getId()));
            // contentType 1 logs pcp_vp_content; any other value logs pcp_ap_content.
            if (courseBean.getCourseInfo().getContentType() == 1) {
                Analytics.onEvent(this, "pcp_vp_content", event);
            } else {
                Analytics.onEvent(this, "pcp_ap_content", event);
            }
        }
    }

}
