/*
 * Gson type token that captures List<QstnReplayBean>, so a JSON array of replies can be
 * deserialized into typed beans despite generic erasure.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import com.netease.vopen.classbreak.bean.QstnReplayBean;

import java.util.List;

class ReplyListTypeToken extends com.google.gson.reflect.TypeToken<List<QstnReplayBean>> {
    final QstnRplyDtlActivity activity;

    ReplyListTypeToken(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }
}
