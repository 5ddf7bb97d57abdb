/*
 * Plays one item of a paid course, with a player fragment on top, PayInfoFragment below, and a buy
 * bar with prices when the course is not bought. Intent extras carry a course id, a media id and a
 * start time. Unless the course id is empty, loadData compares them with mCid and mMid, then
 * either requests the whole course detail or switches media inside the loaded course, and requests
 * plan progress in both cases. The presenters answer through the CourseDtlView and
 * PlanProgressCallback methods, which store the course and progress and redraw the info fragment
 * and buy bar. The current item is found each time by matching mMid in content list 1. Orientation
 * changes drive the full-screen layout, and login, kick-out and EventBus purchase events reload or
 * close the screen.
 */
package com.netease.vopen.feature.pay.ui;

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
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.dialog.tip.TipDialog;
import com.netease.vopen.dialog.tip.PushSwitchHelper;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.newplan.beans.PlanItemProgressBean;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.newplan.callback.PlanProgressCallback;
import com.netease.vopen.feature.newplan.presenter.PlanProgressPresenter;
import com.netease.vopen.feature.newplan.ui.activity.PlanTodayDoneActivity;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.feature.pay.beans.TrainingProgressBean;
import com.netease.vopen.feature.pay.presenter.CourseDetailPresenter;
import com.netease.vopen.feature.pay.view.CourseDtlView;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.feature.payment.model.QuantityOption;
import com.netease.vopen.feature.video.VideoCallback;
import com.netease.vopen.player.ne.OnFullScreenListener;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.StatusBarUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.text.TextUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class PayVideoActivity extends BasePermissionActivity implements CourseDtlView, PlanProgressCallback, LoginListener, VideoCallback {

    public static String TAG = "PayVideoActivity";

    public final static String KEY_CONTENT_CID = "key_content_id";
    public final static String KEY_CONTENT_MID = "key_content_mid";
    public final static String KEY_CONTENT_TIME = "key_content_time";

    /**
     * Course id of the last detail request. loadData compares new intents against it.
     */
    public String mCid;

    /**
     * Media id inside the current course. getCurrentMedia matches it against content list 1, so it
     * must be non-null once a course is loaded.
     */
    public String mMid;

    private PayVideoFragment videoFragment;

    private PayInfoFragment infoFragment = null;

    private CourseDetailPresenter coursePresenter = null;

    private PlanProgressPresenter planHelper;

    /**
     * portraitParams holds the initial 16:9 player params, saved so exitFullScreen can restore
     * them. fullScreenParams fills the parent.
     */
    private RelativeLayout.LayoutParams portraitParams = null;
    private RelativeLayout.LayoutParams fullScreenParams = null;

    private View buyButton = null;
    private TextView finalPriceText = null;
    private TextView originPriceText = null;

    protected ShareHelper shareHelper = null;
    private ShareHelper shareDialog;

    private PayCourseBean courseBean = null;

    private List<PlanItemProgressBean> planProgress;

    private boolean isFullScreen = false;

    private long startTime = -1;

    public static void start(Context context, String courseId, String mid, int startTime) {
        start(context, courseId, mid, startTime, false);
    }

    private static void startAtBeginning(Context context, String courseId, String mid) {
        start(context, courseId, mid, 0);
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP delivers the intent to an existing instance at the top
     * through onNewIntent, rather than stacking a second player. Each id is converted with "" + so
     * the extras are always strings.
     */
    public static void start(Context context, String courseId, String mid, int startTime, boolean isHome) {
        Intent intent = new Intent(context, PayVideoActivity.class);
        intent.putExtra(KEY_CONTENT_CID, "" + courseId);
        intent.putExtra(KEY_CONTENT_MID, "" + mid);
        intent.putExtra(KEY_CONTENT_TIME, startTime);
        intent.putExtra(KEY_BACK_TO_MAIN, isHome); // 是否返回首页
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_video_layout);
        setCurrPt("视频详情页");
        initViews();
        // Both presenters are created after initViews and before loadData, because loadData calls
        // them and their callbacks touch the views.
        coursePresenter = new CourseDetailPresenter(this);
        planHelper = new PlanProgressPresenter(this);
        loadData();

        // Both registrations are undone in onDestroy.
        LoginManager.getInstance().addLoginListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        LoginManager.getInstance().removeLoginListener(this);
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.PLAN_STUDY_EVENT, ""));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so loadData reads the new extras. Without it, getIntent would still
        // return the first intent.
        setIntent(intent);
        loadData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape enters full screen and portrait exits it. Any other orientation value changes
        // nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
        }
    }

    /**
     * Stretches the player to fill the parent, sets the window's full-screen flag and hides the
     * buy button. The portrait params are left untouched.
     */
    private void enterFullScreen() {
        videoFragment.getView().setLayoutParams(fullScreenParams);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoFragment.onTryEndHidden();
        isFullScreen = true;
        buyButton.setVisibility(View.GONE);
    }

    /**
     * The buy button reappears only when a course is loaded and its buy flag is exactly 0.
     */
    public void exitFullScreen() {
        videoFragment.getView().setLayoutParams(portraitParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoFragment.onTryEndFullHidden();
        isFullScreen = false;
        if (courseBean == null) {
            return;
        }
        if (courseBean.getCourseInfo().getBuyOrNot() == 0) {
            buyButton.setVisibility(View.VISIBLE);
        } else {
            buyButton.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        StatusBarUtil.applyLightStatusBar(this, true);

        videoFragment = (PayVideoFragment) getSupportFragmentManager().findFragmentById(R.id.pay_player);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Sizes the player at 16:9 from the screen width. For example, 1080 px wide gives
        // (int)(1080 × 0.5625) = 607 px tall.
        videoFragment.getView().setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (width * 0.5625f)));

        infoFragment = (PayInfoFragment) getSupportFragmentManager().findFragmentById(R.id.info_framgment);

        portraitParams = (RelativeLayout.LayoutParams) videoFragment.getView().getLayoutParams();
        fullScreenParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The player's full-screen controls only request an orientation. The layout switch itself
        // happens in onConfigurationChanged.
        videoFragment.setFullScreenListener(new OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                PayVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onExitFullScreen() {
                PayVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        buyButton = findViewById(R.id.course_buy_btn);
        finalPriceText = (TextView) findViewById(R.id.course_finalPrice_tv);
        originPriceText = (TextView) findViewById(R.id.course_originPrice_tv);
        buyButton.setVisibility(View.GONE);
    }

    /**
     * EventBus calls this on the main thread. When the event's quantity equals the course's
     * product id, it hides the buy button and reloads the detail through the after-login path,
     * which refreshes prices and preview state without rebinding the player.
     */
    public void onEventMainThread(QuantityOption event) {
        if (courseBean == null) {
            return;
        }

        if (courseBean.getCourseInfo().getProductId() == event.quantity) {
            buyButton.setVisibility(View.GONE);

            coursePresenter.loadCourseDetailAfterLogin(mCid);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles three cases. On the first launch mCid is null, so both ids are stored and the detail
     * is requested, and media is bound when that request succeeds. For the same course with a new
     * non-empty mid, it switches locally without a detail request. For the same course and mid, or
     * an empty mid, only progress is reloaded.
     */
    public void loadData() {
        Intent intent = getIntent();
        String cId = intent.getStringExtra(KEY_CONTENT_CID);
        String mId = intent.getStringExtra(KEY_CONTENT_MID);

        if (TextUtils.isEmpty(cId)) {
            return;
        }

        if (!cId.equals(mCid)) { //content改变，重新调接口
            mCid = cId;

            mMid = mId;

            coursePresenter.loadCourseDetail(mCid);

        } else if (!TextUtils.isEmpty(mId) && !mId.equals(mMid)
                && cId.equals(mCid) && !mId.equals(mMid)) {
            //video切换
            mCid = cId;
            mMid = mId;

            // Clears the player's accumulated play time before the new item is bound.
            videoFragment.resetAccumulatedPlayMillis();

            bindCurrentMedia();
        }

        // Runs on every call past the empty-id check, even when neither id changed.
        planHelper.loadProgress(mCid);
    }

    /**
     * Re-requests the detail for the stored course id and shows the player's loading state.
     */
    public void retry(View v) {

        coursePresenter.loadCourseDetail(mCid);
        videoFragment.showDialogLoading();
    }


    @Override
    public void onBackPressed() {
        // In full screen, back only requests portrait, and onConfigurationChanged then leaves full
        // screen while the activity stays open. Otherwise, the tips are shown, and if the user is
        // logged in and the plan is completed, the plan-done screen is started before the activity
        // closes.
        if (isFullScreen) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            PushSwitchHelper.showTip(PushSwitchHelper.TipType.TYPE_VIDEO);
            TipDialog.prepare(courseBean);
            TipDialog.show(courseBean);
            if (LoginHelper.isLogin() && infoFragment != null && infoFragment.isPlanCompleted()) {
                PlanTodayDoneActivity.start(this);
            }
            super.onBackPressed();
        }
    }

    /**
     * If mMid is not in the course, bindCurrentMedia has already shown a toast and called finish.
     * refreshCourseView still runs, and in that case it returns early because there is no current
     * media.
     */
    @Override
    public void onCourseDetailSu(PayCourseBean bean) {
        courseBean = bean;
        if (!bindCurrentMedia()) {
            finish();
        }

        refreshCourseView(bean);
    }

    @Override
    public void onCourseDetailSuAfterLogin(PayCourseBean bean) {
        refreshCourseView(bean);
        videoFragment.refreshTryState();
    }

    @Override
    public void onCourseDetailErr(int code, String msg) {
        videoFragment.showErr();

        infoFragment.reset();
    }

    @Override
    public void onTrainingProgressSu(TrainingProgressBean bean) {

    }

    @Override
    public void onTrainingProgressErr(int code, String msg) {

    }

    @Override
    public void onUserKickedOut() {
        // Confirming logs the user out, closes this screen and dismisses the dialog. Cancelling
        // does nothing.
        DialogUtil.showConfirmDialog(this, "", "\n检测到您的账号在其他设备上登录", "确定", false, new DialogUtil.DialogCallback() {
            @Override
            public void onSure(Dialog dialog) {
                LoginHelper.logout();
                finish();
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }

    @Override
    public void onPlansProgressSu(List<PlanItemProgressBean> result) {
        // A null or empty result is ignored, so any earlier progress is kept. If the course is not
        // loaded yet, the list is stored, and bindCurrentMedia or refreshCourseView passes it on
        // later.
        if (isFinishing() || CollectionUtils2.isEmpty(result)) {
            return;
        }

        planProgress = result;
        if (courseBean != null) {
            infoFragment.setPlanProgress(planProgress);
            refreshCourseView(courseBean);
        }
    }

    @Override
    public void onPlansProgressErr(int code, String msg) {

    }

    /**
     * Gives the info fragment the progress before showCourse, because showCourse reads it. A start
     * time equal to the item's duration is reset to 0: with a duration of 600, an extra of 600
     * starts at 0 and an extra of 599 starts at 599. A missing extra also gives 0.
     */
    private boolean bindCurrentMedia() {
        PayMusicInfo currentMedia = getCurrentMedia();
        if (currentMedia == null) {
            ToastUtil.show(R.string.media_del);
            finish();
            return false;
        }

        videoFragment.loadMedia(currentMedia);
        infoFragment.setPlanProgress(planProgress);
        infoFragment.showCourse(courseBean, currentMedia);
        int intTime = getIntent().getIntExtra(KEY_CONTENT_TIME, 0);
        if (intTime == currentMedia.getDuration()) {
            intTime = 0;
        }
        videoFragment.setStartSeconds(intTime);
        return true;
    }

    /**
     * Stores bean even when it is null. Prices are divided by 100 for display, so 1990 is shown as
     * formatDecimalPlain(19.9). The struck-through original price appears only when the final
     * price is lower.
     */
    private void refreshCourseView(PayCourseBean bean) {

        this.courseBean = bean;

        if (this.courseBean == null || getCurrentMedia() == null) {
            return;
        }

        infoFragment.setPlanProgress(planProgress);
        infoFragment.showCourse(bean, getCurrentMedia());
        if (this.courseBean.getCourseInfo().getBuyOrNot() == 1) {
            buyButton.setVisibility(View.GONE);
        } else {
            buyButton.setVisibility(View.VISIBLE);
            // Replaces the click listener on every refresh, so only one buy handler is attached.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    buy();
                }
            });
            int fPrice = this.courseBean.getCourseInfo().getFinalPrice();
            int oPrice = this.courseBean.getCourseInfo().getOriginPrice();
            finalPriceText.setText(getResources().getString(R.string.pay_course_buy, TextUtil.formatDecimalPlain(fPrice / 100f)));
            if (fPrice < oPrice) {
                originPriceText.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags with strike-through plus anti-aliasing.
                originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                originPriceText.setText(getResources().getString(R.string.pay_origin_price, TextUtil.formatDecimalPlain(oPrice / 100f)));
            } else {
                originPriceText.setVisibility(View.GONE);
            }
        }

        this.stopDialogLoading();
    }

    /**
     * Logs the tap before any check. With no network it shows a toast. When the user is logged out
     * it opens login. Otherwise it opens payment with request code 100 and logs the course id.
     * courseBean is non-null here because the button is only shown after refreshCourseView has
     * stored a course.
     */
    public void buy() {
        EventTracker.onEvent(VopenApplicationLike.context(), "vdp_buy", null);

        if (!NetworkUtil2.isNetworkAvailable(VopenApplicationLike.context())) {
            ToastUtil.show(R.string.network_error);
        } else if (!LoginHelper.isLogin()) {
            LoginActivity.startActivityForResult(this, -1, -1);
        } else {
            CourseInfoBean info = courseBean.getCourseInfo();
            if (info != null) {
                NewPayActivity.start(this, 100, info);
                Map<String, String> map = new HashMap<>();
                map.put("courseID", String.valueOf(info.getId()));
                EventTracker.onEvent(this, "pcp_buyButton_click", map);
            }
        }
    }

    /**
     * A linear search by mMid. It returns null when there is no course, content list 1 is missing,
     * or nothing matches.
     */
    public PayMusicInfo getCurrentMedia() {
        if (courseBean == null || courseBean.getContentList(1) == null) {
            return null;
        }
        List<PayMusicInfo> list = courseBean.getContentList(1);
        for (int i = 0; i < list.size(); i++) {
            PayMusicInfo info = list.get(i);
            if (mMid.equals(info.getMid())) {
                return info;
            }
        }

        return null;
    }

    public PayCourseBean getPayCourseBean() {
        return courseBean;
    }

    public boolean hasNext() {
        return getNextVideo() != null;
    }

    /**
     * Returns the first later item that is previewable, or any later item if the course is
     * enabled, and null when none qualifies. For example, with list [A, B, C], current A, B not
     * previewable, C previewable and the course not enabled, it returns C.
     */
    public PayMusicInfo getNextVideo() {
        PayMusicInfo currentMusicInfo = getCurrentMedia();
        if (currentMusicInfo == null) {
            return null;
        }

        // courseBean is non-null at this point, because getCurrentMedia returned an item.
        List<PayMusicInfo> list = courseBean.getContentList(1);
        if (courseBean == null || list == null) {
            return null;
        }

        int index = list.indexOf(currentMusicInfo);

        int size = list.size();

        if (size > index + 1) {
            for (int i = index + 1; i < list.size(); i++) {
                PayMusicInfo info = list.get(i);
                if (info.getPreviewAllowed() == 1 || courseBean.getCourseInfo().enable()) {
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * Callers must check hasNext first, because a null next item throws here. Because of
     * SINGLE_TOP, the restart goes to onNewIntent and then to loadData's local media-switch
     * branch, starting at time 0.
     */
    public void playNext() {
        PayMusicInfo payMusicInfo = getNextVideo();
        startAtBeginning(this, "" + payMusicInfo.getCourseId(), payMusicInfo.getMid());
    }

    @Override
    public void showShareDialog() {
        if (courseBean == null || courseBean.getCourseInfo() == null) {
            return;
        }
        CourseInfoBean courseInfo = courseBean.getCourseInfo();
        PayMusicInfo musicInfo = getCurrentMedia();
        if (musicInfo == null) {
            return;
        }
        // The helper is created once, and afterwards only its scene is updated to match the
        // current full-screen state. When a subtitle exists, the description is the subtitle, "，",
        // then the share string.
        ShareScene shareScene = isFullScreen ? ShareScene.COLUMN_VIDEO_FULL : ShareScene.COLUMN_VIDEO;
        if (shareDialog == null) {
            shareDialog = new ShareHelper(this, getSupportFragmentManager(), shareScene);
        } else {
            shareDialog.setShareScene(shareScene);
        }

        String subtitle = courseInfo.getSubtitle();
        StringBuffer sBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(subtitle)) {
            sBuffer.append(subtitle).append("，");
        }
        sBuffer.append(getString(R.string.pay_course_share));

        ShareBean bean = new ShareBean(
                courseInfo.getTitle(),
                sBuffer.toString(),
                courseInfo.getImageHorizontalUrl(),
                musicInfo.getShareUrl(),
                ShareType.VIDEO);
        shareDialog.share(bean);
    }

    /**
     * Reloads through the after-login path, so the buy bar and preview state reflect the newly
     * logged-in user.
     */
    @Override
    public void login(String email, String pwd, int loginType, Bundle info) {
        coursePresenter.loadCourseDetailAfterLogin(mCid);
    }

    @Override
    public void logout() {

    }

    /**
     * True only when a non-empty progress list has been stored.
     */
    public boolean isPlan() {
        return !CollectionUtils2.isEmpty(planProgress);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }
}
