/*
 * Confirm-dialog callbacks for deleting downloads: confirming deletes the selected items,
 * cancelling clears the adapter's selection, and in both cases the dialog is dismissed afterwards.
 */
package com.netease.vopen.frag;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

class CourseDownloadedDialogListener implements DialogTool.ConfirmListener {
  final CourseDownloadedFrag fragment;

  CourseDownloadedDialogListener(CourseDownloadedFrag frag) {
    this.fragment = frag;
  }

  @Override
  public void onSure(Dialog dialog) {
    fragment.deleteSelected();
    dialog.dismiss();
  }

  @Override
  public void onCancel(Dialog dialog) {
    fragment.adapter.clearSelection();
    dialog.dismiss();
  }
}
