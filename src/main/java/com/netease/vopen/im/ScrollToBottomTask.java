/*
 * Places the chat list at position size+1 of the prepended batch, offset from the top by the
 * dimen_30 resource; for example, 20 loaded messages select position 21.
 */
package com.netease.vopen.im;

import android.widget.ListView;

import com.netease.vopen.R;

import java.util.List;

class ScrollToBottomTask implements Runnable {
    final ChatLoadCallback owner;
    final List messages;

    ScrollToBottomTask(ChatLoadCallback owner, List messages) {
        this.owner = owner;
        this.messages = messages;
    }

    @Override
    public void run() {
        // Scroll past the loaded messages
        ListView listView = owner.fragment.listView.getRefreshableView();

        listView.setSelectionFromTop(messages.size() + 1,
                (int) owner.fragment.getResources().getDimension(R.dimen.dimen_30));
    }
}
