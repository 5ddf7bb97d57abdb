package com.netease.push.newpush.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.push.newpush.NTESPushConstant;
import com.netease.push.newpush.NTESPushManager;

/**
 * Template activity registered with the GeTui SDK: a click on a GeTui notification opens it with
 * the message under template_activity_data; the click is handed to the push manager and the
 * activity closes.
 */
public class PushGTActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String data = intent == null ? null : intent.getStringExtra(NTESPushConstant.GeTui.TEMPLATE_ACTIVITY_DATA);
        if (data != null) {
            NTESPushManager.getInstance().transferPushClicked(NTESPushConstant.GeTui.CHANNEL_NAME, data);
        }
        finish();
    }
}
