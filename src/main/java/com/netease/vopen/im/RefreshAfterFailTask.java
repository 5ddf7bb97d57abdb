/*
 * Ends the pull-to-refresh state after a load that returned no messages.
 */
package com.netease.vopen.im;

class RefreshAfterFailTask implements Runnable {
    final ChatLoadCallback owner;

    RefreshAfterFailTask(ChatLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.listView.onRefreshComplete();
    }
}
