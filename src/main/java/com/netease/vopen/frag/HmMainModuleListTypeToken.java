/*
 * Gson type token that captures List<HmModuleBean>, so a JSON array can be parsed into module
 * beans despite generic type erasure.
 */
package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.HmModuleBean;

import java.util.List;

class HmMainModuleListTypeToken extends TypeToken<List<HmModuleBean>> {


    final HmMainFragment fragment;

    HmMainModuleListTypeToken(HmMainFragment fragment) {
        this.fragment = fragment;
    }

}
