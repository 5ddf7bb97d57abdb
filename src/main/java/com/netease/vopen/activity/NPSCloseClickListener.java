/*
 * On click, hides NPSActivity's error layout and reloads its web fragment to retry the page.
 */
package com.netease.vopen.activity;

import android.view.View;

class NPSCloseClickListener implements View.OnClickListener {
    final NPSActivity activity;

    NPSCloseClickListener(NPSActivity fa){
        this.activity = fa;
    }

    @Override
    public void onClick(View v) {
        activity.errorLayout.setVisibility(View.GONE);
        activity.webFragment.reload();
    }
}
