/*
 * Shows the settings screen as a single fragment, handing a new SettingFragment to the base
 * activity. start launches the screen from any Context.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.netease.vopen.frag.SettingFragment;

public class SettingActivity extends BaseSingleFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return SettingFragment.newInstance();
    }
}
