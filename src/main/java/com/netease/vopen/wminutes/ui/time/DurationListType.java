/*
 * Captures the generic type List<StudyDrtnSettingBean> as a Gson TypeToken, so that a JSON array
 * can be parsed into that list.
 */
package com.netease.vopen.wminutes.ui.time;

import com.netease.vopen.wminutes.beans.StudyDrtnSettingBean;

import java.util.List;

class DurationListType extends com.google.gson.reflect.TypeToken<List<StudyDrtnSettingBean>> {

    final StudyTimeSettingActivity activity;

    DurationListType(StudyTimeSettingActivity activity) {
        this.activity = activity;
    }

}
