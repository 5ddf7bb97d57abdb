/*
 * Builds a small menu entirely in code. isShow reports the test-environment switch so that callers
 * can decide whether to offer the screen. startActivity opens it from any Context. onCreate lists
 * the version code and two buttons, each of which starts a test screen with this activity as its
 * context.
 */
package com.netease.vopen.feature.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.config.ApiEndpoints;

/**
 * Debug menu reached from the home screen's debug button (test environment only): shows the
 * version and opens the test screens.
 */
public class DebugActivity extends Activity {

    /**
     * Reads the static flag each time it is called, so it follows any change to the environment
     * switch.
     */
    public static boolean isShow() {
        return ApiEndpoints.testEnvironment;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the Application; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No XML layout is used. The vertical LinearLayout stacks its children in the order they
        // are added: the version, then publish, then parallax.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView version = new TextView(this);
        version.setText("versionCode " + DebugConfig.versionCode);
        root.addView(version);

        Button publish = new Button(this);
        publish.setText("Test publish");
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing DebugActivity.this means the test screen starts from an Activity
                // context, so it opens in this task.
                TestPublishActivity.startActivity(DebugActivity.this);
            }
        });
        root.addView(publish);

        Button parallax = new Button(this);
        parallax.setText("Test menu parallax");
        parallax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestMenuParallaxActivity.startActivity(DebugActivity.this);
            }
        });
        root.addView(parallax);

        setContentView(root);
    }
}
