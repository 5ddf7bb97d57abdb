/*
 * Gson type token capturing List<FireRecordInfo>; Gson reads the list type from this subclass's
 * generic superclass.
 */
package com.netease.vopen.activity;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.firefly.beans.FireRecordInfo;

import java.util.List;

class FireRecordListToken extends TypeToken<List<FireRecordInfo>> {
    final HomeActivity activity;

    FireRecordListToken(HomeActivity activity) {
        this.activity = activity;
    }
}
