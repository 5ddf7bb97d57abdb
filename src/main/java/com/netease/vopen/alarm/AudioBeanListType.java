/*
 * Subclasses Gson's TypeToken for List<AudioBean>, so the list response can be parsed with its
 * element type kept at runtime.
 */
package com.netease.vopen.alarm;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.audio.bean.AudioBean;

import java.util.List;

class AudioBeanListType extends TypeToken<List<AudioBean>> {
    final AudioAlarmPresenter presenter;

    AudioBeanListType(AudioAlarmPresenter presenter) {
        this.presenter = presenter;
    }
}
