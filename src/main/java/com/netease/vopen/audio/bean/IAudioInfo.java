/*
 * Marks audio items as music items, adding no members.
 */
package com.netease.vopen.audio.bean;

import com.netease.awakening.music.bean.IMusicInfo;

public interface IAudioInfo extends IMusicInfo {

}
