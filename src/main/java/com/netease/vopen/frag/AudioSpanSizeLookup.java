package com.netease.vopen.frag;

import android.support.v7.widget.GridLayoutManager;

class AudioSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final AudioMainFragment f;

    AudioSpanSizeLookup(AudioMainFragment f) {
        this.f = f;
    }

    @Override
    public int getSpanSize(int i) {
        // Position i maps to data index i - 1. Type 2 takes one span and all others take the full
        // row.
        return f.adapter.getDataType(i - 1) == 2 ? 1 : f.spanHelper.getSpanCount();
    }
}
