/*
 * Gson type token that captures List of BlackBean so a response can be parsed into blackboard
 * items.
 */
package com.netease.vopen.classbreak.ui.black;

import com.netease.vopen.feature.classbreak.beans.BlackBean;

import java.util.List;

class BlackListTypeToken extends com.google.gson.reflect.TypeToken<List<BlackBean>> {
    final BlackActivity activity;

    BlackListTypeToken(BlackActivity activity) {
        this.activity = activity;
    }
}
