/*
 * Tapping any item in the feedback list hides the soft keyboard, whatever the item's position.
 */
package com.netease.vopen.activity;

import android.view.View;
import android.widget.AdapterView;

class FeedbackItemClickListener implements AdapterView.OnItemClickListener {
    
    final FeedbackActivityNew activity;
    
    FeedbackItemClickListener(FeedbackActivityNew activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.hideKeyboard();
    }
}
