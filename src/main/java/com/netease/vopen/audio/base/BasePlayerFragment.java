/*
 * Base fragment that hosts the AudioPlayerView. Subclasses supply a layout with audio_player_view,
 * and the fragment turns the view's control events into PlayerCallback calls. It remembers the
 * media the view last reported and the detail bean the host sets. updateControls uses that bean to
 * enable the track navigation buttons. Every method that touches playerView needs onCreateView to
 * have run first, and every callback call is skipped while no callback is set.
 */
package com.netease.vopen.audio.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.R;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.view.AudioPlayerView;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.frag.BaseFragment;
import com.netease.vopen.crash.Logger;

/**
 * base fragment for audio player
 */
public abstract class BasePlayerFragment extends BaseFragment {

    private static final String TAG = BasePlayerFragment.class.getSimpleName();

    /**
     * Set by the host through setCallback; may stay null, and each listener method checks it.
     */
    protected PlayerCallback callback;

    protected AudioPlayerView playerView;

    /**
     * Supplied by the host and read only by updateControls to count tracks.
     */
    private IDetailBean detailBean;

    /**
     * Written both by the view's media-changed event and by setMediaBean; onShare and
     * onDownloadClicked send the latest value.
     */
    private IMediaBean mediaBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(getLayoutId(), container, false);
        bindPlayerView(view);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the rotation animation while the fragment is not visible.
        playerView.pauseRotate();
    }

    protected abstract int getLayoutId();

    private void bindPlayerView(View rootView) {
        // Returns null if the subclass layout lacks audio_player_view; setCallback then throws.
        playerView = (AudioPlayerView) rootView.findViewById(R.id.audio_player_view);
        playerView.setCallback(playerListener);
    }

    /**
     * A field initializer, so it exists from construction and is ready when bindPlayerView runs in
     * onCreateView.
     */
    private AudioPlayerView.PlayerControlListener playerListener = new AudioPlayerView.PlayerControlListener() {

        @Override
        public void onMediaChanged(IMediaBean media) {
            // Cached before notifying, so callbacks made during onMediaSelected already see the
            // new media.
            mediaBean = media;
            if (callback != null) {
                callback.onMediaSelected(mediaBean);
            }
        }

        @Override
        public void onShare() {
            if (callback != null) {
                callback.onShare(mediaBean);
            }
        }

        @Override
        public void onStoreClicked() {
            if (callback != null) {
                callback.onSeekRequest();
            }
        }

        @Override
        public void onDownloadClicked() {
            if (callback != null) {
                callback.onDownloadRequest(mediaBean);
            }
        }

        @Override
        public void onPlayOrderClicked() {
            Logger.info(TAG, "TODO: IMPLEMENT PLAY ORDER");
            //TODO: IMPLEMENT PLAY ORDER
        }

        @Override
        public void onPlayListClicked() {
            Logger.info(TAG, "SHOW PLAY LIST");
            if (callback != null) {
                callback.onPlayListRequest();
            }
        }

        @Override
        public void onRetryClicked() {
            if (callback != null) {
                callback.onPlayOrderRequest();
            }
        }

        @Override
        public void onPlanDirectoryClicked(int action, int position,String plid) {
            // Forwarded to a hook that does nothing here; subclasses override onPlayerEvent to act
            // on directory clicks.
            onPlayerEvent(action, position, plid);
        }

        @Override
        public boolean isPlayAllowed() {
            return callback != null ? callback.shouldHandleBack() : true;
        }
    };

    public void onPlayerEvent(int action, int position, String plid){

    }

    /**
     * click play
     */
    public void clickPlay() {
        // Goes through the button's own click handler, so code play follows the same path as a
        // user tap.
        playerView.playPauseButton.performClick();
    }

    /**
     * reset player
     */
    public void resetPlayer() {
        playerView.setActionVisible(true);
        playerView.updateControlStates(false);
    }

    /**
     * true shows the action bar in the preparing state. false hides it and enables play and order.
     * Next, backward and previous are enabled only when the content list has more than one entry:
     * one item disables all three, five enables them. With no detail bean or list those three keep
     * their previous state.
     */
    public void updateControls(boolean isPlay) {
        playerView.setPreparing(isPlay);
        playerView.setPlayEnabled(true);
        if (isPlay) {
            playerView.setActionVisible(true);
        } else {
            playerView.setActionVisible(false);
            playerView.setPlayEnabled(true);
            playerView.setOrderEnabled(true);
            if (detailBean != null && detailBean.getContentList() != null) {
                int size = detailBean.getContentList().size();
                playerView.setNextEnabled(size > 1);
                playerView.setBackwardEnabled(size > 1);
                playerView.setPreviousEnabled(size > 1);
            }
        }
    }

    public void setCommentCount(int count) {
        playerView.setCmtCount(count);
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setHandler(Handler uiHandler) {
        playerView.setHandler(uiHandler);
    }

    /**
     * Lets the host register the view's playback listener with AudioClient, so player events reach
     * the view directly.
     */
    public AudioClient.AudioClientCallback getPlaybackCallback() {
        return playerView.getPlaybackCallback();
    }

    /**
     * Contract between this fragment and its host. Each method answers one control event from the
     * player view.
     */
    public interface PlayerCallback {

        void onMediaSelected(IMediaBean media);

        void onPlayListRequest();

        boolean shouldHandleBack();

        void onDownloadRequest(IMediaBean mediaBean);

        void onSeekRequest();

        void onShare(IMediaBean mediaBean);

        void onPlayOrderRequest();

    }

    /**
     * Used by the host to seed the media before the view reports a change.
     */
    public void setMediaBean(IMediaBean data) {
        this.mediaBean = data;
    }

    public void setDetailBean(IDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    public void setLikeState(boolean subscriptionState) {
        playerView.setLikeState(subscriptionState);
    }

    public void setOnSizeChangedListener(AudioPlayerView.OnSizeChangedListener onSizeChangedListener) {
        playerView.setOnSizeChangedListener(onSizeChangedListener);
    }

}
