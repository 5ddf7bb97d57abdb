/*
 * A DialogFragment base class that logs each lifecycle step with its class name and reports start
 * and stop to ApplicationStateMonitor. onCreate and onCreateView run inside a TraceMachine
 * enter/exit pair. It offers helpers that build a full-width dialog anchored to the bottom of the
 * screen. When its view is destroyed it cancels every request of a subclass that implements
 * NetworkCallback, and getContext falls back to the application context once the fragment has no
 * activity.
 */
package com.netease.vopen.frag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.instrumentation.Instrumented;
import com.netease.mam.agent.android.tracing.TraceMachine;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;

@Instrumented
public class BaseDialogFragment extends DialogFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TraceMachine.enterMethod(this.getClass().getName(), "onCreateView#(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;", null);
        View onCreateView = super.onCreateView(inflater, container, savedInstanceState);
        TraceMachine.exitMethod();
        return onCreateView;
    }

    /**
     * 从底部弹出、高度为屏幕7/12的对话框
     *
     * @param view 内容布局View，需要自己定义
     */
    protected final Dialog showDefaultDialog(View view) {
        // The product is computed before the division, so integer rounding happens only once. For
        // example, a 1920 px screen gives 1920 * 7 / 12 = 1120 px.
        return createDialog(view, ScreenUtils.screenHeight * 7 / 12, R.style.ShareDialogTheme);
    }

    /**
     * Builds a new dialog on each call and returns it without showing it; the caller must call
     * show.
     */
    protected final Dialog createDialog(View view, int height, int styleId) {
        Dialog dialog = new Dialog(getActivity(), styleId);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /* Fragment 生命周期 */
    @Override
    public void onAttach(Activity activity) {
        Logger.debug(getClass().getSimpleName(), "onAttach to " + activity.getClass().getSimpleName());
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Logged before super.onDetach, while getActivity still returns the host activity.
        Logger.debug(getClass().getSimpleName(), "onDetach from " + getActivity().getClass().getSimpleName());
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TraceMachine.enterMethod(this.getClass().getName(), "onCreate#(Landroid/os/Bundle;)V", null);
        Logger.debug(getClass().getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);
        TraceMachine.exitMethod();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(getClass().getSimpleName(), "onDestroyView");
        if (this instanceof NetworkCallback) {//取消请求回调
            // Cancelled when the view is destroyed rather than in onDestroy, so no request
            // callback arrives after the views are gone.
            NetworkManager.getInstance().cancelAll((NetworkCallback) this);
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        ApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName(), "onStart#()V", null, this);
        Logger.debug(getClass().getSimpleName(), "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        ApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName(), "onStop#()V", null, this);
        Logger.debug(getClass().getSimpleName(), "onStop");
        super.onStop();
    }

    @Override
    public void onResume() {
        Logger.debug(getClass().getSimpleName(), "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.debug(getClass().getSimpleName(), "onPause");
        super.onPause();
    }

    @Override
    public Context getContext() {
        Context context = super.getActivity();
        // Falls back to VopenApp.appContext while the fragment is not attached to an activity.
        return context == null ? VopenApp.appContext : context;
    }

}
