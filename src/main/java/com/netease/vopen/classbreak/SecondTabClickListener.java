/*
 * Forwards a click to the owning fragment as a request to switch to tab index 1, passing along the
 * clicked view.
 */
package com.netease.vopen.classbreak;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener {
    final HmClassBreakFragment fragment;

    SecondTabClickListener(HmClassBreakFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.switchTab(1, view);
    }
}
