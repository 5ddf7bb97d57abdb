/*
 * Shows a study plan's course directory as a list with every group expanded on load, plus an
 * optional continue-learning bar. It reports clicks, exposure and time on page to GalaxyReporter.
 * onCreateView inflates the layout and wires the PlanStatusApi adapter, after which the host calls
 * showPlanDetail with plan data. Clicks on the bar and on list children are reported as RCC events
 * and then dispatched through VActionManager with ActionBeanFactory type 6. When the view is
 * destroyed, the page duration is reported as a subpage event if the host is
 * StudyPlanDetailActivity.
 */
package com.netease.vopen.feature.studycenter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.feature.studycenter.adapter.PlanStatusApi;
import com.netease.vopen.feature.studycenter.beans.ContentListBean;
import com.netease.vopen.feature.studycenter.beans.SCPlanDetailBean;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.ActionBeanFactory;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.galaxy.bean.SUBPAGEBean;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.NestedExpandableListView;

/**
 * ---------------------------------------------------------------
 * Description: 计划课程详情页面
 * ---------------------------------------------------------------
 */
public class SCPlanCourseFragment extends BaseFragment implements PlanStatusApi.ChildClickListener {

    private View rootView;

    private NestedExpandableListView listView;

    private PlanStatusApi adapter;

    private LoadingView loadingView;

    /**
     * Continue-learning bar, shown only when the plan carries a lastLearn entry.
     */
    private View lastLearnView;

    private TextView lastLearnNameView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        rootView = inflater.inflate(R.layout.sc_plan_detail_frag, null, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        listView = (NestedExpandableListView) rootView
                .findViewById(R.id.expandable_list_view);
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(0);
        listView.setGroupIndicator(null);
        adapter = new PlanStatusApi(getContext(),getFragOuterGalaxy());
        adapter.setChildClickListener(this);
        listView.setAdapter(adapter);
        lastLearnView = rootView.findViewById(R.id.last_learn_fl);
        lastLearnNameView = (TextView) rootView.findViewById(R.id.last_learn_name_tv);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
    }

    /**
     * Requires onCreateView to have run, since it uses the views bound in initViews. It may be
     * called again; each call passes new data to the adapter, re-expands the groups and rebinds
     * the bar to the new plan.
     */
    public void showPlanDetail(final SCPlanDetailBean plan) {
        // A null plan or an empty dirList shows the no-data status and returns, leaving the list
        // and the bar as they were.
        if (plan == null || CollectionUtils2.isEmpty(plan.dirList)) {
            loadingView.showStatus(4, R.string.no_data, -1);
            return;
        }
        loadingView.hide();
        adapter.setData(plan.dirList);
        // Groups are expanded after setData so the count reflects the new directory list. With
        // three directories, groups 0 to 2 are opened without animation.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i, false);
        }
        if (plan.lastLearn != null) {
            lastLearnView.setVisibility(View.VISIBLE);
            lastLearnNameView.setText("继续学习：" + plan.lastLearn.title);
            lastLearnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported before dispatching, using the plan captured by this
                    // call.
                    reportLastLearnClick(plan);
                    GalaxyBean evBean=GalaxyBean.obtain();
                    evBean.column = getFragOuterColumn();
                    evBean._pt = getFragCurrentPt();
                    VActionManager.dispatchAction(getActivity(),ActionBeanFactory.create(6, plan.lastLearn, evBean));
                }
            });
            // Exposure is reported on every showPlanDetail call that has a lastLearn entry, not
            // once per page.
            reportLastLearnExposure(plan);
        } else {
            lastLearnView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same type 253, lastLearn plid and mRefreshTime values as reportLastLearnClick, but
     * places them in the EVBean fields types, ids and id.
     */
    private void reportLastLearnExposure(final SCPlanDetailBean plan) {
        if (plan != null && plan.lastLearn != null) {
            EVBean evBean = new EVBean();
            evBean.column = getFragOuterColumn();
            evBean.ids = plan.lastLearn.plid;
            evBean.id = String.valueOf(mRefreshTime);
            evBean.types = String.valueOf(253);
            evBean._pt = getFragCurrentPt();
            evBean._pm = "继续学习";
            GalaxyReporter.reportEv(evBean);
        }
    }

    private void reportLastLearnClick(final SCPlanDetailBean plan) {
        if (plan != null && plan.lastLearn != null) {
            RCCBean rccBean = new RCCBean();
            rccBean.column = getFragOuterColumn();
            rccBean.id = plan.lastLearn.plid;
            rccBean.rid = String.valueOf(mRefreshTime);
            rccBean.type = String.valueOf(253);
            rccBean._pt = getFragCurrentPt();
            rccBean._pm = "继续学习";
            GalaxyReporter.reportRcc(rccBean);
        }
    }

    @Override
    public void onChildClick(ContentListBean contentListBean) {
        // Null items are ignored. Otherwise the click is reported, then opened with the fixed page
        // name 计划页 instead of getFragCurrentPt.
        if (contentListBean != null) {
            reportContentClick(contentListBean);
            GalaxyBean evBean=GalaxyBean.obtain();
            evBean.column = getFragOuterColumn();
            evBean._pt="计划页";
            VActionManager.dispatchAction(getActivity(),ActionBeanFactory.create(6,contentListBean,evBean));
        }
    }


    /**
     * Unlike the continue-learning click, this RCC carries the item's list position as offset and
     * the layout type S.
     */
    private void reportContentClick(final ContentListBean contentListBean) {
        RCCBean rccBean = new RCCBean();
        rccBean.column = getFragOuterColumn();
        rccBean.id = contentListBean.plid;
        rccBean.offset = String.valueOf(contentListBean.evPosition); // 在列表中的位置
        rccBean.rid = String.valueOf(mRefreshTime);
        rccBean.type = String.valueOf(253);
        rccBean.layout_type = "S";
        rccBean._pt = "计划页";
        rccBean._pm = "内容列表";
        GalaxyReporter.reportRcc(rccBean);
    }

    @Override
    public void onDestroyView() {
        // Reported before super.onDestroyView, with the duration taken from getDU.
        reportSubPage(getDU());
        super.onDestroyView();
    }

    private void reportSubPage(long du) {
        // The subpage is reported only when the host is StudyPlanDetailActivity, because the plan
        // key is read from that activity; other hosts report nothing.
        if (getActivity() instanceof StudyPlanDetailActivity) {
            SUBPAGEBean subPageBean = new SUBPAGEBean();
            subPageBean.id = ((StudyPlanDetailActivity) getActivity()).getPlanKey();
            subPageBean.tag = "课程";
            subPageBean._pt = getFragCurrentPt();
            GalaxyReporter.reportSubpage(subPageBean, du);
        }
    }
}
