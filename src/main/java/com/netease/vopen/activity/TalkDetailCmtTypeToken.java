/*
 * Gson type token describing List<CmtBean>, used to parse a JSON array of comments into typed
 * beans; the activity field is only stored.
 */
package com.netease.vopen.activity;

import com.netease.vopen.feature.newcmt.beans.CmtBean;

import java.util.List;

class TalkDetailCmtTypeToken extends com.google.gson.reflect.TypeToken<List<CmtBean>> {
    final TalkDetailActivity activity;

    TalkDetailCmtTypeToken(TalkDetailActivity activity) {
        this.activity = activity;
    }
}
