/*
 * Screen that shows the fragment returned by MsgSysFragment.getInstance in a single-fragment
 * container; the static start helpers open it, and one of them also attaches a GalaxyBean under
 * the extra key_galaxy_bean.
 */
package com.netease.vopen.feature.setting;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.netease.vopen.common.activity.SingleFragmentActivity;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

public class PushHistoryActivity extends SingleFragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PushHistoryActivity.class));
    }

    public static void start(Context context, GalaxyBean galaxyBean) {
        Intent intent = new Intent(context, PushHistoryActivity.class);
        // The GalaxyBean travels as an Intent extra, so it must be a type that putExtra accepts.
        intent.putExtra("key_galaxy_bean", galaxyBean);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return MsgSysFragment.getInstance();
    }
}
