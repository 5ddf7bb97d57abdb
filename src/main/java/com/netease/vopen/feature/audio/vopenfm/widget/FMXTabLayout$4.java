package com.netease.vopen.feature.audio.vopenfm.widget;

/**
 * Scrolls the tab layout to the captured horizontal offset, with vertical scroll kept at 0.
 */
class FMXTabLayout$4 implements Runnable {
    final FMXTabLayout this$0;
    final int val$scrollX;

    FMXTabLayout$4(FMXTabLayout this$0, int i) {
        this.this$0 = this$0;
        this.val$scrollX = i;
    }

    public void run() {
        this.this$0.scrollTo(this.val$scrollX, 0);
    }
}
