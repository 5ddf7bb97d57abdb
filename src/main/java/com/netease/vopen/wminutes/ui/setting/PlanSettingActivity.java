/*
 * Drives the settings screen for one plan. It reads the plan id and name from the launching
 * intent, loads the plan's push flag and the quit warning, and sends changes back through
 * PlanSettingPresenter. A PlanDetailLoader result sets the push switch while applyingServerState
 * is raised, so that only user toggles reach setPush and analytics. The quit warning is cached in
 * quitWarming from the first load. The quit button shows a confirm dialog built from it, and
 * fetches it again if the cache is still empty. A successful quit posts a PlanEvent, deletes local
 * data for the plan through AudioService's plan manager and closes the screen.
 */
package com.netease.vopen.wminutes.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.SlideSwitch;
import com.netease.vopen.wminutes.beans.PlanDetailBean;
import com.netease.vopen.wminutes.beans.PlanQuiteWarmingBean;
import com.netease.vopen.wminutes.ui.plan.PlanDetailActivity;
import com.netease.vopen.wminutes.ui.plan.PlanDetailLoader;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 微课计划详情页-设置页面
 */
public class PlanSettingActivity extends BaseActivity implements PlanSettingPresenter.PlanSettingCallback {

    /**
     * readIntent sets this to -1 when the extra is absent, and then calls finish.
     */
    private int planId;
    private String planName;

    /**
     * Handles the quit-warning, push-flag and quit requests, and is destroyed in onDestroy.
     */
    private PlanSettingPresenter settingPresenter;

    private PlanDetailLoader planPresenter;

    //设置
    private View settingLayout;
    //开关
    private SlideSwitch settingSwitch;
    //正在同步服务端开关状态
    private boolean applyingServerState = false;

    //退出
    private View quitView;

    /**
     * Holds the cached result of loadQuitWarming. It stays null until a load succeeds, and while
     * it is null onQuitClick requests it again.
     */
    private PlanQuiteWarmingBean quitWarming = null;


    /**
     * 打开计划设置页
     */
    public static final void start(final Context context, int planId, String planName) {
        // The extra keys "planId" and "planName" must match the keys that readIntent reads.
        Intent intent = new Intent(context, PlanSettingActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("planName", planName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wminutes_setting_main);
        // readIntent runs before the loads so that planId is set. bindViews also runs first so
        // that settingSwitch exists when onPlanLoaded fires.
        readIntent();
        bindViews();
        settingPresenter = new PlanSettingPresenter();
        // Passes this activity as the callback, so the result arrives in onDataLoaded with type
        // 101 and fills the cache.
        settingPresenter.loadQuitWarming(planId, this);

        planPresenter = new PlanDetailLoader();
        planPresenter.loadPlanDetail(planId, new PlanDetailLoader.PlanCallback() {
            @Override
            public void onPlanLoaded(int type, Object obj) {
                PlanDetailBean plan = (PlanDetailBean) obj;
                // Raising the flag around setState makes the switch listener return early. Showing
                // the server value therefore neither sends setPush nor logs an open or close
                // click.
                applyingServerState = true;
                if (plan.isIsPush()) {
                    settingSwitch.setState(true);
                } else {
                    settingSwitch.setState(false);
                }
                applyingServerState = false;
            }

            // Load errors are ignored, so the switch keeps the on state set in bindViews.
            @Override
            public void onPlanError(int type, NetResponse response) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both presenters are released before the activity is torn down.
        settingPresenter.destroy();
        planPresenter.destroy();
        super.onDestroy();
    }


    private void readIntent() {
        Intent intent = getIntent();
        planId = intent.getIntExtra("planId", -1);
        planName = intent.getStringExtra("planName");
        if (planId == -1)
            finish();

        setTitleText(planName);
    }

    private void bindViews() {
        settingLayout = findViewById(R.id.wm_setting_layout);
        settingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.onEvent(PlanSettingActivity.this, "pmp_detail_click", null);
                //点击进入计划设置详情主页
                PlanDetailActivity.startFromComeFrom(PlanSettingActivity.this, planId);
            }
        });

        settingSwitch = (SlideSwitch) findViewById(R.id.wm_setting_switch);
        // The switch defaults to on before the listener is attached, and onPlanLoaded later
        // replaces this with the server flag.
        settingSwitch.setState(true);
        settingSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onStateChanged(boolean isOpen) {
                if (applyingServerState) {
                    return;
                }
                if (isOpen) {
                    Analytics.onEvent(PlanSettingActivity.this, "pmp_open_click", null);
                } else {
                    Analytics.onEvent(PlanSettingActivity.this, "pmp_close_click", null);
                }
                // The push flag is sent as 1 for on and 0 for off.
                settingPresenter.setPush(planId, isOpen ? 1 : 0);
            }
        });

        quitView = findViewById(R.id.wm_setting_quit);
        quitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuitClick();
            }
        });
    }


    @Override
    public void onDataLoaded(int type, Object obj) {
        //101: 退出提示数据
        if (type == 101) {
            // Only type 101 is cached here; any other type is ignored.
            quitWarming = (PlanQuiteWarmingBean) obj;

        }
    }

    @Override
    public void onRequestError(int type, NetResponse response) {

    }


    /**
     * 删除我的计划
     */
    private void onQuitClick() {
        // Uses the cached warning when it is present. Otherwise it loads the warning and shows the
        // dialog only once that request succeeds.
        if (quitWarming != null) {
            showQuitDialog(quitWarming.getMsg());
        } else {
            settingPresenter.loadQuitWarming(planId, new PlanSettingPresenter.PlanSettingCallback() {
                @Override
                public void onDataLoaded(int type, Object obj) {
                    quitWarming = (PlanQuiteWarmingBean) obj;
                    showQuitDialog(quitWarming.getMsg());
                }

                @Override
                public void onRequestError(int type, NetResponse response) {
                    // Code -1 gets the fixed network-error toast, and any other code shows the
                    // message sent by the server.
                    switch (response.code) {
                        case -1:
                            ToastUtil.show(R.string.net_close_error);
                            break;
                        default:
                            //用后台传的字段做提示
                            ToastUtil.show(response.message);
                            break;
                    }
                }
            });
        }

        // The exit event is logged on every click, whether or not the dialog has been shown yet.
        HashMap<String, String> values = new HashMap<>();
        values.put("planID", "" + planId);
        Analytics.onEvent(this, "pmp_exitplan", values);

    }


    private void quitPlan() {
        settingPresenter.quitPlan(planId, new PlanSettingPresenter.PlanSettingCallback() {

            @Override
            public void onDataLoaded(int type, Object obj) {

                if (quitWarming != null && quitWarming.isIsLast()) {
                    //判断是不是最后正式退出
                }
                //通知计划已退出
                EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.QUITE_PLAN_EVENT, null));
                // Local plan data is removed only after the server confirms the quit, and then the
                // screen closes.
                AudioService.getPlanManager().deletePlanData(planId);//退出后删除本地数据

                finish();
            }

            @Override
            public void onRequestError(int type, NetResponse response) {
                switch (response.code) {
                    case -1:
                        ToastUtil.show(R.string.net_close_error);
                        break;
                    default:
                        //用后台传的字段做提示
                        ToastUtil.show(response.message);
                        break;
                }
            }
        });
    }


    //问退出
    private void showQuitDialog(String msg) {
        // A null or empty message falls back to the same quit tip string that serves as the dialog
        // title.
        msg = TextUtils.isEmpty(msg) ? getResources().getString(R.string.w_minutes_quit_tip) : msg;
        DialogUtil.showConfirmDialog(this, getResources().getString(R.string.w_minutes_quit_tip), msg, getResources().getString(R.string.w_minutes_join_cancel), getResources().getString(R.string.w_minutes_quit_ok),
                R.color.wminutes_9b9b9b, R.color.color_gold, new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();

                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        quitPlan();
                    }
                });
    }

}
