/*
 * Gson type token that captures List<NewsCmtBean>, so JSON arrays deserialize into a typed comment
 * list.
 */
package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.NewsCmtBean;

import java.util.List;

class NewsCmtListTypeTokenA extends TypeToken<List<NewsCmtBean>> {

    final NewsDetailFragment	fragment;

    NewsCmtListTypeTokenA(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }
}
