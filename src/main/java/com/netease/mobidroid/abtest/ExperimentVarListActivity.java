/*
 * Shows `ExperimentVarListFragment` in a container and stays open only while a debug session is
 * connected, checking again on each resume. A local broadcast receiver, registered in `onResume`
 * and removed in `onPause`, closes the screen on a close action. It also asks the fragment to
 * refresh on a var version change. Broadcasts are therefore handled only while the activity is
 * resumed. Tapping the `da_v_empty` view also closes it.
 */
package com.netease.mobidroid.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.instrumentation.Instrumented;
import com.netease.mam.agent.android.tracing.TraceMachine;
import com.netease.mobidroid.DAResources;
import com.netease.mobidroid.DebugSessionManager;
import com.netease.mobidroid.session.RemoteDebugSession;

@Instrumented
public class ExperimentVarListActivity extends AppCompatActivity {

    private VarChangeReceiver varChangeReceiver;

    /**
     * `FLAG_ACTIVITY_NEW_TASK` permits non-activity contexts; `FLAG_ACTIVITY_NO_ANIMATION`,
     * together with `overridePendingTransition(0, 0)` in `onPause`, removes transition animations.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ExperimentVarListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceMachine.enterMethod(this.getClass().getName(), "onCreate#(Landroid/os/Bundle;)V",null);

        super.onCreate(savedInstanceState);
        setContentView(DAResources.layout.da_activity_experiment_var_list);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag must match the lookup in `VarChangeReceiver`, or refresh broadcasts find no
        // fragment.
        transaction.replace(DAResources.id.da_var_list_container, ExperimentVarListFragment.newInstance(), "ExperimentVarListFragment");
        transaction.commit();
        // Created once but registered and unregistered on every resume and pause.
        varChangeReceiver = new VarChangeReceiver();
        findViewById(DAResources.id.da_v_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TraceMachine.exitMethod();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // `IntentFilter` matches actions exactly, so the receiver's case-insensitive checks only
        // ever see these two strings.
        IntentFilter filter = new IntentFilter("com.netease.mobidroid.Constants.DA_CLOSE_ACTION");
        filter.addAction("com.netease.mobidroid.Constants.DA_ACTION_ON_VAR_VERSION_CHANGED");
        LocalBroadcastManager.getInstance(this).registerReceiver(varChangeReceiver, filter);

        // Closes the screen when there is no session or it has disconnected, including after
        // returning from the background.
        RemoteDebugSession session = DebugSessionManager.getInstance().getSession();
        if (session == null || !session.isConnected()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the exit animation before the receiver is removed.
        overridePendingTransition(0, 0);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(varChangeReceiver);
    }

    private class VarChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The two checks are independent, but one intent carries one action, so at most one
            // branch runs.
            if ("com.netease.mobidroid.Constants.DA_CLOSE_ACTION".equalsIgnoreCase(intent.getAction())) {
                finish();
            }
            if ("com.netease.mobidroid.Constants.DA_ACTION_ON_VAR_VERSION_CHANGED".equalsIgnoreCase(intent.getAction())) {
                // Null when the fragment is not attached, in which case the broadcast is ignored.
                ExperimentVarListFragment fragment = (ExperimentVarListFragment) getSupportFragmentManager().findFragmentByTag("ExperimentVarListFragment");
                if (fragment != null) {
                    fragment.refresh();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName(),"onStart#()V",null,this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName(),"onStop#()V",null,this);
    }
}
