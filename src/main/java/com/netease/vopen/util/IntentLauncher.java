/*
 * Static launchers, each building an explicit Intent for one screen, attaching extras under the
 * string keys that screen reads, and starting it. Most pass the GalaxyBean under
 * "key_galaxy_bean". The sign-in share, content filter and partition launchers put their other
 * values in a nested Bundle stored under "bundle", so the receiving screen must unwrap that Bundle
 * first. The wallet launcher opens login instead when no user is logged in. The block at the end
 * holds aliases that only forward to the start methods, so each screen's extras are set in one
 * place.
 */
package com.netease.vopen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.ad.HotSplashActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.feedback.FeedbackWebActivity;
import com.netease.vopen.feature.filter.AllPartitionActivity;
import com.netease.vopen.feature.filter.ContentFilterActivity;
import com.netease.vopen.feature.filter.PartitionDetailActivity;
import com.netease.vopen.feature.filter.SchoolActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.home.beans.HeaderFuncBean;
import com.netease.vopen.feature.home.card.HmCardRankActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newcom.topic.CommunityTopicDetailActivity;
import com.netease.vopen.feature.note.ui.AddNoteActivity;
import com.netease.vopen.feature.note.ui.MyNoteActivity;
import com.netease.vopen.feature.note.ui.NoteDetailActivity;
import com.netease.vopen.feature.pay.ui.RatePublishActivity;
import com.netease.vopen.payment.MyWalletActivity;
import com.netease.vopen.feature.signtask.bean.SigninInfoBean;
import com.netease.vopen.feature.signtask.ui.SigninActivity;
import com.netease.vopen.feature.signtask.ui.SigninSharePicActivity;
import com.netease.vopen.feature.signtask.ui.XuebiExchangeListActivity;
import com.netease.vopen.feature.studycenter.ui.SCCalendarActivity;
import com.netease.vopen.feature.studycenter.ui.SCCertificateActivity;
import com.netease.vopen.feature.studycenter.ui.SCDirectionGuideActivity;
import com.netease.vopen.feature.studycenter.ui.StudyPlanDetailActivity;
import com.netease.vopen.feature.studycenter.ui.StudyPlanGuideActivity;
import com.netease.vopen.feature.timeline.ui.UserTimelineActivity;
import com.netease.vopen.feature.video.free.projection.ProjectionScreenActivity;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.text.TextUtil;

public class IntentLauncher {

    public static void startHomeActivity(Context context, String fromKey) {
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings a running HomeActivity to the front, finishes the
        // activities above it, and delivers this intent to its onNewIntent instead of creating a
        // new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // fromKey becomes the extra's name with value true, so the home screen learns the source
        // by which key is present; a null or empty key adds no extra.
        if (!TextUtil.isEmpty(fromKey)) {
            intent.putExtra(fromKey, true);
        }
        context.startActivity(intent);
    }


    //签到活动页：
    public static void startSigninActivity(Context context, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, SigninActivity.class);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    //分享图片
    public static void startSigninSharePicActivity(Context context, SigninInfoBean shareInfo) {
        Intent intent = new Intent(context, SigninSharePicActivity.class);
        Bundle bundle = new Bundle();
        // The bean goes into a nested Bundle, not directly into the intent, so the receiver must
        // read "bundle" and then "shareInfo".
        bundle.putSerializable("shareInfo", shareInfo);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * 启动我的钱包
     */
    public static void startMyWalletActivity(Context context, GalaxyBean galaxyBean) {
        // When logged out only the login screen opens; this method does not open the wallet
        // afterwards.
        if (!LoginHelper.isLoggedIn()) {
            LoginActivity.startActivity(context);
            return;
        }

        Intent intent = new Intent(context, MyWalletActivity.class);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    //启动内容筛选
    public static void startContentFilterDefault(Context context, GalaxyBean galaxyBean) {
        // All four ids are 0, the same value startContentFilterFromJson uses for an id that is
        // empty.
        startContentFilterActivity(context, 0, 0, 0, 0, galaxyBean);
    }

    public static void startContentFilterActivity(Context context, int tabId,
                                                  int firstId, int secondId, int thirdId,
                                                  GalaxyBean galaxyBean) {
        // The galaxy bean is a top-level extra while the four ids sit in the nested Bundle under
        // "bundle".
        Intent intent = new Intent(context, ContentFilterActivity.class);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        Bundle bundle = new Bundle();
        bundle.putInt("tab_id", tabId);
        bundle.putInt("first_id", firstId);
        bundle.putInt("second_id", secondId);
        bundle.putInt("third_id", thirdId);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Parses the category JSON into ids, turning each empty or null id string into 0. For example,
     * a first id "12", an empty second id and an empty third id launch with 12, 0, 0. Any
     * exception, such as a non-numeric id "x", a null result from getCategoryJson or an int
     * overflow, discards the ids parsed so far and opens the default filter.
     */
    public static void startContentFilterFromJson(Context context, String json, GalaxyBean galaxyBean) {
        if (!TextUtils.isEmpty(json)) {
            try {
                HeaderFuncBean.CategoryJson obj = HeaderFuncBean.getCategoryJson(json);
                String firstId = obj.getFirst_classify_id();
                int fId = 0;
                if (!TextUtils.isEmpty(firstId)) {
                    fId = Integer.parseInt(firstId);
                }

                String secondId = obj.getSecondClassifyId();
                int sId = 0;
                if (!TextUtils.isEmpty(secondId)) {
                    sId = Integer.parseInt(secondId);
                }

                String thirdId = obj.getThirdClassifyId();
                int tId = 0;
                if (!TextUtils.isEmpty(thirdId)) {
                    tId = Integer.parseInt(thirdId);
                }
                startContentFilterActivity(context, obj.getTab_id(), fId, sId, tId, galaxyBean);
            } catch (Exception e) {
                startContentFilterDefault(context, galaxyBean);
            }

        } else {
            // A null or empty json opens the default filter directly.
            startContentFilterDefault(context, galaxyBean);
        }
    }

    /**
     * 启动学币兑换列表
     */
    public static void startXuebiExchangeList(Context context, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, XuebiExchangeListActivity.class);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }


    /**
     * 启动投屏页面
     */
    public static void startProjectionScreen(Activity activity, int requestCode, String path, String feedbackContent, GalaxyBean galaxyBean) {
        Intent intent = new Intent(activity, ProjectionScreenActivity.class);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        intent.putExtra("url", path);
        intent.putExtra("FEEDBACK_CONTENT", feedbackContent);
        // The screen's result comes back to this activity's onActivityResult with the same
        // requestCode, which is why an Activity is required here.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动学习计划引导页页面
     *
     * @param isShowSkip 是否显示跳过
     */
    public static void startStudyPlanGuide(Context context, int targetId, boolean isShowSkip, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, StudyPlanGuideActivity.class);
        // Both keys come from constants on StudyPlanGuideActivity, so the two sides share one
        // spelling.
        intent.putExtra(StudyPlanGuideActivity.KEY_TARGET_ID, targetId);
        intent.putExtra(StudyPlanGuideActivity.KEY_SHOW_SKIP, isShowSkip);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    /**
     * 启动学习计划详情页面
     *
     * @param showJoinBtn 展示加入按钮
     */
    public static void startStudyPlanDetail(Context context, String planKey, boolean showJoinBtn, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, StudyPlanDetailActivity.class);
        intent.putExtra("plan_key", planKey);
        intent.putExtra("show_join_btn", showJoinBtn);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    /**
     * 启动社区话题详情页面
     */
    public static void startCommunityTopicDetail(Context context, long topicId, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, CommunityTopicDetailActivity.class);
        // topicId is stored as a long and must be read back with getLongExtra.
        intent.putExtra("topicId", topicId);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }


    /**
     * 启动卡片排行页面
     */
    public static void startHmCardRank(Context context, int moduleId, int moduleType, int cardType, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, HmCardRankActivity.class);
        // All three values are int extras and must be read back as ints.
        intent.putExtra("module_id", moduleId);
        intent.putExtra("module_type", moduleType);
        intent.putExtra("card_type", cardType);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    /**
     * 启动学习中心日历
     */
    public static void startSCCalendar(Context context, String directionId, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, SCCalendarActivity.class);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        intent.putExtra("KEY_DIRECTION", directionId);
        context.startActivity(intent);
    }

    /**
     * 启动学习中心证书页面
     */
    public static void startSCCertificate(Context context, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, SCCertificateActivity.class);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    /**
     * 启动学习方向选择页面
     */
    public static void startSCDirectionGuide(Context context, boolean isGuide, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, SCDirectionGuideActivity.class);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        intent.putExtra("is_guide", isGuide);
        context.startActivity(intent);
    }

    /**
     * 启动学校页面
     */
    public static void startSchoolActivity(Context context, String tabId, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, SchoolActivity.class);
        // The tab id here is a String extra, unlike the int "tab_id" that the content filter uses.
        intent.putExtra("KEY_TAB_ID", tabId);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    public static void startHotSplash(Activity activity) {
        activity.startActivity(new Intent(activity, HotSplashActivity.class));
        // Called right after startActivity with 0 and 0 to suppress the transition animation; it
        // must follow the start call to take effect.
        activity.overridePendingTransition(0, 0);
    }


    public static void startMyNote(Activity activity, GalaxyBean galaxyBean) {
        Intent intent = new Intent(activity, MyNoteActivity.class);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        activity.startActivity(intent);
    }

    public static void startUserHomePage(Context context, String userId, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, UserTimelineActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    public static void startAddNote(Context context, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, AddNoteActivity.class);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    /**
     * 笔记详情
     */
    public static void startNoteDetail(Context context, long noteId, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, NoteDetailActivity.class);
        // noteId fills the format specifier in noteDetailUrl and is also passed separately as
        // "key_note_id".
        intent.putExtra("PARAM_URL", String.format(ApiEndpoints.noteDetailUrl, noteId));
        // The page title and basic browser mode use the same extra keys as startFeedbackWeb, which
        // opens the customer service URL the same way.
        intent.putExtra("_show_html_title", true);
        intent.putExtra("_browser_type", BrowserActivity.BrowserMode.BASIC);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        intent.putExtra("key_note_id", noteId);
        context.startActivity(intent);
    }

    public static void startFeedbackWeb(Context context) {
        Intent intent = new Intent(context, FeedbackWebActivity.class);
        // This launcher passes no galaxy bean.
        intent.putExtra("PARAM_URL", ApiEndpoints.customerServiceUrl);
        intent.putExtra("_show_html_title", true);
        intent.putExtra("_browser_type", BrowserActivity.BrowserMode.BASIC);
        context.startActivity(intent);
    }

    public static void startAllPartition(Context context, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, AllPartitionActivity.class);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }


    public static void startPartitionDetail(Context context, int partitionId, String partitionName, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, PartitionDetailActivity.class);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        // As with the content filter, id and name travel in a nested Bundle under "bundle".
        Bundle bundle = new Bundle();
        bundle.putInt("key_partition_id", partitionId);
        bundle.putString("key_partition_name", partitionName);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    public static void startRatePublish(Context context, int directoryId,
                                        int star, String message,
                                        GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, RatePublishActivity.class);
        intent.putExtra("key_galaxy_bean", galaxyBean);
        // The directory id is stored under the course id key.
        intent.putExtra("key_course_id", directoryId);
        intent.putExtra("key_star_count", star);
        intent.putExtra("key_content", message);
        context.startActivity(intent);
    }

    // The same screens under the names the action router (VActionManager), the sign popups, the
    // js bridge and the study center call them by.
    public static void switchMainTab(Context context, String tabKey) {
        // tabKey is passed as fromKey, so it becomes the name of a boolean extra on the home
        // intent.
        startHomeActivity(context, tabKey);
    }

    public static void openSignPage(Context context, GalaxyBean galaxyBean) {
        startSigninActivity(context, galaxyBean);
    }

    public static void openDefaultCategory(Context context, GalaxyBean galaxyBean) {
        startContentFilterDefault(context, galaxyBean);
    }

    public static void openCategoryPage(Context context, int tabId, int firstId, int secondId, int thirdId,
                                        GalaxyBean galaxyBean) {
        startContentFilterActivity(context, tabId, firstId, secondId, thirdId, galaxyBean);
    }

    /** Type 253: a study plan. */
    public static void openContent(Context context, String planKey, boolean showJoinBtn, GalaxyBean galaxyBean) {
        startStudyPlanDetail(context, planKey, showJoinBtn, galaxyBean);
    }

    /**
     * Same target and extras as openContent.
     */
    public static void startStudyPlanActivity(Context context, String planKey, boolean showJoinBtn, GalaxyBean galaxyBean) {
        startStudyPlanDetail(context, planKey, showJoinBtn, galaxyBean);
    }

    /** Type 248: all partitions. */
    public static void openLinkedPage(Context context, GalaxyBean galaxyBean) {
        startAllPartition(context, galaxyBean);
    }

    /** Type 258: one partition. */
    public static void openById(Context context, int partitionId, String partitionName, GalaxyBean galaxyBean) {
        startPartitionDetail(context, partitionId, partitionName, galaxyBean);
    }

    /** Type 280: my notes. */
    public static void openGalaxyPage(Activity activity, GalaxyBean galaxyBean) {
        startMyNote(activity, galaxyBean);
    }

    /**
     * Same target and extras as startUserHomePage.
     */
    public static void startUserHomeActivity(Context context, String userId, GalaxyBean galaxyBean) {
        startUserHomePage(context, userId, galaxyBean);
    }

    public static void startTopicDetail(Context context, long topicId, GalaxyBean galaxyBean) {
        startCommunityTopicDetail(context, topicId, galaxyBean);
    }
}
