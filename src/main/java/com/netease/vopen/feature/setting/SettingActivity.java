/*
 * Hosts the settings screen as a single fragment: SingleFragmentActivity takes its content from
 * createFragment, which returns a new SettingFragment, and onCreate tags the page with TAG_PT.
 */
package com.netease.vopen.feature.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.netease.vopen.common.activity.SingleFragmentActivity;

public class SettingActivity extends SingleFragmentActivity {
  public static final String TAG_PT = "设置";

  public static void start(Context context) {
    Intent intent = new Intent(context, SettingActivity.class);
    // NEW_TASK allows starting from any Context, not only an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setActCurrentPt(TAG_PT);
  }

  @Override
  protected Fragment createFragment() {
    return SettingFragment.newInstance();
  }
}
