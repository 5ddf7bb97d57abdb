/*
 * Gives each audio grid position its column count: when the adapter reports view type 2 for
 * position i−1, the item takes one column, and otherwise it spans the full row.
 */
package com.netease.vopen.frag;

import androidx.recyclerview.widget.GridLayoutManager;

class AudioSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final AudioMainFragment f;

    AudioSpanSizeLookup(AudioMainFragment f) {
        this.f = f;
    }

    @Override
    public int getSpanSize(int i) {
        return f.collectAdapter.getItemViewType(i - 1) == 2 ? 1 : f.layoutManager.getSpanCount();
    }
}
