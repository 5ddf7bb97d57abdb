/*
 * Activity opened by tapping a push notification; it reports the open and then forwards to the
 * real screen. On the first resume it chooses between a cold start through WelcomeActivity, a hot
 * start with a splash ad, or direct handling. handleIntent unpacks the notification extras, and
 * dispatchPush reports the push and routes by the wrapped intent's component, then by its action,
 * else to HomeActivity. For some course pushes a server check runs first, and networkCallback
 * chooses the screen and finishes this activity. All other paths finish before returning.
 */
package com.netease.vopen.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.app.ActivityLifecycleHelper;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.ad.convert.AdHelper;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.classbreak.ui.qstndtl.QstnDtlActivity;
import com.netease.vopen.feature.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.mymessage.activity.MyMessageActivity;
import com.netease.vopen.feature.newplan.wminutes.PlanLauncher;
import com.netease.vopen.feature.pay.PayManager;
import com.netease.vopen.feature.pay.coupon.MyCouponActivity;
import com.netease.vopen.pay.ui.CombinationDiscountActivity;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.pay.ui.CourseGraphicActivity;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.feature.welcome.WelcomeActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.event.GalaxyEventSender;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.stat.OpenEventRecorder;

// 消息接收通知
public class PushHandleActivity extends Activity {

    /**
     * Int extra on the wrapped intent giving the content type that goes into the push reports.
     */
    public static final String CONTENT_TYPE = "contentType";

    public static final String PUSH_TYPE_QSTN = "com.netease.vopen.PUSH_TYPE_QSTN";

    /**
     * String extra on the wrapped intent holding the action's payload, an id or several values
     * joined by "_".
     */
    public static final String PUSH_KEY = "push_key";
    // 开学计划暂废弃
    @Deprecated
    public static final String ACTION_PLAN_AUDIO = "com.netease.vopen.ACTION_PLAN_AUDIO";
    @Deprecated
    public static final String ACTION_PLAN_VIDEO = "com.netease.vopen.ACTION_PLAN_VIDEO";

    // 课程付费页面
    public static final String ACTION_PAY_COURSE_VIDEO = "com.netease.vopen.ACTION_PAY_COURSE_VIDEO";

    public static final String ACTION_PAY_COURSE_AUDIO = "com.netease.vopen.ACTION_PAY_COURSE_AUDIO";

    public static final String ACTION_MSG_ARTICAL_IMG = "com.netease.vopen.ACTION_MSG_ARTICAL_IMG";

    // 个人中心消息页面
    public static final String ACTION_MSG = "com.netease.vopen.ACTION_MSG";
    // 个人中心消息 评论
    public static final String ACTION_MSG_CMT = "com.netease.vopen.ACTION_MSG_CMT";
    // 个人中心消息 点赞
    public static final String ACTION_MSG_UP = "com.netease.vopen.ACTION_MSG_UP";
    // 个人中心我的 关注
    public static final String ACTION_MSG_CARE = "com.netease.vopen.ACTION_MSG_CARE";
    // 个人中心 课程目录
    public static final String ACTION_MSG_COURSE_MENUE = "com.netease.vopen.ACTION_MSG_COURSE_MENUE";

    //系列课程组合页面
    public static final String ACTION_PAY_COMBINATION = "com.netease.vopen.ACTION_PAY_COMBINATION";

    // 启动我的优惠券
    public static final String ACTION_MY_COUPON = "com.netease.vopen.ACTION_MY_COUPON";

    // 启动免费视频Collection
    public static final String ACTION_FREE_VIDEO_COLLECTION = "com.netease.vopen.ACTION_FREE_VIDEO_COLLECTION";

    // Native打开单集
    public static final String ACTION_FREE_VIDEO = "com.netease.vopen.ACTION_FREE_VIDEO";

    // 打开学习计划
    public static final String ACTION_STUDY_PLAN = "com.netease.vopen.ACTION_STUDY_PLAN";

    // 从推送里面点击进来参数
    public static final String FROM_PUSH = "from_push";

    /**
     * Static flag set to true on every onCreate and never reset in this class, so other code can
     * see that a push opened the app.
     */
    public static boolean IS_FROM_PUSH = false;

    /**
     * Creation time in milliseconds; this class only writes it.
     */
    public long mDuStartTime = 0;

    //冷启动时，在创建Activity时获取firstResume的值为true
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiLog.logInfo("PushHandleActivity", "点击通知");
        IS_FROM_PUSH = true;
        mDuStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GalaxyEventSender.onActivityStart();
        // PushSession is told about each start of this activity.
        PushSession.onPushActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UiLog.logInfo(getClass().getSimpleName(), "onResume");
        // Order matters: the cold start check comes first, then the hot start with a pending ad,
        // then normal handling. Only the last branch dispatches the push here.
        if (isColdStart()) {
            startToWelcome();
        } else if (isHotStartAdPending()) {
            //从后台过来，有广告数据
            IntentLauncher.startHotSplash(this);
        } else {
            //从后台过来，无广告数据
            handleIntent();
        }
        // Cleared after the first resume, so when the user returns here from the welcome or splash
        // screen both checks fail and handleIntent runs.
        firstResume = false;
    }

    private boolean isColdStart() {
        // Counts as cold only on the first resume, in COLD launch mode, with at most one tracked
        // activity, which means no other screen of the app is alive.
        return firstResume && VopenApplicationLike.getInstance().getMode() == VopenApplicationLike.LaunchMode.COLD
                && ActivityLifecycleHelper.getInstance().getActivities().size() <= 1;
    }

    private boolean isHotStartAdPending() {
        // The firstResume check keeps the splash from being shown again on later resumes.
        return VopenApplicationLike.getInstance().getMode() == VopenApplicationLike.LaunchMode.HOT
                && AdHelper.shouldShowSplash() && firstResume;
    }

    public void startToWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // This activity is not finished here, so it stays in the stack and its next resume goes to
        // handleIntent.
        intent.putExtra("finish_type", 1);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void handleIntent() {
        Intent intent = getIntent();
        // A null intent finishes without reporting anything.
        if (null != intent) {
            String pushId = intent.getStringExtra("pushId");
            int type = intent.getIntExtra("type", 0);
            // The notification wraps the real target as a Parcelable Intent under "intent".
            // Content type and push key come from that inner intent and default to 0 and "" only
            // when it is missing. A missing PUSH_KEY extra on a present inner intent gives null.
            Intent openIntent = intent.getParcelableExtra("intent");
            String pushPlatform = intent.getStringExtra("pushPlatform");
            int contentType = 0;
            String pushKey = "";
            if (null != openIntent) {
                contentType = openIntent.getIntExtra(CONTENT_TYPE, 0);
                pushKey = openIntent.getStringExtra(PUSH_KEY);
            }
            dispatchPush(type, openIntent, pushId, pushPlatform, contentType, pushKey);
        } else {
            finish();
        }
    }

    /**
     * Reports are sent first inside a try block, so a failing report does not block navigation.
     * Routing then tries the inner intent's component, then its action, then the home fallback.
     */
    protected void dispatchPush(int type, Intent intent, String pushId, String pushPlatform, int contentType, String pushKey) {
        try {
            PushManager2.reportPushReceived(pushId, type, contentType, pushKey);

            // 点击通知上统计打开
            UiLog.logInfo("OPEN_EVENT", "PushHandleActivity#handleJump");
            OpenEventRecorder.markPushOpen(pushId, type);
            OpenEventRecorder.reportLaunchEvent();
            // Turns off BaseActivity's clipboard handling for this launch.
            BaseActivity.mNeedDoSomethingFromClipboard = false;
            PushManager2.reportPushClick(pushId, type, pushPlatform, contentType, pushKey);

            // Marks later purchases in this session as coming from push.
            PayManager.getInstance().setSource("PUSH");


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (null != intent) {
            ComponentName cmn = intent.getComponent();
            // An explicit component in this app's package is started as is. Excluding this class's
            // own name keeps the activity from starting itself again.
            if (cmn != null && getPackageName().equals(cmn.getPackageName())) {
                String clsName = cmn.getClassName();
                if (!TextUtils.isEmpty(clsName)
                        && !clsName.contains(PushHandleActivity.class.getSimpleName())) {
                    // The check is a substring test on the class name. HomeActivity gets no galaxy
                    // bean, and every other target gets the PUSH bean.
                    if (!clsName.contains(HomeActivity.class.getSimpleName())) {
                        // 非首页时带上推送来源
                        intent.putExtra("key_galaxy_bean", pushGalaxyBean());
                    }
                    startActivity(intent);
                    finish();
                    return;
                }
            }

            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // data is the push key string from the inner intent, the same value as pushKey.
                String data = intent.getStringExtra(PUSH_KEY);
                switch (action) {
                    // 课程回答页面
                    case PUSH_TYPE_QSTN:
                        // data is the question id, parsed as an int.
                        QstnDtlActivity.gotoQstnDtlActivity(this, Integer.parseInt(data), pushGalaxyBean());
                        finish();
                        return;

                    //开启学习计划
                    case ACTION_STUDY_PLAN:
                        // Opens the home screen on its study center tab.
                        IntentLauncher.startHomeActivity(this, "to_study_center_tab");
                        finish();
                        return;

                    //开学计划视频打开
                    case ACTION_PLAN_VIDEO:
                        // Expects "a_b", where the first two parts are parsed as ints. Without "_"
                        // nothing opens, but the activity still finishes. This case differs from
                        // ACTION_PLAN_AUDIO only in its last argument, 2 here and 6 there.
                        if (data.contains("_")) {
                            String[] params = data.split("_");
                            PlanLauncher.start(this, Integer.valueOf(params[0]), Integer.valueOf(params[1]), 2);
                        }
                        finish();
                        return;
                    //开学计划音频打开
                    case ACTION_PLAN_AUDIO:
                        if (data.contains("_")) {
                            String[] params = data.split("_");
                            PlanLauncher.start(this, Integer.valueOf(params[0]), Integer.valueOf(params[1]), 6);
                        }
                        finish();
                        return;

                    case ACTION_PAY_COURSE_VIDEO:

                        // Format is courseId_contentId_mid_flag. Example: "12_34_56_1" opens the
                        // video at once for course 12, mid "56". "12_34_56" with a user logged in
                        // asks the server about content 34 first. "12_34_56" with no user logged
                        // in opens the overview of course 12. Data without "_" is taken as a
                        // course id. Any parse or launch failure is caught and the activity
                        // finishes.
                        try {
                            // 添加视频打开处理
                            if (data.contains("_")) {
                                String[] params = data.split("_");
                                if (params.length >= 4 && params[3].equals("1")) {
                                    CourseDtlActivity.gotoVideo(this, Integer.parseInt(params[0]), params[2], 0, true,
                                            "PUSH", pushGalaxyBean());
                                    finish();
                                } else if (params.length >= 3 && LoginHelper.isLogin()) {
                                    // This branch does not finish; networkCallback finishes the
                                    // activity once the request returns. The last argument 0
                                    // becomes the request type, which selects video there.
                                    requestCourseContent(params[1], params[0], params[2], 0);
                                } else if (params.length >= 1) {
                            /* 没有登陆的情况，直接进入到课程概览页面 */
                                    CourseDtlActivity.gotoCourseDtlActivity(this, Integer.valueOf(params[0]), "PUSH", pushGalaxyBean());
                                    finish();
                                }
                            } else {
                                CourseDtlActivity.gotoCourseDtlActivity(this, Integer.valueOf(data), "PUSH", pushGalaxyBean());
                                finish();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            finish();
                        }

                        return;

                    case ACTION_PAY_COURSE_AUDIO:

                        // Same format and branches as the video case; type 1 makes networkCallback
                        // open audio.
                        try {
                            // 添加音频打开处理
                            if (data.contains("_")) {
                                String[] params = data.split("_");
                                if (params.length >= 4 && params[3].equals("1")) {
                                    CourseDtlActivity.gotoAudio(this, Integer.parseInt(params[0]), params[2], 0, true,
                                            "PUSH", pushGalaxyBean());
                                    finish();
                                } else if (params.length >= 3 && LoginHelper.isLogin()) {
                                    requestCourseContent(params[1], params[0], params[2], 1);
                                } else if (params.length >= 1) {
                            /* 没有登陆的情况，直接进入到课程概览页面 */
                                    CourseDtlActivity.gotoCourseDtlActivity(this, Integer.valueOf(params[0]), "PUSH", pushGalaxyBean());
                                    finish();
                                }
                            } else {
                                CourseDtlActivity.gotoCourseDtlActivity(this, Integer.valueOf(data), "PUSH", pushGalaxyBean());
                                finish();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            finish();
                        }

                        return;
                    //课程文章H5打开
                    case ACTION_MSG_ARTICAL_IMG:
                        // Same format as the course cases. Flag "1" opens CourseGraphicActivity at
                        // once, and type 2 sends the server path there as well.
                        try {
                            // 添加推文打开处理
                            if (data.contains("_")) {
                                String[] params = data.split("_");
                                if (params.length >= 4 && params[3].equals("1")) {
                                    Intent intent2 = new Intent(this, CourseGraphicActivity.class);
                                    // The URL is graphicUrl filled with the course id (params[0])
                                    // and the content id (params[1]), in that order.
                                    intent2.putExtra("PARAM_URL", String.format(ApiEndpoints.graphicUrl, params[0], params[1]));
                                    intent2.putExtra("back_to_main", true);
                                    intent2.putExtra("key_galaxy_bean", pushGalaxyBean());
                                    // NEW_TASK, CLEAR_TOP and SINGLE_TOP reuse an existing
                                    // instance above which other screens are cleared. The
                                    // back_to_main extra is passed on to the target.
                                    intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent2);
                                    finish();
                                } else if (params.length >= 3 && LoginHelper.isLogin()) {
                                    requestCourseContent(params[1], params[0], params[2], 2);
                                } else if (params.length >= 1) {
                                    /* 没有登陆的情况，直接进入到课程概览页面 */
                                    CourseDtlActivity.gotoCourseDtlActivity(this, Integer.valueOf(params[0]), "PUSH", pushGalaxyBean());
                                    finish();
                                }
                            } else {
                                CourseDtlActivity.gotoCourseDtlActivity(this, Integer.valueOf(data), "PUSH", pushGalaxyBean());
                                finish();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            finish();
                        }

                        return;

                    //系列组合优惠推送
                    case ACTION_PAY_COMBINATION:
                        // data is parsed as the combination id.
                        CombinationDiscountActivity.start(this, Integer.parseInt(data), true);
                        finish();
                        return;

                    // 免费视频打开
                    case ACTION_FREE_VIDEO_COLLECTION:
                        // The whole data string is passed as the first argument, with an empty
                        // second one.
                        FreeVideoActivity.startFromPushH5(this, data, "", true, pushGalaxyBean());
                        finish();
                        return;

                    case ACTION_FREE_VIDEO:
                        String[] content = data.split("_");
                        // Needs exactly two parts, for example "a_b" becomes "a" and "b". Any
                        // other shape finishes without opening anything.
                        if (content.length == 2) {
                            FreeVideoActivity.startFromPushH5(this, content[0], content[1], true, pushGalaxyBean());
                        }
                        finish();
                        return;

                    //消息中心
                    case ACTION_MSG:
                        // The message pushes need a logged-in user. Otherwise the login screen
                        // opens and the push target is not kept.
                        if (LoginHelper.isLogin()) {
                            Intent intentObj = new Intent(this, MyMessageActivity.class);
                            // Opens the tab with index 2. The comment, like and follow pushes pass
                            // 0, 1 and 3 to MyMessageActivity.start.
                            intentObj.putExtra("tabIndexByNotification", 2);
                            // 从Push点击跳转的为外渠道
                            intentObj.putExtra("key_galaxy_bean", pushGalaxyBean());
                            intentObj.putExtra("back_to_main", true);
                            startActivity(intentObj);
                        } else {
                            LoginActivity.startActivity(this);
                        }
                        finish();
                        return;

                    case ACTION_MSG_CMT:
                        if (LoginHelper.isLogin()) {
                            // 配置到个人中心评论
                            MyMessageActivity.start(this, 0, pushGalaxyBean());
                        } else {
                            LoginActivity.startActivity(this);
                        }
                        finish();
                        return;
                    case ACTION_MSG_UP:
                        if (LoginHelper.isLogin()) {
                            // 配置到个人中心点赞
                            MyMessageActivity.start(this, 1, pushGalaxyBean());
                        } else {
                            LoginActivity.startActivity(this);
                        }
                        finish();
                        return;
                    case ACTION_MSG_CARE:
                        if (LoginHelper.isLogin()) {
                            // 配置到个人中心关注
                            MyMessageActivity.start(this, 3, pushGalaxyBean());
                        } else {
                            LoginActivity.startActivity(this);
                        }
                        finish();
                        return;

                    case ACTION_MSG_COURSE_MENUE: {
                        // pushKey holds the same value as data here, because both come from the
                        // inner intent's PUSH_KEY extra.
                        Intent ite = CourseOrderDetailActivity.getPushH5Intent(this, pushKey, 0, "", pushGalaxyBean());
                        ite.putExtra("back_to_main", true);
                        startActivity(ite);
                        finish();
                        return;
                    }

                    case ACTION_MY_COUPON: {

                        MyCouponActivity.start(this, pushGalaxyBean());
                        finish();
                        return;

                    }

                    default:
                        break;
                }
            }
        }
        // Reached with no inner intent, an empty action or an action not listed. Home is opened
        // only when the app is not active, so a tap while the app is in use just closes this
        // activity.
        if (!VopenApplicationLike.getInstance().isActive()) {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.putExtra(FROM_PUSH, true);
            startActivity(homeIntent);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UiLog.logInfo(getClass().getSimpleName(), "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GalaxyEventSender.onActivityStop(); // 发送埋点数据
    }

    /**
     * Without a network this finishes at once and opens no fallback screen. The bundle comes back
     * to networkCallback as requestArgs. contentType becomes the request type, and contentId is
     * appended to the URL.
     */
    private void requestCourseContent(String contentId, String cid, String mid, int contentType) {
        if (NetworkUtil2.isNetworkAvailable(this)) {
            Bundle bundle = new Bundle();
            bundle.putString("courseId", cid);
            bundle.putString("mid", mid);
            bundle.putString("contentId", contentId);
            NetworkManager.getInstance().startRequest(networkCallback, contentType, bundle, ApiEndpoints.courseContentAllowUrl + contentId);
        } else {
            finish();
        }
    }

    /**
     * The callbacks capture the outer activity, so they can start screens from it and finish it.
     */
    private NetworkCallback networkCallback = new NetworkCallback() {

        @Override
        public void onPreExecute(int type) {

        }

        @Override
        public void onCancelled(int type) {
            // A cancelled request just closes this activity.
            PushHandleActivity.this.finish();
        }

        @Override
        public void networkCallBack(int type, Bundle requestArgs, final NetResponse response) {
            try {
                String courseId = requestArgs.getString("courseId");
                String mid = requestArgs.getString("mid");
                String mContentId = requestArgs.getString("contentId");

                // Code 200 opens the content kind chosen by type (0 video, 1 audio, 2 graphic).
                // Any other code opens the course overview. Exceptions are swallowed, and finish
                // runs on every path afterward.
                if (response.code == 200) {
                    if (type == 0) {
                        CourseDtlActivity.gotoVideo(PushHandleActivity.this, Integer.parseInt(courseId), mid, 0, true,
                                "PUSH", pushGalaxyBean());
                    } else if (type == 1) {
                        CourseDtlActivity.gotoAudio(PushHandleActivity.this, Integer.parseInt(courseId), mid, 0, true, "PUSH", pushGalaxyBean());
                    } else if (type == 2) {
                        Intent intent = new Intent(PushHandleActivity.this, CourseGraphicActivity.class);
                        intent.putExtra("PARAM_URL", String.format(ApiEndpoints.graphicUrl, courseId, mContentId));
                        intent.putExtra("back_to_main", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                } else {
                    /* 请求错误的情况，直接进入到课程概览页面 */
                    CourseDtlActivity.gotoCourseDtlActivity(PushHandleActivity.this, Integer.valueOf(courseId), "PUSH", pushGalaxyBean());
                }
            } catch (Exception e) {

            }
            finish();
        }

    };

    /**
     * 获取外渠道Push启动初始Bean
     */
    public static GalaxyBean pushGalaxyBean() {
        // Returns a new bean from obtain() with column "PUSH" on each call, marking the target as
        // opened from a push.
        return GalaxyBean.obtain().setColumn("PUSH");
    }

}
