/*
 * Gson type token for List<BreakType>; subclassing TypeToken keeps the generic element type
 * available at runtime.
 */
package com.netease.vopen.activity;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.BreakType;

import java.util.List;

class BreakTypeToken extends TypeToken<List<BreakType>> {
    final BreakMoreActivity activity;

    BreakTypeToken(BreakMoreActivity activity) {
        this.activity = activity;
    }
}
