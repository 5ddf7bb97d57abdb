/*
 * Opens when a push notification is tapped: it records the click, routes to the screen the push
 * names and finishes itself. The payload intent comes from the "intent" extra, and without one the
 * home screen opens. A known action string selects a plan, question, winner or paid-course route,
 * parsing ids out of the push_key extra. For logged-in users some paid-course pushes first ask the
 * server whether the course can be opened, and then the activity stays alive until the network
 * callback finishes it. Any other payload is started as is with a from_push marker.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.instrumentation.Instrumented;
import com.netease.mam.agent.android.tracing.TraceMachine;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.classbreak.ui.qstndtl.QstnDtlActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.pay.ui.CourseDtlActivity;
import com.netease.vopen.pay.ui.PayAudioDetailActivity;
import com.netease.vopen.pay.ui.PayVideoActivity;
import com.netease.vopen.push.PushTracker;
import com.netease.vopen.util.AppUtils;
import com.netease.vopen.util.NetworkUtils;
import com.netease.vopen.util.log.Logger;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.wminutes.PlanNavigator;

@Instrumented
public class PushHandleActivity extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    TraceMachine.enterMethod(getClass().getName(), "onCreate#(Landroid/os/Bundle;)V", null);
    super.onCreate(savedInstanceState);
    Logger.log("PushHandleActivity", "点击通知");
    com.e.a.a_2.a(AppUtils.getChannelName(this));
    TraceMachine.exitMethod();
  }

  @Override protected void onResume() {
    super.onResume();
    Logger.log(this.getClass().getSimpleName(), "onResume");
    com.e.a.b_2.b(this);
    // Click reporting is wrapped so a failure there never blocks the navigation below. String
    // concatenation turns a null pushId into the text "null" and the int type into its decimal
    // text.
    try { // 推送点击统计
      String pushId = getIntent().getStringExtra("pushId");
      int type = getIntent().getIntExtra("type", 0);
      String pushPlatform = getIntent().getStringExtra("pushPlatform");

      Analytics.trackPushClick(pushId, type);

      PushTracker.report(type + "", pushId + "", "2", pushPlatform);
    } catch (Exception e) {
      e.printStackTrace();
    }

    Intent intent = getIntent().getParcelableExtra("intent");

    // With no payload, the home screen starts in a new task, cleared to the top.
    if (intent == null) {
      intent = new Intent(this, HomeActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    } else {
      // A payload with an empty action skips the switch and is started below as is, and so is any
      // action not listed.
      if (!TextUtils.isEmpty(intent.getAction())) {
        String pushKey = intent.getStringExtra("push_key");
        switch (intent.getAction()) {
          case "com.netease.vopen.ACTION_STUDY_PLAN":
            // For a study-plan push the whole push_key is the plan id.
            int planId = Integer.valueOf(pushKey);
            PlanNavigator.openPlanDetail(this, planId);
            finish();
            return;
          case "com.netease.vopen.ACTION_PLAN_REMIND":
            PlanNavigator.openPlanHome(this);
            finish();
            return;
          case "com.netease.vopen.ACTION_PLAN_AUDIO":
            // push_key holds "planId_day", so "7_3" opens plan 7, day 3; a key without an
            // underscore just finishes. The audio branch passes 6 and the video branch 2 as the
            // last argument.
            if (pushKey.contains("_")) {
              String[] ids = pushKey.split("_");
              planId = Integer.valueOf(ids[0]);
              int day = Integer.valueOf(ids[1]);
              PlanNavigator.openPlanMedia(this, planId, day, 6);
            }
            finish();
            return;
          case "com.netease.vopen.ACTION_PLAN_VIDEO":
            if (pushKey.contains("_")) {
              String[] ids = pushKey.split("_");
              planId = Integer.valueOf(ids[0]);
              int day = Integer.valueOf(ids[1]);
              PlanNavigator.openPlanMedia(this, planId, day, 2);
            }
            finish();
            return;
          case "com.netease.vopen.PUSH_TYPE_QSTN": // 问答
            QstnDtlActivity.a(this, Integer.parseInt(pushKey));
            finish();
            return;
          case "com.netease.vopen.PUSH_TYPE_WINNER":
            // Home is brought forward only when no download is pending; the activity finishes
            // either way.
            if (!VopenApp.getInstance3().isDownloadPending()) {
              Intent i = new Intent(this, HomeActivity.class);
              i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
              startActivity(i);
            }
            finish();
            return;
          case "com.netease.vopen.ACTION_PAY_COURSE_VIDEO": //付费课程，视频点击
            try {
              // push_key holds four underscore-separated fields: course id, push id for the server
              // check, media id, and a flag where "1" opens the player directly. For example,
              // "12_34_56_1" opens course 12, media 56. With "12_34_56_0", a logged-in user
              // triggers requestAndOpen("34", "12", "56", 0) and a logged-out user gets the course
              // detail page. Any parse or index error just finishes.
              String[] ids = pushKey.split("_");
              if (ids[3].equals("1")) {
                intent = new Intent(this, PayVideoActivity.class);
                intent.putExtra("key_content_id", ids[0]);
                intent.putExtra("key_content_mid", ids[2]);
                intent.putExtra(BaseActivity.KEY_BACK_TO_MAIN, true);
                intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
              } else {
                if (VopenApp.isLoggedIn()) {
                  // The activity is not finished here; the network callback finishes it.
                  requestAndOpen(ids[1], ids[0], ids[2], 0);
                } else {
                  CourseDtlActivity.start(this, Integer.valueOf(ids[0]));
                  finish();
                }
              }
            } catch (Exception e) {
              finish();
            }
            return;

          // Same field layout and rules as the video case, but it opens the audio detail page and
          // uses task id 1 for the server check.
          case "com.netease.vopen.ACTION_PAY_COURSE_AUDIO":
            try {
              String[] ids = pushKey.split("_");
              if (ids[3].equals("1")) {
                intent = new Intent(this, PayAudioDetailActivity.class);
                intent.putExtra("pid", ids[0]);
                intent.putExtra("mid", ids[2]);
                intent.putExtra(BaseActivity.KEY_BACK_TO_MAIN, true);
                intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
              } else {
                if (VopenApp.isLoggedIn()) {
                  requestAndOpen(ids[1], ids[0], ids[2], 1);
                } else {
                  CourseDtlActivity.start(this, Integer.valueOf(ids[0]));
                  finish();
                }
              }
            } catch (Exception e) {
              finish();
            }
            return;
        }
      }
    }
    // Any non-null payload not handled above arrives here and is marked as coming from a push.
    intent.putExtra("from_push", true);
    startActivity(intent);
    finish();
  }

  @Override protected void onPause() {
    super.onPause();
    Logger.log(this.getClass().getSimpleName(), "onPause");
    com.e.a.b_2.a(this);
  }

  /**
   * 请求服务器，能否打开课程
   */
  private void requestAndOpen(String pushId, String pid, String mid, int type) {
    // The type becomes the request's task id, which the callback reads back to choose the video
    // (0) or audio (1) page. The course and media ids travel in the args bundle. When offline, the
    // activity just finishes.
    if (NetworkUtils.isNetworkAvailable(this)) {
      Bundle args = new Bundle();
      args.putString("courseId", pid);
      args.putString("mid", mid);
      NetworkManager.getInstance().request(callback, type, args, ApiUrls.URL_PUSH_COURSE_CHECK + pushId);
    } else {
      finish();
    }
  }

  /**
   * Every outcome ends in finish(). A 200 response opens the matching paid player with the
   * back-to-main flag, any other code opens the course detail page, and exceptions are swallowed
   * so finishing still happens.
   */
  private NetworkCallback callback = new NetworkCallback() {
    @Override public void onPreExecute(int taskId) {

    }

    @Override public void networkCallBack(int taskId, Bundle args, NetResponse response) {
      try {
        String pid = args.getString("courseId");
        String mid = args.getString("mid");
        if (response.code == 200) {
          if (taskId == 0) {
            PayVideoActivity.startWithBackToMain(PushHandleActivity.this, pid, mid, 0, true);
          } else if (taskId == 1) {
            PayAudioDetailActivity.startWithBackToMain(PushHandleActivity.this, pid, mid, 0L, true);
          }
        } else {
          CourseDtlActivity.start(PushHandleActivity.this, Integer.valueOf(pid));
        }
      } catch (Exception e) {
      }
      finish();
    }

    @Override public void onCancelled(int taskId) {
      finish();
    }
  };

  @Override
  protected void onStart() {
    super.onStart();
    ApplicationStateMonitor.getInstance().activityStarted(getClass().getName(), "onStart#()V", null,
        this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    ApplicationStateMonitor.getInstance().activityStopped(getClass().getName(), "onStop#()V", null,
        this);
  }
}
