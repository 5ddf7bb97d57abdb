/*
 * Base fragment that inflates its layout once and keeps the resulting view in rootView across view
 * re-creations. Each inflation runs four setup hooks in the order initViews, initData,
 * initListeners, afterViews. Subclasses supply getLayoutId and override the empty hooks, and
 * onHiddenChanged routes show and hide events to onShown and onHidden. onStart and onStop report
 * to ApplicationStateMonitor, and onStop also forwards to ActivityUtils. rootView lives until
 * onDestroy clears it, so the next onCreateView after that inflates afresh.
 */
package com.netease.mint.platform.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.instrumentation.Instrumented;
import com.netease.mam.agent.android.tracing.TraceMachine;
import com.netease.mint.platform.activity.ActivityUtils;

@Instrumented
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Cached root view, non-null from the first onCreateView until onDestroy; every onCreateView
     * in that span returns this same instance.
     */
    protected View rootView;


    /**
     * Starts false and is updated before onShown or onHidden runs, so those hooks can already read
     * the new value.
     */
    protected boolean hidden = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TraceMachine.enterMethod(getClass().getName(), "onCreateView#(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;", null);
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated with attachToRoot false: the container only supplies layout params, and the
            // fragment framework attaches the returned view itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            // The hooks run only on inflation, so a view reused from the cache keeps whatever the
            // hooks set up, and they are not run again for it.
            initViews(rootView);
            initData();
            initListeners(rootView);
            afterViews();
        }
        // 复用已创建的根布局，先从旧的父布局中移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A View can have only one parent, so returning a cached view still attached to an old
        // container would make the new attach throw IllegalStateException.
        if (parent != null) {
            parent.removeView(rootView);
        }
        View view = rootView;
        // Closes the trace section opened at the start of the method before the view is handed
        // back.
        TraceMachine.exitMethod();
        return view;
    }


    public View getRootView() {
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (hidden) {
            onHidden();
        } else {
            onShown();
        }
    }


    @Override
    public void onStop() {
        // The stop is reported before super.onStop, whereas the start in onStart is reported after
        // super.onStart.
        ApplicationStateMonitor.getInstance().activityStopped(getClass().getName(), "onStop#()V", null, this);
        super.onStop();
        // getActivity is null once the fragment is detached, and the ActivityUtils call is skipped
        // in that case.
        if (getActivity() != null) {
            ActivityUtils.onActivityStop(getActivity());
        }
    }

    protected abstract int getLayoutId();

    protected void initViews(View view) {
    }

    protected void initData() {

    }

    protected void initListeners(View view) {

    }

    protected void afterViews() {

    }

    protected void onShown() {

    }

    protected void onHidden() {

    }

    /**
     * Empty default so subclasses can register the fragment itself as a click listener and
     * override only the clicks they handle.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        // Dropping the cached view lets it be collected and makes the next onCreateView inflate
        // and run the setup hooks again.
        rootView = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted(getClass().getName(), "onStart#()V", null, this);
    }
}
