/*
 * Singleton that loads the sign-task list through SignTaskPresenter, caches it with the login
 * status stamped at load time, and broadcasts each result as a SignTaskEvent on EventBus.
 * checkSignTask first lets HomePopManager show any home popups when the top activity is
 * HomeActivity, then waits one second and submits the matching task. A successful submit marks the
 * cached task finished and shows a custom Snackbar, unless a popup was reported showing. For type
 * 4 it stores the result until showPendingSuccess is called. Login and logout both trigger a
 * reload so the cached status stays current.
 */
package com.netease.vopen.feature.signtask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.netease.vopen.R;
import com.netease.vopen.app.ActivityLifecycleHelper;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.feature.homepop.anim.HomePopManager;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.signtask.bean.SignTaskBean;
import com.netease.vopen.feature.signtask.bean.SignTaskEvent;
import com.netease.vopen.feature.signtask.bean.SignTaskInfo;
import com.netease.vopen.feature.signtask.bean.SubmitTaskBean;
import com.netease.vopen.feature.signtask.request.SignTaskPresenter;
import com.netease.vopen.feature.signtask.ui.SigninActivity;
import com.netease.vopen.util.MainHandler;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.PAGEEVBean;
import com.netease.vopen.util.galaxy.bean.PAGERCCBean;

import de.greenrobot.event.EventBus;

public class SignTaskManager implements LoginListener {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SignTaskManager instance;
    // 是否有弹窗在显示
    private boolean popupShowing = false;
    private SignTaskPresenter loader;
    private SignTaskListener listener;
    /**
     * Last loaded task list; null until the first load and whenever a load delivers null.
     */
    private SignTaskBean taskBean;
    /**
     * Submit result held back for type 4 tasks until showPendingSuccess displays it.
     */
    private SubmitTaskBean pendingSubmit;

    /**
     * Presenter results come back through the inner SignTaskListener, and registering with
     * LoginManager makes login and logout refresh the list.
     */
    private SignTaskManager() {
        listener = new SignTaskListener();
        loader = new SignTaskPresenter(listener);
        LoginManager.getInstance().addListener(this);
    }

    public static SignTaskManager getInstance() {
        if (instance == null) {
            synchronized (SignTaskManager.class) {
                if (instance == null) {
                    instance = new SignTaskManager();
                }
            }
        }
        return instance;
    }

    public void requestSignTask() {
        loader.loadSignTask();
    }

    /**
     * Resets popupShowing before each check, so a stale true from an earlier check cannot suppress
     * this task's notification.
     */
    public void checkSignTask(final int taskType) {
        UiLog.logInfo("SignTaskManager", "checkSignTask taskType is " + taskType);
        popupShowing = false;
        Activity act = ActivityLifecycleHelper.getInstance().getTopActivity();
        if(act instanceof HomeActivity) {
            HomePopManager.getInstance().addCallback(new HomePopManager.HomePopCallback() {
                @Override
                public void onResult(boolean isShown) {
                    // Records whether HomePopManager actually showed a popup; onTaskSubmitted
                    // later reads this to skip the success bar.
                    popupShowing = isShown;
                    checkSignTaskAfterWMinute(taskType);
                }
            });
            HomePopManager.getInstance().show((HomeActivity)act);
            HomePopManager.getInstance().startCheck();
        } else {
            checkSignTaskAfterWMinute(taskType);
        }
    }

    /**
     * The one-second delay runs on the main handler, and taskBean is read when the runnable fires,
     * not when it is posted.
     */
    private void checkSignTaskAfterWMinute(final int taskType) {
        UiLog.logInfo("SignTaskManager", "checkSignTaskAfterWMinute taskType is " + taskType);
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no list cached nothing is submitted and no reload is requested.
                if (taskBean == null) {
                    return;
                }
                // 类型 2 的任务不检查登录状态
                if (taskType == 2) {
                    // Type 2 also skips the finished check, so it is submitted whenever the cached
                    // list contains it.
                    SignTaskInfo info = taskBean.getTaskByType(taskType);
                    if (info != null) {
                        doSignTask(info.getActId(), info.getId(), taskType);
                    }
                } else if (!TextUtils.equals(taskBean.getLoginStatus(), LoginUserInfo.getLoginStatus())) {
                    // 重新请求状态
                    requestSignTask();
                } else {
                    // Only reached when the cached login status matches the current one. A
                    // mismatch instead reloads and submits nothing, and this check is not retried
                    // after that reload.
                    SignTaskInfo info = taskBean.getTaskByType(taskType);
                    if (info != null && !info.isTaskFinish()) {
                        doSignTask(info.getActId(), info.getId(), taskType);
                    }
                }
            }
        }, 1000);
    }

    private void doSignTask(int actId, int taskId, int taskType) {
        loader.submitTask(actId, taskId, taskType);
    }

    private void setTaskBean(SignTaskBean bean) {
        this.taskBean = bean;
    }

    private void postSignTaskEvent() {
        EventBus.getDefault().post(new SignTaskEvent(taskBean));
    }

    @Override
    public void login(String account, String token, int cause, Bundle extra) {
        requestSignTask();
    }

    @Override
    public void logout() {
        requestSignTask();
    }

    /**
     * Shows the stored result at most once, then clears it. A null activity falls back to the
     * current activity inside showSuccessSnackbar.
     */
    public void showPendingSuccess(Activity activity) {
        if (pendingSubmit != null) {
            showSuccessSnackbar(pendingSubmit, activity);
            pendingSubmit = null;
        }
    }

    public void setPendingSubmit(SubmitTaskBean pendingSubmit) {
        this.pendingSubmit = pendingSubmit;
    }

    /**
     * Builds a 6000 ms Snackbar with empty text and adds the custom success view to its layout on
     * a transparent background. Clicking the view opens SigninActivity and reports a click event.
     */
    private void showSuccessSnackbar(final SubmitTaskBean bean, Activity activity) {
        View view = LayoutInflater.from(VopenApplicationLike.context()).inflate(R.layout.sign_task_success_view, null, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VopenApplicationLike.context(), SigninActivity.class);
                // Required because the activity is started from the application context rather
                // than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VopenApplicationLike.context().startActivity(intent);
                trackSnackbarClick(bean.getId());
            }
        });
        TextView title = (TextView) view.findViewById(R.id.task_success_title_tv);
        title.setText(bean.getAlertTitle());
        TextView desc = (TextView) view.findViewById(R.id.task_success_desc_tv);
        desc.setText(bean.getAlertDesc());
        // If the activity is still null, or the content view is missing, the exception is
        // swallowed, so neither the bar nor the show event happens.
        try {
            if (activity == null) {
                activity = ActivityLifecycleHelper.getInstance().getCurrentActivity();
            }
            Snackbar snack = Snackbar.make((ViewGroup) activity.findViewById(android.R.id.content), "", 6000);
            ViewGroup group = (ViewGroup) snack.getView();
            group.setBackgroundColor(activity.getResources().getColor(R.color.trans));
            group.addView(view);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The layout params are replaced so the bar spans the width, sits at the bottom and
            // keeps a 63 dp bottom margin.
            lp.setMargins(0,0,0, DeviceUtil.dpToPxApp(63));
            lp.gravity = Gravity.BOTTOM;
            group.setLayoutParams(lp);
            snack.show();
            trackSnackbarShow(bean.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackSnackbarShow(int id) {
        PAGEEVBean eventBean = new PAGEEVBean();
        eventBean.id = String.valueOf(id);
        eventBean.tag = "签到提示条曝光";
        GalaxyReporter.reportPageEv(eventBean);
    }

    private void trackSnackbarClick(int id) {
        PAGERCCBean eventBean = new PAGERCCBean();
        eventBean.id = String.valueOf(id);
        eventBean.tag = "签到提示条曝光点击";
        GalaxyReporter.reportPageRcc(eventBean);
    }

    private class SignTaskListener implements SignTaskPresenter.SignTaskViewCallback {

        @Override
        public void onSignTaskLoaded(SignTaskBean bean) {
            if (bean != null) {
                // Stamps the list with the login status it was loaded under.
                // checkSignTaskAfterWMinute compares this stamp to decide between submitting and
                // reloading.
                bean.setLoginStatus(LoginUserInfo.getLoginStatus());
            }
            // A null result still replaces the cached list and posts an event carrying null.
            setTaskBean(bean);
            postSignTaskEvent();
        }

        @Override
        public void onSignTaskFailed(int code, String message) {
            // ignored
        }

        @Override
        public void onTaskSubmitted(SubmitTaskBean result, int type) {
            // 有弹窗在显示时，不显示任务完成提示条
            if (popupShowing) {
                return;
            }
            // Nothing happens unless updateSignTaskFinish reports that the result changed the
            // cached list. Only then are the event posted and the notification shown.
            if (result != null && taskBean != null && taskBean.updateSignTaskFinish(result)) {
                postSignTaskEvent();
                // Type 4 results are deferred to showPendingSuccess instead of being shown right
                // away.
                if (type == 4) {
                    pendingSubmit = result;
                } else {
                    showSuccessSnackbar(result, null);
                }
            }
        }

        @Override
        public void onTaskSubmitFailed(int code, String message) {
            // ignored
        }
    }
}
