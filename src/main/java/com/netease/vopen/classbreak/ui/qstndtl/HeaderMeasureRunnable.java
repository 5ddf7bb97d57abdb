/*
 * Runnable that only calls measureHeader on the given activity, so that call can be posted to a
 * handler.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

class HeaderMeasureRunnable implements Runnable {
    final QstnDtlActivity activity;

    HeaderMeasureRunnable(final QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.measureHeader();
    }
}
