/*
 * Ends the pull-to-refresh state after older messages were prepended to the list.
 */
package com.netease.vopen.im;

class RefreshCompleteTask  implements Runnable {
    final ChatLoadCallback owner;

    RefreshCompleteTask(ChatLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.listView.onRefreshComplete();
    }
}
