/*
 * Gson type token that captures List<SpecialColumnBean> for parsing, and holds a
 * MySpecialColumnFragment reference.
 */
package com.netease.vopen.frag;

import com.netease.vopen.beans.SpecialColumnBean;

import java.util.List;

class SpecialColumnListTypeToken extends com.google.gson.reflect.TypeToken<List<SpecialColumnBean>> {

    final MySpecialColumnFragment mySpecialColumnFragment;

    SpecialColumnListTypeToken(MySpecialColumnFragment fragment) {
        mySpecialColumnFragment = fragment;
    }
}
