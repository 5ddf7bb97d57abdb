/*
 * A fragment base class with the same lifecycle logging, monitoring and request cancelling as the
 * dialog base. It also has an optional audio mode that animates an AudioToolbar while audio plays.
 * When hasAudioItem is true, the toolbar is looked up in onViewCreated. Two listeners start and
 * stop its animation: a PlaybackCallback made in onCreate and registered from onResume to onPause,
 * and an AudioManager status listener added from onStart to onStop. In onResume the current
 * playback state is applied at once, so the toolbar matches audio that is already playing.
 */
package com.netease.vopen.frag;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.awakening.music.AudioManager;
import com.netease.mam.agent.android.background.ApplicationStateMonitor;
import com.netease.mam.agent.android.instrumentation.Instrumented;
import com.netease.mam.agent.android.tracing.TraceMachine;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.AudioPlaybackManager;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.http.UrlRequest;
import com.netease.vopen.net.http.UrlRequestQueue;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.toolbar.AudioToolbar;

import java.util.List;

/**
 * 基础Fragment类，配合AudioToolbar使用
 */
@Instrumented
public class BaseFragment extends Fragment {
    /**
     * Set only in onViewCreated when audio mode is on, so every listener checks it for null first.
     */
    protected AudioToolbar audioToolbar = null;
    /**
     * Created in onCreate only when hasAudioItem is true. onResume and onPause use it under the
     * same check, so hasAudioItem must return the same value for the whole life of the fragment.
     */
    private AudioPlaybackManager.PlaybackCallback playbackCallback;
    private AudioManager.OnAudioStatusChangeListener onAudioStatusChangeListener;
    /** The inflater a subclass keeps while it builds its views. */
    protected LayoutInflater mInflater;
    /** True while the fragment is resumed. */
    protected boolean isShowed = false;
    /** Also handed a home tab's list scrolls; null while no mini player listens. */
    public RecyclerView.OnScrollListener mMiniPlayerScrollListener;

    @Override
    public Context getContext() {
        Context context = super.getActivity();
        return context == null ? VopenApp.appContext : context;
    }

    /** Runs a request of the first generation's queue, untagged. */
    protected void executeRequest(UrlRequest request) {
        UrlRequestQueue.getInstance().addRequest(request, null);
    }

    /* Fragment 生命周期 */
    @Override
    public void onAttach(Activity activity) {
        Logger.debug(getClass().getSimpleName(), "onAttach to " + activity.getClass().getSimpleName());
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        Logger.debug(getClass().getSimpleName(), "onDetach from " + getActivity().getClass().getSimpleName());
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TraceMachine.enterMethod(this.getClass().getName(), "onCreate#(Landroid/os/Bundle;)V", null);
        Logger.debug(getClass().getSimpleName(), "onCreate");
        super.onCreate(savedInstanceState);

        // The shared playback manager is set up on the first fragment creation that finds it
        // uninitialised.
        if (!AudioPlaybackManager.getInstance().isInitialized())
            AudioPlaybackManager.getInstance().init();

        if(hasAudioItem()){
            playbackCallback = new AudioPlaybackManager.PlaybackCallback() {
                @Override
                public void onPlaying() {
                    if (audioToolbar != null)
                        audioToolbar.startAnimation();
                }

                @Override
                public void onPaused() {
                    if (audioToolbar != null)
                        audioToolbar.stopAnimation();
                }
            };
        }
        TraceMachine.exitMethod();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(getClass().getSimpleName(), "onDestroyView");
        if (this instanceof NetworkCallback) {//取消请求回调
            NetworkManager.getInstance().cancelAll((NetworkCallback) this);
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(getClass().getSimpleName(), "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        ApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName(), "onStart#()V", null, this);
        Logger.debug(getClass().getSimpleName(), "onStart");
        super.onStart();

        if(hasAudioItem()){
            // A new listener is made on each start, and onStop removes that same object.
            onAudioStatusChangeListener = new AudioManager.OnAudioStatusChangeListener() {

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {

                }

                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    switch (state.getState()) {
                        // Only the playing state runs the animation; every other state, such as
                        // paused or buffering, stops it.
                        case PlaybackStateCompat.STATE_PLAYING:
                            if (audioToolbar != null)
                                audioToolbar.startAnimation();
                            break;
                        default:
                            if (audioToolbar != null)
                                audioToolbar.stopAnimation();
                            break;
                    }
                }

                @Override
                public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
                }
            };
            AudioManager.getInstance().addOnAudioStatusListener(onAudioStatusChangeListener);
        }

    }

    @Override
    public void onStop() {
        ApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName(), "onStop#()V", null, this);
        Logger.debug(getClass().getSimpleName(), "onStop");
        super.onStop();

        AudioManager.getInstance().removeAudioStateListener(onAudioStatusChangeListener);
    }

    @Override
    public void onResume() {
        Logger.debug(getClass().getSimpleName(), "onResume");
        super.onResume();
        // Cleared again in onPause.
        isShowed = true;

        if(hasAudioItem()){
            AudioPlaybackManager.getInstance().addPlaybackCallback(playbackCallback);

            // Starts the animation at once when audio is already playing at resume time, instead
            // of waiting for the next playback callback.
            if (AudioPlaybackManager.getInstance().isPlaying()) {
                playbackCallback.onPlaying();
            }
        }
    }

    @Override
    public void onPause() {
        Logger.debug(getClass().getSimpleName(), "onPause");
        super.onPause();
        isShowed = false;

        if(hasAudioItem()){
            AudioPlaybackManager.getInstance().removePlaybackCallback(playbackCallback);
            // The animation is stopped on every pause, even while audio keeps playing.
            playbackCallback.onPaused();
        }
    }

    /**
     * 返回按钮处理，如果处理了则返回true，否则false
     *
     * @return true表示此按钮已被处理返回false表示未处理
     */
    public boolean onBackPressed() {
        return false;
    }

    public void daBeforePause() {
    }

    /* Audio Mode */
    /**
     * 是否支持音频模式，true支持，false不支持，默认false
     *
     * @return
     */
    protected boolean hasAudioItem(){
        // A subclass that returns true must also override getToolbarResource with a positive view
        // id.
        return false;
    }

    /**
     * 返回audiotoolbar Layout中id
     *
     * @return
     */
    protected  int getToolbarResource(){
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(hasAudioItem()){
            // The default id of 0 means no toolbar id was given, so audio mode fails here at view
            // creation.
            if(getToolbarResource() <= 0){
                throw new IllegalStateException("AudioToolbar has not be found in layout,be sure you have define" +
                        " AudioToolbar in the layout");
            }

            audioToolbar = (AudioToolbar) view.findViewById(getToolbarResource());
            // Called once, right after the toolbar is found and before any playback listener can
            // animate it.
            audioToolbar.findPlayingAnimView();
        }
    }
}
