/*
 * Reports left and right offsets of zero for every item position and RecyclerView, the all-zero
 * counterpart of the provider that returns constant margins.
 */
package com.netease.vopen.view.recyclerView.offset;

import android.support.v7.widget.RecyclerView;

class ZeroMarginProvider implements OffsetHelper.OffsetProvider {

    final OffsetHelper.OffsetSource parent;

    ZeroMarginProvider(OffsetHelper.OffsetSource parent) {
        this.parent = parent;
    }

    @Override
    public int getRightOffset(int position, RecyclerView parent) {
        return 0;
    }

    @Override
    public int getLeftOffset(int position, RecyclerView parent) {
        return 0;
    }
}
