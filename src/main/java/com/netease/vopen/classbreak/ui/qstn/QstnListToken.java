/*
 * Gson type token whose getType() gives List<QstnBean>, so a JSON array parses into typed beans
 * despite erasure.
 */
package com.netease.vopen.classbreak.ui.qstn;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.feature.classbreak.beans.QstnBean;

import java.util.List;

class QstnListToken extends TypeToken<List<QstnBean>> {
    final ClassBreakHotFragment fragment;

    QstnListToken(ClassBreakHotFragment fragment) {
        this.fragment = fragment;
    }
}
