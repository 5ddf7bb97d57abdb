/*
 * Supplies another token for List of SubscribeInfo, so Gson can parse a second subscription array
 * into typed beans.
 */
package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.SubscribeInfo;

import java.util.List;

class SubscribeListTypeTokenAlt extends TypeToken<List<SubscribeInfo>> {

    final SubscribeListFragment f;

    SubscribeListTypeTokenAlt(SubscribeListFragment f) {
        this.f = f;
    }
}
