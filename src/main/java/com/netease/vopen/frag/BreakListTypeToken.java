package com.netease.vopen.frag;

import com.netease.vopen.beans.BreakInfo;

import java.util.List;

class BreakListTypeToken extends com.c.a.c.a_2<List<BreakInfo>> {
    final BreakListFragment fragment;

    BreakListTypeToken(BreakListFragment fragment) {
        this.fragment = fragment;
    }
}
