package com.netease.vopen.dialog.tip;

import android.app.Activity;

import com.netease.vopen.event.TipEvent;

/**
 * Shows the tip a {@link TipEvent} carries, with its title.
 */
public class TipEventDialog {

    public static void show(Activity activity, TipEvent event) {
        if (event == null) {
            return;
        }
        TipDialogHelper.show(activity, event.title, event.message);
    }
}
