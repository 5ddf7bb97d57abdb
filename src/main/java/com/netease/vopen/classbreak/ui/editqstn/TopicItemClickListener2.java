/*
 * Forwards a topic row click, with the position stored in the view's tag during binding, to the
 * adapter's listener when one is set.
 */
package com.netease.vopen.classbreak.ui.editqstn;

import android.view.View;

class TopicItemClickListener2 implements View.OnClickListener {
    final TopicAdapter adapter;

    TopicItemClickListener2(TopicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }
}
