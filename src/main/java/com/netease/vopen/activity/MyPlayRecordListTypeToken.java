/*
 * Gson type token capturing List<RecordListBean>, so the generic element type is available at
 * runtime for deserializing.
 */
package com.netease.vopen.activity;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.RecordListBean;

import java.util.List;

class MyPlayRecordListTypeToken extends TypeToken<List<RecordListBean>> {
    final MyPlayRecordActivity activity;

    MyPlayRecordListTypeToken(MyPlayRecordActivity fa){
        this.activity = fa;
    }
}
