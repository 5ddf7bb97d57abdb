/*
 * Holds the runtime generic type List of AudioMainListBean, so Gson can turn the audio main list
 * JSON into beans.
 */
package com.netease.vopen.frag;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.AudioMainListBean;

import java.util.List;

/**
 * 有声课程
 *
 */
class AudioMainListTypeToken extends TypeToken<List<AudioMainListBean>> {

    final AudioMainFragment f;

    AudioMainListTypeToken(AudioMainFragment f) {
        this.f = f;
    }
}
