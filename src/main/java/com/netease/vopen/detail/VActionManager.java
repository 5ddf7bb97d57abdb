/*
 * Opens the screen that matches a content item's numeric type, after logging analytics events
 * chosen by where the tap came from. action first calls dealDa, which dispatches on the bean's
 * ActionSource to daHome, daSearchResult or inline week-hot and week-new events, and then switches
 * on getType to start an activity. Types 8 to 11 start their screen only when the content id is
 * non-empty and parse it as an int, and getReferPage turns the source into the refer value passed
 * to the talk and vote screens. Types with no case, such as 6 or 13, open nothing but may still
 * log an event.
 */
package com.netease.vopen.detail;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.vopen.activity.ActivityActivity;
import com.netease.vopen.activity.ArticleDetailActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.SubscribeDetailActivity;
import com.netease.vopen.activity.TalkDetailActivity;
import com.netease.vopen.activity.TopicActivity;
import com.netease.vopen.feature.classbreak.community.votedtl.VoteDetailActivity;
import com.netease.vopen.beans.IActionBean;
import com.netease.vopen.live.LiveDetailActivity;
import com.netease.vopen.util.stats.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class VActionManager {

    public static void action(Activity activity, IActionBean bean) {
        // Logging runs before navigation, so e.g. a home-page type 6 logs "hp_audioView" even
        // though no screen opens for it.
        dealDa(activity, bean);
        switch (bean.getType()) {

            // Types 1 and 2 open the same video detail screen.
            case 1:
            case 2:
                VDetail.startVDetail(activity, bean.getPid(), bean.getContentId(), true, "",bean.getSubscribeid());
                break;
            case 3: // H5专题

                TopicActivity.start(activity, bean.getUrl(), bean.getTitle(), bean.getTag(), bean.getSubscribeid());
                break;
            case 4:
                ArticleDetailActivity.start(activity, bean, BrowserActivity.BrowserType.ARTICLE);
                break;
            case 5:
                ArticleDetailActivity.start(activity, bean, BrowserActivity.BrowserType.ATLAS);

                break;
            case 7:
                BrowserActivity.start(activity, bean.getUrl());
                break;
            case 8:
                if (!TextUtils.isEmpty(bean.getContentId())) {
                    // Types 8 and 9 open the same screen and differ only in the passed 2 or 3;
                    // Integer.valueOf throws NumberFormatException when the id is not numeric.
                    TalkDetailActivity.start(activity, Integer.valueOf(bean.getContentId()),
                            2, bean.getTag(), getReferPage(bean));
                }
                break;
            case 9:
                if (!TextUtils.isEmpty(bean.getContentId())) {
                    TalkDetailActivity.start(activity, Integer.valueOf(bean.getContentId()),
                            3, bean.getTag(), getReferPage(bean));
                }
                break;
            case 10: // 投票
                if (!TextUtils.isEmpty(bean.getContentId())) {
                    VoteDetailActivity.start(activity, Integer.valueOf(bean.getContentId()), bean.getTag(), getReferPage(bean));
                }
                break;
            case 11: // 直播
                if (!TextUtils.isEmpty(bean.getContentId())) {
                    LiveDetailActivity.start(activity,
                            Integer.valueOf(bean.getContentId()), bean.getPic(), bean.getSubscribeid());
                }
                break;
            case 12: // 活动
                ActivityActivity.open(activity, bean.getUrl(), bean.getTitle(), bean.getSubscribeid(), true);
                break;
            case 88: // 使用contentid值为subscribeid
                SubscribeDetailActivity.start(activity, bean.getContentId());
                break;
            default:
                break;
        }
    }

    private static void dealDa(Activity activity, IActionBean bean) {
        // A bean with no source logs nothing.
        if (bean.getActionSource() == null) {
            return;
        }

        switch (bean.getActionSource()) {
            case HM_MAIN:
                daHome(activity, bean);
                break;
            case SEARCH_RESULT:
                daSearchResult(activity, bean);
                break;
            case HM_WEEK_HOT:
                // Both weekly lists send the same two parameters under different event names; the
                // + "" turns the subscribe id into a String.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("subContentID", bean.getContentId());
                hashMap.put("subID", bean.getSubscribeid() + "");
                EventTracker.onEvent(activity, "hwp_subView_click", hashMap);
                break;
            case HM_WEEK_NEW:
                HashMap<String, String> hashMap1 = new HashMap<String, String>();
                hashMap1.put("subContentID", bean.getContentId());
                hashMap1.put("subID", bean.getSubscribeid() + "");
                EventTracker.onEvent(activity, "nap_subView_click", hashMap1);
                break;
            default:
                break;
        }

    }

    /**
     * Type 1 and any type outside 2 to 7 log no home-page event.
     */
    private static void daHome(Activity activity, IActionBean bean) {
        switch (bean.getType()) {
            case 2:
                EventTracker.onEvent(activity, "hp_videoView", null);
                break;
            case 3: // H5专题

                EventTracker.onEvent(activity, "hp_h5View", null);
                break;
            case 4:
                Map<String, String> param = new HashMap<String, String>();
                param.put("articleId", bean.getContentId());
                EventTracker.onEvent(activity, "hp_articleView", param);
                break;
            case 5:
                Map<String, String> param1 = new HashMap<String, String>();
                param1.put("atlasId", bean.getContentId());
                EventTracker.onEvent(activity, "hp_photoView", param1);

                break;
            case 6:
                EventTracker.onEvent(activity, "hp_audioView", null);
                break;
            case 7:

                EventTracker.onEvent(activity, "hp_adView", null);
                break;

            default:
                break;
        }
    }

    /**
     * Only types 1 to 6 and 13 log a search-result event.
     */
    private static void daSearchResult(Activity activity, IActionBean bean) {
        switch (bean.getType()) {
            case 1:
                EventTracker.onEvent(activity, "srp_vc_click", null);
                break;
            case 2:
                EventTracker.onEvent(activity, "srp_vShowSum_click", null);
                break;
            case 3: // H5专题

                EventTracker.onEvent(activity, "srp_ztShowSum_click", null);
                break;
            case 4:
                EventTracker.onEvent(activity, "srp_rtShowSum_click", null);
                break;
            case 5:
                EventTracker.onEvent(activity, "srp_pcShowSum_click", null);
                break;
            case 6:
                EventTracker.onEvent(activity, "srp_rShowSum_click", null);
                break;

            case 13:
                EventTracker.onEvent(activity, "srp_rcShowSum_click", null);
                break;
            default:
                break;
        }
    }

    /**
     * Returns "" for a null source or any source other than the three handled; e.g. SEARCH_RESULT
     * gives "".
     */
    private static String getReferPage(IActionBean bean) {
        if (bean.getActionSource() == null) {
            return "";
        }
        String referPage = "";
        switch (bean.getActionSource()) {
            case HM_MAIN:
                referPage = TalkDetailActivity.REFER_HM_MAIN;
                break;
            case HM_BREAK:
                referPage = TalkDetailActivity.REFER_HM_BREAK;
                break;
            case SUBSCRIBE_DETAIL:
                referPage = TalkDetailActivity.REFER_SUBSCRIBE_DETAIL;
                break;
            default:
                break;
        }
        return referPage;
    }

}
