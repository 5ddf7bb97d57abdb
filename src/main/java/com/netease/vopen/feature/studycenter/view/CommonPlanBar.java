/*
 * Shows one study plan as a clickable bar with its name, progress, target and, when the plan has
 * one, a "next" item. setData stores the bean, hides the bar for null and otherwise fills the
 * texts and reports a show event. A tap on the bar reports a click and opens the plan detail page.
 * A tap on the next item needs both setActivity and a bean with next content; it then notifies the
 * optional listener, reports, and dispatches the play action. The value passed to setFrom picks
 * the page label in every report, so it must be set before setData to reach the show report.
 */
package com.netease.vopen.feature.studycenter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.studycenter.beans.CommonPlanBarBean;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.util.ActionBeanFactory;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;
import com.netease.vopen.util.galaxy.bean.ENTRY_CLKBean;
import com.netease.vopen.util.galaxy.bean.ENTRY_SHOWBean;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * 计划条
 */

public class CommonPlanBar extends RelativeLayout {


    private TextView planTv;
    private TextView processTv;
    private TextView targetTv;
    private TextView nextTv;

    /**
     * Used only by the next-item tap; while it is null those taps do nothing.
     */
    private Activity activity;
    private CommonPlanBarBean planBean;

    /**
     * Only 0 and 1 map to a page label in getPt; this default and any other value give no label.
     */
    private int from = -1;

    public CommonPlanBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonPlanBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        // Inflates with this view as the parent, so the lookups below only work if the layout
        // contains all four ids.
        LayoutInflater.from(getContext()).inflate(R.layout.common_plan_bar, this);
        planTv = (TextView) findViewById(R.id.common_plan_bar_plan_tv);
        processTv = (TextView) findViewById(R.id.common_plan_bar_plan_process_tv);
        targetTv = (TextView) findViewById(R.id.common_plan_bar_target_tv);
        nextTv = (TextView) findViewById(R.id.common_plan_bar_next_tv);

        // Runs after the lookups because the next-item listener is set on nextTv, which must
        // already be found.
        bindListeners();
    }

    private void bindListeners() {
        this.setOnClickListener(new OnClickListener() {//进入计划详情页
            @Override
            public void onClick(View v) {
                // The bean is read at tap time, so the tap follows the latest setData; after
                // setData(null) taps are ignored.
                if (planBean != null) {
                    trackPlanClick(planBean.planKey);
                    GalaxyBean galaxyBean = GalaxyBean.obtain();
                    galaxyBean.column = "学习中心";
                    IntentLauncher.startStudyPlanDetail(getContext(), planBean.planKey, true, galaxyBean);
                }
            }
        });
        nextTv.setOnClickListener(new OnClickListener() {//跳转到课程播放
            @Override
            public void onClick(View v) {
                if (activity != null && planBean != null && planBean.nextPlanContent != null) {//有下一节
                    // The listener runs before the report and the dispatch, and a null listener is
                    // simply skipped.
                    if (nextListener != null) {
                        nextListener.onNext();
                    }

                    trackNextClick();

                    GalaxyBean galaxyBean = GalaxyBean.obtain();
                    galaxyBean.column = "学习中心";
                    galaxyBean._pt = "学习中心";
                    VActionManager.dispatchAction(activity, ActionBeanFactory.create(6, planBean.nextPlanContent, galaxyBean));
                }
            }
        });

    }

    public void setActivity(Activity act) {
        this.activity = act;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setData(CommonPlanBarBean bean) {
        // Stored before the null check, so setData(null) also clears what both click handlers act
        // on.
        this.planBean = bean;

        if (bean == null) {
            this.setVisibility(GONE);
            return;
        }

        this.setVisibility(VISIBLE);

        planTv.setText(bean.planName);
        processTv.setText(bean.planProcessRateStr);
        targetTv.setText(bean.targetName);
        // The next item is shown only when there is next content, which matches the condition its
        // click handler checks.
        if (bean.nextPlanContent != null) {//不为空设置下一节
            nextTv.setVisibility(VISIBLE);
            nextTv.setText("下一集：" + bean.nextPlanContent.title);
        } else {//为空不展示
            nextTv.setVisibility(GONE);

        }

        // Reported on every non-null setData, so binding the same bean twice reports twice.
        trackPlanShow(bean.planKey);
    }

    private void trackPlanShow(String id) {
        ENTRY_SHOWBean bean = new ENTRY_SHOWBean();
        bean.tag = "课程页计划条";
        bean.id = id;
        bean._pt = getPt();

        GalaxyReporter.reportEntryShow(bean);
    }

    private void trackPlanClick(String id) {
        ENTRY_CLKBean bean = new ENTRY_CLKBean();
        bean.tag = "课程页计划条";
        bean.id = id;
        bean._pt = getPt();

        GalaxyReporter.reportEntryClick(bean);
    }

    private void trackNextClick() {
        ENTRYXBean bean = new ENTRYXBean();
        bean.tag = "下一集";
        bean._pm = "课程页计划条";
        bean._pt = getPt();

        GalaxyReporter.reportEntryx(bean);
    }

    /**
     * 页面标识
     */
    private String getPt() {
        String pt = "";
        if (from == 0) {
            pt = "音频详情页";
        } else if (from == 1) {
            pt = "视频详情页";
        }
        return pt;
    }

    /**
     * Optional; when never set, only the report and the dispatch run on a next-item tap.
     */
    private OnNextClickListener nextListener;

    public void setNextListener(OnNextClickListener nextListener) {
        this.nextListener = nextListener;
    }

    public interface OnNextClickListener {
        void onNext();
    }

}
