/*
 * Gson type token that captures List<BreakInfo>, so a JSON array can be parsed into break beans
 * despite generic type erasure.
 */
package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.BreakInfo;

import java.util.List;

class HmBreakInfoListTypeToken extends TypeToken<List<BreakInfo>> {

    final HmBreakFragment fragment;

    HmBreakInfoListTypeToken(HmBreakFragment fragment) {
        this.fragment = fragment;
    }
}
