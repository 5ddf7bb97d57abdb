package com.netease.vopen.feature.setting;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.netease.vopen.common.SingleFragmentActivity;

/**
 * Hosts PushHistoryFragment as its only fragment. Launching needs no extras because newInstance
 * takes no arguments.
 */
public class PushHistoryActivity extends SingleFragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PushHistoryActivity.class));
    }

    @Override
    protected Fragment createFragment() {
        return PushHistoryFragment.newInstance();
    }
}
