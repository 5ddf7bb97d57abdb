/*
 * Hosts the paid-audio player screen around a PayAudioFragment declared in its layout. The start
 * methods put the course id, media id, start time and a back-to-main flag into the intent.
 * onCreate copies them into fields exposed through getPid, getMid and getStartTime. A new intent
 * is offered to the fragment first, and the ids change only when the fragment accepts it. Back
 * press lets the fragment show its tip, prepares the tip dialog and may open the plan-done screen.
 * The menu shares the current track, destroying the screen posts a plan-study event, and both
 * onCreate and onNewIntent clear the audio cache.
 */
package com.netease.vopen.feature.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.constant.ShareType;
import com.netease.vopen.dialog.tip.TipDialog;
import com.netease.vopen.feature.audio.AudioCacheManager;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.newplan.ui.activity.PlanTodayDoneActivity;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayCourseBean;
import com.netease.vopen.feature.pay.beans.PayMusicInfo;
import com.netease.vopen.feature.payment.model.QuantityOption;
import com.netease.vopen.share.ShareHelper;

import de.greenrobot.event.EventBus;

/**
 * 付费音频播放页
 */
@Deprecated
public class PayAudioDetailActivity extends BaseActivity {
    public static final String PARAMS_PID = "pid";
    public static final String PARAMS_MID = "mid";
    public static final String PARAMS_TIME = "start_time";

    private String pid;
    private String mid;
    private long startTime;

    private ShareHelper shareManager;

    /**
     * Starts without extras, so onCreate leaves pid and mid null and startTime at 0.
     */
    public static void start(Context cx) {
        Intent intent = new Intent(cx, PayAudioDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cx.startActivity(intent);
    }

    /**
     * @param startTime 起始时间
     */
    public static void start(Context cx, String pid, String mid, long startTime) {
        // Defaults isBackToMain to false.
        start(cx, pid, mid, startTime, false);
    }

    public static void start(Context cx, String pid, String mid, long startTime, boolean isBackToMain) {
        Intent intent = new Intent(cx, PayAudioDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAMS_PID, pid);
        intent.putExtra(PARAMS_MID, mid);
        intent.putExtra(PARAMS_TIME, startTime);
        intent.putExtra(KEY_BACK_TO_MAIN, isBackToMain);
        cx.startActivity(intent);
    }

    private PayAudioFragment audioFragment;

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pid = getIntent().getStringExtra(PARAMS_PID);
        mid = getIntent().getStringExtra(PARAMS_MID);
        // A missing start-time extra becomes 0.
        startTime = getIntent().getLongExtra(PARAMS_TIME, 0);
        setContentView(R.layout.pay_audio_layout);
        // Must follow setContentView, since findFragmentById looks the fragment up in the inflated
        // layout.
        bindAudioFragment();

        AudioCacheManager.getInstance().clearCache();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which the id update below reads from.
        setIntent(intent);
        // Looks the fragment up again if it was never bound.
        if (audioFragment == null) {
            audioFragment = (PayAudioFragment) getSupportFragmentManager().findFragmentById(R.id.audio_player_fragment);
        }
        // fragment处理了新的intent时，更新pid和mid
        if (audioFragment != null && audioFragment.handleNewIntent(intent)) {
            // Only pid and mid are refreshed; startTime keeps the value from the first intent.
            pid = getIntent().getStringExtra(PARAMS_PID);
            mid = getIntent().getStringExtra(PARAMS_MID);
        }

        AudioCacheManager.getInstance().clearCache();
    }

    @Override
    public void onBackPressed() {
        if (audioFragment != null) {
            audioFragment.showCourseTip();
        }
        // Each step tolerates a missing fragment. The plan-done screen is started before
        // super.onBackPressed runs.
        if (audioFragment != null && audioFragment.getCourse() != null) {
            TipDialog.prepare(audioFragment.getCourse());
        }

        if (LoginHelper.isLogin() && audioFragment != null && audioFragment.isPlanCompleted()) {
            PlanTodayDoneActivity.start(this);
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy with an empty string payload, each time this activity is
        // destroyed.
        EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.PLAN_STUDY_EVENT, ""));
    }

    public void onEventMainThread(QuantityOption event) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pay_audio_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item opens sharing when a current track exists. The call is passed on to super
        // in both branches.
        if (audioFragment != null) {
            PayCourseBean course = audioFragment.getCourse();
            PayMusicInfo music = audioFragment.getCurrentMusic();

            if (music != null) {
                showShareDialog(course, music);
            }
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void bindAudioFragment() {
        audioFragment = (PayAudioFragment) getSupportFragmentManager().findFragmentById(R.id.audio_player_fragment);
    }

    public String getPid() {
        return pid;
    }

    public String getMid() {
        return mid;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns without sharing when the course, its info or the current track is missing. The share
     * helper is created once and reused, with its scene reset to DEFAULT on later calls.
     */
    public void showShareDialog(PayCourseBean course, PayMusicInfo music) {
        if (course == null || course.getCourseInfo() == null) {
            return;
        }
        CourseInfoBean info = course.getCourseInfo();
        if (music == null) {
            return;
        }

        ShareScene shareScene = ShareScene.DEFAULT;
        if (shareManager == null) {
            shareManager = new ShareHelper(this, getSupportFragmentManager(), shareScene);
        } else {
            shareManager.setShareScene(shareScene);
        }

        // For example, a subtitle "X" gives "X，" followed by the share string, while an empty or
        // null subtitle gives the share string alone.
        String m_subTitle = info.getSubtitle();
        StringBuffer subTxt = new StringBuffer();
        if (!TextUtils.isEmpty(m_subTitle)) {
            subTxt.append(m_subTitle);
            subTxt.append("，");
        }
        subTxt.append(getString(R.string.pay_course_share));
        ShareBean shareBean = new ShareBean(info.getTitle(), subTxt.toString(), info.getImageHorizontalUrl(),
                music.getShareUrl(), ShareType.AUDIO);
        shareManager.share(shareBean);
    }
}
