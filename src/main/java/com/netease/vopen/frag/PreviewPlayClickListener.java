/*
 * Click handler that asks the preview player fragment to create its delete dialog.
 */
package com.netease.vopen.frag;

import android.view.View;

class PreviewPlayClickListener implements View.OnClickListener {

    final PreviewPlayFragment fragment;

    PreviewPlayClickListener(PreviewPlayFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.createDeleteDialog();
    }
}
