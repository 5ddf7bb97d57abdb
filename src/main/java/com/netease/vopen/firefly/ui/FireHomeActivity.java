/*
 * Shows a user's firefly-plan home page: ranking, latest earnings, collected count against target,
 * and a partner company grid, and lets the owner collect pending fire records one at a time.
 * onCreate resolves whose page it is, builds and sizes the views, then initTitle starts the
 * requests whose callbacks fill the screen through refreshUi and showCompanies. Request code 101
 * loads the home info, 103 loads companies, and 102 posts a collect. Tapping the big firefly runs
 * playFireAnimation, which posts the collect, flies a temporary fire view from the fire to the
 * progress bar, and then updates the shared userHomeInfo counts and pending list in place.
 */
package com.netease.vopen.firefly.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.firefly.animation.FireflyView.PointEvaluator;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.firefly.adapter.CompanyAdapter;
import com.netease.vopen.firefly.beans.CompanyInfo;
import com.netease.vopen.firefly.beans.FireRecordInfo;
import com.netease.vopen.firefly.beans.FireRecordItemInfo;
import com.netease.vopen.firefly.beans.FireflyPlanUserHomeInfo;
import com.netease.vopen.firefly.view.BigFireView;
import com.netease.vopen.firefly.view.BigFireflyView;
import com.netease.vopen.firefly.view.FireflyPlanTipsView;
import com.netease.vopen.firefly.view.FloatingFireView;
import com.netease.vopen.firefly.view.SmallFireView;
import com.netease.vopen.helper.LayoutHelper;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.wbsdk.WeiboShareManager;
import com.netease.vopen.storage.prefs.ConfigCache;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.guide.GuideView;
import com.netease.vopen.view.guide.arrow.GuideArrowPosition;
import com.netease.vopen.view.guide.arrow.GuideEmptyArrow;
import com.netease.vopen.view.guide.position.GuideOffsetShift;
import com.netease.vopen.view.guide.position.GuideTranslation;
import com.netease.vopen.widget.FlowLineLayout;
import com.netease.vopen.view.flowlayout.TagAdapter;
import com.netease.vopen.view.flowlayout.TagFlowLayout;
import com.netease.vopen.wminutes.widget.AnimaProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for clicks on several views through onClick and receives request results through
 * networkCallBack; each request is told apart by its integer request code.
 */
public class FireHomeActivity extends BaseActivity implements NetworkCallback {

    /**
     * Null when the activity was opened without a user id, which is treated as the logged-in
     * user's own page.
     */
    private String userId;
    /**
     * Chooses between owner and visitor behaviour across the class: menu, title, texts, click
     * handlers, guides and whether fire can be collected.
     */
    private boolean isSelf;
    /**
     * Filled from the 101 response; playFireAnimation's end callback later edits
     * currentCollectCount and notCollectDetails in place, so the UI and this object stay in step
     * without a reload.
     */
    private FireflyPlanUserHomeInfo userHomeInfo;
    /**
     * Set while a collect animation runs, so repeated taps do nothing until it finishes.
     */
    private boolean isCollecting;
    /**
     * Both share fields are created on the first share tap and reused afterwards.
     */
    ShareHelper shareHelper;
    ShareBean shareBean;

    private FrameLayout fireLayout;
    private BigFireflyView bigFireflyView;
    private SmallFireView smallFireView;
    private BigFireView bigFireView;
    private AnimaProgressBar collectProgressBar;
    private TextView collectCountTv;
    private TextView booksDonateBtn;
    private TextView rankTv;
    private View collectTipView;
    View collectCompleteTipView;
    private TagFlowLayout flowLayout;
    private View fireMoreBtn;
    private TextView lastFireCountTv;
    private GridView companyGv;
    private View companyView;
    private View collectWayBtn;
    private FireflyPlanTipsView fireflyTipsView;
    private LoadingView loadingView;
    private ViewGroup decorView;

    private LayoutHelper immersiveHelper;
    private GuideView guideHelper;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so a non-activity context can also launch the screen; without
     * extras it opens the current user's page.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FireHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The name extra is only read by initTitle for a visitor's title; the id extra decides isSelf
     * in onCreate.
     */
    public static void start(Context context, String userId, String userName) {
        Intent intent = new Intent(context, FireHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_user_id", userId);
        intent.putExtra("key_user_name", userName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_home);

        // Kept so playFireAnimation can add the flying and floating fire views above the whole
        // layout.
        decorView = (ViewGroup) getWindow().getDecorView();

        userId = getIntent().getStringExtra("key_user_id");
        // isSelf must be known before setupLayout, initTitle and onCreateOptionsMenu run, since
        // all of them branch on it.
        isSelf = userId == null || userId.equals(LoginUserInfo.getUserId());

        // The order matters: views are looked up first, then sized and wired, and only then does
        // initTitle fire the requests whose callbacks touch those views.
        initViews();
        setupLayout();
        initTitle();
    }

    private void initViews() {

        fireLayout = (FrameLayout) findViewById(R.id.firefly_layout);
        bigFireflyView = (BigFireflyView) findViewById(R.id.big_firefly_view);
        smallFireView = (SmallFireView) findViewById(R.id.small_fire_view);
        bigFireView = (BigFireView) findViewById(R.id.big_fire_view);
        collectProgressBar = (AnimaProgressBar) findViewById(R.id.collect_count_progressbar);
        collectCountTv = (TextView) findViewById(R.id.collect_count_tv);
        booksDonateBtn = (TextView) findViewById(R.id.books_donate_btn);
        rankTv = (TextView) findViewById(R.id.rank_tv);
        collectTipView = findViewById(R.id.collect_tip_view);
        collectCompleteTipView = findViewById(R.id.collect_complete_tip_view);
        flowLayout = (TagFlowLayout) findViewById(R.id.flow_layout);
        fireMoreBtn = findViewById(R.id.fire_more_btn);
        lastFireCountTv = (TextView) findViewById(R.id.last_fire_count_tv);
        companyView = findViewById(R.id.company_view);
        companyGv = (GridView) findViewById(R.id.company_gv);
        fireflyTipsView = (FireflyPlanTipsView) findViewById(R.id.firefly_tips_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        collectWayBtn = findViewById(R.id.collect_way_btn);

        // Bound to the decor view right after the lookups, so it acts on the whole window, not on
        // one child view.
        immersiveHelper = new LayoutHelper();
        immersiveHelper.bind(decorView);
        immersiveHelper.apply();
    }

    private void setupLayout() {

        bigFireflyView.setOnClickListener(this);
        booksDonateBtn.setOnClickListener(this);
        fireMoreBtn.setOnClickListener(this);
        collectWayBtn.setOnClickListener(this);

        // Only the owner's rank text opens the ranking list; on a visitor's page it stays plain
        // text.
        if (isSelf) {
            rankTv.setOnClickListener(this);
            booksDonateBtn.setText(R.string.firefly_plan_home_donate_book);
        } else {
            booksDonateBtn.setText(R.string.firefly_plan_home_user_donate_book);
        }

        // Retry reruns requestData, which cancels any pending 101 and 103 requests before sending
        // them again.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });

        // fire layout
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (ScreenUtils.screenWidth * 1.0695187f));
        // All sizes here scale with screen width; for example, at a width of 1080 the fire area is
        // (int)(1080 * 1.0695187) = 1155 pixels high.
        fireLayout.setLayoutParams(lp);

        // big firefly
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) bigFireflyView.getLayoutParams();
        // Bottom and left margins are fractions of screen width, so the firefly, fires and tips
        // keep the same relative positions on any screen.
        flp.setMargins(0, 0, 0, (int) (ScreenUtils.screenWidth * 0.2540107f));

        // small fire
        flp = (FrameLayout.LayoutParams) smallFireView.getLayoutParams();
        flp.setMargins((int) (ScreenUtils.screenWidth * 0.018716577f), 0, 0, (int) (ScreenUtils.screenWidth * 0.27005348f));

        // big fire
        flp = (FrameLayout.LayoutParams) bigFireView.getLayoutParams();
        flp.setMargins((int) (ScreenUtils.screenWidth * 0.021390375f), 0, 0, (int) (ScreenUtils.screenWidth * 0.2540107f));
        // The big fire and the collect tip stay hidden until refreshUi finds pending records for
        // the owner.
        bigFireView.setVisibility(View.GONE);

        // collect view
        flp = (FrameLayout.LayoutParams) collectTipView.getLayoutParams();
        flp.setMargins((int) (ScreenUtils.screenWidth * 0.4224599f), 0, 0, (int) (ScreenUtils.screenWidth * 0.44117647f));
        collectTipView.setVisibility(View.GONE);

        // collect complete
        flp = (FrameLayout.LayoutParams) collectCompleteTipView.getLayoutParams();
        flp.setMargins((int) (ScreenUtils.screenWidth * 0.4224599f), 0, 0, (int) (ScreenUtils.screenWidth * 0.45454547f));
        // Only shown briefly by showCompleteTip.
        collectCompleteTipView.setVisibility(View.GONE);

        bigFireflyView.startFloating();
        // Revealed by showCompanies only when the 103 response has a non-empty list.
        companyView.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false for a visitor means no menu is shown, so only the owner can share.
        boolean result = false;
        if (isSelf) {
            result = true;
            getMenuInflater().inflate(R.menu.share_icon_menu, menu);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.action_share:
                // Created on the first tap and reused for later shares.
                if (shareHelper == null) {
                    shareHelper = new ShareHelper(this, getSupportFragmentManager(), ShareScene.DEFAULT);
                }
                // The bean is built once; later taps reuse the saved image path instead of writing
                // the image again.
                if (shareBean == null) {
                    shareBean = new ShareBean(ShareType.FIREFLY_PLAN);
                    shareBean.title = "示例学堂萤火计划已启动，我们一起做公益！";
                    shareBean.desc = "来示例学堂学习，既能提升自我，又能帮助弱势群体儿童";
                    shareBean.link = "http://c.learning.example/light/intro";
                    Bitmap shareImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_share_firefly_plan);
                    // If the drawable fails to decode, the bean is reset so the next tap tries
                    // again; the item still counts as handled.
                    if(shareImage == null){
                        shareBean = null;
                        break;
                    }
                    // The image is written as a JPEG at quality 60 under a name taken from the
                    // current time, and its path becomes the share image.
                    File f = ImageUtils.saveBitmapToPictures(System.currentTimeMillis() + ".jpeg", shareImage, Bitmap.CompressFormat.JPEG, 60);
                    shareBean.img_url = f.getPath();
                }
                shareHelper.share(shareBean, true, false);
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.big_firefly_view:

                bigFireflyView.playShine();

                // A visitor only sees the shine; collecting is for the owner only.
                if (!isSelf) {
                    break;
                }

                // No home info yet, or no pending records, shows the "all collected" tip instead
                // of starting a collect.
                if (userHomeInfo == null || userHomeInfo.notCollectDetails == null || userHomeInfo.notCollectDetails.isEmpty()) {
                    showCompleteTip();
                } else {
                    playFireAnimation();
                }

                break;

            case R.id.rank_tv:
                FireRankActivity.start(FireHomeActivity.this);
                break;
            case R.id.fire_more_btn:
                // The record screen needs the user's name, avatar and counts, so the tap does
                // nothing until the home info has loaded.
                if(userHomeInfo == null){
                    return;
                }
                FireRecordActivity.start(FireHomeActivity.this,userId,userHomeInfo.userName,
                        userHomeInfo.userAvatar,userHomeInfo.targetCollectCount,userHomeInfo.currentCollectCount);
                break;
            case R.id.collect_way_btn:
                BrowserActivity.start(VopenApplicationLike.context(), "https://learning.example/special/client/firefly_guide.html",
                        getString(
                                R.string.firefly_silk_bag), false,
                        BrowserActivity.BrowserType.FIREFLY_GET_WAY);
                break;
            case R.id.books_donate_btn:

                // The owner goes to donate books; a visitor sees the books of the user whose page
                // this is.
                if (isSelf) {
                    BooksDonateActivity.start(FireHomeActivity.this);
                } else {
                    UserBooksActivity.startForUser(this,userId);
                }
                break;
        }
    }

    private void initTitle() {

        if (isSelf) {
            setTitle(R.string.firefly_plan_my_home);
        } else {
            setTitle(getString(R.string.firefly_plan_users_home, getIntent().getStringExtra("key_user_name")));
        }

        // The first load starts here, after the title is set.
        requestData();
    }

    private void refreshUi() {
        // Nothing to show until the 101 response has been parsed.
        if (userHomeInfo == null) {
            return;
        }

        // The string is parsed as HTML, so its markup styles the participant count and the rank.
        rankTv.setText(Html.fromHtml(getString(isSelf ? R.string.firefly_plan_home_my_rank : R.string.firefly_plan_home_user_rank,
                userHomeInfo.totalParticipantCount, userHomeInfo.currentRanking)));

        if (userHomeInfo.lastObtainDetail != null) {
            lastFireCountTv.setText(getString(
                    R.string.firefly_plan_last_fire_count,
                    TimeFormatUtil.formatSlashDate(userHomeInfo.lastObtainDetail.obtainDate),
                    userHomeInfo.lastObtainDetail.totalNum
            ));

            flowLayout.setVisibility(View.VISIBLE);

            // Each tag shows one record item as its text followed by two spaces and "+score".
            flowLayout.setAdapter(new TagAdapter<FireRecordItemInfo>(userHomeInfo.lastObtainDetail.detailInfo) {
                @Override
                public View getView(FlowLineLayout parent, int position, FireRecordItemInfo info) {
                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_firefly_fire_record_item,
                            parent, false);
                    tv.setText(info.obtainDoc + "  +" + info.fireflyScore);
                    return tv;
                }
            });

        } else {
            // With no latest record the tag list is left untouched and only the text changes.
            lastFireCountTv.setText(R.string.firefly_plan_last_no_fire);
        }

        fireflyTipsView.setFireCount(userHomeInfo.targetCollectCount);

        bigFireflyView.playShine();


        collectCountTv.setText(getString(
                R.string.firefly_plan_home_current_total_count,
                userHomeInfo.currentCollectCount,
                userHomeInfo.targetCollectCount
        ));

        // Progress is a percentage; for example, 30 collected of a target of 120 gives 30 / 120 *
        // 100 = 25.
        collectProgressBar.setProgressWithAnim((float) userHomeInfo.currentCollectCount / (float) userHomeInfo.targetCollectCount * 100);

        // Only the owner sees pending fire; a visitor's page never shows it.
        if (isSelf) {
            if (userHomeInfo.notCollectDetails == null || userHomeInfo.notCollectDetails.isEmpty()) {
                setFireViewsVisible(false);
            } else {
                setFireViewsVisible(true);

                //add guide here
                if (!ConfigCache.isCollectGuideShown()) {
                    // The flag is saved right after the guide shows, so the guide appears once per
                    // install and not on every refresh.
                    showGuide();
                    ConfigCache.setCollectGuideShown();
                }
            }
        }

    }

    /**
     * The big fire and its collect tip always show or hide together.
     */
    private void setFireViewsVisible(boolean show) {
        if (show) {
            bigFireView.setVisibility(View.VISIBLE);
            collectTipView.setVisibility(View.VISIBLE);
        } else {
            bigFireView.setVisibility(View.GONE);
            collectTipView.setVisibility(View.GONE);
        }
    }

    private void showCompleteTip() {
        collectTipView.setVisibility(View.GONE);
        collectCompleteTipView.setVisibility(View.VISIBLE);
        // The complete tip hides itself again after 3000 ms.
        collectCompleteTipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                collectCompleteTipView.setVisibility(View.GONE);
            }
        }, 3000);
    }

    private void playFireAnimation() {

        // Stops overlapping collects; the flag is cleared only when the collect animation
        // finishes.
        if (isCollecting) {
            return;
        }
        isCollecting = true;

        // The first pending record is the one collected; it is removed from the list only at the
        // end of the animation, and the guard above keeps a second tap from posting it again.
        final FireRecordInfo fireRecordInfo = userHomeInfo.notCollectDetails.get(0);

        // The collect is posted before the animation starts. Request code 102 has no branch in
        // networkCallBack, so the counts below are updated locally whatever the server returns.
        requestCollect(fireRecordInfo);

        int[] location = new int[2];
        bigFireView.getLocationInWindow(location);

        final Point fireBottomPoint = new Point(location[0], location[1]);

        Logger.debug("FireHomeActivity", "firefly location " + fireBottomPoint.x + ":" + fireBottomPoint.y);

        int[] pos = new int[2];
        collectProgressBar.getLocationInWindow(pos);

        int w = collectProgressBar.getWidth();

        // The target is the point on the bar where its current progress ends, shifted up and left
        // by 30; for example, with the bar at x = 40, width 600 and 25% progress, toX = 40 + 150 -
        // 30 = 160.
        int toX = (int) (pos[0] + w * (collectProgressBar.getCurrentProgress() / 100)) - 30;
        int toY = pos[1] - 30;

        final Point toPoint = new Point(toX, toY);

        Logger.debug("FireHomeActivity", "pb location " + toPoint.x + ":" + toPoint.y);

        // The control point is 150 pixels to the right of the start point, halfway down in y
        // between start and end, which bends the path sideways.
        final Point controlPoint = new Point(fireBottomPoint.x + 150, (fireBottomPoint.y + toPoint.y) / 2);

        // A fresh fire view is added to the decor view so it can move over the whole window; the
        // in-layout big fire is hidden once the flight starts.
        final BigFireView tempFireView = new BigFireView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        decorView.addView(tempFireView, lp);

        Logger.debug("FireHomeActivity", "temp location " + tempFireView.getX() + ":" + tempFireView.getY() + ":" + tempFireView.getLeft() + ":" + tempFireView.getTop());

        // Window coordinates from getLocationInWindow are used as the decor view child's x and y,
        // so the copy starts on top of the real fire.
        tempFireView.setX(fireBottomPoint.x);
        tempFireView.setY(fireBottomPoint.y);

        // The PointEvaluator built with the control point gives each frame's point between start
        // and end, and the update listener below moves the copy to it over 1000 ms.
        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(controlPoint), fireBottomPoint, toPoint);
        animator.setDuration(1000);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                tempFireView.setX(point.x);
                tempFireView.setY(point.y);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Hides the real fire and tip so only the flying copy is visible.
                setFireViewsVisible(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Counts are updated only after the copy's collect animation ends; the copy is
                // then removed from the decor view.
                tempFireView.playCollect(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isCollecting = false;
                        tempFireView.setVisibility(View.GONE);
                        decorView.removeView(tempFireView);

                        // The list is checked again because the home info could have been reloaded
                        // during the animation.
                        if (userHomeInfo != null && userHomeInfo.notCollectDetails != null && !userHomeInfo.notCollectDetails.isEmpty()) {

                            FireRecordInfo collectInfo = userHomeInfo.notCollectDetails.get(0);

                            final FloatingFireView floatingFireView = new FloatingFireView(FireHomeActivity.this);
                            decorView.addView(floatingFireView);
                            floatingFireView.setX(toPoint.x);
                            floatingFireView.setY(toPoint.y + 50);
                            floatingFireView.showCount(collectInfo.totalNum);

                            // The record's total is added locally; with 30 collected, a target of
                            // 120 and a record worth 6, the text shows 36 and the bar animates
                            // from 25 to 30 percent.
                            userHomeInfo.currentCollectCount += collectInfo.totalNum;
                            collectCountTv.setText(getString(
                                    R.string.firefly_plan_home_current_total_count,
                                    userHomeInfo.currentCollectCount,
                                    userHomeInfo.targetCollectCount
                            ));

                            collectProgressBar.startProgressAnimation(collectProgressBar.getCurrentProgress(),
                                    (float) userHomeInfo.currentCollectCount / (float) userHomeInfo.targetCollectCount * 100);

                            // Removing the record here makes the next tap collect the following
                            // one.
                            userHomeInfo.notCollectDetails.remove(0);
                        }

                        // The fire reappears only while more pending records remain.
                        setFireViewsVisible(userHomeInfo != null && userHomeInfo.notCollectDetails != null && !userHomeInfo.notCollectDetails.isEmpty());

                        //add guide here
                        if (!ConfigCache.isCollectSucGuideShown()) {
                            // Like the first guide, the success guide is shown once and remembered
                            // through ConfigCache.
                            showGuideSuccess();
                            ConfigCache.setCollectSucGuideShown();
                        }

                    }
                });
            }
        });

        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.start();
    }

    /**
     * The adapter captured here maps a tapped grid position back to its company.
     */
    private void showCompanies(List<CompanyInfo> data) {
        final CompanyAdapter adapter = new CompanyAdapter(data);
        companyGv.setAdapter(adapter);
        companyView.setVisibility(View.VISIBLE);
        companyGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CompanyInfo info = adapter.getCompany(i);
                // Companies without a redirect URL do nothing when tapped.
                if (!TextUtils.isEmpty(info.redirectUrl)) {
                    BrowserActivity.start(FireHomeActivity.this, info.redirectUrl);
                }
            }
        });
    }

    void requestData() {
        // Each request is cancelled before it is sent again, so a retry or repeated load leaves at
        // most one request per code in flight.
        loadingView.showLoading();

        // cancel
        NetworkManager.getInstance().cancel(this, 101);

        //request
        NetworkManager.getInstance().get(this, 101, null, ApiUrls.dg + (isSelf ? "" : ("?userId=" + userId)));


        NetworkManager.getInstance().cancel(this, 103);
        // The company list is loaded alongside the home info and is handled separately under code
        // 103.
        NetworkManager.getInstance().get(this, 103, null, ApiUrls.dh);
    }

    private void requestCollect(FireRecordInfo info) {

        // A null record posts nothing and logs no event.
        if (info != null) {
            Map<String, String> body = new HashMap<>();
            body.put("id", String.valueOf(info.id));

            // Sends the record id as the form field "id" under request code 102.
            NetworkManager.getInstance().post(this, 102, null, ApiUrls.di, body, null);

            Analytics.onEvent(FireHomeActivity.this, "yhsq_click", null);
        }
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle reqExtras, NetResponse response) {
        // Only codes 101 and 103 are handled; a 102 response is ignored.
        switch (requestCode) {
            case 101:
                // Home info loads only on code 200; other codes other than 404 show the loading
                // view's error state with its retry.
                if (response.code == 200) {
                    userHomeInfo = response.parse(FireflyPlanUserHomeInfo.class);
                    refreshUi();
                    loadingView.showContent();
                } else if (response.code == 404) {
                    // A 404 closes this page and opens the join screen instead.
                    finish();
                    JoinFireflyActivity.startFrom(VopenApplicationLike.context(), 1);
                } else {
                    loadingView.showError();
                }
                break;

            case 103:
                if (response.code == 200) {
                    try {
                        // The body is parsed as raw JSON so the "isshow" flag can be checked
                        // before anything is shown.
                        JSONObject object = new JSONObject(response.data.toString());
                        // A missing flag counts as 0, so the company section stays hidden.
                        if (object.optInt("isshow", 0) == 1) {
                            List<CompanyInfo> data = GsonHolder.getGson().fromJson(object.getJSONArray("companys").toString(), new TypeToken<List<CompanyInfo>>() {
                            }.getType());
                            if (data != null && !data.isEmpty()) {
                                showCompanies(data);
                            }
                        }

                    } catch (Exception e) {
                        // Parse errors are only printed, and the company section stays hidden.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Weibo share manager so a Weibo share can complete.
        if(WeiboShareManager.getInstance() != null){
            WeiboShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Points a guide at the big firefly, shifted by the fixed translation and arrow offsets, the
     * first time pending fire appears.
     */
    private void showGuide() {
        guideHelper = new GuideView(this).addGuide(bigFireflyView, R.layout.guide_firefly_collect_fire,
                new GuideTranslation(-200, 20), new GuideArrowPosition(-20, -20));

        guideHelper.show();
    }

    /**
     * Adds a second guide pointing at the view with id collect_way_tv, which this class does not
     * look up itself, and shows it without an arrow.
     */
    private void showGuideSuccess() {
        guideHelper = new GuideView(this)
                .addGuide(bigFireflyView, R.layout.guide_firefly_collect_fire_suc, new GuideTranslation(-200, 20), new GuideArrowPosition(-20, -20))
                .addGuideById(R.id.collect_way_tv, R.layout.guide_firefly_collect_fire_get_more, new GuideOffsetShift(-60, -300), new GuideEmptyArrow());

        guideHelper.show();
    }
}
