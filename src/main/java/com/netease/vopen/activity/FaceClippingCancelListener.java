/*
 * Cancel button of the clipping screen; it finishes the activity without setting a result, so the
 * caller receives the default canceled result.
 */
package com.netease.vopen.activity;

import android.view.View;

class FaceClippingCancelListener implements View.OnClickListener {
  
  final FaceClippingActivity activity;
  
  FaceClippingCancelListener(FaceClippingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
