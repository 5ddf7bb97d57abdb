/*
 * Screen for one plan's settings: a push-reminder switch, a link to the plan's detail page and a
 * quit button. onCreate reads planId from the intent, wires the views, then starts two requests.
 * The first loads the quit warning, which this activity's own callback caches in quitWarning; the
 * second loads the plan detail, whose isPush flag sets the switch. Toggling the switch calls
 * updatePush, while quitting shows a confirm dialog built from the cached or freshly fetched
 * warning and, once confirmed, calls quitPlan, broadcasts a quit event, stops the plan's audio and
 * closes. onDestroy clears both requesters' callbacks so that late replies never reach a destroyed
 * activity.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newplan.event.PlanEvent;
import com.netease.vopen.feature.newplan.wminutes.PlanStudyTimer;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanDetailBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanQuiteWarmingBean;
import com.netease.vopen.feature.newplan.wminutes.ui.plan.PlanDetailActivity;
import com.netease.vopen.feature.newplan.wminutes.ui.plan.PlanDetailRequester;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.view.SlideSwitch;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

@Deprecated
public class PlanSettingActivity extends BaseActivity implements QuitePlanRequester.QuitePlanCallback {

    private int planId;
    private String planName;
    private PlanQuiteWarmingBean quitWarning = null;
    private View quitView;
    private View settingLayout;
    private SlideSwitch pushSwitch;
    private QuitePlanRequester quitRequester;
    private PlanDetailRequester planRequester;

    /**
     * These extra keys must match the ones loadIntentExtras reads, and a missing planId makes the
     * screen close itself.
     */
    public static final void gotoPlanSettingActivity(Context context, int planId, String planName) {
        Intent intent = new Intent(context, PlanSettingActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("planName", planName);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wminutes_setting_main);
        this.loadIntentExtras();
        this.bindViews();
        // The requesters are created after bindViews, and the listeners there use quitRequester
        // only on later user action.
        this.quitRequester = new QuitePlanRequester();
        // The activity itself is the callback here, so the warning arrives in
        // onQuitePlanRequestCallBack and is cached for the quit button.
        this.quitRequester.loadQuitWarning(this.planId, this);
        this.planRequester = new PlanDetailRequester();
        this.planRequester.loadDetail(this.planId, new PlanDetailRequester.PlanDetailCallback() {
            public void onPlanDetailRequestCallBack(int requestId, Object data) {
                PlanDetailBean bean = (PlanDetailBean) data;
                // The server's isPush flag overrides the checked state set in bindViews; on error
                // the callback does nothing, so the switch stays on.
                if (bean.isIsPush()) {
                    PlanSettingActivity.this.pushSwitch.setCheckedImmediately(true);
                } else {
                    PlanSettingActivity.this.pushSwitch.setCheckedImmediately(false);
                }

            }

            public void onPlanDetailRequestCallBackError(int requestId, NetResponse netResponse) {
            }
        });
    }

    protected void onDestroy() {
        // Clearing the callbacks before super.onDestroy means replies still in flight reach null
        // callbacks instead of this activity's views.
        this.quitRequester.clearCallbacks();
        this.planRequester.clearCallbacks();
        super.onDestroy();
    }

    private void loadIntentExtras() {
        Intent intent = this.getIntent();
        // A value of -1 marks a missing extra. finish() only asks the activity to close, so the
        // title line below and the rest of onCreate still run.
        this.planId = intent.getIntExtra("planId", -1);
        this.planName = intent.getStringExtra("planName");
        if (this.planId == -1) {
            this.finish();
        }

        this.setActionBarTitleText(this.planName);
    }

    private void bindViews() {
        this.settingLayout = this.findViewById(R.id.wm_setting_layout);
        this.settingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OpenEventRecorder.trackEvent(PlanSettingActivity.this, "pmp_detail_click", null);
                PlanDetailActivity.gotoWMinutesPlanDetailFromPlanSeting(PlanSettingActivity.this, PlanSettingActivity.this.planId);
            }
        });
        this.pushSwitch = (SlideSwitch)this.findViewById(R.id.wm_setting_switch);
        // The switch starts checked until the detail reply reports the real push state.
        this.pushSwitch.setCheckedImmediately(true);
        this.pushSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            public void onStateChanged(boolean state) {
                if (state) {
                    OpenEventRecorder.trackEvent(PlanSettingActivity.this, "pmp_open_click", null);
                } else {
                    OpenEventRecorder.trackEvent(PlanSettingActivity.this, "pmp_close_click", null);
                }

                // true maps to 1 and false to 0, matching updatePush's isPush parameter. No
                // callback is passed, so a failure shows only the requester's toast.
                PlanSettingActivity.this.quitRequester.updatePush(PlanSettingActivity.this.planId, state ? 1 : 0);
            }
        });
        this.quitView = this.findViewById(R.id.wm_setting_quit);
        this.quitView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PlanSettingActivity.this.onQuitClicked();
            }
        });
    }

    /**
     * Only request 101, the warning loaded in onCreate, is handled, and any other id is ignored.
     */
    public void onQuitePlanRequestCallBack(int requestId, Object data) {
        switch(requestId) {
            case 101:
                this.quitWarning = (PlanQuiteWarmingBean)data;
        }

    }

    private void onQuitClicked() {
        // A cached warning opens the dialog at once; otherwise the warning is fetched first and
        // the dialog opens from the reply.
        if (this.quitWarning != null) {
            this.showQuitDialog(this.quitWarning.getMsg());
        } else {
            // Passing a new callback replaces the requester's warning callback, so from here on
            // warning replies go to this anonymous one, which also fills the cache.
            this.quitRequester.loadQuitWarning(this.planId, new QuitePlanRequester.QuitePlanCallback() {
                public void onQuitePlanRequestCallBack(int requestId, Object data) {
                    PlanSettingActivity.this.quitWarning = (PlanQuiteWarmingBean)data;
                    PlanSettingActivity.this.showQuitDialog(PlanSettingActivity.this.quitWarning.getMsg());
                }

                public void onQuitePlanRequestCallBackError(int requestId, NetResponse netResponse) {
                    // A code of -1 gets the fixed net_close_error string, and any other failure
                    // shows the message from the response.
                    if (netResponse.code != -1) {
                        ToastUtil.showShortToast(netResponse.message);
                    } else {
                        ToastUtil.showShortToast(R.string.net_close_error);
                    }

                }
            });
        }

        // The click event is recorded right away in both paths, before the dialog is shown or
        // answered.
        HashMap<String, String> args = new HashMap();
        args.put("planID", this.planId + "");
        OpenEventRecorder.trackEvent(this, "pmp_exitplan", args);
    }

    private void quitPlanConfirmed() {
        this.quitRequester.quitPlan(this.planId, new QuitePlanRequester.QuitePlanCallback() {
            public void onQuitePlanRequestCallBack(int requestId, Object data) {
                if (PlanSettingActivity.this.quitWarning != null) {
                    PlanSettingActivity.this.quitWarning.isIsLast();
                }

                // Listeners on the default EventBus learn that the plan was quit, and audio for
                // this planId is stopped before the screen closes.
                EventBus.getDefault().post(new PlanEvent(PlanEvent.PlanEventType.QUITE_PLAN_EVENT, null));
                PlanStudyTimer.getInstance().stopAudioIfPlanDeleted(PlanSettingActivity.this.planId);
                PlanSettingActivity.this.finish();
            }

            public void onQuitePlanRequestCallBackError(int requestId, NetResponse netResponse) {
                // Same error handling as the warning fetch: -1 gets the fixed string, other codes
                // get the response message.
                if (netResponse.code != -1) {
                    ToastUtil.showShortToast(netResponse.message);
                } else {
                    ToastUtil.showShortToast(R.string.net_close_error);
                }

            }
        });
    }

    private void showQuitDialog(String tip) {
        // A null or empty server tip falls back to the same string that is used as the title.
        if (TextUtils.isEmpty(tip)) {
            tip = this.getResources().getString(R.string.w_minutes_quit_tip);
        }

        String title = this.getResources().getString(R.string.w_minutes_quit_tip);
        String cancel = this.getResources().getString(R.string.w_minutes_quit_ok);
        String sure = this.getResources().getString(R.string.w_minutes_join_cancel);
        // The "cancel" button of this dialog is the one that confirms quitting
        DialogTool.showConfirmDialogWithColors(this, title, tip, sure, cancel, R.color.wminutes_9b9b9b, R.color.color_gold, new DialogTool.OnSureCancelListener() {
            public void onSure(Dialog dialog) {
                dialog.dismiss();
            }

            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                PlanSettingActivity.this.quitPlanConfirmed();
            }
        });
    }

    /**
     * Failures of the warning load started in onCreate are ignored, because the quit button
     * fetches again when nothing was cached.
     */
    public void onQuitePlanRequestCallBackError(int requestId, NetResponse netResponse) {
    }
}
