/*
 * Toolbar navigation click handler that finishes the given screen, bypassing onBackPressed.
 */
package com.netease.vopen.activity;

import android.view.View;

class BaseNavigationClickListener implements View.OnClickListener {
  final BaseActivity activity;

  BaseNavigationClickListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
