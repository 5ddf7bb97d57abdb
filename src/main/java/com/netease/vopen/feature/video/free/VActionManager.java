/*
 * Routes an in-app action to the page it names. The action's integer type picks an Activity
 * launcher, a main-tab switch, a browser page or the publish screen, and string parameters read
 * from the action (pid, contentId, url, title and others) become the launch arguments.
 * performAction and performActionWithListener log the type, convert an IActionBean into an
 * ActionBean through ActionBeanFactory and hand it to dispatchAction, which holds the type switch.
 * Numeric parameters are parsed either leniently through parseIntSafe, which yields 0, or
 * strictly; a strict parse that fails throws, and the catch around the whole switch drops that
 * jump. openCategory turns a category JSON in contentId into a tab and three classify ids.
 */
package com.netease.vopen.feature.video.free;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ActionBean;
import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.type.PageSource;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.TopicActivity;
import com.netease.vopen.feature.article.ArticleDetailActivity;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.feature.audio.vopenfm.helper.FmLauncher;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDtlActivity;
import com.netease.vopen.feature.classbreak.ui.qstndtl.QstnDtlActivity;
import com.netease.vopen.feature.coursemenu.ui.CourseOrderDetailActivity;
import com.netease.vopen.feature.home.beans.HeaderFuncBean;
import com.netease.vopen.feature.login.AccountBindActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.newcom.group.GroupDetailActivity;
import com.netease.vopen.feature.newcom.topic.CommunityTopicDetailActivity;
import com.netease.vopen.feature.newcom.topic.CommunityTopicMapActivity;
import com.netease.vopen.feature.newplan.wminutes.PlanLauncher;
import com.netease.vopen.feature.newplan.wminutes.ui.plan.PlanDetailActivity;
import com.netease.vopen.pay.ui.CombinationDiscountActivity;
import com.netease.vopen.feature.pay.ui.CourseDtlActivity;
import com.netease.vopen.feature.subscribe.SubscribeAddActivity;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.feature.timeline.ui.TimeLineDtlActivity;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.publish.api.bean.GoPublishBean;
import com.netease.vopen.publish.service.Publish;
import com.netease.vopen.util.ActionBeanFactory;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * 根据 ActionBean 的类型分发页面跳转
 */
public class VActionManager {

    /**
     * Log tag for the trace written before each conversion.
     */
    private static String TAG = "VActionManager";

    /**
     * 执行跳转动作
     */
    public static void performAction(Activity activity, IActionBean actionBean) {
        // Delegates with no page source passed.
        performActionWithListener(activity, actionBean, null);
    }

    /**
     * 将 IActionBean 转换为 ActionBean 后执行跳转动作
     */
    public static void performActionWithListener(Activity activity, IActionBean actionBean, PageSource listener) {
        // Logs the raw incoming type before conversion, so the trace shows it even when dispatch
        // later opens nothing.
        UiLog.logInfo(TAG,"---action---");
        UiLog.logInfo(TAG,"type: " + actionBean.getType());
        // Converts the interface bean into the concrete ActionBean that dispatchAction reads its
        // params from; dispatchAction returns without acting if the result is null.
        ActionBean action = ActionBeanFactory.create(6, actionBean);
        dispatchAction(activity, action);
    }

    /**
     * 按类型跳转到对应页面
     */
    public static void dispatchAction(Activity activity, ActionBean action) {
        // A null activity or action returns without launching anything and without logging.
        if (activity == null || action == null) return;
        // Any exception thrown inside the switch, such as a NumberFormatException from
        // Integer.parseInt on a missing or non-numeric contentId, is printed here and no page
        // opens. Strict parsing in a case therefore means a bad parameter cancels that jump.
        try {
            switch (action.getType()) {
                case 1: // 在线观看
                case 2:
                    // subscribeid goes through parseIntSafe, so a missing or invalid value becomes
                    // 0 instead of aborting the launch. Case 99 launches the same way.
                    FreeVideoActivity.start(activity, action.getStringParam("pid"), action.getStringParam("contentId"),parseIntSafe(action.getStringParam("subscribeid")), action.getOuterGalaxyBean());
                    break;
                // 跳转至指定的套餐详情页
                case 200:
                    // Strict parse: a contentId such as "abc" throws, and the outer catch skips
                    // the jump.
                    CombinationDiscountActivity.start(activity, Integer.parseInt(action.getStringParam("contentId")));
                    break;
                case 201:
                    // Opens the url with an empty title and no galaxy bean, unlike the
                    // external-link cases below.
                    BrowserActivity.start(activity, action.getStringParam("url"), "", true, BrowserActivity.BrowserMode.OTHER);
                    break;
                case 253:
                    IntentLauncher.openContent(activity, action.getStringParam("contentId"), true, action.getOuterGalaxyBean());
                    break;
                    // 外链页
                case 7:
                case 249:
                case 250:
                    BrowserActivity.start(activity, action.getStringParam("url"),action.getOuterGalaxyBean());
                    break;
                //跳转内站网页浏览页
                case 12:
                    // In-site page: passes the title and subscribeid (0 when unparsable) in
                    // ACTIVITY browser mode, with the galaxy bean.
                    BrowserActivity.start(activity, action.getStringParam("url"), action.getStringParam("title"),parseIntSafe(action.getStringParam("subscribeid")), true, BrowserActivity.BrowserMode.ACTIVITY, null, action.getOuterGalaxyBean());
                    break;
                case 4:
                    // Cases 4 and 5 pass the same arguments and differ only in browser type:
                    // ARTICLE here and ATLAS below.
                    ArticleDetailActivity.start(activity,
                            action.getStringParam("contentId"),
                            parseIntSafe(action.getStringParam("subscribeid")),
                            action.getStringParam("title"),
                            action.getStringParam("url"),
                            BrowserActivity.BrowserType.ARTICLE,
                            action.getStringParam("column"),
                            action.getStringParam("keyWord")

                    );
                    break;
                case 5:
                    ArticleDetailActivity.start(activity,
                            action.getStringParam("contentId"),
                            parseIntSafe(action.getStringParam("subscribeid")),
                            action.getStringParam("title"),
                            action.getStringParam("url"),
                            BrowserActivity.BrowserType.ATLAS,
                            action.getStringParam("column"),
                            action.getStringParam("keyWord")
                    );
                    break;
                case 88:
                    SubscribeDetailActivity.start(activity, action.getStringParam("contentId"), action.getOuterGalaxyBean());
                    break;
                case 99:
                    FreeVideoActivity.start(activity, action.getStringParam("pid"), action.getStringParam("contentId"),parseIntSafe(action.getStringParam("subscribeid")), action.getOuterGalaxyBean());
                    break;
                case 125:
                    try {
                        String pid = action.getStringParam("pid");
                        // contentId 中含 "_" 时取其后半部分
                        String qid = action.getStringParam("contentId");
                        // A contentId such as "3_45" yields qid "45". A value with more
                        // underscores keeps only the second piece. A value such as "12_" splits
                        // into a single element, so indexing [1] throws, and the inner catch
                        // absorbs it.
                        if (!TextUtils.isEmpty(qid) && qid.contains("_")) {
                            qid = qid.split("_")[1];
                        }
                        // Both ids must be non-empty, otherwise nothing opens. Parse failures land
                        // in the inner catch, not the outer one.
                        if (!TextUtils.isEmpty(pid) && !TextUtils.isEmpty(qid)) {
                            QstnDtlActivity.gotoQstnDtlActivity(activity, Integer.parseInt(pid), Integer.parseInt(qid),
                                    action.getOuterGalaxyBean());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 20:
                    // The question id comes from tag, not contentId, and is parsed strictly.
                    QstnDtlActivity.gotoQstnDtlActivity(activity, Integer.parseInt(action.getStringParam("tag")), action.getOuterGalaxyBean());
                    break;
                case 235:
                    IdeaDtlActivity.start(activity, Integer.parseInt(action.getStringParam("contentId")), action.getOuterGalaxyBean());
                    break;
                case 211:
                    // Unlike 235, an empty contentId is skipped up front and parse errors are
                    // swallowed by the inner catch, so a bad id silently opens nothing.
                    if (!TextUtils.isEmpty(action.getStringParam("contentId"))) {
                        try {
                            IdeaDtlActivity.start(activity, Integer.parseInt(action.getStringParam("contentId")), action.getOuterGalaxyBean());
                        } catch (Exception e) {
                            // 参数异常时不跳转
                        }
                    }
                    break;
                case 236:
                    GroupDetailActivity.start(activity, Integer.parseInt(action.getStringParam("contentId")), action.getOuterGalaxyBean());
                    break;
                case 237:
                    CommunityTopicDetailActivity.start(activity, Integer.parseInt(action.getStringParam("contentId")), action.getOuterGalaxyBean());
                    break;
                case 238:  //话题墙
                    CommunityTopicMapActivity.start(activity, action.getOuterGalaxyBean());
                    break;
            case 210:
                // 个人状态（状态分享）
                if (!TextUtils.isEmpty(action.getStringParam("contentId"))) {
                    try {
                        TimeLineDtlActivity.start(activity, Integer.parseInt(action.getStringParam("contentId")), action.getOuterGalaxyBean());
                    } catch (Exception e) {
                        // 参数异常时不跳转
                    }
                }
                break;
                // 音频
                case 6:
                case 13:
                    // An empty planType is passed as -1. A non-empty, non-numeric one throws, and
                    // the outer catch drops the jump. The action type itself (6 or 13) is
                    // forwarded too.
                    String pt = action.getStringParam("planType");
                    AudioLauncher.Companion.start(activity, action.getStringParam("pid"), action.getStringParam("contentId"), action.getStringParam("planKey"), (TextUtil.isEmpty(pt) ? -1 : Integer.parseInt(pt)), action.getType(),action.getOuterGalaxyBean());
                    break;
                case 122:
                    // Integer.valueOf is unboxed here, so pid and contentId must both be numeric.
                    // Cases 122 and 123 differ only in the last launcher argument.
                    PlanLauncher.start(activity, Integer.valueOf(action.getStringParam("pid")), Integer.valueOf(action.getStringParam("contentId")), 2);
                    break;
                case 123:
                    PlanLauncher.start(activity, Integer.valueOf(action.getStringParam("pid")), Integer.valueOf(action.getStringParam("contentId")), 6);
                    break;
                case 213:
                    String planType = action.getStringParam("planType");
                    int isWm = 0;
                    // Only a planType of exactly "7" sets isWm to 1; an empty, null or any other
                    // value leaves it at 0. The third argument passed is the literal empty string.
                    if (!TextUtil.isEmpty(planType) && planType.equals("7")) {
                        isWm = 1;
                    }
                    CourseOrderDetailActivity.start(activity, action.getStringParam("contentId"), isWm, "", action.getStringParam("planKey"), action.getOuterGalaxyBean());
                    break;
                case 225:
                    PlanDetailActivity.gotoWMinutesPlanDetailActivity(activity, Integer.parseInt(action.getStringParam("contentId")));
                    break;
                case 120:
                case 209:
                    // Cases 120 and 209 both switch to the study center tab.
                    IntentLauncher.switchMainTab(activity, "to_study_center_tab");
                    break;
                case 243:
                    IntentLauncher.switchMainTab(activity, "to_community_tab");
                    break;
                case 245:  //首页
                    IntentLauncher.switchMainTab(activity, "to_home_tab");
                    break;
                case 246:  //我的
                    IntentLauncher.switchMainTab(activity, "to_me_tab");
                    break;
                case 247:  //个人资料
                    // Logged-in users go to account binding, started from the application context
                    // rather than the activity. Everyone else is sent to login.
                    if (LoginHelper.isLogin()) {
                        AccountBindActivity.start(VopenApplicationLike.context());
                    } else {
                        LoginActivity.startActivity(activity);
                    }
                    break;
                case 248:
                    IntentLauncher.openLinkedPage((Context) activity, action.getOuterGalaxyBean());
                    break;
                case 244:
                    // The empty content text is set explicitly. When a galaxy bean exists, its
                    // column fills both column and recPt, its pt is copied and the media share
                    // type is set to 211. Without one, the builder keeps its defaults.
                    GoPublishBean.Builder builder=new GoPublishBean.Builder();
                    builder.setContentText("");
                    GalaxyBean bean=action.getOuterGalaxyBean();
                    if(bean!=null){   //取对应分享入口位置详细参数
                        builder.setColumn(bean.getColumn());
                        builder.setPt(bean.getPt());
                        builder.setMediaShareType(211);
                        builder.setRecPt(bean.getColumn());
                    }
                    Publish.service().goPublishPage(activity,builder.build());
                    break;
                case 3:  //TOPIC页
                case 70:
                    // Cases 3 and 70 open the topic page. tag is passed as a string and
                    // subscribeid is parsed leniently.
                    TopicActivity.start(activity,
                            action.getStringParam("url"),
                            action.getStringParam("title"),
                            action.getStringParam("tag"),
                            parseIntSafe(action.getStringParam("subscribeid")),
                            action.getStringParam("column"),
                            action.getOuterGalaxyBean());
                    break;
                case 232:
                case 233:
                case 242:
                case 251:
                case 252:
                    // Five category types share openCategory, which falls back to the default
                    // category on bad input.
                    openCategory(action,activity);
                    break;
                case 226:
                    // contentId 格式为 "id,参数1,参数2"
                    try {
                        // An empty contentId opens nothing. Exactly three comma parts, e.g.
                        // "5,a,b", open FM tab value 3000 with id 5 and a media id built from "a"
                        // and "b". Any other count, e.g. "5,a", opens tab value 1000. A
                        // non-numeric first part throws, and the catch also opens tab value 1000.
                        if (!TextUtils.isEmpty(action.getStringParam("contentId"))) {
                            String[] ids = action.getStringParam("contentId").split(",");
                            if (ids.length == 3) {
                                int id = Integer.parseInt(ids[0]);
                                String mediaId = MediaIdUtil.generateMediaId(ids[1], ids[2], "");
                                FmLauncher.Companion.openTabWithMedia(activity, 3000, id, mediaId);
                            } else {
                                FmLauncher.Companion.openTab(activity, 1000);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FmLauncher.Companion.openTab(activity, 1000);
                    }
                    break;
                case 140:
                case 141:
                case 142:
                case 143:
                    // Types 140 to 143 all open course detail with a strictly parsed contentId.
                    CourseDtlActivity.gotoCourseDtlActivity(activity, Integer.parseInt(action.getStringParam("contentId")), action.getStringParam("column"), action.getOuterGalaxyBean());
                    break;
                case 144:
                    // Fills the shared jump page URL template with the type and contentId, then
                    // opens it in ACTIVITY mode with the action's title.
                    BrowserActivity.start(activity, String.format(ApiEndpoints.jumpPageUrl, Integer.valueOf(action.getType()), action.getStringParam("contentId")), action.getStringParam("title"), true, BrowserActivity.BrowserMode.ACTIVITY);
                    break;
                case 222:
                    SubscribeAddActivity.start(activity, action.getOuterGalaxyBean());
                    break;
                case 280:
                    IntentLauncher.openGalaxyPage(activity, action.getOuterGalaxyBean());
                    break;
                case 258:
                    // No break: after openById, execution falls into default, which also opens the
                    // jump page in a browser when getFrom() is 0.
                    IntentLauncher.openById(activity, Integer.parseInt(action.getStringParam("contentId")), action.getStringParam("title"), action.getOuterGalaxyBean());
                    // 继续执行默认处理
                default:
                    // Unknown types open the jump page URL built from the type and contentId, but
                    // only when getFrom() returns 0. For any other value the action is ignored.
                    if (action.getFrom() == 0) {
                        BrowserActivity.start(activity, String.format(ApiEndpoints.jumpPageUrl, Integer.valueOf(action.getType()), action.getStringParam("contentId")));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the tab and classify ids from the category JSON held in contentId and opens that
     * category page. A null parse result, or any id that is not numeric, opens the default
     * category instead. An empty id counts as 0, so first "3" with empty second and third opens
     * with 3, 0, 0.
     */
    private static void openCategory(ActionBean action, Activity activity) {
        HeaderFuncBean.CategoryJson categoryJson = HeaderFuncBean.getCategoryJson(action.getStringParam("contentId"));

        if (categoryJson == null) {
            IntentLauncher.openDefaultCategory(activity, action.getOuterGalaxyBean());
        } else {
            try {
                String firstId = categoryJson.getFirst_classify_id();
                int first = TextUtils.isEmpty(firstId) ? 0 : Integer.parseInt(firstId);
                String secondId = categoryJson.getSecondClassifyId();
                int second = TextUtils.isEmpty(secondId) ? 0 : Integer.parseInt(secondId);
                String thirdId = categoryJson.getThirdClassifyId();
                int third = TextUtils.isEmpty(thirdId) ? 0 : Integer.parseInt(thirdId);
                IntentLauncher.openCategoryPage(activity, categoryJson.getTab_id(), first, second, third, action.getOuterGalaxyBean());
            } catch (Exception e) {
                IntentLauncher.openDefaultCategory(activity, action.getOuterGalaxyBean());
            }
        }
    }

    /**
     * Lenient parse for optional ids: "12" returns 12, while null, "" or "abc" print the exception
     * and return 0. Callers therefore cannot tell a real 0 from a failed parse.
     */
    private static int parseIntSafe(String intStr) {
        int result = 0;
        try {
            result = Integer.parseInt(intStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
