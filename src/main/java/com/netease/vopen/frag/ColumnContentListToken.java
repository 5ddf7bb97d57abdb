/*
 * Gson type token capturing the generic type List<ColumnContentBean> so a JSON array can be parsed
 * into it; it also holds the owning fragment.
 */
package com.netease.vopen.frag;

import com.netease.vopen.beans.ColumnContentBean;

import java.util.List;

class ColumnContentListToken extends com.google.gson.reflect.TypeToken<List<ColumnContentBean>> {
  final ColumnListFragment fragment;

  ColumnContentListToken(ColumnListFragment fragment) {
    this.fragment = fragment;
  }
}
