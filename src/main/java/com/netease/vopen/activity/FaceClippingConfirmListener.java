/*
 * Confirm button of the clipping screen: it saves the cropped image, returns outputPath under the
 * extra result_image_path with RESULT_OK, and closes the activity.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class FaceClippingConfirmListener implements View.OnClickListener {
  
  final FaceClippingActivity activity;
  
  FaceClippingConfirmListener(FaceClippingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.saveCroppedImage();
    Intent intent = new Intent();
    intent.putExtra("result_image_path", activity.outputPath);
    // setResult must run before finish() for the result intent to reach the caller.
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }
}
