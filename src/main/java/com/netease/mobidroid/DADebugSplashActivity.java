/*
 * Handles a deep-link launch by reading the `type` query parameter of the intent's URI and
 * choosing a path. `log` starts a remote debug session with the URI's `token` and sets the upload
 * flag. `abtest` hands the URI to `DAScreenSharer`. Any other value, or no URI, goes straight to
 * the relaunch step. That step, `launchAppIfLevel`, reopens the host app's launcher activity with
 * the same URI when `DebugSessionManager`'s level allows, then finishes this activity. For
 * `abtest` it waits until the screen sharer invokes the ready callback stored in
 * `RemoteDebugManager`.
 */
package com.netease.mobidroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.instrumentation.Instrumented;
import com.netease.mam.agent.android.tracing.TraceMachine;
import com.netease.mobidroid.log.DALogger;

@Instrumented
public class DADebugSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceMachine.enterMethod(this.getClass().getName(), "onCreate#(Landroid/os/Bundle;)V",null);

        super.onCreate(savedInstanceState);
        handleIntent();
        TraceMachine.exitMethod();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            DALogger.error("DA.RemoteDebug", "Cannot start remote debug; because intent is empty.");
            finish();
        } else {
            // A null intent finishes the activity above, so the URI read here is the one this
            // activity was started with, or null.
            Uri appLaunchUri = getIntent().getData();
            if (appLaunchUri != null) {
                String type = appLaunchUri.getQueryParameter("type");
                if (!TextUtils.isEmpty(type)) {
                    if ("log".equals(type)) {
                        String token = appLaunchUri.getQueryParameter("token");
                        startRemoteDebug(token);
                        // Missing `upload` gives false; Android's `getBooleanQueryParameter` also
                        // reads `false` or `0` as false and any other value, such as `upload=1`,
                        // as true.
                        boolean upload = appLaunchUri.getBooleanQueryParameter("upload", false);
                        RemoteDebugManager.getInstance().setUploadEnabled(upload);
                        // The upload flag is set and the app relaunched even when
                        // `startRemoteDebug` only logged an error.
                        launchAppIfLevel(appLaunchUri, 1);
                    } else if ("abtest".equals(type)) {
                        // This path does not finish the activity now; it finishes when
                        // `DAScreenSharer` runs the registered ready callback.
                        startScreenShare(appLaunchUri);
                    } else {
                        launchAppIfLevel(appLaunchUri, 1);
                    }
                } else {
                    launchAppIfLevel(appLaunchUri, 1);
                }
            } else {
                launchAppIfLevel(appLaunchUri, 1);
            }

        }
    }

    /**
     * Launches only when the session level is at most `level`, so a session at level 2 is not
     * relaunched from the level-1 paths. The activity finishes either way.
     */
    private void launchAppIfLevel(Uri appLaunchUri, int level) {
        if (DebugSessionManager.getInstance().getLevel() <= level) {
            launchApp(appLaunchUri);
        }
        finish();
    }

    /**
     * Starts the session only when the token is non-empty and remote debug is enabled; otherwise
     * it just logs why.
     */
    private void startRemoteDebug(String token) {
        if (!TextUtils.isEmpty(token)) {
            if (RemoteDebugManager.getInstance().isRemoteDebugEnabled()) {
                RemoteDebugManager.getInstance().start(token);
            } else {
                DALogger.error("DA.RemoteDebug", "Cannot start remote debug; because remote debug is not enabled."
                        + " Please call \"DATracker.getInstance().enableRemoteDebug(true)\" first.");
            }
        } else {
            DALogger.error("DA.RemoteDebug", "Cannot start remote debug; because token is empty.");
        }
    }

    /**
     * Rebuilds the host app's launcher intent and attaches the deep-link URI. A null package name
     * or missing launch intent throws inside the try, so nothing is started and the caller still
     * finishes.
     */
    private void launchApp(Uri uri) {
        try {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getOwnPackageName());
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the package lookup fails.
     */
    private String getOwnPackageName() {
        String packageName = null;
        try {
            packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * The callback is stored before `DAScreenSharer` starts, so its `finishSession` can find it.
     * The callback uses level 2, so a level-2 session is relaunched here but not on the level-1
     * paths.
     */
    private void startScreenShare(final Uri appLaunchUri) {
        RemoteDebugManager.getInstance().setReadyCallback(new DebugSessionManager.ReadyCallback() {
            @Override
            public void onReady() {
                launchAppIfLevel(appLaunchUri, 2);
            }
        });
        Intent intent = new Intent(this, DAScreenSharer.class);
        intent.setData(appLaunchUri);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the start to the monitoring agent after the framework call.
        ApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName(),"onStart#()V",null,this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with `onStart` so the monitor sees both ends of the visible period.
        ApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName(),"onStop#()V",null,this);
    }
}
