/*
 * Click handler on the feedback screen that only hides the soft keyboard through the activity.
 */
package com.netease.vopen.activity;

import android.view.View;

class FeedbackRefreshClickListener implements View.OnClickListener {
    
    final FeedbackActivityNew activity;
    
    FeedbackRefreshClickListener(FeedbackActivityNew activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.hideKeyboard();
    }
}
