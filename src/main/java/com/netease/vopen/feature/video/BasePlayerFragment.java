/*
 * Holds the player logic shared by the player fragments. initPlayerBase wires the subclass's
 * VideoPlayer and controller, sends full-screen requests to fullScreenHandler, and turns prepare,
 * error and completion events into the abstract hooks. On prepare it seeks to playPosition, then
 * either shows the player page or pauses and shows the ready view, as canAutoPlay and
 * canAutoPlaySub decide. startPlayback and onResume register the network listener at most once,
 * and the audio focus is held and released around them. playPosition survives recreation through
 * the saved instance state.
 */
package com.netease.vopen.feature.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.video.listener.OnCompletionListener;
import com.netease.vopen.feature.video.listener.OnErrorListener;
import com.netease.vopen.feature.video.listener.OnPreparedListener;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.OnFullScreenListener;
import com.netease.vopen.util.net.monitor.NetworkMonitor2;

/**
 * Base of the player fragments: binds the player to its controller, keeps the play position,
 * audio focus and the network listener, and hands prepared/error/completion on to the subclass.
 */
public abstract class BasePlayerFragment extends BaseFragment implements AudioManager.OnAudioFocusChangeListener {

    /** Position in ms the next prepare seeks to. */
    protected long playPosition = 0;
    /** Time of the last start or resume, for the study timer checks. */
    protected long lastPlayTime = 0;
    protected Activity attachedActivity;
    protected VopenApplicationLike appLike;
    /** Host that switches the screen when the controller asks for or leaves full screen. */
    protected OnFullScreenListener fullScreenHandler;

    private AudioManager audioManager;
    /**
     * Keeps the same network listener from being registered twice, since both startPlayback and
     * onResume try to add it.
     */
    private boolean networkListenerAdded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Without an activity audioManager stays null, and requesting or abandoning audio
            // focus then does nothing.
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        }
        if (savedInstanceState != null) {
            // Restores the position saved in onSaveInstanceState, so the first prepare after
            // recreation seeks back to it.
            playPosition = savedInstanceState.getLong("_play_position", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate; nothing is saved when there is no player,
        // so the restore falls back to 0.
        if (getPlayer() != null) {
            outState.putLong("_play_position", getPlayer().getCurrentPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        addNetworkListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed and audio focus dropped only when the fragment is destroyed, not
        // when it pauses.
        removeNetworkListener();
        abandonAudioFocus();
    }

    public void setFullScreenListener(OnFullScreenListener listener) {
        this.fullScreenHandler = listener;
    }

    /** Binds player and controller; called once the views exist. */
    protected void initPlayerBase() {
        final VideoPlayer player = getPlayer();
        final BaseMediaController controller = getMediaController();
        // Without a player nothing is wired, so no prepare, error or completion hook will ever
        // fire.
        if (player == null) {
            return;
        }
        if (controller != null) {
            player.setMediaController(controller);
            // The controller's full-screen requests go to the host set through
            // setFullScreenListener and are ignored if none is set.
            controller.setOnFullScreenListener(new OnFullScreenListener() {
                @Override
                public void onFullScreen() {
                    if (fullScreenHandler != null) {
                        fullScreenHandler.onFullScreen();
                    }
                }

                @Override
                public void onExitFullScreen() {
                    if (fullScreenHandler != null) {
                        fullScreenHandler.onExitFullScreen();
                    }
                }
            });
            controller.setOnHiddenListener(new BaseMediaController.OnHiddenListener() {
                @Override
                public void onHidden() {
                    onControlsHidden();
                }
            });
        }
        player.addOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(VideoPlayer vp) {
                UiLog.logInfo(getPageName(), "prepared, seek to " + playPosition);
                // A position of 0 means start from the beginning, so no seek is made; completion
                // resets it to 0 for this reason.
                if (playPosition > 0) {
                    vp.seekTo(playPosition);
                }
                // Playback goes on only if both checks pass. Otherwise the prepared video is
                // paused and the ready view is shown, for example when a subclass's canAutoPlay
                // returns false on a metered connection.
                if (canAutoPlay() && canAutoPlaySub()) {
                    showPlayerPage();
                } else {
                    vp.pause();
                    showReadyWith4G();
                }
                BasePlayerFragment.this.onPrepared();
            }
        });
        player.addOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(VideoPlayer vp, int errorCode, String msg) {
                onPlayError(errorCode, msg);
                return true;
            }
        });
        player.addOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(VideoPlayer vp) {
                // Clears the position so the next prepare starts at the beginning rather than at
                // the end.
                playPosition = 0;
                onCompletionHandled();
            }
        });
    }

    /** Views the base works with once the layout is bound. */
    protected void bindBaseViews(View root) {
        if (getPlayer() != null && getLoadingView() != null) {
            // The loading view also serves as the player's buffering indicator; it is set only
            // when both it and the player exist.
            getPlayer().setBufferPrompt(getLoadingView());
        }
    }

    /** Starts (re)loading the current video through the subclass. */
    public void reloadVideoNoOp() {
        // Calls startPlayback, so any subclass override of it runs here too.
        startPlayback();
    }

    /** Shows the play/pause state of the player on the controller. */
    public void refreshPlayState() {
        if (getMediaController() != null) {
            getMediaController().updatePausePlay();
        }
    }

    /** Common part of starting playback; the subclass sets the path after it. */
    public void startPlayback() {
        // onBeforePlay runs first so a subclass can prepare before the listener, the audio focus
        // and the start time are set.
        onBeforePlay();
        addNetworkListener();
        requestAudioFocus();
        lastPlayTime = System.currentTimeMillis();
    }

    protected void onPlayStarted() {
        requestAudioFocus();
    }

    /** The next video starts from its beginning. */
    public void resetPlayback() {
        playPosition = 0;
    }

    public void stopPlayback() {
        // Hides a visible controller before stopping, then tells the subclass through
        // onPlaybackStopped.
        if (getMediaController() != null && getMediaController().isShowing()) {
            getMediaController().hide();
        }
        if (getPlayer() != null) {
            getPlayer().stopPlayback();
        }
        onPlaybackStopped();
    }

    protected boolean canAutoPlay() {
        return true;
    }

    protected boolean canResumePlayback() {
        // Resuming is allowed only when the player exists, is in a playback state and was not
        // paused by the user.
        return getPlayer() != null && getPlayer().isInPlaybackState() && !getPlayer().isManualPause();
    }

    protected boolean canAutoPlaySub() {
        return true;
    }

    protected void onBeforePlay() {
    }

    public void onEnterFullScreen() {
        if (getMediaController() != null) {
            getMediaController().setFullWindow(true);
        }
    }

    public void onExitFullScreen() {
        if (getMediaController() != null) {
            getMediaController().setFullWindow(false);
            getMediaController().hide();
        }
    }

    public void onControlsHidden() {
    }

    public void onPlaybackStopped() {
    }

    private void addNetworkListener() {
        if (!networkListenerAdded && getNetworkListener() != null) {
            NetworkMonitor2.getInstance().start();
            NetworkMonitor2.getInstance().addListener(getNetworkListener());
            networkListenerAdded = true;
        }
    }

    private void removeNetworkListener() {
        if (networkListenerAdded) {
            // getNetworkListener is called again here, so it must return the same instance that
            // was added, or the removal misses it.
            NetworkMonitor2.getInstance().removeListener(getNetworkListener());
            networkListenerAdded = false;
        }
    }

    protected void requestAudioFocus() {
        if (audioManager != null) {
            // Asks for lasting focus on the music stream, with this fragment receiving the changes
            // in onAudioFocusChange.
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    protected void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            // Permanent and transient loss both pause a playing video and report it through
            // onManualPause; other changes, including regaining focus, do not resume playback.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (getPlayer() != null && getPlayer().isPlaying()) {
                    getPlayer().pause();
                    onManualPause();
                }
                break;
            default:
                break;
        }
    }

    protected abstract BaseMediaController getMediaController();

    public abstract VideoPlayer getPlayer();

    protected abstract void showPlayerPage();

    protected abstract void showReadyView();

    protected abstract void showReadyWith4G();

    protected abstract void showLoadingNoRetry();

    public abstract NetworkMonitor2.NetworkChangeListener getNetworkListener();

    public abstract View getLoadingView();

    public abstract void onCompletionHandled();

    public abstract void onPrepared();

    public abstract void onPlayError(int type, String msg);

    public abstract void onManualPause();

    public abstract String getPageName();
}
