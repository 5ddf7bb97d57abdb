/*
 * Gson type token for List<QstnReplyUpBean>, which lets a JSON array of up entries deserialize
 * into typed beans despite generic erasure.
 */
package com.netease.vopen.classbreak.ui.qstnrplydtl;

import com.netease.vopen.classbreak.bean.QstnReplyUpBean;

import java.util.List;

class ReplyUpListTypeToken extends com.google.gson.reflect.TypeToken<List<QstnReplyUpBean>> {
    final QstnRplyDtlActivity activity;

    ReplyUpListTypeToken(QstnRplyDtlActivity activity) {
        this.activity = activity;
    }
}
