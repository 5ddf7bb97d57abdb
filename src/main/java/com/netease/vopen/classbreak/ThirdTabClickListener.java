/*
 * Forwards a click to the owning fragment as a request to switch to tab index 2, passing along the
 * clicked view.
 */
package com.netease.vopen.classbreak;

import android.view.View;

class ThirdTabClickListener implements View.OnClickListener {
    final HmClassBreakFragment fragment;

    ThirdTabClickListener(HmClassBreakFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.switchTab(2, view);
    }
}
