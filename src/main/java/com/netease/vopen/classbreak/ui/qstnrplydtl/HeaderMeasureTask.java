/*
 * Wraps the activity's measureHeaders call in a Runnable, so it runs only when this task's run is
 * invoked.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

class HeaderMeasureTask implements Runnable {
    final QstnRplyDtlActivity activity;

    HeaderMeasureTask(QstnRplyDtlActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.measureHeaders();
    }
}
