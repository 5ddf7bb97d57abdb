/*
 * Sends a tap on a clearness option to the chooser's callback, along with the current video data
 * and the Clearness stored as the tapped text view's tag.
 */
package com.netease.vopen.video.free.view;

import android.view.View;
import android.widget.TextView;

import com.netease.vopen.video.free.Clearness;

class ClearnessClickListener implements View.OnClickListener {

    final ClearnessChooseView chooseView;
    final TextView textView;

    ClearnessClickListener(ClearnessChooseView chooseView, TextView textView) {
        this.chooseView = chooseView;
        this.textView = textView;
    }

    @Override
    public void onClick(View p1) {
        if (chooseView.chooseListener != null) {
            // The tag is compared by reference, so tapping the clearness already in use sends
            // nothing. Nothing is sent either when no callback is set.
            if (chooseView.videoData.getClearNessType() != (Clearness) textView.getTag())
                chooseView.chooseListener.onClearnessSelected(chooseView.videoData, (Clearness) textView.getTag());
        }
    }
}
