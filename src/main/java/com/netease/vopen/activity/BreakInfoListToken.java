/*
 * Gson type token that captures the generic type List<BreakInfo>, so JSON can be parsed into a
 * typed list despite erasure; it also holds the HomeActivity it was built with.
 */
package com.netease.vopen.activity;

import com.netease.vopen.beans.BreakInfo;

import java.util.List;

class BreakInfoListToken extends com.google.gson.reflect.TypeToken<List<BreakInfo>> {
  
  final HomeActivity activity;
  
  BreakInfoListToken(HomeActivity activity) {
    this.activity = activity;
  }
}
