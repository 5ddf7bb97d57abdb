/*
 * Confirms the crop. It saves the clipped image, returns the output path under result_image_path
 * with RESULT_OK and closes the screen; BaseWebActivity reads this on its crop request code.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class OkClickListener implements View.OnClickListener {
    final ImageClipActivity activity;

    OkClickListener(ImageClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveClippedImage();
        Intent intent = new Intent();
        intent.putExtra("result_image_path", activity.outputPath);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
