/*
 * Editor action listener that returns false for every action, so the editor's default handling of
 * the action key still runs.
 */
package com.netease.vopen.activity;

import android.view.KeyEvent;
import android.widget.TextView;

class WriteTalkEditorListener implements TextView.OnEditorActionListener {
  final WriteTalkActivity activity;

  WriteTalkEditorListener(WriteTalkActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    return false;
  }
}
