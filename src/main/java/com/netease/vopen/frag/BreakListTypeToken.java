/*
 * Subclassing TypeToken keeps the generic type List<BreakInfo> available at runtime, so Gson can
 * turn a JSON array into BreakInfo objects.
 */
package com.netease.vopen.frag;

import com.netease.vopen.beans.BreakInfo;

import java.util.List;

class BreakListTypeToken extends com.google.gson.reflect.TypeToken<List<BreakInfo>> {
    final BreakListFragment fragment;

    BreakListTypeToken(BreakListFragment fragment) {
        this.fragment = fragment;
    }
}
