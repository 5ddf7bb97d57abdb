/*
 * Shows the detail screen of a paid course: a collapsing header holding a media top bar, a tabbed
 * pager with description, content list and, when the course allows it, review pages, plus a bottom
 * buy bar and a training progress bar. onCreate reads the launch intent, binds views, and asks
 * presenters for the course detail and the plan progress. Their callbacks store courseBean,
 * planProgressList and trainingProgress, then push them into the top bar, fragments and bars
 * through applyCourseData. Login changes, event bus events and fragment refresh callbacks all
 * reload through loadCourseData, and coupon prices are re-requested on each resume and after each
 * course update. Clicks are reported as analytics beans through GalaxyReporter and
 * OpenEventRecorder.
 */
package com.netease.vopen.feature.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.netease.awakening.music.AudioManager;
import com.netease.awakening.music.bean.MusicAvxBean;
import com.netease.vopen.R;
import com.netease.vopen.appbar.AppBarStateListener;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.event.ProgressEvent;
import com.netease.vopen.event.VideoRecordEvent;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.newplan.callback.PlanProgressCallback;
import com.netease.vopen.feature.newplan.presenter.PlanProgressPresenter;
import com.netease.vopen.feature.pay.beans.CouponData;
import com.netease.vopen.feature.pay.beans.CouponPriceBean;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.feature.pay.beans.SurpriseCouponBean;
import com.netease.vopen.feature.pay.beans.TrainingProgressBean;
import com.netease.vopen.feature.pay.coupon.mvp.CouponPresenter;
import com.netease.vopen.feature.pay.coupon.mvp.CouponView;
import com.netease.vopen.feature.pay.presenter.CourseDetailPresenter;
import com.netease.vopen.feature.pay.ui.top.CourseTopLayout;
import com.netease.vopen.feature.pay.ui.views.CourseRateTipDialog;
import com.netease.vopen.feature.pay.ui.views.MediaStatusListener;
import com.netease.vopen.feature.pay.view.CourseDtlView;
import com.netease.vopen.feature.pay.view.CourseBottomBar;
import com.netease.vopen.feature.pay.view.TrainingProgressHolder;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.feature.payment.model.QuantityOption;
import com.netease.vopen.feature.payment.request.PaymentCouponHelper;
import com.netease.vopen.feature.payment.views.PaymentView;
import com.netease.vopen.jsbridge.JsBridgeHandler2;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.channel.ShareChannelRegistry;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.type.ContentType;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.MultiWindowChecker;
import com.netease.vopen.util.StatusBarUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.BVXBean;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.PURCHASEBean;
import com.netease.vopen.util.galaxy.bean.SHAREBean;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.indicator.ScaleTransitionPagerTitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 付费课程详情
 */
public class CourseDtlActivity extends BaseActivity implements LoginListener, PlanProgressCallback, CouponView, CourseDtlView, PaymentView {

    /**
     * Page tag set as the current pt in onCreate and written as _pt into most analytics beans
     * built below.
     */
    public static final String TAG_PT = "付费详情页";

    /**
     * Tab indices double as pager positions, tabTitles indices and getItem cases; TAB_RATE is a
     * real page only when the course sets showReviewTab to 1.
     */
    public static final int TAB_DESC = 0;
    public static final int TAB_DIR = 1;
    public static final int TAB_RATE = 2;

    /**
     * Main-looper handler for every delayed UI task here (scroll to current item, rate dialog,
     * share, visibility refresh); onDestroy clears it so none of them run on a destroyed activity.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Read from the "mCourseId" extra, -1 when absent, and sent to every presenter as a string.
     */
    private int courseId;
    /**
     * Initial pager page from the intent, TAB_DESC unless getIntent stored TAB_DESC or TAB_DIR.
     */
    private int initTab;
    private CourseDetailPresenter coursePresenter = null;
    private PlanProgressPresenter planPresenter = null;
    /**
     * Set only in onCourseDetailSu and only when the detail has course info, so code that runs
     * before the first load sees null and must check it.
     */
    private PayCourseBean courseBean;
    private TrainingProgressBean trainingProgress;// 当前课程的打卡数据
    private List<PlanItemProgressBean> planProgressList;// 当前课程的计划进度数据
    /**
     * Empty until initTabs runs, and both the pager adapter and the navigator adapter take their
     * page count from its length, so no page exists before the first detail response; entries 1
     * and 2 are later rewritten in place with counts.
     */
    String[] tabTitles = new String[]{};

    private RelativeLayout actionBarLayout;
    private View actionBarBackground;
    private TextView titleTv;
    private ImageView backIv;
    private ImageView serviceIv;
    private ImageView shareIv;

    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private CourseTopLayout topBar;
    private ViewPager viewPager;
    private CommonNavigator navigator;
    private MagicIndicator magicIndicator;
    private CourseBottomBar bottomBar;
    private TrainingProgressHolder trainingBar;
    private TextView currLearnTv;

    private CourseDtlListFragment listFragment;
    private CourseDtlDescFragment descFragment;
    private CourseRateFragment rateFragment;

    /**
     * Last state reported by the app bar listener; syncTabState reapplies it when the top bar's
     * play mode changes.
     */
    private AppBarStateListener.State appBarState;
    /**
     * playMid, playMediaType and playMediaPos come from the intent; -1 means no media was
     * requested, and a type other than -1 overrides the computed playType in every applyCourseData
     * call.
     */
    private String playMid;// 定位id
    /**
     * Media type shown in the list and bottom bar: 1 video, 2 audio, 4 article, matching
     * hasChapters and the list fragment callbacks.
     */
    private int playType;
    private int playMediaType;// 视频/音频/文章
    private int playMediaPos;
    private String channel;
    private String prePt;
    private String courseColumn;
    /**
     * Always false as set here; initStatusBar and isLightStatusBar both read it.
     */
    private boolean lightStatusBar;

    // coupon
    private CouponPresenter couponPresenter;
    /**
     * Null until coupon info arrives and reset to null on a coupon error, in which case
     * onBuyClicked passes empty coupon ids.
     */
    private CouponPriceBean couponPrice;// 优惠信息

    /**
     * Guards initTabs so the pager adapter is created only once, even though the course detail is
     * reloaded many times.
     */
    private boolean tabsInitialized = false;

    /**
     * Created lazily by getPaymentHelper.
     */
    private PaymentCouponHelper paymentCouponHelper;

    /**
     * The header draws under a transparent status bar, and adapterStatusBarHeight in bindViews
     * pads the action bar to make room.
     */
    @Override
    protected boolean isTransStatusBar() {
        return true;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean enableGray() {
        return false;
    }

    /**
     * Column falls back to "" when no outer galaxy bean is passed; the empty media id and -1 media
     * type and position mean no media is targeted.
     */
    public static final void gotoCourseDtlActivity(Context context, int courseId, int initTab, String channel, GalaxyBean outerGalaxy) {
        String column = "";
        if (outerGalaxy != null) {
            column = outerGalaxy.getColumn();
        }
        startCourseActivity(context, courseId, initTab, "", -1, -1, false, column, channel, outerGalaxy);
    }

    /**
     * Opens on the description tab with an explicit column and an empty channel.
     */
    public static final void gotoCourseDtlActivity(Context context, int courseId, String column, GalaxyBean outerGalaxy) {
        startCourseActivity(context, courseId, TAB_DESC, "", -1, -1, false, column, "", outerGalaxy);
    }

    /**
     * Opens on the content list tab with no media targeted.
     */
    public static final void gotoCourseDirActivity(Context context, int courseId, String column, GalaxyBean outerGalaxy) {
        startCourseActivity(context, courseId, TAB_DIR, "", -1, -1, false, column, "", outerGalaxy);
    }

    /**
     * 去视频
     */
    public static final void gotoVideo(Context context, int courseId, String mediaId, int mediaPos, GalaxyBean outerGalaxy) {
        // Column is taken from the outer galaxy bean when present, else "".
        String column = "";
        if (outerGalaxy != null) {
            column = outerGalaxy.getColumn();
        }
        // Media type 1 marks video; the content list tab is opened so the targeted item can be
        // located.
        startCourseActivity(context, courseId, TAB_DIR, mediaId, 1, mediaPos, false, column, "", outerGalaxy);
    }

    public static final void gotoVideo(Context context, int courseId, String mediaId, int mediaPos, boolean backToMain, String column, GalaxyBean outerGalaxy) {
        startCourseActivity(context, courseId, TAB_DIR, mediaId, 1, mediaPos, backToMain, column, "", outerGalaxy);
    }

    /**
     * Same as gotoVideo but with media type 2, which marks audio.
     */
    public static final void gotoAudio(Context context, int courseId, String mediaId, int mediaPos, GalaxyBean outerGalaxy) {
        String column = "";
        if (outerGalaxy != null) {
            column = outerGalaxy.getColumn();
        }
        // Media type 2 makes applyCourseData use the audio list no matter what the course's
        // priority type is.
        startCourseActivity(context, courseId, TAB_DIR, mediaId, 2, mediaPos, false, column, "", outerGalaxy);
    }

    public static final void gotoAudio(Context context, int courseId, String mediaId, int mediaPos, boolean backToMain, String column, GalaxyBean outerGalaxy) {
        startCourseActivity(context, courseId, TAB_DIR, mediaId, 2, mediaPos, backToMain, column, "", outerGalaxy);
    }

    /**
     * Common launcher for all goto methods; it only builds the intent and starts it on the given
     * context.
     */
    private static final void startCourseActivity(Context context, int courseId, int initTab, String playMid, int playMediaType, int playMediaPos, boolean backToMain, String column, String channel, GalaxyBean outerGalaxy) {
        Intent it = getIntent(context, courseId, initTab, playMid, playMediaType, playMediaPos, backToMain, column, channel, outerGalaxy);
        context.startActivity(it);
    }

    /**
     * Only TAB_DESC or TAB_DIR is stored as "mInitTab"; any other value, such as TAB_RATE, is
     * dropped, so readIntent falls back to TAB_DESC. The galaxy bean is added only when non-null.
     */
    public static final Intent getIntent(Context context, int courseId, int initTab, String playMid, int playMediaType, int playMediaPos, boolean backToMain,
                                         String column, String channel, GalaxyBean outerGalaxy) {
        Intent intent = new Intent(context, CourseDtlActivity.class);
        intent.putExtra("mCourseId", courseId);
        if (initTab == TAB_DESC || initTab == TAB_DIR) {
            intent.putExtra("mInitTab", initTab);
        }
        intent.putExtra("playMid", playMid);
        intent.putExtra("playMediaType", playMediaType);
        intent.putExtra("playMediaPos", playMediaPos);
        intent.putExtra("mColumn", column);
        intent.putExtra("mChannel", channel);
        if (outerGalaxy != null) {
            intent.putExtra("key_galaxy_bean", outerGalaxy);
        }
        intent.putExtra("back_to_main", backToMain);
        // Starting an activity from a non-Activity context (for example an application context)
        // needs FLAG_ACTIVITY_NEW_TASK, so it is added in that case only.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntent must run before bindViews, because bindViews passes courseId to the top bar,
        // and before loadCourseData, because readIntent creates the presenters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_course_dtl_main);
        setActCurrentPt(TAG_PT);
        readIntent();
        bindViews();
        loadCourseData();
        // Registration enables the onEventMainThread handlers below; onDestroy undoes it, as it
        // does the login listener.
        EventBus.getDefault().register(this);
        LoginManager.getInstance().addLoginListener(this);
    }

    @Override
    protected void onResume() {
        // The previous page tag is captured before the base class's onResume runs.
        prePt = getActPrePt();
        super.onResume();
        // The content view event is reported on every resume, but only once courseBean is known;
        // on the first resume it is still null, so onCourseDetailSu reports it instead.
        addDA_APVP();
        // Coupons are refreshed on return (for example after payment) only once course data
        // exists; the first request comes from applyCourseData.
        if(courseBean != null) {
            loadCoupons();
        }
    }

    /**
     * The exit event is logged first, while courseBean and the outer galaxy are still available
     * for the BVX bean.
     */
    @Override
    protected void onDestroy() {
        // 退出事件
        logPageExit();
        super.onDestroy();
        if (coursePresenter != null) {
            coursePresenter.release();
        }
        if (planPresenter != null) {
            planPresenter.release();
        }
        if (couponPresenter != null) {
            couponPresenter.release();
        }
        // Drops pending delayed tasks such as the rate tip dialog and the share runnable so they
        // never touch a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        LoginManager.getInstance().removeLoginListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In multi-window mode configuration changes are ignored, so the top bar and the chrome
        // keep their current layout.
        if(MultiWindowChecker.isInMultiWindow())return;
        if (topBar != null) {
            topBar.onConfigurationChanged(newConfig, this);
        }
        applyOrientationLayout(newConfig.orientation);
    }

    /**
     * In landscape (isFullWindow), back first rotates to portrait instead of leaving; in
     * multi-window mode on Android N and later orientation cannot be switched, so back always
     * leaves.
     */
    @Override
    public void onBackPressed() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            // 多窗口模式下不能切换横竖屏
            super.onBackPressed();
        } else {
            if (isFullWindow()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * A null bean clears the text but leaves the view's visibility as it was; only a bean with
     * course info makes the title visible.
     */
    public void setCourseTitle(PayCourseBean courseBean) {
        if(courseBean != null && courseBean.getCourseInfo() != null) {
            titleTv.setText(courseBean.getCourseInfo().getTitle());
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setText("");
        }
    }

    /**
     * Enabled flags let the header scroll away until collapsed and re-enter on any downward
     * scroll; 0 pins it. The params must be set again for the change to apply. bindViews starts
     * with scrolling disabled.
     */
    public void enableScroll(boolean enable) {
        AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        if (enable) {
            toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            toolbarLayoutParams.setScrollFlags(0);
        }
        collapsingToolbar.setLayoutParams(toolbarLayoutParams);
    }

    public void setAppBarExpanded(boolean expanded) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(expanded);
        }
    }

    /**
     * Only the EXPANDED and COLLAPSED states are re-applied; in-between states keep what
     * setTagIDLE last drew.
     */
    private void syncTabState() {
        if (appBarState == AppBarStateListener.State.EXPANDED) {
            setTabExpanded();
        } else if (appBarState == AppBarStateListener.State.COLLAPSED) {
            setTabCollapsed();
        }
    }

    /**
     * Collapsed header: opaque action bar, white icons and the course title shown.
     */
    public void setTabCollapsed() {
        lightStatusBar = false;
        initStatusBar();
        setIconsWhite(true);
        setCourseTitle(courseBean);
        actionBarBackground.setAlpha(1);
    }

    /**
     * Expanded header: transparent action bar and no title. Icons turn dark only when the play
     * mode is 2; the top bar's mode is used when it exists, else playType.
     */
    public void setTabExpanded() {
        lightStatusBar = false;
        initStatusBar();
        int playMode = playType;
        if(topBar != null) {
            playMode = topBar.getPlayMode();
        }
        if(playMode == 2) {
            setIconsWhite(false);
        }else {
            setIconsWhite(true);
        }
        setCourseTitle(null);
        actionBarBackground.setAlpha(0);
    }

    @Override
    public void initStatusBar() {
        StatusBarUtil.applyLightStatusBar(this, lightStatusBar);
        super.initStatusBar();
    }

    @Override
    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    /**
     * Used while the header is between states. The title appears once the raw offset reaches 200
     * px. Background alpha is |offset| / dpToPxApp(202), capped at 1; for example, if
     * dpToPxApp(202) gives 606 px, an offset of -303 gives alpha 0.5 and -700 gives 1.
     */
    public void setTagIDLE(int offset) {
        setIconsWhite(true);
        if (Math.abs(offset) >= 200) {
            setCourseTitle(courseBean);
        } else {
            setCourseTitle(null);
        }
        float d = 1f * Math.abs(offset) / DeviceUtil.dpToPxApp(202);
        float alpha = d >= 1 ? 1 : 1f * Math.abs(offset) / DeviceUtil.dpToPxApp(202);
        actionBarBackground.setAlpha(alpha);
    }

    /**
     * Swaps all three action icons together, between the white set and the default set.
     */
    private void setIconsWhite(boolean white) {
        if (white) {
            backIv.setImageDrawable(getResources().getDrawable(R.drawable.left_back_white));
            serviceIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_new_service_white));
            shareIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_new_share_white));
        } else {
            backIv.setImageDrawable(getResources().getDrawable(R.drawable.left_back));
            serviceIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_new_service));
            shareIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_new_share));
        }
    }

    /**
     * Looks up and wires the action bar, header, top bar, pager, bottom bar and training bar; all
     * listeners route into the activity's own methods.
     */
    private void bindViews() {

        actionBarLayout = findViewById(R.id.action_bar_layout);
        actionBarBackground = findViewById(R.id.action_bar_background_layout);

        backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBackClick();
                onBackPressed();
            }
        });

        titleTv = findViewById(R.id.title_tv);

        serviceIv = findViewById(R.id.service_iv);
        serviceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback opens only after the legal rules are confirmed; otherwise the
                // confirmation dialog is shown with a null callback.
                if (LegalRulesViewHolder.isLegalConfirmed()) {
                    IntentLauncher.startFeedbackWeb(CourseDtlActivity.this);
                } else {
                    LegalRulesViewHolder.showLegalConfirmDialog(CourseDtlActivity.this, null);
                }
            }
        });
        shareIv = findViewById(R.id.share_iv);
        shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShare();
                logShareClick();
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.course_dtl_CollapsingToolbarLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.course_dtl_AppBarLayout);
        // The app bar state drives the header look: expanded and collapsed have fixed styles, and
        // any other state fades the background by the current offset.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
                appBarState = state;
                if (appBarState == State.EXPANDED) {
                    setTabExpanded();

                } else if (appBarState == State.COLLAPSED) {
                    setTabCollapsed();
                } else {
                    setTagIDLE(offset);
                }
            }
        });

        // The top bar is built on this activity and starts loading the course id at once, before
        // the detail response, then gets the layout and play-state callbacks.
        topBar = new CourseTopLayout.CourseTopLayoutBuilder().attach(this).build();
        topBar.loadCourse(String.valueOf(courseId));
        topBar.setLayoutCallback(topBarListener);
        topBar.setPlayStateListener(mediaListener);

        viewPager = (ViewPager) findViewById(R.id.course_detial_viewPager);

        magicIndicator = (MagicIndicator) findViewById(R.id.index_tab_view);
        navigator = new CommonNavigator(this);

        // The bottom bar's two actions map to the free trial and buy flows.
        bottomBar = new CourseBottomBar.Builder().setActivity((this)).build();
        bottomBar.setListener(new CourseBottomBar.ActionListener() {
            @Override
            public void onTryClick(View v) {
                onFreeTrialClicked();
            }

            @Override
            public void onBuyClick(View v) {
                onBuyClicked();
            }
        });
        // The training bar click is logged every time, but the training page opens only once
        // course info is loaded.
        trainingBar = new TrainingProgressHolder.TrainingProgressBuilder().forActivity(this).build();
        trainingBar.setOnTrainingClickListener(new TrainingProgressHolder.OnTrainingClickListener() {
            @Override
            public void onTrainingLayoutClick(View view) {
                logCheckIn();
                if (courseBean != null && courseBean.getCourseInfo() != null) {
                    gotoTraining(CourseDtlActivity.this, courseBean.getCourseInfo().getId());
                }
            }
        });
        currLearnTv = findViewById(R.id.curr_tv);
        // A user tap passes true to skipToCurrentLearnItem, while the automatic jump after loading
        // passes false.
        currLearnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listFragment != null) {
                    listFragment.skipToCurrentLearnItem(true);
                }
            }
        });

        // The header starts pinned; scrolling stays off until enableScroll(true) is called.
        enableScroll(false);

        adapterStatusBarHeight(actionBarLayout, false, true);
        // Posted so the action bar has been laid out and getHeight is real; the collapsed header
        // then never shrinks below the action bar, which stays visible over it.
        actionBarLayout.post(new Runnable() {
            @Override
            public void run() {
                collapsingToolbar.setMinimumHeight(actionBarLayout.getHeight());
            }
        });
    }

    /**
     * Runs once. Later detail reloads after login or refresh do not rebuild the pager even if
     * showReviewTab changes; they only rewrite the title strings.
     */
    private void initTabs(PayCourseBean courseBean) {
        if (tabsInitialized) {
            return;
        }
        tabsInitialized = true;
        if (courseBean != null && courseBean.showReviewTab == 1) {
            tabTitles = new String[]{"课程介绍", "内容列表", "课程评价"};
        } else {
            tabTitles = new String[]{"课程介绍", "内容列表"};
        }

        // Keeping every page offscreen keeps each fragment alive, so the listFragment and
        // descFragment references set in getItem stay valid for applyCourseData and the click
        // handlers.
        viewPager.setOffscreenPageLimit(tabTitles.length);

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        setupNavigator();
        selectCurrentTab();
    }

    private void setupNavigator() {
        // Each tab title is a third of the activity width, even when only two tabs exist.
        final int tabWidth = DeviceUtil.getActivityWidth(this) / 3;
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView sPagerTitleView = new ScaleTransitionPagerTitleView(context);
                sPagerTitleView.setWidth(tabWidth);
                sPagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_ff666666));
                sPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.pay_d5b45c));
                sPagerTitleView.setUseBold(true);
                // Titles may carry "##" segments added by updateContentTabTitle and
                // updateReviewTabTitle; applySizeSpans receives the raw title together with a 14
                // dp size.
                sPagerTitleView.setText(TextUtil.applySizeSpans(tabTitles[index], DeviceUtil.dpToPxApp(14)));
                sPagerTitleView.setTextSize(16f);
                sPagerTitleView.setMinScale(0.875f);
                sPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager, and ViewPagerHelper.bind keeps the
                        // indicator in step with swipes.
                        viewPager.setCurrentItem(index);
                    }
                });
                return sPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(context.getResources().getColor(R.color.pay_d5b45c));
                indicator.setRoundRadius(DeviceUtil.dpToPxApp(1));
                indicator.setLineWidth(DeviceUtil.dpToPxApp(30));
                indicator.setLineHeight(DeviceUtil.dpToPxApp(3));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Opens the training sign page in the in-app browser, with the course id formatted into the
     * endpoint template.
     */
    public static void gotoTraining(Context context, int courseId) {
        BrowserActivity.start(context, String.format(ApiEndpoints.trainingSignUrl, courseId));
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment is first needed, so the
     * fragment fields are set as a side effect the first time each page is built.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            switch (index) {
                case TAB_DESC:
                    // The description fragment is created through newDescFragment so it always
                    // gets its refresh callback and JS bridge.
                    return newDescFragment(courseId);
                case TAB_DIR:
                    // The list fragment gets the shared refresh callback, the sub-tab and
                    // visibility callbacks, and the top bar, so list clicks can drive playback.
                    listFragment = CourseDtlListFragment.newInstance(courseId, getColumn());
                    listFragment.setRetryCallback(refreshListener);
                    listFragment.setVisibilityListener(listListener);
                    listFragment.setTopMediaView(topBar);
                    return listFragment;
                case TAB_RATE:
                    // The review page receives the course id through its arguments as "course_id".
                    rateFragment = new CourseRateFragment();
                    Bundle args = new Bundle();
                    args.putInt("course_id", courseId);
                    rateFragment.setArguments(args);
                    return rateFragment;
            }
            // Any position outside the three known tabs also gets a description fragment.
            return newDescFragment(courseId);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }

    private void selectCurrentTab() {
        // initTab can only be TAB_DESC or TAB_DIR, so the start page always exists once tabs are
        // built.
        viewPager.setCurrentItem(initTab);
    }

    @Override
    public void applyCouponSu(String res) {
        loadCoupons();
        topBar.resumePlayback();
    }

    @Override
    public void applyCouponErr(int errCode, String errMsg) {
    }

    /**
     * 判断当前课程是否为加入学习计划的课程。
     */
    public boolean isPlanVideo() {
        // True only when the plan progress response contained at least one item; null and empty
        // both count as not in a plan.
        if (CollectionUtils2.isEmpty(planProgressList)) {
            return false;
        }
        return true;
    }

    /**
     * The JS bridge and the fragment are wired both ways: the bridge calls back into the fragment,
     * and the fragment holds the bridge. Each call also replaces the descFragment field.
     */
    private CourseDtlDescFragment newDescFragment(int courseID) {
        descFragment = CourseDtlDescFragment.newInstance(courseID);
        descFragment.setRefreshCallback(refreshListener);

        JsBridgeHandler2 jsBridgeHandler = new JsBridgeHandler2(this);
        jsBridgeHandler.setJSCallBack(descFragment);
        descFragment.setJsBridgeHandler(jsBridgeHandler);

        return descFragment;
    }

    /**
     * Tabs are built before applyCourseData so the title updates find tabTitles filled, and audio
     * items get their analytics beans before the top bar receives the course.
     */
    @Override
    public void onCourseDetailSu(PayCourseBean courseBean) {
        if (isFinishing()) return;
        initTabs(courseBean);
        bindAudioGalaxy(courseBean);
        applyCourseData(courseBean);
        // The review prompt is shown at most once, guarded by the AppCache flag, and only when the
        // server sets reviewToast to 1.
        if (courseBean.reviewToast == 1 && !AppCache.isPayCourseRateTip()) {
            AppCache.setPayCourseRateTip();
            showRateTipDialog();
        }

        // The user agent, mob token and stat cookie are handed to AudioManager through
        // updateEncryptParams on every detail response, so they follow login changes.
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("User-Agent", "NETS_Android");
        headerMap.put("mob-token", LoginUserInfo.getMobToken());
        headerMap.put("Cookie", AppEnvironment.buildStatHeader());
        AudioManager.getInstance().updateEncryptParams(headerMap);
        // Without course info the bean is not stored; everything below, including the delayed
        // scroll and the content view report, is skipped.
        if (courseBean.getCourseInfo() == null) {
            return;
        }
        this.courseBean = courseBean;

        // The list is told to move to the current learning item after one second, passing false;
        // the check for a null listFragment covers a list page not yet built.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listFragment != null) {
                    listFragment.skipToCurrentLearnItem(false);
                }
            }
        }, 1000);

        addDA_APVP();
    }

    @Override
    public void onCourseDetailSuAfterLogin(PayCourseBean courseBean) {
        if (isFinishing()) return;
        onCourseDetailSu(courseBean);
        resumeAudioPlayback();
        checkTrainingCamp();
    }

    @Override
    public void onCourseDetailErr(int errCode, String errMsg) {
        if (isFinishing()) return;
        // An error is shown only through the list fragment, and only if that page already exists.
        if(listFragment != null) {
            listFragment.onEmptyCourse(errCode, errMsg);
        }
    }

    /**
     * Gives every non-null audio item a fresh MusicAvxBean built from the outer galaxy bean;
     * nothing happens when there is no outer bean or no audio chapters. Exceptions are printed and
     * swallowed so the detail still renders.
     */
    private void bindAudioGalaxy(PayCourseBean courseBean) {
        GalaxyBean outerGalaxy = getActOuterGalaxy();
        if (courseBean == null || outerGalaxy == null) return;
        try {
            List<PayCourseBean.ChapterBean> list = courseBean.getAudioChapterList();
            if (list == null || list.isEmpty()) return;
            for (PayCourseBean.ChapterBean audio : list) {
                List<PayMusicInfo> audioList = audio.getContentList();
                if (audioList == null || audioList.isEmpty()) continue;
                for (PayMusicInfo bean : audioList) {
                    if(bean == null)continue;
                    bean.setMusicAvxBean(buildMusicAvxBean(outerGalaxy));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the recommendation fields (_pm, _pk, type, _pt) and the column from the outer bean,
     * and uses this page's current pt as _pt.
     */
    private MusicAvxBean buildMusicAvxBean(GalaxyBean outerGalaxy){
        MusicAvxBean avxBean = new MusicAvxBean();
        avxBean._pt = getActCurrentPt();
        avxBean.column = outerGalaxy.column;
        avxBean._rec_pm = outerGalaxy._pm;
        avxBean._rec_pk = outerGalaxy._pk;
        avxBean.type = outerGalaxy.type;
        avxBean._rec_pt = outerGalaxy._pt;
        return avxBean;
    }

    @Override
    public void onUserKickedOut() {
        if (isFinishing()) return;
        ToastUtil.showShortToast(R.string.login_other);
    }

    @Override
    public void onTrainingProgressSu(TrainingProgressBean progressBean) {
        if (isFinishing()) return;
        applyTrainingProgress(progressBean);
    }

    @Override
    public void onTrainingProgressErr(int errCode, String errMsg) {
        if (isFinishing()) return;
    }

    @Override
    public void onPlansProgressSu(List<PlanItemProgressBean> progressList) {
        if (isFinishing()) return;
        planProgressList = progressList;
        if (courseBean != null) {
            applyCourseData(courseBean);
        }
        // A non-empty plan list switches the page tag to the plan variant for later reports.
        if(!CollectionUtils2.isEmpty(planProgressList)){
            setActCurrentPt("计划付费课程详情页");
        }
    }

    @Override
    public void onPlansProgressErr(int errCode, String errMsg) {
        if (isFinishing()) return;
    }

    /**
     * Missing extras fall back to -1, TAB_DESC or null. The column also goes to the base class
     * through setColumn, and all three presenters are created here with this activity as the view.
     */
    private void readIntent() {
        Intent intent = getIntent();
        courseId = intent.getIntExtra("mCourseId", -1);
        initTab = intent.getIntExtra("mInitTab", TAB_DESC);
        playMid = intent.getStringExtra("playMid");
        playMediaType = intent.getIntExtra("playMediaType", -1);
        playMediaPos = intent.getIntExtra("playMediaPos", -1);
        channel = intent.getStringExtra("mChannel");
        courseColumn = intent.getStringExtra("mColumn");
        setColumn(courseColumn);
        coursePresenter = new CourseDetailPresenter(this);
        planPresenter = new PlanProgressPresenter(this);
        couponPresenter = new CouponPresenter(this);
    }

    private void loadCourseData() {
        // Logged-in users use the after-login request, whose callback also restores audio and
        // checks the training camp; plan progress is requested in both cases.
        if (LoginHelper.isLogin()) {
            coursePresenter.loadCourseDetailAfterLogin(String.valueOf(courseId));
        } else {
            coursePresenter.loadCourseDetail(String.valueOf(courseId));
        }
        planPresenter.loadProgress(String.valueOf(courseId));
    }

    private void loadCoupons( ) {
        // The coupon query always uses the course id plus fixed argument values.
        couponPresenter.requestCouponPrice(String.valueOf(courseId), "", "1", "", "0", "");
    }

    /**
     * Training progress is requested only for courses that are training camps and bought
     * (getBuyOrNot == 1).
     */
    private void checkTrainingCamp() {
        if (courseBean == null || courseBean.getCourseInfo() == null) return;
        if (courseBean.getCourseInfo().isTrainingCamp()
                && courseBean.getCourseInfo().getBuyOrNot() == 1) {

            coursePresenter.loadTrainingProgress(String.valueOf(courseId));
        }
    }

    /**
     * Pushes a course into every view. playType starts as the course priority type, falls back
     * through resolvePlayType when that type has no chapters, and is finally replaced by the
     * intent's media type. Example: priority 1, no video chapters, some audio chapters gives 2; an
     * intent media type of 4 then makes it 4.
     */
    private void applyCourseData(PayCourseBean courseBean) {
        if (isFinishing()) {
            return;
        }
        if (courseBean != null && courseBean.getCourseInfo() != null) {
            CourseInfoBean info = courseBean.getCourseInfo();
            playType = info.getPriorityType();
            playType = resolvePlayType(courseBean, playType);

            // playMediaType is never reset, so every re-apply (plan progress, login reload)
            // returns to the media type requested at launch.
            if (playMediaType != -1) {
                playType = playMediaType;
            }

            if (topBar != null) {
                topBar.updateCourse(courseBean, playType, playMid, playMediaPos);
            }
            updateContentTabTitle(courseBean);
            updateReviewTabTitle(courseBean);
            // The plan progress list must be set before updateCourseData so the list is built with
            // it.
            if (listFragment != null) {
                listFragment.setPlanProgressList(planProgressList);
                listFragment.updateCourseData(courseBean, playType);
            }
            bottomBar.bind(courseBean, playType);

            // Not bought (getBuyOrNot == 0) uses the bottom bar padding dimen; bought with option
            // 2, 3, 4 or 6 uses 25 dp; any other bought option uses 0. The same padding is applied
            // to the list and description pages.
            int bottomPadding;
            if(info.getBuyOrNot() == 0) {
                bottomPadding = getResources().getDimensionPixelOffset(R.dimen.pay_course_dtl_bottom_padding);
            }else{
                int type = info.getOption();
                if(type == 2 || type == 3 || type == 4 || type == 6){
                    bottomPadding = DisplayUtil.dp2px(this, 25.0F);
                }else{
                    bottomPadding = 0;
                }
            }
            if (listFragment != null) {
                listFragment.setBottomPadding(bottomPadding);
            }
            if (descFragment != null) {
                descFragment.setBottomPadding(bottomPadding);
            }
            // Coupon prices are refreshed after each course update, because the price display
            // depends on the course info.
            loadCoupons();
        }
    }

    /**
     * The rate tip dialog opens two seconds later; onDestroy's removeCallbacksAndMessages cancels
     * it if the activity dies first.
     */
    private void showRateTipDialog() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CourseRateTipDialog dialog = new CourseRateTipDialog();
                Bundle args = new Bundle();
                args.putInt("courseId", courseId);
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "CourseRateTipDialog");
            }
        }, 2000);
    }

    /**
     * Needs at least two tabs. A course with 12 items gets the title "内容列表##12##"; a count of 0 or
     * missing info restores the plain title. The navigator is notified so it redraws.
     */
    private void updateContentTabTitle(PayCourseBean courseBean) {
        if(tabTitles.length < 2) {
            return;
        }
        if (courseBean != null && courseBean.getCourseInfo() != null && courseBean.getCourseInfo().getContentCount() > 0) {
            int count = courseBean.getCourseInfo().getContentCount();
            tabTitles[1] = "内容列表##" + count + "##";
        } else {
            tabTitles[1] = "内容列表";
        }
        navigator.getAdapter().notifyDataSetChanged();
    }

    /**
     * Only with the review tab (three titles). The count is formatted by TextUtil.formatCount and
     * wrapped in "##" like the content count; 0 restores the plain title.
     */
    private void updateReviewTabTitle(PayCourseBean courseBean) {
        if(tabTitles.length < 3) {
            return;
        }
        if (courseBean != null && courseBean.reviewCount > 0) {
            int count = courseBean.reviewCount;
            String text = TextUtil.formatCount(count);
            tabTitles[2] = "课程评价##" + text + "##";

        } else {
            tabTitles[2] = "课程评价";
        }
        navigator.getAdapter().notifyDataSetChanged();
    }

    /**
     * Storing a non-null progress makes updateCurrLearnBar hide the jump-to-current view; the list
     * then re-checks the visibility of its current media.
     */
    private void applyTrainingProgress(TrainingProgressBean progressBean) {
        trainingProgress = progressBean;
        if (trainingBar != null) {
            trainingBar.bind(progressBean);
        }
        if (listFragment != null) {
            listFragment.updateCurrentMediaVisibility();
        }
    }

    /**
     * Only for bought audio courses (content type 2). If AudioManager's current media id is in
     * this course's audio list, the list is replayed from that index when playing, or just set as
     * the playlist when paused; no match leaves the player alone.
     */
    private void resumeAudioPlayback() {
        if (courseBean == null ||
                courseBean.getCourseInfo() == null ||
                courseBean.getContentList(2) == null) return;

        if (courseBean.getCourseInfo().getContentType() != 2) return;
        if (courseBean.getCourseInfo().getBuyOrNot() != 1) return;

        String playMediaId = AudioManager.getInstance().getCurrentPlayMediaId();
        boolean isPlay = AudioManager.getInstance().isPlaying();
        if (TextUtils.isEmpty(playMediaId)) return;
        List list = courseBean.getContentList(2);
        for (int i = 0; i < list.size(); i++) {
            if (playMediaId.equals(((PayMusicInfo) list.get(i)).getMediaId())) {
                if (isPlay) {
                    AudioManager.getInstance().playMusicList(this, list, i);
                } else {
                    AudioManager.getInstance().updatePlayList(list, i);
                }
                break;
            }
        }
    }

    /**
     * Landscape hides the action bar, pager, bottom bar and training bar so the top bar can fill
     * the screen. Portrait shows the action bar and pager again and re-binds the bars so they
     * choose their own visibility.
     */
    private void applyOrientationLayout(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            actionBarLayout.setVisibility(View.GONE);
            if (viewPager != null) {
                viewPager.setVisibility(View.GONE);
            }
            // The bottom bar is hidden only once a course is loaded.
            if (courseBean != null && bottomBar != null && bottomBar.getContainer() != null) {
                bottomBar.getContainer().setVisibility(View.GONE);
            }
            if (trainingBar != null && trainingBar.getTrainingLayout() != null) {
                trainingBar.getTrainingLayout().setVisibility(View.GONE);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            actionBarLayout.setVisibility(View.VISIBLE);
            if (viewPager != null) {
                viewPager.setVisibility(View.VISIBLE);
            }
            if (courseBean != null && bottomBar != null) {
                bottomBar.bind(courseBean, playType);
            }
            if (trainingBar != null) {
                trainingBar.bind(trainingProgress);
            }
        }
        // The list fragment re-checks the visibility of its current media 300 ms after the layout
        // switch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listFragment != null) {
                    listFragment.updateCurrentMediaVisibility();
                }
            }
        }, 300);
    }

    /**
     * Any orientation other than portrait, including undefined, counts as full window.
     */
    public boolean isFullWindow() {
        return getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_PORTRAIT;
    }

    private void onFreeTrialClicked() {
        // From the description tab the trial button only moves to the content list; on another tab
        // the list shows its free-trial hint.
        if (viewPager.getCurrentItem() == TAB_DESC) {
            viewPager.setCurrentItem(TAB_DIR);
        } else {
            if(courseBean != null && courseBean.getCourseInfo() != null) {
                if (listFragment != null) {
                    listFragment.showFreeTrialHint();
                }
            }
        }

        // The trial click is tracked when a course bean exists and is always logged to
        // GalaxyReporter.
        if (courseBean != null) {
            Map<String, String> params = new HashMap<>();
            params.put("courseID", String.valueOf(courseBean.getCourseInfo().getId()));
            OpenEventRecorder.trackEvent(this, "pcp_freeTrialButton_click", params);
        }
        logFreeTrialClick();
    }

    private void onBuyClicked() {
        // Opens payment with request code 100, the course info, channel and galaxy bean, plus the
        // current coupon ids or empty strings when no coupon info is loaded. The click is logged
        // even without a course.
        if (courseBean != null) {
            CourseInfoBean courseInfo = courseBean.getCourseInfo();
            NewPayActivity.start(this,
                    100,
                    courseInfo,
                    channel,
                    buildGalaxyBean(),
                    couponPrice == null ? "" : couponPrice.couponId,
                    couponPrice == null ? "" : couponPrice.couponActivityId);
        }
        logPurchaseClick();
        logAudioPurchaseClick();
    }


    /**
     * A QuantityOption whose quantity field equals this course id triggers a full reload.
     */
    public void onEventMainThread(QuantityOption option) {
        if (option.quantity == courseId) {
            loadCourseData();
        }
    }

    /**
     * A progress refresh event for this course id re-checks the training camp, so the progress bar
     * updates.
     */
    public void onEventMainThread(ProgressEvent event) {
        switch (event.type) {
            case TYPE_REFRESH_PROGRESS:
                if (String.valueOf(courseId).equals(event.id)) {
                    checkTrainingCamp();
                }
                break;
        }
    }

    /**
     * Handles only RECORD_CHANGE_VIDEO events once course info exists. Events naming another
     * course are ignored; null data or an empty course id counts as this course. The top bar
     * reloads and the list refreshes its highlight.
     */
    public void onEventMainThread(VideoRecordEvent event) {
        UiLog.logInfo("CourseDtlActivity", "CourseDtl --- onEventMainThread --- ");
        if(courseBean == null)return;
        CourseInfoBean info = courseBean.getCourseInfo();
        if(info == null)return;

        UiLog.logInfo("CourseDtlActivity", "event.type: " + event.type);
        if (event.type == VideoRecordEvent.VideoRecordEventType.RECORD_CHANGE_VIDEO) {
            VideoRecordEvent.VideoRecordData data = (VideoRecordEvent.VideoRecordData) event.data;
            if(data != null && !TextUtils.isEmpty(data.courseId) && !data.courseId.equals(String.valueOf(courseId))) {
                return;
            }
            if(topBar != null) {
                topBar.loadCourse(String.valueOf(courseId));
                if (listFragment != null) {
                    UiLog.logInfo("CourseDtlActivity", "CourseDtl --- refreshVideoHighLight --- ");
                    listFragment.refreshVideoHighlight();
                }
            }
        }
    }

    /**
     * Sub-tab callbacks from the list set playType (1 video, 2 audio, 4 article), re-bind the
     * bottom bar for that media and log the switch.
     */
    CourseDtlListFragment.CourseDtlCallback listListener = new CourseDtlListFragment.CourseDtlCallback() {
        @Override
        public void onFirstAction() {
            playType = 1;
            if (bottomBar != null) {
                bottomBar.bind(courseBean, playType);
            }
            logTabSwitch("视频");
        }

        @Override
        public void onSecondAction() {
            playType = 2;
            if (bottomBar != null) {
                bottomBar.bind(courseBean, playType);
            }
            logTabSwitch("音频");
        }

        @Override
        public void onThirdAction() {
            playType = 4;
            if (bottomBar != null) {
                bottomBar.bind(courseBean, playType);
            }
            logTabSwitch("文章");
        }

        // Visible (0) hides the jump-to-current view and hidden (1) can show it; see
        // updateCurrLearnBar.
        @Override
        public void onVisibilityChanged(boolean visible) {
            UiLog.logInfo("CourseDtlActivity", "onCurrPlayItemVisibilityStatus: " + visible);
            updateCurrLearnBar(visible ? 0 : 1);
        }
    };

    /**
     * Play state changes go to the list, then the header style is re-applied, since setTabExpanded
     * chooses icon colours from the top bar's play mode.
     */
    MediaStatusListener mediaListener = new MediaStatusListener() {
        @Override
        public void onPlayStateChanged(int type, int status) {
            UiLog.logInfo("CourseDtlActivity", "Coursedtl---onMediaStatusChange---");
            UiLog.logInfo("CourseDtlActivity", "type: " + type);
            UiLog.logInfo("CourseDtlActivity", "status: " + status);
            if (listFragment != null) {
                listFragment.onPlayStateChanged(type, status);
            }
            syncTabState();
        }
    };

    /**
     * The checks run in order: no list page, landscape, training progress present, description or
     * review tab, or current media not in the list each hide the view. Otherwise status 1 shows
     * it, -1 leaves it unchanged and any other value hides it.
     */
    private void updateCurrLearnBar(int status) {
        UiLog.logInfo("CourseDtlActivity", "---updateToCurrLearnBar---status: " + status);
        if(listFragment == null)return;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            currLearnTv.setVisibility(View.GONE);
            return;
        }
        if (trainingProgress != null) {
            currLearnTv.setVisibility(View.GONE);
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == TAB_DESC || currentItem == TAB_RATE) {
            currLearnTv.setVisibility(View.GONE);
        } else {
            boolean matchTop = listFragment.isCurrentMediaInList();
            UiLog.logInfo("CourseDtlActivity", "matchTop " + matchTop);
            if (!matchTop) {
                currLearnTv.setVisibility(View.GONE);
            } else {
                // 改变可见状态
                switch (status) {
                    case -1:
                        break;
                    case 1:
                        currLearnTv.setVisibility(View.VISIBLE);
                        break;
                    default:
                        currLearnTv.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Shared by the description and list fragments; any retry or refresh from them reloads detail
     * and plan progress.
     */
    RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            loadCourseData();
        }
    };

    public interface RefreshListener {
        public void onRefresh();
    }

    @Override
    public void login(String username, String loginToken, int loginState, Bundle data) {
        loadCourseData();
    }

    @Override
    public void logout() {
        loadCourseData();
    }

    /**
     * Reports the video content event when the course content type is 1 and the audio one for any
     * other type; nothing is sent until course info is loaded.
     */
    public void addDA_APVP() {
        if (courseBean != null && courseBean.getCourseInfo() != null) {
            Map<String, String> params = new HashMap<>();
            params.put("courseID", String.valueOf(courseBean.getCourseInfo().getId()));
            if (courseBean.getCourseInfo().getContentType() == 1) {
                OpenEventRecorder.trackEvent(this, "pcp_vp_content", params);
            } else {
                OpenEventRecorder.trackEvent(this, "pcp_ap_content", params);
            }
        }
    }

    /**
     * Keeps the default type if it has chapters, else picks the first of video, audio and article
     * that does, else keeps the default. Example: default 4 with no articles but videos gives 1.
     */
    private int resolvePlayType(PayCourseBean courseBean, int defaultType) {
        if (courseBean == null) return defaultType;
        if (hasChapters(courseBean, defaultType)) {
            return defaultType;
        }
        if (hasChapters(courseBean, 1)) {
            return 1;
        }
        if (hasChapters(courseBean, 2)) {
            return 2;
        }
        if (hasChapters(courseBean, 4)) {
            return 4;
        }
        return defaultType;
    }

    /**
     * A type with a null or empty chapter list, or a type other than 1, 2 or 4, counts as having
     * no chapters.
     */
    private boolean hasChapters(PayCourseBean courseBean, int type) {
        if (courseBean == null) return false;
        switch (type) {
            case 1:
                List<PayCourseBean.ChapterBean> videoList = courseBean.getMovieChapterList();
                return videoList != null && videoList.size() != 0;
            case 2:
                List<PayCourseBean.ChapterBean> mp3List = courseBean.getAudioChapterList();
                return mp3List != null && mp3List.size() != 0;
            case 4:
                List<PayCourseBean.ChapterBean> docList = courseBean.getArticleChapterList();
                return docList != null && docList.size() != 0;
            default:
                return false;
        }
    }

    @Override
    public void onCouponPriceInfo(CouponPriceBean priceBean) {
        couponPrice = priceBean;
        applyCouponPrice();
    }

    @Override
    public void onCouponPriceErr(int errCode, String errMsg) {
        // On failure the coupon is cleared, so the purchase flow does not reuse a stale coupon id.
        couponPrice = null;
        applyCouponPrice();
    }

    /**
     * The top bar always gets the current coupon state, null included, once course info exists;
     * the buy text changes only when coupon info exists, so after an error the previous text
     * stays.
     */
    private void applyCouponPrice() {
        if(courseBean != null && courseBean.getCourseInfo() != null) {
            topBar.updateCoupon(couponPrice, courseBean.getCourseInfo(), channel, courseColumn);
        }
        if(couponPrice != null) {
            bottomBar.setBuyText(couponPrice.btnDesc);
        }
    }

    @Override
    public void onCouponErr(int errCode, String errMsg) {
    }

    @Override
    public void onCouponSuccess(CouponData data, String tipUrl) {
    }

    CourseTopLayout.VideoLayoutCallback topBarListener = new CourseTopLayout.VideoLayoutCallback() {
        @Override
        public void onPlayFinished() {
            // When playback finishes, feedback opens only if the legal rules were already
            // confirmed.
            if (LegalRulesViewHolder.isLegalConfirmed()) {
                IntentLauncher.startFeedbackWeb(CourseDtlActivity.this);
            }
        }

        @Override
        public void onCollapse() {
            // In landscape the share waits one second through shareRunnable; in portrait it shares
            // and logs at once.
            if (isFullWindow()) {
                handler.postDelayed(shareRunnable, 1000);
            } else {
                doShare();
                logShareClick();
            }
        }

        @Override
        public void onExpand() {
            // This callback opens the same purchase flow as the bottom bar's buy button.
            onBuyClicked();
        }
    };

    Runnable shareRunnable = new Runnable() {
        @Override
        public void run() {
            // The delayed share is skipped if the activity is finishing by then.
            if (isFinishing()) {
                return;
            }
            doShare();
        }
    };

    protected ShareHelper shareHelper;
    protected ShareBean shareBean;

    /**
     * Rebuilt from the current course on every share. With no course it returns early and leaves
     * shareBean unchanged, which is still null if no share has been prepared yet.
     */
    private void prepareShareBean() {
        if(courseBean == null) return;
        shareBean = new ShareBean();
        shareBean.img_url = courseBean.getCourseInfo().getImageHorizontalUrl();
        shareBean.link = String.format(ApiEndpoints.detailRepageUrl, courseBean.getCourseInfo().getId());
        courseBean.getCourseInfo().getSubtitle();
        shareBean.desc = new StringBuffer().append(this.getString(R.string.pay_course_share)).toString();
        shareBean.title = courseBean.getCourseInfo().getTitle();
        shareBean.weiboName = "";
        shareBean.weiboDesc = null;
    }

    private void doShare() {
        prepareShareBean();
        // Null only when no course has been loaded for any share yet; a network error toast is
        // shown instead.
        if (shareBean == null) {
            ToastUtil.showShortToast(R.string.net_close_error);
            return;
        }
        ContentType content_type = ContentType.COLUMN_VIDEO;
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }

        // Share fields use type 0 and content type 21 with the course id; the extra map repeats
        // type 21 and carries the share link as typeId.
        shareBean.type = 0;
        shareBean.typeId = String.valueOf(courseBean.getCourseInfo().getId());
        shareBean.contentType = 21;
        shareBean.shareType = ShareType.PAY_COURSE_DTL;
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("type", 21);
        extra.put("typeId", shareBean.link);
        shareHelper.share(ShareChannelRegistry.Companion.getInstance().getChannels(), shareBean, extra);
    }

    // 打点相关

    private void logBackClick(){
        // Back click report: the course id doubles as id and _pk, and the type is the course
        // priority type.
        ENTRYXBean entryXBean = new ENTRYXBean();
        entryXBean.tag = "返回";
        if(courseBean != null && courseBean.getCourseInfo() != null) {
            entryXBean.id = String.valueOf(courseBean.getCourseInfo().getId());
            entryXBean.type = String.valueOf(courseBean.getCourseInfo().getPriorityType());
            entryXBean.column = getColumn();// 当前列
            entryXBean._pk = String.valueOf(courseBean.getCourseInfo().getId());// 课程id
        }
        entryXBean._pt = TAG_PT;// 当前页
        entryXBean._pm = "头图";// 当前模块
        GalaxyReporter.reportEntryx(entryXBean);
    }

    private void logShareClick(){
        // Share click report for the header module; course fields are filled only when course info
        // exists.
        SHAREBean shareBean = new SHAREBean();
        if(courseBean != null && courseBean.getCourseInfo() != null) {
            shareBean.id = String.valueOf(courseBean.getCourseInfo().getId());
            shareBean.type = String.valueOf(courseBean.getCourseInfo().getPriorityType());
            shareBean.column = getColumn();// 当前列
            shareBean._pk = String.valueOf(courseBean.getCourseInfo().getId());// 课程id
        }
        shareBean._pm = "头图";// 当前模块
        shareBean._pt = TAG_PT;// 当前页面
        GalaxyReporter.reportShare(shareBean);
    }

    private void logTabSwitch(String toTab){
        // Tab switch report tagged with the media tab name passed in by the list callbacks.
        ENTRYXBean entryXBean = new ENTRYXBean();
        entryXBean.tag = toTab;
        if(courseBean != null && courseBean.getCourseInfo() != null) {
            entryXBean.id = String.valueOf(courseBean.getCourseInfo().getId());
            entryXBean.type = String.valueOf(courseBean.getCourseInfo().getPriorityType());
            entryXBean.column = getColumn();// 当前列
            entryXBean._pk = String.valueOf(courseBean.getCourseInfo().getId());// 课程id
        }
        entryXBean._pm = "TAB切换";// 当前模块
        entryXBean._pt = TAG_PT;// 当前页面
        GalaxyReporter.reportEntryx(entryXBean);
    }

    private void logPurchaseClick(){
        // The purchase report is filled only with course info; _pm names the tab on screen, and
        // the column and recommendation fields come from the outer page and galaxy bean.
        PURCHASEBean purchaseBean = new PURCHASEBean();
        if(courseBean != null && courseBean.getCourseInfo() != null) {
            purchaseBean.id = String.valueOf(courseBean.getCourseInfo().getId());
            purchaseBean.type = String.valueOf(courseBean.getCourseInfo().getPriorityType());
            purchaseBean.column = getOuterColumn();// 当前列
            purchaseBean._pt = TAG_PT;// 当前页

            int currentItem = viewPager.getCurrentItem();
            if(currentItem == TAB_DESC){
                purchaseBean._pm = "课程介绍";// 当前模块
            }else if(currentItem == TAB_DIR){
                purchaseBean._pm = "内容列表";// 当前模块
            }else if(currentItem == TAB_RATE){
                purchaseBean._pm = "课程评价";// 当前模块
            }
            purchaseBean.tag = "点击购买";
            purchaseBean._rec_pt = getOutPt();// 推荐栏目
            if(getActOuterGalaxy() != null) {
                purchaseBean._rec_pm = getActOuterGalaxy()._pm;// 推荐模块
            }
        }
        GalaxyReporter.reportPurchase(purchaseBean);
    }

    private void logCheckIn(){
        // Check-in report with the fixed type value 140; _pm depends only on whether the
        // description tab is showing.
        ENTRYXBean entryXBean = new ENTRYXBean();
        if(courseBean != null && courseBean.getCourseInfo() != null) {
            entryXBean.id = String.valueOf(courseBean.getCourseInfo().getId());
            entryXBean.type = String.valueOf(140);
        }
        entryXBean.tag = "打卡";
        entryXBean._pt = TAG_PT;// 当前页
        if(viewPager.getCurrentItem() == TAB_DESC){
            entryXBean._pm = "详情页";
        }else{
            entryXBean._pm = "列表页";
        }
        GalaxyReporter.reportEntryx(entryXBean);
    }

    private void logPageExit(){
        // Exit report with the stay duration from getDU; recommendation fields come from the outer
        // galaxy bean when it exists.
        BVXBean bvxBean = new BVXBean();
        bvxBean._pt = TAG_PT;
        if(courseBean != null && courseBean.getCourseInfo() != null) {
            bvxBean.id = String.valueOf(courseBean.getCourseInfo().getId());
            bvxBean.type = String.valueOf(140);
        }
        bvxBean._rec_pt = getOutPt();
        if(getActOuterGalaxy() != null) {
            bvxBean._rec_pm = getActOuterGalaxy()._pm;
            bvxBean.column = getActOuterGalaxy().column;
        }
        GalaxyReporter.reportBvx(bvxBean, getDU());
    }

    private void logFreeTrialClick(){
        // Free trial click report, sent only with course info.
        if(courseBean == null || courseBean.getCourseInfo() == null) return;
        ENTRYXBean entryXBean = new ENTRYXBean();
        entryXBean.tag = "免费试看";
        entryXBean.id = String.valueOf(courseBean.getCourseInfo().getId());
        GalaxyReporter.reportEntryx(entryXBean);
    }

    private void logAudioPurchaseClick(){
        // Audio purchase click report, sent only with course info and the fixed type 140.
        if(courseBean == null || courseBean.getCourseInfo() == null) return;
        ENTRYXBean entryXBean = new ENTRYXBean();
        entryXBean.tag = "付费音频_订阅/购买";
        entryXBean.id = String.valueOf(courseBean.getCourseInfo().getId());
        entryXBean.type = String.valueOf(140);
        GalaxyReporter.reportEntryx(entryXBean);
    }

    /**
     * _pt prefers the outer galaxy bean's non-empty _pt, else the previous page tag; column
     * prefers the intent column, else the outer column; _pm is copied only when an outer bean
     * exists.
     */
    private GalaxyBean buildGalaxyBean() {
        GalaxyBean galaxyBean = GalaxyBean.obtain();
        if(getActOuterGalaxy() != null && !TextUtils.isEmpty(getActOuterGalaxy()._pt)) {
            galaxyBean._pt = getActOuterGalaxy()._pt;
        }else {
            galaxyBean._pt = getActPrePt();
        }
        galaxyBean.column = TextUtils.isEmpty(courseColumn) ? getOuterColumn() : courseColumn;
        if(getActOuterGalaxy() != null) {
            galaxyBean._pm = getActOuterGalaxy()._pm;
        }
        return galaxyBean;
    }

    /**
     * Requests a surprise coupon for this course with the fixed arguments 1 and "trial"; results
     * come back through the onCheckSurpriseCoupon callbacks.
     */
    public void applySurpriseCoupon() {
        getPaymentHelper().requestSurpriseCoupon(String.valueOf(courseId), 1, "trial");
    }

    /**
     * Created on first use with this activity as its view, then reused.
     */
    private PaymentCouponHelper getPaymentHelper(){
        if(paymentCouponHelper == null){
            paymentCouponHelper = new PaymentCouponHelper(this);
        }
        return paymentCouponHelper;
    }

    @Override
    public void onCheckSurpriseCouponSu(SurpriseCouponBean bean) {

    }

    @Override
    public void onCheckSurpriseCouponErr(int errCode, String errMsg) {

    }
}
