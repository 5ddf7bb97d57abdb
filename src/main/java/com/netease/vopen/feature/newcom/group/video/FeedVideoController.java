/*
 * Plays feed videos with one ExoPlayer instance that is handed from item to item, with each item
 * identified by a string key. attachPlayerView must run first: it builds the player and its
 * OkHttp-backed data source, and play does nothing until a view is attached. play binds the view,
 * stops the previous item when the key changes, prepares media when needed and starts playback. A
 * private listener caches the latest playback state, which play reads to decide whether to prepare
 * again. release drops the player and the view, so attachPlayerView is needed again afterwards.
 */
package com.netease.vopen.feature.newcom.group.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.newcom.callback.VideoHost;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class FeedVideoController implements FeedVideoPlayer {
    /**
     * Taken from the application once, in the constructor, and used to build the player, the
     * renderers, the track selector and the data source factory.
     */
    private final Context appContext;
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private PlayerStateListener playerStateListener;
    private String videoPath;
    /**
     * The host now showing the video. When it is null, the next play prepares the media.
     */
    private VideoHost currentItem;
    private PlayerView playerView;

    /**
     * Key of the current item. It is an empty string when there is no item and is compared with
     * TextUtils.equals in play.
     */
    private String currentKey = "";
    // -1 until the player reports its first state
    private int playbackState = -1;

    public FeedVideoController() {
        appContext = VopenApplicationLike.context();
    }

    @Override
    public void attachPlayerView(PlayerView playerView) {
        // Any earlier player is released first, so calling this again replaces the player and its
        // listener instead of keeping two.
        if (player != null) {
            player.release();
            player = null;
        }
        this.playerView = playerView;
        playerStateListener = new PlayerStateListener();

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
                .connectTimeout(15000, TimeUnit.MILLISECONDS);
        // The same bandwidth meter is given to the data source and to the player, so both share
        // its measurements.
        dataSourceFactory = new DefaultDataSourceFactory(
                appContext, bandwidthMeter,
                new OkHttpDataSourceFactory(builder.build(),
                        "user-agent",
                        bandwidthMeter));

        player = new SimpleExoPlayer.Builder(appContext, new DefaultRenderersFactory(appContext))
                .setLoadControl(createRenderersFactory())
                .setBandwidthMeter(bandwidthMeter)
                .setTrackSelector(new DefaultTrackSelector(appContext))
                .build();
        player.addListener(playerStateListener);
        player.setPlayWhenReady(false);
    }

    public MediaSource buildMediaSource(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) return null;

        // content type is inferred from the last path segment
        int type = Util.inferContentType(uri.getLastPathSegment());
        // Only TYPE_HLS and TYPE_OTHER get a media source. A null or empty uri, or any other type,
        // yields null, and setVideoPath then skips preparing.
        switch (type) {
            // For example, a last segment of index.m3u8 infers TYPE_HLS, clip.mp4 infers
            // TYPE_OTHER and gets a progressive source, and manifest.mpd infers TYPE_DASH and
            // falls through to null.
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
            default:
                return null;
        }
    }

    /**
     * Returns a default ExoPlayer buffering policy, which the builder uses as the player's load
     * control.
     */
    private LoadControl createRenderersFactory() {
        return new DefaultLoadControl();
    }

    @Override
    public void play(String url, VideoHost item, String key) {
        Log.d("FeedVideoController", "---start--- "+System.currentTimeMillis());
        // Nothing happens without an attached view, a non-empty url and a host.
        if (playerView == null || TextUtils.isEmpty(url) || item == null) return;
        playerView.setPlayer(player);
        // Switching to a different key stops the old item first. That resets its host and clears
        // currentItem, so the check below also finds no current item.
        if (currentItem != null && !TextUtils.equals(currentKey, key)) {
            stop();
        }

        // The media is prepared again when the cached state is STATE_ENDED, when no item is
        // current, or when the key changed. For example, play(u, A, "k1") twice prepares once, and
        // a later play(u, B, "k2") stops and prepares again.
        if (playbackState == Player.STATE_ENDED || currentItem == null || !TextUtils.equals(key, currentKey)) {
            setVideoPath(url);
        }
        currentItem = item;
        currentKey = key;
        currentItem.attachPlayerView(playerView);
        // With the same key and no end reached, this resumes from the current position without
        // preparing again.
        player.setPlayWhenReady(true);
    }

    /**
     * @param path path of video
     */
    private void setVideoPath(String path) {
        UiLog.logInfo("FeedVideoController", "---setVideoPath--- "+System.currentTimeMillis());
        UiLog.logInfo("FeedVideoController", "setVideoPath: " + path);
        // If no source can be built, the player keeps whatever media it had and only a log line is
        // written.
        if (player != null) {
            MediaSource mediaSource = buildMediaSource(Uri.parse(path));
            if (mediaSource != null) {
                UiLog.logInfo("FeedVideoController", "prepare: "+System.currentTimeMillis());
                // prepare(source, resetPosition = true, resetState = false) starts the new media
                // from its beginning.
                player.prepare(mediaSource, true, false);
                videoPath = path;
            }else{
                UiLog.logInfo("FeedVideoController", "mediaSource == null"+System.currentTimeMillis());
            }
        }else{
            UiLog.logInfo("FeedVideoController", "player == null"+System.currentTimeMillis());
        }

    }

    @Override
    public void pause() {
        // Only clears playWhenReady, so the media, the item and the key stay, and a later play
        // with the same key resumes.
        player.setPlayWhenReady(false);
    }

    @Override
    public void stop() {
        if (player != null) {
            // stop(true) resets the player and drops its media, so the next play has to prepare
            // again.
            player.stop(true);
        }
        if (currentItem != null) {
            currentItem.resetPlayer();
        }
        currentItem = null;
        currentKey = "";
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playerView = null;
        currentItem = null;
        videoPath = null;
        currentKey = "";
    }

    @Override
    public int getCurrentPosition() {
        if (player == null) return 0;
        return (int) (player.getCurrentPosition());
    }

    @Override
    public int getDuration() {
        if (player == null) return 0;
        long duration = player.getDuration();
        if (duration == C.TIME_UNSET) return 0;
        return (int) duration;
    }

    @Override
    public void seekTo(long position) {
        UiLog.logInfo("FeedVideoController", "---seekTo--- "+System.currentTimeMillis());
        if (player == null) return;
        player.seekTo(position);
    }

    @Override
    public int getPlaybackState() {
        // Returns an ExoPlayer Player.STATE_* value. Without a player it returns 0, which is none
        // of those states and differs from the -1 kept in the playbackState field.
        if (player != null) return player.getPlaybackState();
        return 0;
    }

    /**
     * Registered on each player that attachPlayerView builds; it keeps the controller's
     * playbackState field current.
     */
    private final class PlayerStateListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            FeedVideoController.this.playbackState = playbackState;
            // Playback reached the end
            if (playbackState == Player.STATE_ENDED && currentItem != null) {
                // The view is detached, but currentItem and currentKey are kept. A later play with
                // the same key prepares again only while the cached state is still STATE_ENDED.
                UiLog.logInfo("FeedVideoController", "onCompletion");
                // Rewinding and clearing playWhenReady leave the finished video paused at its
                // start.
                player.seekTo(0L);
                player.setPlayWhenReady(false);
                currentItem.resetPlayer();
            }
        }
    }
}
