/*
 * Subclassing TypeToken with a concrete type argument keeps List<CommentBean> readable at runtime,
 * so Gson can parse a comment list into it.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.feature.classbreak.beans.CommentBean;

import java.util.List;

class CommentListType extends TypeToken<List<CommentBean>> {
    final QstnDtlActivity activity;

    CommentListType(QstnDtlActivity activity) {
        this.activity = activity;
    }
}
