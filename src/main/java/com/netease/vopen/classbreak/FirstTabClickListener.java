/*
 * Forwards a click to the owning fragment as a request to switch to tab index 0, passing along the
 * clicked view.
 */
package com.netease.vopen.classbreak;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {
    final HmClassBreakFragment fragment;

    FirstTabClickListener(HmClassBreakFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.switchTab(0, view);
    }
}
