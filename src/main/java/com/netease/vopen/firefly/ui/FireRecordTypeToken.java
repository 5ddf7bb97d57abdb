/*
 * Provides Gson with the runtime type List<FireRecordInfo> so a JSON array can be read into fire
 * records.
 */
package com.netease.vopen.firefly.ui;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.firefly.beans.FireRecordInfo;

import java.util.List;

class FireRecordTypeToken extends TypeToken<List<FireRecordInfo>> {
    private final FireRecordActivity activity;

    FireRecordTypeToken(FireRecordActivity activity) {
        this.activity = activity;
    }
}
