/*
 * Turns an IActionBean into a screen launch. routeWithSource first records an analytics event
 * chosen by the originating PageSource. It then switches on the bean's integer type and starts the
 * matching activity or launcher, using fields read from the bean. route follows the same path with
 * no source, so no click event is recorded and any source tag passed on is empty. The class holds
 * no state, and every method is static and works only from its arguments.
 */
package com.netease.vopen.video.free;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.TopicActivity;
import com.netease.vopen.feature.article.ArticleDetailActivity;
import com.netease.vopen.feature.classbreak.community.markdtl.TalkDetailActivity;
import com.netease.vopen.feature.column.ColumnDetailActivity;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.feature.classbreak.community.votedtl.VoteDetailActivity;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.feature.classbreak.ui.qstndtl.QstnDtlActivity;
import com.netease.vopen.type.PageSource;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.feature.video.live.LiveDetailActivity;
import com.netease.vopen.wminutes.PlanNavigator;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用action跳转路由
 */

public class ActionRouter {

    /**
     * Delegates with a null source, so reportSourceClick skips all tracking and getSourceTag
     * yields an empty string for the talk and vote screens.
     */
    public static void route(Activity activity, IActionBean data) {
        routeWithSource(activity, data, null);
    }

    /**
     * Reporting runs before the switch, so an event is recorded even when the type has no case or
     * a case skips the launch because contentId is empty. data must be non-null, since getType is
     * called on it directly.
     */
    public static void routeWithSource(Activity activity, IActionBean data, PageSource source) {
        reportSourceClick(activity, data, source);
        // Several ids are parsed from strings below. A non-numeric value, or an empty one in cases
        // with no isEmpty guard, makes the parse throw NumberFormatException out of this method.
        // Types with no case launch nothing.
        switch (data.getType()) {
            // Types 1 and 2 share FreeVideoActivity with pid, contentId and subscribe id.
            case 1:
            case 2:
                FreeVideoActivity.start(activity, data.getPid(), data.getContentId(), data.getSubscribeid(), null);
                break;
            case 3:
            // Types 3 and 70 both open TopicActivity with url, title, tag and subscribe id, plus
            // an empty string and null for the remaining arguments.
            case 70:
                TopicActivity.start(activity, data.getUrl(), data.getTitle(), data.getTag(),
                        data.getSubscribeid(), "", null);
                break;
            // Types 4 and 5 share ArticleDetailActivity and differ only in the BrowserType passed,
            // ARTICLE versus ATLAS.
            case 4:
                ArticleDetailActivity.start(activity, data.getContentId(), data.getSubscribeid(),
                        data.getTitle(), data.getUrl(),
                        BrowserActivity.BrowserType.ARTICLE, "", "");
                break;
            case 5:
                ArticleDetailActivity.start(activity, data.getContentId(), data.getSubscribeid(),
                        data.getTitle(), data.getUrl(),
                        BrowserActivity.BrowserType.ATLAS, "", "");
                break;
            case 6:
                AudioLauncher.Companion.start(activity, data.getPid(), data.getContentId());
                break;
            case 7:
                // Type 7 uses the short BrowserActivity.start with the URL alone. Type 12 below
                // also passes title, subscribe id, a true flag and ACTIVITY mode.
                BrowserActivity.start(activity, data.getUrl());
                break;
            // Types 8 and 9 open the same talk detail screen and differ only in the integer 2 or 3
            // handed to it. An empty contentId silently skips the launch, as it does for types 10
            // and 11.
            case 8:
                if (!TextUtils.isEmpty(data.getContentId()))
                    TalkDetailActivity.start(activity, Integer.valueOf(data.getContentId()),
                            2, data.getTag(), getSourceTag(source));
                break;
            case 9:
                if (!TextUtils.isEmpty(data.getContentId()))
                    TalkDetailActivity.start(activity, Integer.valueOf(data.getContentId()),
                            3, data.getTag(), getSourceTag(source));
                break;
            case 10:
                if (!TextUtils.isEmpty(data.getContentId()))
                    VoteDetailActivity.start(activity,
                            Integer.valueOf(data.getContentId()), data.getTag(), getSourceTag(source));
                break;
            case 11:
                if (!TextUtils.isEmpty(data.getContentId())) {
                    LiveDetailActivity.start(activity,
                            Integer.valueOf(data.getContentId()), data.getPic(), data.getSubscribeid());
                }
                break;
            case 12:
                BrowserActivity.start(activity, data.getUrl(), data.getTitle(),
                        data.getSubscribeid(), true, BrowserActivity.BrowserMode.ACTIVITY);
                break;
            case 13:
                // Type 13 hands contentId to the album launcher as a string, with no numeric
                // parse.
                AudioLauncher.Companion.startAlbum(activity, data.getContentId(), null);
                break;
            case 20:
                // Unlike types 8 to 11, there is no empty check here, so an empty contentId
                // reaches parseInt.
                QstnDtlActivity.gotoQstnDtlActivity(activity, Integer.parseInt(data.getContentId()), null);
                break;
            case 88:
                // Type 88 passes contentId through as a string, unparsed and unchecked.
                SubscribeDetailActivity.start(activity, data.getContentId());
                break;
            case 100: /**专栏*/
                ColumnDetailActivity.start(activity, Integer.valueOf(data.getContentId()));
                break;
            case 120:
                PlanNavigator.openPlan(activity, Integer.valueOf(data.getContentId()));
                break;
            case 122:
                // Types 122 and 123 call the same fetch-and-open with parsed pid and contentId,
                // differing only in the last argument, 2 versus 6.
                PlanNavigator.fetchAndOpenPlan(activity, Integer.valueOf(data.getPid()), Integer.valueOf(data.getContentId()), 2);
                break;
            case 123:
                PlanNavigator.fetchAndOpenPlan(activity, Integer.valueOf(data.getPid()), Integer.valueOf(data.getContentId()), 6);
                break;
            // contentId may be a plain number or underscore-separated parts, and only the second
            // segment is kept. Example: pid "12" with contentId "34_56" splits into ["34","56"],
            // so the screen opens with 12 and 56. A plain "56" is used as is.
            case 125:{
                String pid=data.getPid();
                String contentId=data.getContentId();
                if(!TextUtils.isEmpty(contentId)){
                    if(contentId.contains("_")){
                        String[] rplyId=contentId.split("_");
                        // A value such as "34_" or "_" splits into one element or none, because
                        // Java drops trailing empty strings. contentId then becomes empty and the
                        // guard below skips the launch.
                        contentId=rplyId.length>1?rplyId[1]:"";
                    }
                }
                if(!TextUtils.isEmpty(contentId))
                    QstnDtlActivity.gotoQstnDtlActivity(activity,Integer.parseInt(pid),Integer.parseInt(contentId), null);
                break;
            }
        }
    }

    /**
     * Chooses the event by source. Home and search delegate to per-type reporters. HOT, NEW and
     * HM_SUBSCRIBE all send the same contentId and subscribe-id map, each under its own event
     * name. Any other source, and a null source, records nothing.
     */
    private static void reportSourceClick(Activity activity, IActionBean data, PageSource source) {
        if (source != null) {
            switch (source) {
                case HM_MAIN:
                    reportHomeClick(activity, data);
                    break;
                case SEARCH_RESULT:
                    reportSearchClick(activity, data);
                    break;
                case HOT:
                    Map<String, String> map = new HashMap<>();
                    map.put("subContentID", data.getContentId());
                    // Concatenation turns the subscribe id into its string form, since the map
                    // holds strings only.
                    map.put("subID", data.getSubscribeid() + "");
                    AnalyticsHelper.trackEvent(activity, "hwp_subView_click", map);
                    break;
                case NEW:
                    // map is the variable declared in the HOT case. Java switch cases share one
                    // scope, so later cases reassign it rather than redeclare it.
                    map = new HashMap<>();
                    map.put("subContentID", data.getContentId());
                    map.put("subID", data.getSubscribeid() + "");
                    AnalyticsHelper.trackEvent(activity, "nap_subView_click", map);
                    break;
                case HM_SUBSCRIBE:
                    map = new HashMap<>();
                    map.put("subContentID", data.getContentId());
                    map.put("subID", data.getSubscribeid() + "");
                    AnalyticsHelper.trackEvent(activity, "ssp_subView_click", map);
                    break;
            }
        }
    }

    /**
     * Sends one event per type from 2 to 7. Only types 4 and 5 attach contentId, under the keys
     * articleId and atlasId respectively. Type 1 and all other types are not tracked.
     */
    private static void reportHomeClick(Activity activity, IActionBean bean) {
        switch (bean.getType()) {
            case 2:
                AnalyticsHelper.trackEvent(activity, "hp_videoView", null);
                break;
            case 3:
                AnalyticsHelper.trackEvent(activity, "hp_h5View", null);
                break;
            case 4: {
                Map<String, String> map = new HashMap<>();
                map.put("articleId", bean.getContentId());
                AnalyticsHelper.trackEvent(activity, "hp_articleView", map);

                break;
            }
            case 5: {
                Map<String, String> map = new HashMap<>();
                map.put("atlasId", bean.getContentId());
                AnalyticsHelper.trackEvent(activity, "hp_photoView", map);
                break;
            }
            case 6:
                AnalyticsHelper.trackEvent(activity, "hp_audioView", null);
                break;
            case 7:
                AnalyticsHelper.trackEvent(activity, "hp_adView", null);
                break;
        }
    }

    /**
     * Maps types 1 through 6 and 13 to fixed event names with no parameters. Any other type
     * records nothing.
     */
    private static void reportSearchClick(Activity activity, IActionBean bean) {
        switch (bean.getType()) {
            case 1:
                AnalyticsHelper.trackEvent(activity, "srp_vc_click", null);
                break;
            case 2:
                AnalyticsHelper.trackEvent(activity, "srp_vShowSum_click", null);
                break;
            case 3:
                AnalyticsHelper.trackEvent(activity, "srp_ztShowSum_click", null);
                break;
            case 4:
                AnalyticsHelper.trackEvent(activity, "srp_rtShowSum_click", null);
                break;
            case 5:
                AnalyticsHelper.trackEvent(activity, "srp_pcShowSum_click", null);
                break;
            case 6:
                AnalyticsHelper.trackEvent(activity, "srp_rShowSum_click", null);
                break;
            case 13:
                AnalyticsHelper.trackEvent(activity, "srp_rcShowSum_click", null);
                break;
        }
    }

    /**
     * Returns the TalkDetailActivity referrer constant for HM_BREAK, HM_MAIN and SUBSCRIBE_DETAIL.
     * Every other source, including null, yields an empty string.
     */
    private static String getSourceTag(PageSource source) {
        String tag = "";
        if (source == null)
            return tag;
        switch (source) {
            case HM_BREAK:
                tag = TalkDetailActivity.REFER_PAGE_KEJIAN_INDEX;
                break;
            case HM_MAIN:
                tag = TalkDetailActivity.REFER_PAGE_APP_INDEX;
                break;
            case SUBSCRIBE_DETAIL:
                tag = TalkDetailActivity.REFER_PAGE_SUBSCRIBE_DETAIL;
                break;
        }
        return tag;
    }
}
