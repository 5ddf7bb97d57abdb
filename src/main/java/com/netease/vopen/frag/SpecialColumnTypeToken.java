/*
 * Gson TypeToken subclass that carries the generic type List<SpecialColumnBean>, so JSON arrays
 * can be parsed into that list.
 */
package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.SpecialColumnBean;

import java.util.List;

class SpecialColumnTypeToken extends TypeToken<List<SpecialColumnBean>> {
    final SpecialColumnSelectionFragment fragment;

    SpecialColumnTypeToken(SpecialColumnSelectionFragment fragment) {
        this.fragment = fragment;
    }

}
