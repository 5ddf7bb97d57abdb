package com.netease.vopen.feature.alarm;

import com.netease.vopen.feature.alarm.beans.AlarmBgBean;
import com.netease.vopen.feature.alarm.beans.AlarmRecBean;
import com.netease.vopen.feature.audio.beans.AlarmAudioBean;

import java.util.List;

/**
 * What AlarmPresenter tells the alarm screen: the audio list, the background and the listening record.
 */
public interface IAlarmView {
    void onAudioListLoaded(List<AlarmAudioBean> audioBeanList);

    void onAudioListLoadedFailed(String msg);

    void onAlarmDataLoaded(AlarmBgBean bean);

    void onAlarmDataFailed(String msg);

    void onAlarmRecLoaded(AlarmRecBean bean);

    void onAlarmRecFailed(String msg);
}
