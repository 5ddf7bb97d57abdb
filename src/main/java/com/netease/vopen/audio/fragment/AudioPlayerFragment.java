package com.netease.vopen.audio.fragment;

import com.netease.vopen.R;
import com.netease.vopen.audio.base.BasePlayerFragment;

/**
 * 播放模块 - 主页面
 */

public class AudioPlayerFragment extends BasePlayerFragment {

    @Override
    protected int getLayoutId() {
        // This subclass only supplies the layout; all other behavior comes from
        // BasePlayerFragment.
        return R.layout.audio_player_fragment_layout;
    }
}
