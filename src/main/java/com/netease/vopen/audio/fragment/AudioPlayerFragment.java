package com.netease.vopen.audio.fragment;

import android.app.Activity;

import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.vopen.R;
import com.netease.vopen.audio.base.AudioPlayerCallback;
import com.netease.vopen.audio.base.BasePlayerFragment;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.audio.playback.PlaybackManager;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.util.ToastUtil;

import java.util.List;

/**
 * 播放模块 - 主页面
 */

public class AudioPlayerFragment extends BasePlayerFragment {

    // The album audio screen (audio/VopenAudioDetail) drives this page through AudioPlayerCallback:
    // its tracks (IMusicInfo) play through the audio service of the activity attached here.
    private PlaybackManager playback;
    private AudioPlayerCallback host;

    @Override
    protected int getLayoutId() {
        // This subclass only supplies the layout; all other behavior comes from
        // BasePlayerFragment.
        return R.layout.audio_player_fragment_layout;
    }

    /** Controls reset until a play list comes. */
    public void init() {
        resetPlayer();
    }

    /** The player's events go to the screen: track switches, the store, list and retry buttons. */
    public void setCallback(final AudioPlayerCallback host) {
        this.host = host;
        setCallback(new PlayerCallback() {
            @Override
            public void onMediaSelected(IMediaBean media) {
                if (media instanceof IMusicInfo) {
                    host.onMusicInfoChanged((IMusicInfo) media);
                }
            }

            @Override
            public void onPlayListRequest() {
                host.showBottomSheet();
            }

            @Override
            public boolean shouldHandleBack() {
                return host.getDetailBean() != null;
            }

            @Override
            public void onDownloadRequest(IMediaBean mediaBean) {
                // this screen offers no download
            }

            @Override
            public void onSeekRequest() {
                host.collect();
            }

            @Override
            public void onShare(IMediaBean mediaBean) {
                host.showMoreMenu();
            }

            @Override
            public void onPlayOrderRequest() {
                host.reload();
            }
        });
    }

    /** Connects this page to the audio service for the activity. */
    public void attachActivity(Activity activity) {
        if (playback == null) {
            playback = new PlaybackManager(activity);
        }
        playback.ensureConnected();
        playback.getPlayer().registerCallback(getPlaybackCallback());
    }

    /** Plays the track mid of the album's list (its first when mid is in none). */
    public void setPlayList(List<IMusicInfo> list, String mid) {
        IMediaBean start = (IMediaBean) list.get(0);
        for (IMusicInfo info : list) {
            if (((IMediaBean) info).getMid().equals(mid)) {
                start = (IMediaBean) info;
            }
        }
        AudioPlayerManager.getInstance().setDetailBean(host.getDetailBean());
        setDetailBean(host.getDetailBean());
        // loaded: the controls follow the list, and the player's track switches reach the screen
        updateControls(false);
        if (AudioPlayerManager.getInstance().play(start.getPid(), String.valueOf(start.getPNumber()))) {
            setMediaBean(start);
            host.onMusicInfoChanged((IMusicInfo) start);
        }
    }

    public void showMessage(String msg) {
        ToastUtil.showText(msg);
    }

    public void setMediaStored(boolean stored) {
        setLikeState(stored);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playback != null) {
            playback.onDestroy();
        }
    }
}
