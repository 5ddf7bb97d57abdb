/*
 * Opens the plan-formulation screen in one of two modes: page type 1000 to formulate a plan, or
 * 2000 to add plan content. The static start helpers pack the page type, a processing-plan flag
 * and a selected ref id into intent extras. createFragment reads those extras and hands them to
 * FormulatePlanFragment. The toolbar menu then shows either a skip item, which posts a skip event
 * and opens the plan detail, or a cancel item whose action provider clears the fragment's
 * selection. A duration report is sent when the activity is destroyed.
 */
package com.netease.vopen.feature.newplan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.SingleFragmentActivity;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.newplan.fragment.FormulatePlanFragment;
import com.netease.vopen.feature.newplan.widget.CancelActionProvider;
import com.netease.vopen.util.galaxy.GalaxyReporter;

import de.greenrobot.event.EventBus;

/**
 * 计划制定入口Activity
 */

public class FormulatePlanActivity extends SingleFragmentActivity {

    private int pageType;
    private boolean hasProcessingPlan;
    private FormulatePlanFragment formulateFragment;
    private CancelActionProvider cancelActionProvider;
    private String selectedRefId = "";
    private MenuItem skipMenuItem;
    private MenuItem cancelMenuItem;


    /**
     * 制定计划页面, 有进行中的计划时显示跳过
     *
     * @param hasProcessingPlan 用户是否有未完成的计划
     */
    public static void startFormulatePlan(Context context, boolean hasProcessingPlan) {
        // Mode 1000 with an empty ref id, so the fragment starts with nothing preselected.
        start(context, 1000, hasProcessingPlan, "");
    }


    /**
     * 补充计划内容页面 显示取消
     *
     * @param isSkipPlanFormulatePage 用户是否有进行中的计划
     */
    public static void startAddPlanContent(Context context, boolean isSkipPlanFormulatePage) {
        // Mode 2000 stores the flag under HAS_PROCESSING_PLAN too, but in this mode
        // onPrepareOptionsMenu never shows skip, whatever the flag's value.
        start(context, 2000, isSkipPlanFormulatePage, "");
    }

    /**
     * 制定计划页面, 有进行中的计划时显示跳过
     *
     * @param isSkipPlanFormulatePage 用户是否有进行中的计划
     * @param selectRefId 选中的refId
     */
    public static void startFormulatePlan(Context context, boolean isSkipPlanFormulatePage, String selectRefId) {
        start(context, 1000, isSkipPlanFormulatePage, selectRefId);
    }

    public static void start(Context context, int pageType, boolean isToSkipPlanFormulatePage, String selectRefId) {
        Intent intent = new Intent(context, FormulatePlanActivity.class);
        intent.putExtra("PAGE_TYPE", pageType);
        intent.putExtra("HAS_PROCESSING_PLAN", isToSkipPlanFormulatePage);
        intent.putExtra("KEY_PARAMS_SELECTEDREFID_FROM_MENU_DTL", selectRefId);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to mode 1000 with no processing plan. A null ref id becomes
            // "" so the fragment never receives null.
            pageType = intent.getIntExtra("PAGE_TYPE", 1000);
            hasProcessingPlan = intent.getBooleanExtra("HAS_PROCESSING_PLAN", false);
            selectedRefId = intent.getStringExtra("KEY_PARAMS_SELECTEDREFID_FROM_MENU_DTL");
            if(null == selectedRefId){
                selectedRefId = "";
            }
        }
        // 刷新跳过按钮
        supportInvalidateOptionsMenu();
        formulateFragment = FormulatePlanFragment.newInstance(pageType, hasProcessingPlan, selectedRefId);
        return formulateFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageType is only assigned in createFragment. If that has not run yet, pageType is 0 and
        // the formulate title is used.
        if (pageType == 2000) {
            setActionBarTitleText(R.string.new_plan_label_add_plan);
        } else {
            setActionBarTitleText(R.string.new_plan_formulate_my_plan);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        UiLog.logInfo("FormulatePlanActivity", "option - onCreateOptionsMenu");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.formulate_plan_skip, menu);
        skipMenuItem = menu.findItem(R.id.action_skip);
        cancelMenuItem = menu.findItem(R.id.action_cancel);
        // The provider can be null; later uses check it before calling it.
        cancelActionProvider = (CancelActionProvider) MenuItemCompat.getActionProvider(cancelMenuItem);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        UiLog.logInfo("FormulatePlanActivity", "option - onPrepareOptionsMenu");
        // Skip is shown only for mode 1000 with a processing plan. For example, 1000 with true
        // shows skip, while 1000 with false or 2000 with true shows cancel. The cancel listener is
        // re-attached on every prepare.
        if (hasProcessingPlan && pageType == 1000) {
            skipMenuItem.setVisible(true);
            cancelMenuItem.setVisible(false);
        } else {
            skipMenuItem.setVisible(false);
            cancelMenuItem.setVisible(true);
            if (null != cancelActionProvider) {
                cancelActionProvider.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != formulateFragment) {
                            formulateFragment.clearSelection();
                        }
                    }
                });
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        UiLog.logInfo("FormulatePlanActivity", "option - onOptionsItemSelected");
        switch (item.getItemId()) {
            case R.id.action_skip:
                // The skip event carries true and is posted before the detail page opens. finish()
                // then takes this page off the back stack.
                PlanEvent event = new PlanEvent(PlanEvent.PlanEventType.FORMULATE_PLAN_SKIP_EVENT, true);
                EventBus.getDefault().post(event);
                // 跳转到计划详情
                MyPlanDtlActivity.start(this);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    /**
     * The colour is applied only when the cancel item is visible and its provider exists.
     * Otherwise the call has no effect.
     */
    public void setCancelBtnColor(int cancelBtnColor) {
        if (null != cancelMenuItem && cancelMenuItem.isVisible()) {
            if (null != cancelActionProvider) {
                cancelActionProvider.setTvColor(cancelBtnColor);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The report carries the user id and getDU(), with all the other fields empty.
        GalaxyReporter.reportBvxFields(LoginUserInfo.getUserId(), "", "", ""
                , "", "", getDU());
    }
}
