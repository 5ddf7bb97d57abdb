package com.netease.vopen.dialog.tip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.homepop.HomePopController;
import com.netease.vopen.feature.homepop.PopCallback;

/**
 * Start-up tip shown by the home pop chain when the system notifications are off: go to the system
 * notification settings, never show again, or close. Showing it stores the date, so it comes back
 * after the tip interval. Closing it in any way hands on to the chain's pending step.
 */
public class PushNotificationTipActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PushNotificationTipActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification_tip);
        AppCache.savePushSysSettingTipDate();
        findViewById(R.id.push_tip_open_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushSwitchHelper.openNotificationSettings(PushNotificationTipActivity.this);
                finish();
            }
        });
        findViewById(R.id.push_tip_never_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCache.setPushSysSettingTipNever(true);
                finish();
            }
        });
        findViewById(R.id.push_tip_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Back key and every button end here; the chain goes on once.
        PopCallback callback = HomePopController.getInstance().getPendingCallback();
        if (callback != null) {
            callback.onNext(false);
        }
    }
}
