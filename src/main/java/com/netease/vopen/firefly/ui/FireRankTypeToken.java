/*
 * Gives Gson the runtime type List<FireRankInfo> so a JSON array parses into rank entries.
 */
package com.netease.vopen.firefly.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.firefly.beans.FireRankInfo;

import java.util.List;

class FireRankTypeToken extends TypeToken<List<FireRankInfo>> {
    private final FireRankActivity activity;

    FireRankTypeToken(FireRankActivity activity) {
        this.activity = activity;
    }
}
