/*
 * Dispatches taps from the home module list. onItemClick routes module content through
 * ActionRouter with the home page source, opens plans through PlanNavigator, and opens ads in
 * BrowserActivity. onViewMoreClick picks a list screen from the module type, or from jumpTo for
 * any other type. Content taps and view-all taps are logged with the module id in the event name.
 */
package com.netease.vopen.frag;

import com.netease.ad.AdResult;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.ContentListActivity;
import com.netease.vopen.activity.CourseListActivity;
import com.netease.vopen.adapter.ModuleAdapter;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.HmModuleBean;
import com.netease.vopen.beans.homemodule.HmModuleContent;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.type.ActionType;
import com.netease.vopen.type.ListType;
import com.netease.vopen.type.PageSource;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.free.ActionRouter;
import com.netease.vopen.wminutes.PlanNavigator;
import com.netease.vopen.wminutes.beans.PlanBean;
import com.netease.vopen.wminutes.ui.plan.PlanListActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class HmMainModuleActionListener implements ModuleAdapter.HmModuleActionCallback {

    final HmMainFragment fragment;

    HmMainModuleActionListener(HmMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(Object object) {
        if (object instanceof HmModuleContent) {
            HmModuleContent content = (HmModuleContent) object;
            ActionRouter.routeWithSource(fragment.getActivity(), content, PageSource.HM_MAIN);
            Map<String, String> params = new HashMap<>();
            params.put("contentID", content.getContentId());
            // The event name embeds the module id and position; for example, module 3 at position
            // 2 gives hp_tj3_location2_click.
            AnalyticsHelper.trackEvent(fragment.getActivity(), String.format(Locale.getDefault(), "hp_tj%d_location%d_click", content.moduleId, content.position), params);
        } else if (object instanceof PlanBean) {
            PlanBean planBean = (PlanBean) object;
            PlanNavigator.openPlan(fragment.getActivity(), planBean.getId());
        } else if (object instanceof AdResult) {
            BrowserActivity.start(fragment.getActivity(), ((AdResult) object).getLinkUrl());
            ((AdResult) object).onClick(true);
        }
    }

    @Override
    public void onViewMoreClick(ActionType moreType, Object object) {
        // Only VIEW_MORE is handled, and the object is then cast to HmModuleBean, so callers must
        // pass that type with this action.
        if (moreType == ActionType.VIEW_MORE) {
            HmModuleBean moduleBean = (HmModuleBean) object;
            switch (moduleBean.moduleType) {
                case 2:    //我关注的
                    // A user who is not logged in is sent to LoginActivity, started from the
                    // fragment, instead of the list; this method does not open the list
                    // afterwards.
                    if (!VopenApp.isLoggedIn()) {
                        LoginActivity.start(fragment, 0, 100);
                    } else {
                        ContentListActivity.launchByType(fragment.getActivity(), ListType.MY_SUBSCRIBE_CONTENT);
                    }
                    break;
                case 5:   //热门推荐栏目
                    ContentListActivity.launchByType(fragment.getActivity(), ListType.REC_SUBSCRIBE_CONTENT);
                    break;
                // Module type 7 opens the plan list.
                case 7:
                    PlanListActivity.start(fragment.getActivity());
                    break;
                default:
                    // Any other type falls back to jumpTo. A value of 1 opens a course list by
                    // classify id and type, and 2 opens a module content list. Any other value
                    // opens nothing, although the event below is still logged.
                    if (moduleBean.jumpTo == 1) {
                        CourseListActivity.launch(fragment.getActivity(), String.valueOf(moduleBean.classifyId), moduleBean.classifyType, moduleBean.moduleName);
                    } else if (moduleBean.jumpTo == 2) {
                        ContentListActivity.launchModule(fragment.getActivity(), moduleBean.moduleId, moduleBean.moduleName);
                    }
                    break;
            }
            // Logged for every VIEW_MORE tap, including the login redirect; for example, module id
            // 4 gives hp_tj4_viewall_click.
            AnalyticsHelper.trackEvent(fragment.getActivity(), String.format(Locale.getDefault(), "hp_tj%d_viewall_click", moduleBean.moduleId), null);
        }
    }
}
