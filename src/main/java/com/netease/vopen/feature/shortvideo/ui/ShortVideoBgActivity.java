/*
 * Black, animation-free screen that registers itself with ShortVideoBgController when created, so
 * the controller can finish it once no player screen is left registered.
 */
package com.netease.vopen.feature.shortvideo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.netease.vopen.feature.shortvideo.manager.ShortVideoBgController;

/**
 * Plain screen started under the short-video player; ShortVideoBgController finishes it when the
 * last player screen closes.
 */
public class ShortVideoBgActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ShortVideoBgActivity.class);
        if (!(context instanceof Activity)) {
            // A non-Activity context has no task to start into, so Android requires NEW_TASK here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        ShortVideoBgController.getInstance().setBackground(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations make the screen close without a transition.
        overridePendingTransition(0, 0);
    }
}
