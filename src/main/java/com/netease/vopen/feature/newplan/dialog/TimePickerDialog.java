/*
 * Dialog subclass that only declares a protected no-argument constructor.
 */
package com.netease.vopen.feature.newplan.dialog;

import android.app.Dialog;

public class TimePickerDialog extends Dialog {

    protected TimePickerDialog() {
        super(null);
    }
}
