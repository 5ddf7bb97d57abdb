/*
 * Click listener base that lets one click through and then ignores clicks for 300 ms; subclasses
 * put their action in doClick.
 */
package com.netease.vopen.util;

import android.view.View;

public abstract class SafeClickListener implements View.OnClickListener {
    /**
     * Static, so the 300 ms lock is shared by every SafeClickListener: a click on one view also
     * blocks clicks on all others.
     */
    static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    @Override
    public final void onClick(View v) {
        if(enabled){
            enabled = false;
            v.postDelayed(ENABLE_AGAIN,300);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
