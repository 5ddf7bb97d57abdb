/*
 * Wires the star dialog layout: it attaches a RatingChangeListener to the star RatingBar. That
 * listener gets this object (for the RatingListener and context), the tips view to reveal, and the
 * dialog to dismiss.
 */
package com.netease.vopen.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.RatingBar;
import android.widget.TextView;

import com.netease.vopen.R;

final class StarDialogInitializer implements DialogTool.DialogInitializer {
    final DialogTool.RatingListener listener;
    final Context context;

    StarDialogInitializer(DialogTool.RatingListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void initView(Dialog dialog) {
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.star);
        TextView tipView = (TextView) dialog.findViewById(R.id.tips);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, tipView, dialog));
    }
}
