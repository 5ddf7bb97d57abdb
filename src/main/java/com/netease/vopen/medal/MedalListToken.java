/*
 * Captures the generic List<MedalBean> type for Gson, so the medal-list reply parses into typed
 * beans.
 */
package com.netease.vopen.medal;

import com.netease.vopen.feature.medal.beans.MedalBean;

import java.util.List;

class MedalListToken extends com.google.gson.reflect.TypeToken<List<MedalBean>> {
    final MedalCheckManager manager;

    MedalListToken(MedalCheckManager medalCheckManager) {
        super();
        manager = medalCheckManager;
    }
}
