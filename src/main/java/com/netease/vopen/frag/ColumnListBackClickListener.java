/*
 * On click, forwards to onBackPressed of the activity held by the column list fragment.
 */
package com.netease.vopen.frag;

import android.view.View;

class ColumnListBackClickListener implements View.OnClickListener {
  final ColumnListFragment fragment;

  ColumnListBackClickListener(ColumnListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.activity.onBackPressed();
  }
}
