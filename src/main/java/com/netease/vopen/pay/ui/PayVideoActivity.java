/*
 * Hosts a paid course player: a video fragment on top and a PayInfoFragment below, plus a buy
 * button with final and original prices. Launches carry a course id, an item mid and a start time;
 * loadFromIntent either asks PayCoursePresenter for the whole course or, for a new item of the
 * same course, resets the player and applies that item. The presenter reports back through
 * onCourseLoaded, onCourseUpdated and onLoadError, which pick the item whose mid matches
 * contentMid and bind it to both fragments. Orientation changes switch full-screen layout. Login
 * events and payment-finished events on EventBus trigger a course refresh.
 */
package com.netease.vopen.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.AudioAction;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.pay.beans.PayCourseBean;
import com.netease.vopen.pay.beans.PayMusicInfo;
import com.netease.vopen.pay.presenter.PayCoursePresenter;
import com.netease.vopen.pay.view.PayCourseView;
import com.netease.vopen.payment.PayActivity;
import com.netease.vopen.payment.event.PaymentFinishEvent;
import com.netease.vopen.player.ne.OnFullScreenListener;
import com.netease.vopen.share.ShareDialog;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.StatusBarUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.video.PlayerControl;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class PayVideoActivity extends BaseActivity implements LoginListener, PayCourseView, PlayerControl {

    /**
     * TAG
     */
    public static String TAG = "PayVideoActivity";
    /**
     * Id of the course now shown; loadFromIntent compares the next launch's id with it to choose
     * between a full load and a switch of item.
     */
    public String contentId;
    /**
     * Mid of the item now playing; findCurrentMusicInfo looks up the item by this value.
     */
    public String contentMid;
    protected ShareDialog shareDialog = null;
    private PayVideoFragment videoFragment;
    private PayInfoFragment infoFragment = null;
    private PayCoursePresenter presenter = null;
    /**
     * Captured in initViews after the 16:9 size is set, and restored by exitFullScreen.
     */
    private RelativeLayout.LayoutParams portraitParams = null;
    private RelativeLayout.LayoutParams fullScreenParams = null;
    private View buyButton = null;
    private TextView finalPriceView = null;
    private TextView originPriceView = null;
    private PayCourseBean courseBean = null;
    /**
     * shareHelper
     */
    private ShareHelper shareHelper = null;
    /**
     * Read by onBackPressed to leave full screen instead of finishing, and by showShareDialog to
     * pick the share scene.
     */
    private boolean isFullScreen = false;


    public static void start(Context context, String contentId, String contentMid, int studyTime) {
        startWithBackToMain(context, contentId, contentMid, studyTime, false);
    }

    /**
     * Each id is turned into a String by concatenation. NEW_TASK lets a non-activity context start
     * this screen. CLEAR_TOP with SINGLE_TOP reuses a running instance, which then gets the extras
     * in onNewIntent.
     */
    public static void startWithBackToMain(Context context, String contentId, String contentMid, int studyTime, boolean isBackToMain) {
        Intent intent = new Intent(context, PayVideoActivity.class);
        intent.putExtra("key_content_id", "" + contentId);
        intent.putExtra("key_content_mid", "" + contentMid);
        intent.putExtra("key_content_time", studyTime);
        intent.putExtra(KEY_BACK_TO_MAIN, isBackToMain);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_video_layout);

        // initViews must run first because the presenter callbacks and loadFromIntent use the
        // fragments and buttons it looks up. The presenter must exist before loadFromIntent calls
        // loadCourse.
        initViews();
        presenter = new PayCoursePresenter(this);
        loadFromIntent();
        LoginManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops separate audio playback whenever this screen comes to the front, so it does not
        // play over the video.
        AudioAction.stopAudio();
        AudioPlayerManager.getInstance().pause();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations from onCreate so the login manager and EventBus no longer
        // hold this destroyed activity.
        LoginManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so loadFromIntent and applyCurrentMusic read the new id, mid
        // and start time.
        setIntent(intent);
        loadFromIntent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait act; any other orientation value leaves the layout as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
        }
    }

    private void enterFullScreen() {
        videoFragment.getView().setLayoutParams(fullScreenParams);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoFragment.enterFullScreenMode();
        isFullScreen = true;
        // The buy button is hidden in full screen; exitFullScreen decides again from the course
        // when leaving.
        buyButton.setVisibility(View.GONE);
    }

    private void exitFullScreen() {
        videoFragment.getView().setLayoutParams(portraitParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoFragment.exitFullScreenMode();
        isFullScreen = false;
        // Before a course is loaded the button keeps its current visibility, which is GONE from
        // initViews.
        if (courseBean != null) {
            if (courseBean.getCourseInfo().getBuyOrNot() == 0)
                buyButton.setVisibility(View.VISIBLE);
            else
                buyButton.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        StatusBarUtils.setImmersive(this, true);
        videoFragment = (PayVideoFragment) getSupportFragmentManager().findFragmentById(R.id.pay_player);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Player height is 9/16 of screen width, truncated to int; a 1080-pixel width gives 607.
        android.widget.RelativeLayout.LayoutParams videowLp = new android.widget.RelativeLayout.LayoutParams(width, (int) (width * 9.0f / 16));
        videoFragment.getView().setLayoutParams(videowLp);

        infoFragment = (PayInfoFragment) getSupportFragmentManager().findFragmentById(R.id.info_framgment);

        portraitParams = (RelativeLayout.LayoutParams) videoFragment.getView().getLayoutParams();
        fullScreenParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // These only request an orientation; the layout switch happens in onConfigurationChanged
        // when the new orientation arrives.
        videoFragment.setFullScreenListener(new OnFullScreenListener() {

            @Override
            public void onFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onExitFullScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        buyButton = findViewById(R.id.course_buy_btn);
        finalPriceView = (TextView) findViewById(R.id.course_finalPrice_tv);
        originPriceView = (TextView) findViewById(R.id.course_originPrice_tv);
        // Hidden until bindCourse knows whether the course still needs buying.
        buyButton.setVisibility(View.GONE);

    }

    /**
     * 支付成功消息
     */
    public void onEventMainThread(PaymentFinishEvent message) {
        // Events that come before a course is loaded, or that are for another product, are
        // ignored.
        if (courseBean == null)
            return;
        if (courseBean.getCourseInfo().getProductId() == message.productId) {
            buyButton.setVisibility(View.GONE);
            // Reloads the course so the new purchase state reaches onCourseUpdated and the info
            // fragment.
            presenter.refreshCourse(contentId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ShareManager.callback != null) {
            // 调用分享回调函数
            ShareManager.callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void loadFromIntent() {
        Intent intent = getIntent();
        String newContentId = intent.getStringExtra("key_content_id");
        String newContentMid = intent.getStringExtra("key_content_mid");

        // A launch without a course id keeps the current course and item.
        if (TextUtils.isEmpty(newContentId))
            return;
        // A different course id loads the whole course; the item is applied later in
        // onCourseLoaded. The same id with a different, non-empty mid only swaps the item, reusing
        // the course already loaded. The same id and mid does nothing.
        if (!newContentId.equals(contentId)) {
            contentId = newContentId;
            contentMid = newContentMid;
            presenter.loadCourse(contentId);

        } else if (!TextUtils.isEmpty(newContentMid) && !newContentMid.equals(contentMid) && newContentId.equals(contentId)) {

            if (!newContentMid.equals(contentMid) && newContentId.equals(contentId)) {
                contentId = newContentId;
                contentMid = newContentMid;
                videoFragment.stopAndReset();
                applyCurrentMusic();
            }
        }
    }

    /**
     * Reloads the current course and puts the player back into its loading state.
     */
    public void retry(View view) {
        presenter.loadCourse(contentId);
        videoFragment.showLoading();
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only requests portrait, which leads to exitFullScreen; a second
        // back then finishes.
        if (isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    //=====================================================

    @Override
    public void onCourseLoaded(PayCourseBean courseDetail) {
        courseBean = courseDetail;
        // The activity finishes when the requested mid is not in the loaded course's content list.
        if (!applyCurrentMusic()) {
            finish();
        }
        bindCourse(courseBean);
    }

    @Override
    public void onCourseUpdated(PayCourseBean cd) {
        bindCourse(cd);
    }

    @Override
    public void onLoadError(int error, String msg) {
        videoFragment.showError();
        infoFragment.refresh();
    }

    @Override
    public void showLoginConflictDialog() {
        DialogUtil.showConfirmDialog(this, "", "\n检测到您的账号在其他设备上登录", "确定", false, new DialogUtil.ConfirmListener() {
            @Override
            public void onSure(Dialog Dialog) {
                VopenApp.getInstance().logout();
                finish();
                Dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog Dialog) {
            }
        });
    }

    /**
     * Returns true once the current item is found and sent to the player and the info fragment.
     * Returns false, after a toast and finish, when no item matches contentMid.
     */
    private boolean applyCurrentMusic() {
        boolean hasMusic = false;
        PayMusicInfo md;
        md = findCurrentMusicInfo();
        if (md == null) {
            ToastUtil.show(R.string.media_del);
            finish();
        } else {
            videoFragment.loadMusic(md);
            infoFragment.bindData(courseBean, md);
            int startPosition = getIntent().getIntExtra("key_content_time", 0);
            // A saved time equal to the item's duration restarts from 0; for a 300-second item,
            // 300 becomes 0 while 120 stays 120.
            startPosition = startPosition == md.getDuration() ? 0 : startPosition;
            videoFragment.setStartPosition(startPosition);
            hasMusic = true;
        }
        return hasMusic;
    }


    /**
     * Stores the course even when it is null. Returns early, without calling stopLoading, when the
     * course is null or the current item is missing.
     */
    private void bindCourse(PayCourseBean courseData) {
        this.courseBean = courseData;

        if (this.courseBean == null)
            return;
        if (findCurrentMusicInfo() == null)
            return;
        infoFragment.bindData(courseBean, findCurrentMusicInfo());

        // Flag 1 hides the buy button. Any other value shows it with a click handler and price
        // labels.
        if (this.courseBean.getCourseInfo().getBuyOrNot() == 1) {
            buyButton.setVisibility(View.GONE);
        } else {
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.onEvent(VopenApp.appContext, "vdp_buy", null);
                    // The checks run in order: network, then login, then course info. Only a
                    // logged-in user with network reaches PayActivity, started with request code
                    // 100.
                    if (!NetUtils.isNetworkAvailable(VopenApp.appContext)) {
                        ToastUtil.show(R.string.network_error);
                        return;
                    }
                    if (!VopenApp.isLoggedIn()) {
                        LoginActivity.startForResult(PayVideoActivity.this, -1, -1);
                        return;
                    }
                    PayCourseBean.CourseInfoBean info = courseBean.getCourseInfo();
                    if (info != null) {
                        PayActivity.start(PayVideoActivity.this, 100, info);

                        Map<String, String> param = new HashMap<String, String>();
                        param.put("courseID", String.valueOf(info.getId()));
                        Analytics.onEvent(PayVideoActivity.this, "pcp_buyButton_click", param);
                    }
                }
            });

            int finalPrice = courseBean.getCourseInfo().getFinalPrice();
            int originPrice = courseBean.getCourseInfo().getOriginPrice();
            // Prices are integers divided by 100 before formatting, so 1990 is passed as 19.9.
            finalPriceView.setText(getResources().getString(R.string.pay_course_buy, StringUtils.formatFloat(finalPrice / 100.0f)));

            // The struck-through original price appears only when it is above the final price;
            // equal prices hide it.
            if (finalPrice < originPrice) {
                originPriceView.setVisibility(View.VISIBLE);
                originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originPriceView.setText(getResources().getString(R.string.pay_origin_price, StringUtils.formatFloat(originPrice / 100.0f)));
            } else {
                originPriceView.setVisibility(View.GONE);
            }
        }
        stopLoading();
    }

    @Override
    public void login(String account, String password, int type, Bundle data) {
        // After any login the course is refreshed, so the purchase state and buy button match the
        // new account.
        presenter.refreshCourse(contentId);
    }

    @Override
    public void logout() {

    }

    /**
     * Scans the course content list in order and returns the first item whose mid equals
     * contentMid. Returns null when the course or its list is missing, or when nothing matches.
     */
    public PayMusicInfo findCurrentMusicInfo() {
        PayMusicInfo md = null;
        if (courseBean != null && courseBean.getContentList() != null) {
            for (PayMusicInfo d : courseBean.getContentList()) {
                if (contentMid.equals(d.getMid())) {
                    md = d;
                    break;
                }
            }
        }

        return md;
    }

    /*判断toolbar是否隐藏*/
    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void showShareDialog() {
        // Nothing is shared when the current item cannot be found.
        PayMusicInfo info = findCurrentMusicInfo();
        if (info != null) {

            ShareScene scene = ShareScene.COLUMN_VIDEO;
            if (isFullScreen) {
                scene = ShareScene.COLUMN_VIDEO_FULL;
            }
            // The helper is built once; later calls only update its scene to match the current
            // full-screen state.
            if (shareHelper == null) {
                shareHelper = new ShareHelper(this, getSupportFragmentManager(), scene);
            } else {
                shareHelper.setScene(scene);
            }
            ShareBean shareParams = new ShareBean(info.getTitle(), info.getDescription(), info.getArtUrl(), info.getShareUrl(), ShareType.VIDEO);
            shareHelper.share(shareParams);
        }
    }

}
