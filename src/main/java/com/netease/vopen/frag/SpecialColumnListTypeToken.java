package com.netease.vopen.frag;

import com.netease.vopen.beans.SpecialColumnBean;

import java.util.List;

/**
 * Subclass that fixes its parent's type argument as List<SpecialColumnBean> and holds the creating
 * fragment.
 */
class SpecialColumnListTypeToken extends com.c.a.c.a_2<List<SpecialColumnBean>> {

    final MySpecialColumnFragment mySpecialColumnFragment;

    SpecialColumnListTypeToken(MySpecialColumnFragment fragment) {
        mySpecialColumnFragment = fragment;
    }
}
