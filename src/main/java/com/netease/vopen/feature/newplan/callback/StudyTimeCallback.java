/*
 * Listener for study time settings: loading the duration list, updating a duration (its success
 * passes a long) and obtaining the remind time. Each error passes a code and a message.
 */
package com.netease.vopen.feature.newplan.callback;

import com.netease.vopen.feature.newplan.beans.RemindTimeBean;
import com.netease.vopen.feature.newplan.beans.StudyTimeSettingBean;

import java.util.List;

public interface StudyTimeCallback {

    void onLoadDurationListSuc(List<StudyTimeSettingBean> data);

    void onLoadDurationListErr(int code, String msg);

    void onUpdateDurationSuc(long data);

    void onUpdateDurationErr(int code, String msg);

    void onObtainRemindTimeSuc(RemindTimeBean data);

    void onObtainRemindTimeErr(int code, String msg);
}
