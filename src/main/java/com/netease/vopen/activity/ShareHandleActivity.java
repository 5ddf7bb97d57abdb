/*
 * Routes a deep-link URI to an app screen and then closes itself. onCreate reads the data URI and
 * its url, ua and callType query parameters into fields. onResume reports those values to
 * Analytics, then switches on the URI host to either build targetIntent or call a launcher helper
 * directly. Branches that launch on their own finish and return early. The rest reach a shared
 * tail that tags the intent as coming from a share, or falls back to HomeActivity when no intent
 * was built or a numeric parameter failed to parse; onStart and onStop report lifecycle to the
 * ApplicationStateMonitor.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.instrumentation.Instrumented;
import com.netease.mam.agent.android.tracing.TraceMachine;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.classbreak.ui.qstndtl.QstnDtlActivity;
import com.netease.vopen.firefly.ui.JoinFireflyActivity;
import com.netease.vopen.feature.article.ArticleImgFragment;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.activity.SigFragmentActivity;
import com.netease.vopen.feature.article.ArticleDetailActivity;
import com.netease.vopen.feature.classbreak.community.markdtl.TalkDetailActivity;
import com.netease.vopen.feature.classbreak.community.votedtl.VoteDetailActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.feature.video.live.LiveDetailActivity;
import com.netease.vopen.wminutes.PlanNavigator;

import java.util.HashMap;
import java.util.Map;

/**
 * 调度url 进入指定模块
 */
@Instrumented
public class ShareHandleActivity extends Activity {

    /**
     * Holds the url query parameter; set in onCreate for the analytics call and read again by the
     * specialPage branch.
     */
    private String url;
    /**
     * Built by the host switch in onResume; it stays null when a branch breaks early, which sends
     * the user to HomeActivity instead.
     */
    private Intent targetIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter and exit calls bracket onCreate for the tracing agent; exitMethod also runs on
        // the failure path because the catch does not return.
        TraceMachine.enterMethod(getClass().getName(), "onCreate#(Landroid/os/Bundle;)V", null);
        super.onCreate(savedInstanceState);

        try {
            // getData() is null for an intent without a URI, so the following getQueryParameter
            // call throws and the catch finishes the activity; getQueryParameter also throws for a
            // non-hierarchical URI.
            dataUri = getIntent().getData();
            url = dataUri.getQueryParameter("url");
            ua = dataUri.getQueryParameter("ua");
            callType = dataUri.getQueryParameter("callType");
        } catch (Exception e) {
            finish();
        }
        TraceMachine.exitMethod();
    }

    /**
     * These fields are filled by onCreate and only read in onResume; dataUri stays null if
     * onCreate failed before assigning it.
     */
    private Uri dataUri;
    private String callType;
    private String ua;

    @Override
    protected void onResume() {
        super.onResume();

        // The ua, url and callType captured in onCreate are handed over and reported before any
        // routing, so the call is recorded even when the host is empty and nothing opens.
        Analytics.setH5CallInfo(ua, url, callType);

        Analytics.report(); // 先上报

        // A null dataUri, or a URI with no host part, ends here without opening any screen.
        String host = dataUri != null ? dataUri.getHost() : null;
        if (TextUtils.isEmpty(host)) {
            finish();
            return;
        }
        Map<String, String> param;
        // Only NumberFormatException is caught: any Integer.parseInt or valueOf on a missing or
        // non-numeric id, e.g. targetid=abc, drops the half-built intent and falls back to
        // HomeActivity.
        try {
        switch (host) {
            case "specialPage":
                url = dataUri.getQueryParameter("url");
                if (TextUtils.isEmpty(url)) {
                    break;
                }
                targetIntent = new Intent(this, BrowserActivity.class);
                targetIntent.putExtra("PARAM_URL", url);
                targetIntent.putExtra("_show_html_title", true);
                targetIntent.putExtra("_browser_type", BrowserActivity.BrowserType.BASIC);
                // NEW_TASK with CLEAR_TOP and SINGLE_TOP reuses an existing instance of the target
                // and clears the activities above it, instead of stacking a second copy.
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case "videoDetail":
                String plid = dataUri.getQueryParameter("plid");
                String mid = dataUri.getQueryParameter("mid");
                // Both the course id and the video id are required; if either is missing the
                // branch breaks with targetIntent still null.
                if (TextUtils.isEmpty(plid) || TextUtils.isEmpty(mid)) {
                    break;
                }
                targetIntent = new Intent(this, FreeVideoActivity.class);
                targetIntent.putExtra("course_id", plid);
                targetIntent.putExtra("video_id", mid);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case "homePage":
                // No flags are set here; the shared tail still adds the share extras.
                targetIntent = new Intent(this, HomeActivity.class);
                break;
            case "bibiDetail":
                String bid = dataUri.getQueryParameter("targetid");
                if (TextUtils.isEmpty(bid)) {
                    break;
                }
                // 进入BIBI详情
                targetIntent = new Intent(this, TalkDetailActivity.class);
                // The id must parse as an int; _TYPE 2 here and 3 in markDetail are the only
                // difference between the two branches that open TalkDetailActivity.
                targetIntent.putExtra(TalkDetailActivity._ID, Integer.valueOf(bid));
                targetIntent.putExtra(TalkDetailActivity._TYPE, 2);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "markDetail":
                String markId = dataUri.getQueryParameter("targetid");
                if (TextUtils.isEmpty(markId)) {
                    break;
                }
                // 进入笔记详情
                targetIntent = new Intent(this, TalkDetailActivity.class);
                targetIntent.putExtra(TalkDetailActivity._ID, Integer.valueOf(markId));
                targetIntent.putExtra(TalkDetailActivity._TYPE, 3);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "voteDetail":
                String votekId = dataUri.getQueryParameter("targetid");
                if (TextUtils.isEmpty(votekId)) {
                    break;
                }
                // 进入投票详情
                targetIntent = new Intent(this, VoteDetailActivity.class);
                targetIntent.putExtra(VoteDetailActivity._ID, Integer.valueOf(votekId));
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "articleDetail":
                String articleId = dataUri.getQueryParameter("id");
                String articleType = dataUri.getQueryParameter("type");
                // Only the id is checked; a missing type reaches Integer.parseInt(null), which
                // throws NumberFormatException and routes to HomeActivity.
                if (StringUtils.isEmpty(articleId)) break;

                // 进入文章 || 专栏 详情
                Bundle bundle = new Bundle();
                bundle.putString("article_img_id", articleId);
                bundle.putInt("article_img_type", Integer.parseInt(articleType));
                bundle.putString("referpage", "h5");
                // The fragment class and its bundle travel as extras, and has_toolbar false asks
                // the host activity to hide its toolbar.
                targetIntent = new Intent(this, SigFragmentActivity.class);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                targetIntent.putExtra("bundle", bundle);
                targetIntent.putExtra("class", ArticleImgFragment.class);
                targetIntent.putExtra("has_toolbar", false);
                break;
            case "liveDetail": //直播
                String roomId = dataUri.getQueryParameter("roomId");
                if (StringUtils.isEmpty(roomId)) {
                    break;
                }
                targetIntent = new Intent(this, LiveDetailActivity.class);
                targetIntent.putExtra("room_id", Integer.parseInt(roomId));
                targetIntent.putExtra("share_url", "");
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case "eventDetail":
                // 进入活动h5
                String title = dataUri.getQueryParameter("title");
                String eventUrl = dataUri.getQueryParameter("url");
                if (TextUtils.isEmpty(eventUrl)) {
                    break;
                }

                targetIntent = new Intent(this, BrowserActivity.class);
                targetIntent.putExtra("_title", title);
                targetIntent.putExtra("PARAM_URL", eventUrl);
                targetIntent.putExtra("_browser_type", BrowserActivity.BrowserType.ACTIVITY);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case "subscribeDetail":
                // 进入订阅详情
                String subscribeId = dataUri.getQueryParameter("targetid");
                if (TextUtils.isEmpty(subscribeId)) {
                    break;
                }
                targetIntent = new Intent(this, SubscribeDetailActivity.class);
                // Uses parseInt, so a non-numeric targetid falls back to HomeActivity through the
                // catch.
                targetIntent.putExtra(SubscribeDetailActivity.KEY_SUBSCRIBE_ID, Integer.parseInt(subscribeId));
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
            case "subscribeContentDetail":
                // 订阅文章详情
                String contentUrl = dataUri.getQueryParameter("url");
                if (TextUtils.isEmpty(contentUrl)) {
                    break;
                }

                targetIntent = new Intent(this, ArticleDetailActivity.class);
                targetIntent.putExtra("PARAM_URL", contentUrl);
                targetIntent.putExtra("_browser_type", BrowserActivity.BrowserType.BASIC);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "audioDetail":
                // 进入音频详情
                plid = dataUri.getQueryParameter("plid");
                mid = dataUri.getQueryParameter("mid");
                if (TextUtils.isEmpty(plid) || TextUtils.isEmpty(mid)) break;
                // A mid equal to the literal string "undefined" is handled like a missing track:
                // the album opens through AudioLauncher.start and the method returns without the
                // shared tail.
                if ("undefined".equals(mid)) {
                    AudioLauncher.start(this, plid);
                    finish();
                    return;
                }
                // Otherwise the launcher supplies the play intent, which still receives the share
                // extras below.
                targetIntent = AudioLauncher.getPlayIntent(this, plid, mid);
                break;
            case "audioSet": // 进入音频专辑
                plid = dataUri.getQueryParameter("plid");
                if (TextUtils.isEmpty(plid)) break;
                AudioLauncher.start(this, plid);
                finish();
                return; //     直接返回
            case "lightPage": //点亮
                // 进入点亮页
                JoinFireflyActivity.startFrom(this, 3);
                finish();
                return;
            case "medalDetail":
                //我的徽章
                String medalId = dataUri.getQueryParameter("id");
                // When the user is logged out the branch breaks with no intent, so the user lands
                // on HomeActivity.
                if (LoginHelper.isLogin()) {
                    String url = String.format(ApiUrls.MEDAL_URL, "", "");
                    // Started from the application context rather than this activity, which
                    // finishes right after.
                    BrowserActivity.start(VopenApplicationLike.context(), url, "我的勋章", false, (BrowserActivity.BrowserMode) null);
                    finish();
                    return;
                }
                break;
            case "planDetail": // 计划更新
                // 进入更新详情
                PlanNavigator.openPlan(this, Integer.valueOf(dataUri.getQueryParameter("id")));
                finish();
                return;
            case "myPlan":
                // 进入我的更新
                if (LoginHelper.isLogin()) {
                    PlanNavigator.openJudgePage(this);
                    finish();
                    return;
                }
                break;
            case "planVideoDetail": //视频详情
                // 进入微更新详情
                String planId = dataUri.getQueryParameter("planId");
                String watchId = dataUri.getQueryParameter("id");
                // Both planId and id must be numeric; the last argument is 2 here and 6 in
                // planAudioDetail, the only difference between the two branches.
                PlanNavigator.fetchAndOpenPlan(this, Integer.valueOf(planId), Integer.valueOf(watchId), 2);
                finish();
                return;
            case "planAudioDetail": //音频详情
                // 进入微更新详情
                planId = dataUri.getQueryParameter("planId");
                watchId = dataUri.getQueryParameter("id");
                PlanNavigator.fetchAndOpenPlan(this, Integer.valueOf(planId), Integer.valueOf(watchId), 6);
                finish();
                return;
            case "planRanking":
                //排行列表
                if (LoginHelper.isLogin()) {
                    // Passes the callType captured in onCreate on to PlanNavigator.
                    PlanNavigator.openPlanByType(this, callType);
                    finish();
                    return;
                }
                break;
            case "askDetail":
                String askId = dataUri.getQueryParameter("id");
                // Unlike the intent-building branches, an empty id here just closes the screen
                // instead of falling back to HomeActivity.
                if (!TextUtils.isEmpty(askId)) {
                    // 进入问题详情
                    QstnDtlActivity.gotoQstnDtlActivity(this, Integer.parseInt(askId), null);
                }
                finish();
                return;
            case "answerDetail":
                String answerId = dataUri.getQueryParameter("id");
                String aswerId = dataUri.getQueryParameter("aid");
                if (!TextUtils.isEmpty(answerId) && !TextUtils.isEmpty(aswerId)) {
                    // 进入答案详情
                    QstnDtlActivity.gotoQstnDtlActivity(this, Integer.parseInt(answerId), Integer.parseInt(aswerId), null);
                }
                finish();
                return;
            case "winner":
                // Opens HomeActivity only when the app is not already running; otherwise the
                // activity just closes and leaves the existing task as it was.
                if (!VopenApplicationLike.getInstance().isAppRunning()) {
                    targetIntent = new Intent(this, HomeActivity.class);
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(targetIntent);
                }
                finish();
                return;
            case "payCourseDetail":
                String courseId = dataUri.getQueryParameter("id");
                if (!TextUtils.isEmpty(courseId)) {
                    // 进入付费课程详情
                    CourseDtlActivity.gotoCourseDtlActivity(this, Integer.parseInt(courseId), "", null);
                    param = new HashMap<>();
                    param.put("courseID", courseId);
                    Analytics.onEvent(this, "paid_h5call", param);
                }
                finish();
                return;
        }
        } catch (NumberFormatException e) {
            targetIntent = null;
        }
        // Each routed intent is marked with from_share and KEY_BACK_TO_MAIN; the HomeActivity
        // fallback gets neither.
        if (targetIntent != null) {
            targetIntent.putExtra("from_share", true);
            targetIntent.putExtra(BaseActivity.KEY_BACK_TO_MAIN, true);
        } else {
            targetIntent = new Intent(this, HomeActivity.class);
            // REORDER_TO_FRONT brings an existing HomeActivity forward instead of creating a new
            // one.
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(targetIntent);

        // The dispatcher never stays on screen; it finishes after every launch.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop are reported to the monitoring agent with the class name and a method
        // signature string as the label.
        ApplicationStateMonitor.getInstance().activityStarted(getClass().getName(), "onStart#()V", null, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped(getClass().getName(), "onStop#()V", null, this);
    }

}
