/*
 * Second Gson type token for List<NewsCmtBean>, which keeps the generic element type that erasure
 * would otherwise drop.
 */
package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.NewsCmtBean;

import java.util.List;

class NewsCmtListTypeTokenB extends TypeToken<List<NewsCmtBean>> {

    final NewsDetailFragment	fragment;

    NewsCmtListTypeTokenB(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }
}
