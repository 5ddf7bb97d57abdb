/*
 * Owns one AudioClient per activity and stops playback over mobile data until it is allowed. The
 * constructor registers a connectivity listener with the NetworkMonitor2 singleton, and onDestroy
 * removes it. onStop unregisters the callback and disconnects; bindPlayerView or ensureConnected
 * connects again. A single dialog, built lazily, asks about mobile data; its buttons set
 * mobileDataAllowed, and the positive one also stores the preference.
 */
package com.netease.vopen.audio.playback;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;

import com.netease.vopen.R;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.view.PlaybackViewHost;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.net.monitor.NetworkMonitor2;
import com.netease.vopen.util.ToastUtils;

public class PlaybackManager {
    private static final String TAG = PlaybackManager.class.getSimpleName();

    private PlaybackViewHost playerView;

    AudioClient player;

    private AlertDialog mobileDataDialog;
    private NetworkMonitor2.NetworkChangeListener networkListener;

    boolean mobileDataAllowed = false;

    private Activity activity;

    public void setPlayerView(PlaybackViewHost playerView) {
        this.playerView = playerView;
    }

    public PlaybackManager(Activity activity) {
        this.activity = activity;
        player = new AudioClient(activity);
        player.setTagSuffix(activity.getLocalClassName());
        networkListener = new MobileNetworkListener(this);
        // Stays registered until onDestroy; until then the singleton keeps this manager and its
        // activity reachable.
        NetworkMonitor2.getInstance().addListener(networkListener);
    }

    public AudioClient getPlayer() {
        return player;
    }

    public void ensureConnected() {
        if(!player.isConnected()) {
            player.connect();
        }
    }

    /**
     * Connects if needed, then hooks the host view's callback and makes the view visible only
     * while something is playing; any exception in that step is ignored.
     */
    public void bindPlayerView() {

        if(!player.isConnected()) {
            player.connect();
        }

        if(playerView != null) {
            try {
                player.registerCallback(playerView.getPlaybackCallback());
                playerView.setViewVisible(player.getPlaybackInfo() != null && player.getPlaybackInfo().isPlaying());
            } catch (Exception e) {
            }
        }
    }

    public void onStop() {
        player.unregisterCallback();
        player.disconnect();
    }

    public void onDestroy() {
        player.destroy();
        NetworkMonitor2.getInstance().removeListener(networkListener);
    }

    /**
     * Returns true when not on mobile data or when nothing is playing or preparing; otherwise the
     * stored preference decides, and without it the dialog opens and false is returned.
     */
    final boolean checkMobileNetwork() {
        if (!NetUtils.isMobileConnected()) {
            return true;
        }

        AudioPlayer playbackInfo = player.getPlaybackInfo();
        // && binds tighter than ||, so this reads: no player, or a player that is neither playing
        // nor preparing.
        if(playbackInfo == null || !playbackInfo.isPlaying() && !playbackInfo.isPreparing()) {
            return true;
        }

        boolean allowed = AppPrefs.getPlay2g3g(VopenApp.appContext);
        if (!allowed) {
            showMobileDataDialog();
            return false;
        } else {
            ToastUtils.showToast(R.string.vdetail_2g3g_tip);
        }
        return true;
    }

    /**
     * Pauses any playback before asking. The dialog is built once, with the Material light alert
     * theme on API 21 and above, and cannot be dismissed without a button; a dialog already
     * showing is not shown again, and errors from show are dropped.
     */
    public void showMobileDataDialog() {
        if(player.getPlaybackInfo() != null) {
            //停止播放
            player.getPlaybackInfo().pause();
        }

        if (mobileDataDialog == null) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(activity);
            }
            builder.setTitle(R.string.vdetail_2g3g_title);
            builder.setMessage(R.string.vdetail_2g3g_message);
            builder.setPositiveButton(R.string.open, new MobileDataAllowListener(this));
            builder.setNegativeButton(R.string.close, new MobileDataDenyListener(this));
            builder.setCancelable(false);

            mobileDataDialog = builder.create();
        }
        try {
            if (!mobileDataDialog.isShowing()) {
                mobileDataDialog.show();
            }
        } catch (Exception e) {}
    }
}
