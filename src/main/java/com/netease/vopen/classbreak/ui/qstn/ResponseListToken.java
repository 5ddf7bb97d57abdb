/*
 * Gives the List<QstnBean> type that CacheQstnTask passes to parseList when it reparses a response
 * for caching.
 */
package com.netease.vopen.classbreak.ui.qstn;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.feature.classbreak.beans.QstnBean;

import java.util.List;

class ResponseListToken extends TypeToken<List<QstnBean>> {

    final CacheQstnTask task;

    ResponseListToken(CacheQstnTask task) {
        this.task = task;
    }
}
