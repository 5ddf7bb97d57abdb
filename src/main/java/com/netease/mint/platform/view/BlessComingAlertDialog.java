/*
 * CustomAlertDialog variant that only supplies its own layout and a transparent window; its
 * builder creates this type and passes it to apply.
 */
package com.netease.mint.platform.view;

import android.content.Context;

import com.netease.mint.platform.R;

public class BlessComingAlertDialog extends CustomAlertDialog {

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the base onStart, so the transparent background replaces any window
        // background set before it.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public int getLayoutId() {
        return R.Layout.mint_bless_coming_alert_dialog;
    }

    public static class BlessComingAlertDialogBuilder extends Builder {
        public BlessComingAlertDialogBuilder(Context context) {
            super(context);
        }

        @Override
        public CustomAlertDialog create() {
            // create is overridden so that the builder returns this subclass instead of the base
            // dialog.
            BlessComingAlertDialog blessComingAlertDialog = new BlessComingAlertDialog();
            apply(blessComingAlertDialog);
            return blessComingAlertDialog;
        }
    }
}
