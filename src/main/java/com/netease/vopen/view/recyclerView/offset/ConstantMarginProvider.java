/*
 * Supplies one fixed left offset and one fixed right offset for every item, whatever position or
 * RecyclerView is passed in; both values are set once at construction and never change.
 */
package com.netease.vopen.view.recyclerView.offset;

import android.support.v7.widget.RecyclerView;

class ConstantMarginProvider implements OffsetHelper.OffsetProvider {

    final OffsetHelper.OffsetSource parent;
    final int leftOffset;
    final int rightOffset;

    ConstantMarginProvider(OffsetHelper.OffsetSource parent, int left, int right) {
        this.parent = parent;
        this.leftOffset = left;
        this.rightOffset = right;
    }

    @Override
    public int getLeftOffset(int position, RecyclerView parent) {
        return leftOffset;
    }

    @Override
    public int getRightOffset(int position, RecyclerView parent) {
        return rightOffset;
    }
}
