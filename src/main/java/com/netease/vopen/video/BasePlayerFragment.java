/*
 * Runs a video player screen: it wires a VideoPlayer and its BaseMediaController to callbacks,
 * blocks playback on mobile data unless allowed, and manages audio focus. Subclasses supply the
 * player, controller, buffer view and network listener, call bindPlayerListeners and
 * bindControllerListeners, and then start through checkNetworkAndPlay. On a mobile connection with
 * no active free-flow card and mobile play not allowed, one reusable dialog offers three choices:
 * allow mobile play and resume, open the free-card page, or stay paused. The saved position
 * survives recreation and is seeked to whenever the player reports it is prepared.
 */
package com.netease.vopen.video;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.app.AppSettings;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.freecard.FreeCardManager;
import com.netease.vopen.freeflow.nmc.ui.NABrowserActivity;
import com.netease.vopen.data.config.ConfigCache;
import com.netease.vopen.util.SnackbarHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.player.ne.OnFullScreenListener;
import com.netease.vopen.video.listener.OnCompletionListener;
import com.netease.vopen.video.listener.OnErrorListener;
import com.netease.vopen.video.listener.OnPreparedListener;

/**
 * Implements the audio focus callback itself, so requestAudioFocus and abandonAudioFocus can hand
 * this instance to AudioManager.
 */
public abstract class BasePlayerFragment extends BaseFragment implements AudioManager.OnAudioFocusChangeListener {


    /**
     * 全屏播放接口
     */
    protected OnFullScreenListener fullScreenListener;
    /**
     * 是否全屏
     */
    private boolean fullWindow = false;

    private boolean hardwareDecoder = false;


    /**
     * Playback position in milliseconds. It is seeked to in each prepared callback, reset to 0 by
     * stopAndReset and restored from saved state in onCreate.
     */
    protected long position;


    /**
     * Stays null if the system service lookup in onCreate throws; both focus methods check for
     * that.
     */
    private AudioManager audioManager;


    public VopenApp app;

    /**
     * Starts only when checkMobileNetwork allows it. Otherwise the player is paused and the
     * decision is left to the mobile-data dialog, whose buttons either resume or keep the pause.
     * resumePlayback runs before prepareVideo.
     */
    protected void checkNetworkAndPlay() {
        if (!checkMobileNetwork()) {
            Logger.debug("PayVideoFragment/BasePlayerFragment", "检查网络，需要询问用户，等待用户选择");
            getVideoView().pause();
        } else {
            resumePlayback();
            prepareVideo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
        }
        // Reads back the values onSaveInstanceState wrote under the same keys; with no saved state
        // the defaults 0 and false remain.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("_play_position");
            playing = savedInstanceState.getBoolean("_playing");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Read only when bindPlayerListeners runs, so a subclass must set it before that call.
     */
    protected boolean pauseInBackground = true;
    /**
     * Looked up at click time, so it may be set before or after bindControllerListeners; while
     * null, share clicks do nothing.
     */
    protected PlayerControl shareCallback = null;
    /**
     * Only restored from the saved flag in onCreate; this class does not read it anywhere else.
     */
    protected boolean playing = false;

    /**
     * Each forwarded listener or callback is looked up when the event fires, so fullScreenListener
     * may be set at any time. Until it is set, full-screen events are dropped.
     */
    protected void bindControllerListeners(View view) {
        getMediaController().setOnFullScreenListener(new OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                if (fullScreenListener != null) {
                    fullScreenListener.onFullScreen();
                }
            }

            @Override
            public void onExitFullScreen() {
                if (fullScreenListener != null) {
                    fullScreenListener.onExitFullScreen();
                }
            }
        });

        getMediaController().setOnHiddenListener(new BaseMediaController.OnHiddenListener() {
            @Override
            public void onHidden() {
                onControllerHidden();
            }
        });

        getMediaController().setOnShownListener(new BaseMediaController.OnShownListener() {
            @Override
            public void onShown() {
                onControllerShown();
            }
        });
        getMediaController().setOnShareListener(new ShareListener() {
            @Override
            public void onShare() {
                if (shareCallback != null)
                    shareCallback.share();
            }
        });
    }

    /**
     * Empty hooks that subclasses override to react when the controller hides or appears.
     */
    public void onControllerHidden() {

    }

    public void onControllerShown() {

    }

    /**
     * Needs getVideoView and getMediaController to return live objects. The decoder and
     * background-pause flags are copied at this moment, so later changes only reach the player if
     * this is called again.
     */
    protected void bindPlayerListeners() {
        getVideoView().setMediaController(getMediaController());
        getVideoView().setBufferPrompt(getBufferPrompt());
        getVideoView().setHardwareDecoder(hardwareDecoder);
        getVideoView().setPauseInBackground(pauseInBackground);

        getVideoView().setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(VideoPlayer vp) {
                onPlayCompleted();
            }
        });

        getVideoView().setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(VideoPlayer vp, int what, int extra) {
                onPlayError();
                // Reports the error as handled once onPlayError has run.
                return true;
            }
        });

        getVideoView().setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(VideoPlayer vp) {
                Logger.debug("PPOS", "onError : mPos" + DateUtils.formatElapsedTime(position / 1000));
                // A position of 0 still seeks, to the start. For example, after a rotation saved
                // at 90000 ms, the player jumps there before the subclass's onPrepared hook runs.
                if (position >= 0) {
                    getVideoView().seekTo(position);
                }
                BasePlayerFragment.this.onPrepared();
            }
        });

    }

    /**
     * Returns false only on a mobile connection with no active free-flow card and mobile play not
     * allowed in settings; then audio focus is dropped through onMobileDataBlocked and the dialog
     * is shown. Every other case returns true, with a toast on mobile data saying whether
     * free-flow or normal data is in use.
     */
    protected boolean checkMobileNetwork() {
        if (app.isMobileConnected()) {
            if (FreeCardManager.getInstance().isFreeFlowActive()) {
                ToastUtil.show("正在免流播放");
            } else {
                if (!AppSettings.isMobilePlayAllowed(VopenApp.appContext)) {
                    onMobileDataBlocked();
                    showMobileDataDialog();
                    return false;
                }

                mobileTipShown = false;
                ToastUtil.show(R.string.vdetail_2g3g_tip);
            }

        }
        return true;
    }

    private boolean mobileTipShown = false;

    /**
     * Variant for a network change during playback. It checks only while the player is in a
     * playback state, and it pauses the player rather than dropping audio focus before showing the
     * dialog.
     */
    protected boolean checkNetworkWhilePlaying() {
        if (app.isMobileConnected() && getVideoView().isInPlaybackState()) {
            if (FreeCardManager.getInstance().isFreeFlowActive()) {
                ToastUtil.show("正在免流播放");
            } else {
                if (!AppSettings.isMobilePlayAllowed(getActivity())) {
                    getVideoView().pause();
                    showMobileDataDialog();
                    return false;
                }
                ToastUtil.show(R.string.vdetail_2g3g_tip);
            }
        }
        return true;
    }

    /**
     * Called when mobile data stops playback from starting; by default it releases audio focus.
     */
    public void onMobileDataBlocked() {
        abandonAudioFocus();
    }

    abstract protected void resumePlayback();

    protected abstract void onDialogCancelled();

    /**
     * Built once by showMobileDataDialog and reused; onDestroy clears it.
     */
    private android.app.AlertDialog dialog;

    /**
     * Does nothing when no dialog exists yet and the fragment has no activity. A dialog that is
     * already showing is not shown again. Because the dialog cannot be cancelled, the user must
     * pick one of its three buttons.
     */
    protected void showMobileDataDialog() {
        if (dialog == null && getActivity() != null) {
            android.app.AlertDialog.Builder builder;
            // From Lollipop on, the Material light alert theme is used; older versions get the
            // activity's default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new android.app.AlertDialog.Builder(getActivity(),
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new android.app.AlertDialog.Builder(getActivity());
            }
            builder.setTitle(R.string.vdetail_2g3g_title);
            builder.setMessage(R.string.vdetail_2g3g_message);
            builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores the permission so later checks pass without asking again.
                    AppSettings.setMobilePlayAllowed(getActivity(), true);
                    // A player already in a playback state only needs restarting; otherwise the
                    // video must be prepared first. Both paths then call resumePlayback.
                    if (getVideoView().isInPlaybackState()) {
                        getVideoView().start();
                        resumePlayback();
                    } else {
                        prepareVideo();
                        resumePlayback();
                    }
                    SnackbarHelper.show(getActivity(), R.string.play_2g, R.id.player_content);
                }
            });
            builder.setNeutralButton("购买或激活免流卡", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String url = ConfigCache.getFreeCardUrl();
                    // An empty configured address falls back to a fixed default page.
                    url = TextUtils.isEmpty(url) ? "http://flowcard.example/" : url;
                    NABrowserActivity.start(getActivity(),url,"示例专属流量卡",false);
                }
            });
            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Keeps the player paused and lets the subclass react to the refusal.
                    getVideoView().pause();
                    onDialogCancelled();
                }
            });
            builder.setCancelable(false);
            dialog = builder.create();
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    public void setFullScreenListener(OnFullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses and drops the dialog so a later showMobileDataDialog builds a new one. Then it
        // stops the player and unregisters the listener that reportPlay added.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (getVideoView() != null) {
            getVideoView().stopPlayback();
        }
        app.removeNetworkListener(getPlaybackData());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The position is stored as an int of milliseconds and read back into the long field in
        // onCreate.
        outState.putInt("_play_position", getVideoView().getCurrentPosition());
        outState.putBoolean("_playing", getVideoView().isPlaying());
    }

    /**
     * Resetting position to 0 makes the next prepared callback seek to the start.
     */
    public void stopAndReset() {
        if (getMediaController() != null && getMediaController().isShowing()) {
            getMediaController().hide();
        }
        if (getVideoView() != null) {
            getVideoView().stopPlayback();
        }
        position = 0;
    }

    // this should get override
    protected abstract VideoPlayer getVideoView();

    protected abstract BaseMediaController getMediaController();

    public abstract VopenApp.NetworkListener getPlaybackData();

    public void enterFullWindow() {
        fullWindow = true;
        getMediaController().setFullWindow(fullWindow);
    }

    /**
     * Unlike enterFullWindow, leaving full window also hides the controller.
     */
    public void exitFullWindow() {
        fullWindow = false;
        getMediaController().setFullWindow(fullWindow);
        getMediaController().hide();
    }

    /**
     * Registers the subclass's network listener with the app; onDestroy removes it.
     */
    protected void reportPlay() {
        app.addNetworkListener(getPlaybackData());
    }

    protected void requestAudioFocus() {
        if (audioManager == null) {
            // With no AudioManager it behaves as if focus were granted: it passes 1, the
            // AUDIOFOCUS_GAIN value, which onAudioFocusChange ignores.
            onAudioFocusChange(1);
            return;
        }

        // Request audio focus for playback
        audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    protected void abandonAudioFocus() {
        if (audioManager == null) {
            return;
        }
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            // Every kind of loss, including the short duckable one, pauses the player and marks
            // the pause as manual. Regaining focus does not resume playback.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                getVideoView().pause();
                getVideoView().manualPause(true);
                break;
        }
    }

    public abstract void prepareVideo();

    public abstract void onPlayCompleted();

    public abstract void onPlayError();

    public abstract void onPrepared();

    public abstract View getBufferPrompt();
}
