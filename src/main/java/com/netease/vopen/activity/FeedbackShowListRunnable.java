/*
 * Task that shows the feedback list and then stops the activity's loading indicator, in that
 * order.
 */
package com.netease.vopen.activity;

import android.view.View;

class FeedbackShowListRunnable implements Runnable {
    
    final FeedbackActivityNew activity;
    
    FeedbackShowListRunnable(FeedbackActivityNew activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.feedbackList.setVisibility(View.VISIBLE);
        activity.stopLoading();
    }
}
