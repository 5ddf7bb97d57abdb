/*
 * Keeps one shared loading dialog in a static field. Show creates a new one through DialogTool
 * only when none is showing, and dismiss closes it but keeps the reference.
 */
package com.netease.vopen.util;

import android.app.Activity;
import android.app.Dialog;

public class ProgressDialogHelper {

    public static Dialog progressDialog;

    public static void showProgressDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = DialogTool.showLoadingDialog(activity, true);
        }
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
