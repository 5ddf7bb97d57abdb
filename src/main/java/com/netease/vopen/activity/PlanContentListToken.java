/*
 * Gson type token that captures List<PlanContentBean> for typed JSON parsing; it also holds the
 * download settings activity it was built with.
 */
package com.netease.vopen.activity;

import com.netease.vopen.wminutes.beans.PlanContentBean;

import java.util.List;

class PlanContentListToken extends com.google.gson.reflect.TypeToken<List<PlanContentBean>> {

  final DownloadSettingActivity activity;

  PlanContentListToken(DownloadSettingActivity activity) {
    this.activity = activity;
  }
}
