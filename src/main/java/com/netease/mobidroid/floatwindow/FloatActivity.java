/*
 * Asks the user for the system overlay (draw-over-other-apps) permission and reports the outcome
 * to every caller that asked while the request was open. Callers use the static requestOverlay: if
 * permission is already held the callback fires at once. Otherwise the first caller creates a
 * shared queue and a dispatcher callback and launches this activity in a new task, and later
 * callers only join the queue. The activity opens the overlay settings page for this package,
 * checks the permission again when it returns, fires the dispatcher and finishes.
 */
package com.netease.mobidroid.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.instrumentation.Instrumented;
import com.netease.mam.agent.android.tracing.TraceMachine;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class FloatActivity extends Activity {

    /**
     * Callers waiting on the current permission round. Null means no round is open, which is how
     * requestOverlay decides whether to launch the activity.
     */
    private static List<OverlayCallback> pendingListeners;
    /**
     * Dispatcher created together with the queue; onActivityResult calls it and it forwards the
     * result to each queued listener.
     */
    private static OverlayCallback pendingCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceMachine.enterMethod(this.getClass().getName(), "onCreate#(Landroid/os/Bundle;)V", null);
        super.onCreate(savedInstanceState);
        // The settings screen is only opened on API 23 (M) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestOverlayPermission();
        }
        TraceMachine.exitMethod();
    }

    private void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The "package:" URI makes the settings page open on this app's own entry.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 756232212);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not consulted; whether the permission was granted is read again
        // through checkPermissionGranted.
        if (requestCode == 756232212) {
            if (FloatWindowUtils.checkPermissionGranted(this)) {
                pendingCallback.onGranted();
            } else {
                pendingCallback.onDenied();
            }
        }
        // The activity finishes after any result, so each launch serves a single permission round.
        finish();
    }

    /**
     * Synchronized so that two callers cannot both see a null queue and launch the activity twice.
     * For example, three calls made before the user answers cause one launch, and all three
     * callbacks are notified.
     */
    static synchronized void requestOverlay(Context context, OverlayCallback callback) {
        if (FloatWindowUtils.hasPermission(context)) {
            callback.onGranted();
        } else {
            if (pendingListeners == null) {
                pendingListeners = new ArrayList<OverlayCallback>();
                pendingCallback = new OverlayCallback() {

                    @Override
                    public void onGranted() {
                        for (OverlayCallback listener : pendingListeners) {
                            listener.onGranted();
                        }
                        // The queue is dropped after notifying, so each queued caller gets exactly
                        // one answer and the next request starts a new round.
                        pendingListeners = null;
                    }

                    @Override
                    public void onDenied() {
                        for (OverlayCallback listener : pendingListeners) {
                            listener.onDenied();
                        }
                        pendingListeners = null;
                    }
                };

                Intent intent = new Intent(context, FloatActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Context that
                // is not an Activity, such as an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Log.w("DA.FloatActivity", "request.....");
            }
            // Runs for the first caller as well, after the launch, so the caller that opened the
            // round is notified too.
            pendingListeners.add(callback);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports lifecycle transitions to the monitoring agent; onStop makes the matching stopped
        // call.
        ApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName(), "onStart#()V", null, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName(), "onStop#()V", null, this);
    }

}
