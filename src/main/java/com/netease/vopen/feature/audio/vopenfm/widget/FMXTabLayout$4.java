/*
 * Runnable that, when run, scrolls the given FMXTabLayout to the stored scrollX with a vertical
 * offset of zero.
 */
package com.netease.vopen.feature.audio.vopenfm.widget;

class FMXTabLayout$4 implements Runnable {
    final FMXTabLayout tabLayout;
    final int scrollX;

    FMXTabLayout$4(FMXTabLayout tabLayout, int scrollX) {
        this.tabLayout = tabLayout;
        this.scrollX = scrollX;
    }

    public void run() {
        this.tabLayout.scrollTo(this.scrollX, 0);
    }
}
