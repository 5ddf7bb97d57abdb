/*
 * Sends a click on the view it is set on to DIYCoverActivity.backToEditor, through the activity it
 * was built with.
 */
package com.netease.vopen.activity;

import android.view.View;

/**
 * The edit button: back to the editor.
 */
class EditClickListener implements View.OnClickListener {
    final DIYCoverActivity activity;

    EditClickListener(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backToEditor();
    }
}
