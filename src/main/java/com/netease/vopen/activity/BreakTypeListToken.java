/*
 * Gson type token that captures List<BreakType> for typed JSON parsing; it also holds the
 * HomeActivity it was built with.
 */
package com.netease.vopen.activity;

import com.netease.vopen.beans.BreakType;

import java.util.List;

class BreakTypeListToken extends com.google.gson.reflect.TypeToken<List<BreakType>> {
  
  final HomeActivity activity;
  
  BreakTypeListToken(HomeActivity activity) {
    this.activity = activity;
  }
}
