/*
 * Click handler that asks the home activity to refresh its home fragment.
 */
package com.netease.vopen.activity;

import android.view.View;

class HomeClickListener implements View.OnClickListener {
  
  final HomeActivity activity;
  
  HomeClickListener(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.refreshHomeFragment();
  }
}
