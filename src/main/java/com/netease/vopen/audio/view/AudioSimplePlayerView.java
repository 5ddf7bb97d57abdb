/*
 * A compact player bar shows the current audio's title, its collection title, a play/pause button
 * and a progress bar, fed by the shared AudioPlayerManager and by playback callbacks. onInfoReady
 * hands over the AudioPlayer that the button then pauses, and an idle player is restarted through
 * the CollectPresenter. The other callbacks update the button icon, the paused flag, the progress
 * and the titles, and pass events on to an optional PlayStateListener. Tapping the bar itself
 * opens the detail screen matching the media's source, or hides the bar when nothing is current.
 */
package com.netease.vopen.audio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.audio.collect.CollectPresenter;
import com.netease.vopen.audio.column.ColumnAudioDetail;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.feature.audio.plan.PlanAudioDetail;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.crash.Logger;

public class AudioSimplePlayerView extends RelativeLayout implements View.OnClickListener, AudioPlaybackView {
    private static final String TAG = AudioSimplePlayerView.class.getSimpleName();
    private TextView titleView;
    private TextView collectTitleView;
    private ImageView playButton;
    private ProgressBar progressBar;
    /**
     * Null until onInfoReady delivers it.
     */
    private AudioPlayer player;
    private PlayStateListener stateListener;
    private CollectPresenter collectPresenter;

    /**
     * Set by complete, pause and error, and cleared by start; while it is true, position updates
     * leave the progress bar where it is.
     */
    private boolean paused = false;

    public AudioSimplePlayerView(Context context) {
        super(context);
        initView(context);
    }

    public AudioSimplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioSimplePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_audio_simple_player, this, true);

        titleView = (TextView) rootView.findViewById(R.id.audio_title);
        collectTitleView = (TextView) rootView.findViewById(R.id.audio_collect_title);
        playButton = (ImageView) rootView.findViewById(R.id.audio_play_button);
        progressBar = (ProgressBar) rootView.findViewById(R.id.audio_play_progress);

        playButton.setOnClickListener(this);
        // Filled from the manager at construction so that the bar shows the current item before
        // any callback arrives.
        IMediaBean audio = AudioPlayerManager.getInstance().getCurrentMedia();
        if (audio != null) {
            titleView.setText(audio.getTitle());
            // The max is the media duration as an int; onPositionChanged divides the position by
            // 1000, so both must be in the same unit for the bar to fill.
            progressBar.setMax(audio.getDurationInt());
        }
        IDetailBean detail = AudioPlayerManager.getInstance().getDetail();
        if (detail != null) {
            collectTitleView.setText(detail.getTitle());
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IMediaBean audio = AudioPlayerManager.getInstance().getCurrentMedia();
                if (audio != null) {
                    // Local source 2 opens the column detail and 3 opens the plan detail; any
                    // other value opens the audio detail by pid and mid.
                    if (audio.getLocalFrom() == 2) {
                        ColumnAudioDetail.start(getContext(), audio.getContentId());
                    } else if (audio.getLocalFrom() == 3) {
                        PlanAudioDetail.start(getContext(), audio.getPlanId(), audio.getContentId());
                    } else {
                        NewVopenAudioDetail2.Companion.startWithMid(getContext(), audio.getPid(), audio.getMid());
                    }
                }else {
                    // With no current media there is nothing to open, so the bar hides itself.
                    setViewVisible(false);
                }
            }
        });
    }

    @Override
    public void setViewVisible(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // player is assigned only in onInitialized, and a click before that callback is ignored. An
        // idle player restarts through the presenter, and a player that is neither active nor idle
        // ignores the click.
        if (player == null) {
            return;
        }
        if (player.isActive()) {
            player.pause();
        } else if (player.isIdle()) {
            if (collectPresenter != null) {
                IMediaBean audio = AudioPlayerManager.getInstance().getCurrentMedia();
                if (audio != null)
                    collectPresenter.playAudio(audio.getMid());
            }
        }
    }

    private AudioClient.AudioClientCallback playbackCallback = new AudioClient.AudioClientCallback() {
        @Override
        public void onInfoReady(AudioPlayer audioPlayer) {
            Logger.debug(TAG, "on initial successfully");
            // The player is kept here so that button clicks can pause it or check whether it is
            // idle.
            player = audioPlayer;
            // Brings the icon in line with a player that is already playing when the info arrives.
            if (player.isPlaying()) {
                playButton.setImageResource(R.drawable.icon_collect_pause);
            }
            if (stateListener != null) {
                stateListener.onPlayerReady();
            }
        }

        @Override
        public void onPositionChanged(long progress) {
            if (!paused) {
                // The cast applies before the division, e.g. a position of 65000 gives progress
                // 65.
                progressBar.setProgress((int) progress / 1000);
            }
        }

        @Override
        public void onBufferUpdate(int bufferProgress) {

        }

        @Override
        public void onBuffering() {
            Logger.debug(TAG, "on loading");

        }

        @Override
        public void onPlayStarted() {
            Logger.debug(TAG, "onAudioStart");
            setViewVisible(true);
            paused = false;
            playButton.setImageResource(R.drawable.icon_collect_pause);
            if (stateListener != null) {
                stateListener.onPlayStarted();
            }
        }

        @Override
        public void onPlayComplete() {
            Logger.debug(TAG, "onComplete");
            paused = true;
            // Completion resets the player and shows the play icon; paused keeps later position
            // updates off the bar.
            player.reset();

            playButton.setImageResource(R.drawable.icon_collect_play);
        }

        @Override
        public void onPlayPaused() {
            Logger.debug(TAG, "on pause");

            paused = true;

            playButton.setImageResource(R.drawable.icon_collect_play);
            if (stateListener != null) {
                stateListener.onPlayPaused();
            }
        }

        @Override
        public void onError(String msg) {
            Logger.debug(TAG, "on error");
            paused = true;
            playButton.setImageResource(R.drawable.icon_collect_play);
            if (stateListener != null) {
                stateListener.onPlayError(msg);
            }
        }

        @Override
        public void onMediaIdChanged(String key) {
            Logger.debug(TAG, "on item change");
            // Any exception while reading the manager or updating the views is swallowed, so it
            // does not leave the callback.
            try {
                IMediaBean audio = AudioPlayerManager.getInstance().getCurrentMedia();
                if (audio != null) {
                    titleView.setText(audio.getTitle());
                    progressBar.setMax(audio.getDurationInt());
                }
                IDetailBean detail = AudioPlayerManager.getInstance().getDetail();
                if (detail != null) {
                    collectTitleView.setText(detail.getTitle());
                }
                if (stateListener != null) {
                    // The listener is told even when audio is null.
                    stateListener.onMediaChanged(audio);
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public AudioClient.AudioClientCallback getPlaybackCallback() {
        return playbackCallback;
    }

    /**
     * Optional; every callback checks it for null before use.
     */
    public void setOnPlayStateChangedListener(PlayStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Needed only to restart an idle player from the button; without it such a click does nothing.
     */
    public void setCollectPresenter(CollectPresenter presenter) {
        collectPresenter = presenter;
    }

    /**
     * Receives the playback events that this bar forwards: player ready, media change, start,
     * pause and error; completion is not forwarded.
     */
    public interface PlayStateListener {
        void onPlayerReady();

        void onMediaChanged(IMediaBean video);

        void onPlayStarted();

        void onPlayPaused();

        void onPlayError(String msg);
    }
}
