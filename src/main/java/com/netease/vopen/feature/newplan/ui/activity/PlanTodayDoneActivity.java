/*
 * Loads today's study details and shows them in a completion dialog, closing the activity when the
 * dialog goes away. onCreate starts the load through PlanDetailPresenter. A non-null result builds
 * and shows the dialog and updates the cached today-done state, while a null result or an error
 * finishes at once. onDestroy releases the presenter and removes the dialog without letting its
 * dismiss listener run.
 */
package com.netease.vopen.feature.newplan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.newplan.beans.StudyDtlBean;
import com.netease.vopen.feature.newplan.callback.PlanDataCallbackAdapter;
import com.netease.vopen.feature.newplan.dialog.PlanTodayDoneDialog;
import com.netease.vopen.feature.newplan.presenter.PlanDetailPresenter;

public class PlanTodayDoneActivity extends BaseActivity {
    private PlanDetailPresenter presenter;
    private PlanTodayDoneDialog doneDialog;

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected boolean isTransStatusBar() {
        return false;
    }

    public static void start(Context context){
        Intent intent = new Intent(context, PlanTodayDoneActivity.class);

        // A non-Activity context can only start an activity with FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added just for that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.fade_in_120, R.anim.fade_out_120);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_today_done_main);
        loadStudyDetail();
    }

    private void loadStudyDetail() {
        presenter = new PlanDetailPresenter(new PlanDataCallbackAdapter(){
            @Override
            public void onStudyDtlSu(StudyDtlBean bean) {
                if (bean != null) {
                    doneDialog = new PlanTodayDoneDialog(PlanTodayDoneActivity.this, bean);
                    // Closing the dialog by any means ends the activity, so the screen never stays
                    // open with nothing on it.
                    doneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    doneDialog.show();
                    // The cache is updated only after the dialog is shown, so a failed or null
                    // load leaves the today-done state untouched.
                    AppCache.saveTodayPlanDoneDate();
                    AppCache.clearTodayPlanDone();
                } else {
                    // A null bean leaves nothing to show, so the screen closes immediately.
                    finish();
                }
            }

            @Override
            public void onStudyDtlErr(int code, String errmsg) {
                finish();
            }
        });
        presenter.loadStudyDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null){
            presenter.release();
        }
        if (doneDialog != null) {
            // The listener is cleared first so that dismissing here does not call finish on an
            // activity that is already being destroyed.
            doneDialog.setOnDismissListener(null);
            doneDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_120);
    }
}
