package com.netease.vopen.dialog.tip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;

/**
 * Shown the first time the push switch is turned off: tells what is lost and lets the user go on
 * to the system notification settings or keep push on. It is shown once (AppCache flag).
 */
public class PushSettingsCloseTipActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PushSettingsCloseTipActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_settings_close_tip);
        AppCache.setPushSettingCloseTip(true);
        findViewById(R.id.push_close_tip_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushSwitchHelper.openNotificationSettings(PushSettingsCloseTipActivity.this);
                finish();
            }
        });
        findViewById(R.id.push_close_tip_keep_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
