/*
 * Hosts a preference list in an androidx Fragment by driving the platform PreferenceManager
 * through reflection, reaching its non-public constructor and methods by name. onCreate builds the
 * manager for the activity. onCreateView inflates a ListView, inflates the XML resource in xmlRes
 * into the manager's screen, and posts a message so the screen is bound to the list on a later
 * main-loop pass rather than inline. Stop, destroy and activity-result callbacks are forwarded to
 * the manager the same way. xmlRes survives recreation through the saved-state bundle, and the
 * host activity must implement ScreenCallback.
 */
package com.netease.vopen.frag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.instrumentation.Instrumented;
import com.netease.mam.agent.android.tracing.TraceMachine;
import com.netease.vopen.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * PreferenceFragment 的增强版本，
 * 继承 Fragment
 */
@Instrumented
public class PreferenceListFragment extends Fragment {

    /**
     * Created in each onCreate and null if the reflective constructor fails; every later invoke on
     * a null target then throws, and the catch blocks only print it.
     */
    private PreferenceManager preferenceManager;
    private ListView listView;

    /**
     * Resource id of the preference XML to inflate; it must be set before onCreateView runs, and
     * after recreation it comes back from the "xml" key.
     */
    protected int xmlRes;

    /**
     * Message 0 is the only one handled and triggers bindScreen; returning false for other codes
     * leaves them unhandled.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    bindScreen();
                    return true;

                default:
                    return false;

            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TraceMachine.enterMethod(getClass().getName(), "onCreate#(Landroid/os/Bundle;)V", null);
        super.onCreate(savedInstanceState);

        // Only a restore overwrites xmlRes, so a fresh instance keeps whatever value was set
        // before onCreate.
        if (savedInstanceState != null) {
            xmlRes = savedInstanceState.getInt("xml");
        }
        preferenceManager = createPreferenceManager();
        TraceMachine.exitMethod();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TraceMachine.enterMethod(getClass().getName(),
                "onCreateView#(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;",
                null);

        // Inflated with no parent, so the container's layout params are not applied; the fragment
        // manager attaches the returned view.
        listView = (ListView) LayoutInflater.from(getActivity())
                .inflate(R.layout.preference_list_content, null);
        listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Fills the manager's screen before the callback below, so the activity receives the
        // inflated screen rather than null.
        inflateScreen(xmlRes);
        scheduleBind();

        ((ScreenCallback) getActivity()).onScreenChanged(currentScreen(), xmlRes);
        // If the message posted above is still queued, scheduleBind adds nothing, so both calls
        // lead to one bind of whatever screen is current when the message runs.
        scheduleBind();

        TraceMachine.exitMethod();
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list is detached from its parent here, but the field is only cleared in onDestroy.
        ViewParent viewParent = listView.getParent();
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(listView);
        }
    }

    @Override
    public void onStart() {
        ApplicationStateMonitor.getInstance().activityStarted(getClass().getName(), "onStart#()V", null, this);
        super.onStart();
    }

    @Override
    public void onStop() {
        ApplicationStateMonitor.getInstance().activityStopped(getClass().getName(), "onStop#()V", null, this);
        super.onStop();

        try {
            // Failures are caught and printed, so a missing method only skips the stop dispatch.
            Method method = PreferenceManager.class.getDeclaredMethod("dispatchActivityStop");
            method.setAccessible(true);
            method.invoke(preferenceManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list reference is dropped before the destroy dispatch runs.
        listView = null;

        try {
            Method method = PreferenceManager.class.getDeclaredMethod("dispatchActivityDestroy");
            method.setAccessible(true);
            method.invoke(preferenceManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with the read in onCreate; both sides use the same "xml" key.
        outState.putInt("xml", xmlRes);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwards results into the manager so preferences that started activities through it
            // receive their answers.
            Method method = PreferenceManager.class.getDeclaredMethod("dispatchActivityResult",
                    int.class,
                    int.class,
                    Intent.class);
            method.setAccessible(true);
            method.invoke(preferenceManager, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most one bind message queued, so several calls in the same loop pass collapse into
     * a single bindScreen.
     */
    private void scheduleBind() {
        if (!handler.hasMessages(0)) {
            handler.obtainMessage(0).sendToTarget();
        }
    }

    /**
     * Does nothing while the manager has no screen; otherwise the screen's bind attaches its
     * content to listView.
     */
    void bindScreen() {
        final PreferenceScreen preferenceScreen = currentScreen();
        if (preferenceScreen != null) {
            preferenceScreen.bind(listView);
        }

    }

    /**
     * Returns null when the reflective constructor cannot be found or fails, with the exception
     * only printed.
     */
    private PreferenceManager createPreferenceManager() {
        PreferenceManager preferenceManager = null;
        try {
            Constructor<PreferenceManager> method =
                    PreferenceManager.class.getDeclaredConstructor(
                            Activity.class, int.class);
            method.setAccessible(true);
            preferenceManager = method.newInstance(
                    getActivity(), 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preferenceManager;
    }

    /**
     * Schedules a rebind only when the manager's setPreferences returns true and the new screen is
     * non-null.
     */
    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod("setPreferences",
                    PreferenceScreen.class);
            method.setAccessible(true);
            boolean result = (boolean) method.invoke(preferenceManager, preferenceScreen);
            if (result && preferenceScreen != null) {
                scheduleBind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when no screen is set and when the reflective call fails.
     */
    public PreferenceScreen currentScreen() {
        PreferenceScreen preferenceScreen = null;
        try {
            Method method = PreferenceManager.class.getDeclaredMethod("getPreferenceScreen");
            method.setAccessible(true);
            preferenceScreen = (PreferenceScreen) method
                    .invoke(preferenceManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preferenceScreen;
    }

    /**
     * The current screen is passed as the root, so on later calls the inflated preferences are
     * added to it; on the first call there is none and a new screen is created and then installed.
     */
    public void inflateScreen(int xml) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod("inflateFromResource",
                    Context.class,
                    int.class,
                    PreferenceScreen.class);
            method.setAccessible(true);
            final PreferenceScreen preferenceScreen = (PreferenceScreen) method.invoke(
                    preferenceManager,
                    getActivity(),
                    xml,
                    currentScreen());
            setPreferenceScreen(preferenceScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * onCreateView casts the host activity to this type without checking, so a host that lacks it
     * throws ClassCastException.
     */
    public interface ScreenCallback {
        void onScreenChanged(PreferenceScreen screen, int xml);
    }
}
