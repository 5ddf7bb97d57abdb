/*
 * Player fragment that only supplies the audio player layout to BasePlayerFragment.
 */
package com.netease.vopen.feature.audio.fragment;

import com.netease.vopen.R;
import com.netease.vopen.audio.base.BasePlayerFragment;

/**
 * Description:    音频播放封装
 */
@Deprecated
public class AudioPlayerFragment extends BasePlayerFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.audio_player_fragment_layout;
    }

}
