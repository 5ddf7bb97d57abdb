/*
 * A Gson type token for List<StudyHistoryBean>; the history activity returns its getType from
 * getItemType.
 */
package com.netease.vopen.wminutes.ui.history;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.wminutes.beans.StudyHistoryBean;

import java.util.List;

class StudyHistoryListType extends TypeToken<List<StudyHistoryBean>> {

    final WMinutesHistoryActivity activity;

    StudyHistoryListType(WMinutesHistoryActivity historyActivity) {
        super();
        activity = historyActivity;
    }
}
