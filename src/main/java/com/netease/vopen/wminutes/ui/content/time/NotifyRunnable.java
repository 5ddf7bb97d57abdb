/*
 * Makes the time fragment's list adapter redraw its rows when a handler runs it.
 */
package com.netease.vopen.wminutes.ui.content.time;

class NotifyRunnable implements Runnable {

    final TimeFragment fragment;

    NotifyRunnable(TimeFragment timeFragment) {
        fragment = timeFragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
