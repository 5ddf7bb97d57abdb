/*
 * Hosts the audio player screen. It ties Android lifecycle events to a PlaybackManager made in
 * onCreate and to an AudioPresenter that subclasses must assign, because onResume, onNewIntent,
 * retryLoad and onSaveInstanceState call it directly. As the AudioDetailView, it gets load results
 * and media changes from the presenter and shows them in the title view, the player fragment and
 * the playlist dialog, which is built when first needed. Subclasses supply the layout, the bottom
 * sheet and the playerFragment that onLoadResult and resetPlayer use.
 */
package com.netease.vopen.audio.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.WelcomeActivity;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.AudioDetailView;
import com.netease.vopen.audio.bean.SubInfo;
import com.netease.vopen.audio.fragment.AudioInfoDialog;
import com.netease.vopen.audio.playback.PlaybackManager;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.crash.Logger;

public abstract class BaseAudioActivity extends BaseActivity implements AudioDetailView {
    private static final String TAG = BaseAudioActivity.class.getSimpleName();

    protected PlaybackManager playerManager;
    protected BasePlayerFragment playerFragment;
    protected TextView titleView;
    protected AudioInfoDialog playListDialog;
    protected BottomSheetDialog sheet;

    protected AudioPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initTitleView();

        playerManager = new PlaybackManager(this);

        // Restores the title stored under "AUDIO_TITLE" by onSaveInstanceState, so it shows before
        // the presenter reloads.
        if (savedInstanceState != null) {
            String title = savedInstanceState.getString("AUDIO_TITLE");
            titleView.setText(title);
        }
    }

    protected void initTitleView() {
        titleView = (TextView) findViewById(R.id.mid_title);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d(TAG, "onNewIntent");
        // The player is initialized before the new intent reaches the presenter, and setIntent
        // makes later getIntent calls, such as in retryLoad, return the new intent.
        playerManager.ensureInitialized();
        setIntent(intent);
        presenter.handleIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart");
        playerManager.ensureInitialized();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        playerManager.bindPlayerView();
        presenter.resumePlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isInMultiWindowMode exists only from API 24 (N), so the version check comes first; on N
        // and later, playback is not paused while the activity is in multi-window mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInMultiWindowMode()) {
            playerManager.onPause();
        }
    }


    public PlaybackManager getPlayerManager() {
        return playerManager;
    }

    public IMediaBean getCurrentMedia() {
        return presenter.getCurrentMedia();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerManager.onDestroy();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    abstract public int getLayoutId();

    @Override
    public void finishDelayed() {
        // Finishes the activity 2000 ms later through FinishRunnable, on the looper of the calling
        // thread.
        new Handler().postDelayed(new FinishRunnable(this), 2000);
    }

    @Override
    public void onSubtitleChanged(SubInfo current) {

    }


    @Override
    public void onMediaChanged(IMediaBean mediaBean) {
        Logger.d(TAG, "onAudioItemChanged" + mediaBean.getTitle());
        titleView.setText(mediaBean.getTitle());
        if (playListDialog != null) {
            playListDialog.updateContent();
        }
    }

    public void onMediaPlayed(IMediaBean mediaBean) {

    }

    @Override
    public void onProgressChanged(int position) {

    }


    @Override
    public void onPlayStateChanged(boolean isPlaying) {

    }

    @Override
    public void resetPlayer() {
        playerFragment.resetPlayerState();
    }

    @Override
    public void retryLoad() {
        // The retry flag is written onto the activity's own intent, so it stays there for later
        // getIntent calls too.
        getIntent().putExtra("audio_retry", true);
        presenter.handleIntent(getIntent());
    }


    @Override
    public void onDownloadRequested(IMediaBean mediaBean) {

    }

    @Override
    public void onLoadResult(int result) {

        // Results follow AudioPresenter: 0 is success, 1 a network error, 2 a load error;
        // updatePlayerState gets true for 1 or 2 and false for 0.
        final boolean loaded = result != 0;
        playerFragment.updatePlayerState(loaded);

        if (result == 2) { //加载失败退出
            Logger.d("audio_flow", "AUDIO INFO LOAD ERR");
            BaseAudioActivity.this.finish();
        } else if (result == 1) { //网络错误不退出
            Logger.d("audio_flow", "AUDIO NET ERR ");
        } else if (NetUtils.isNetworkAvailable(VopenApp.appContext)) {
            Logger.d("audio_flow", "NET AVAILABLE, SHOW INFO");
        } else {
            Logger.d("audio_flow", "NO NET, LEAVE INFO EMPTY");
        }
    }


    @Override
    public void onBackPressed() {
        onBack();
    }

    protected void onBack() {
        // When the app is not in the foreground, WelcomeActivity is started first; CLEAR_TOP with
        // SINGLE_TOP reuses an existing copy in the task and drops the activities above it.
        if (!mApp.isForeground()) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }

    public void onBack(View view) {
        onBack();
    }

    public void onMore(View view) {
        getPlayListDialog().show();
    }

    public void onInfo(View view) {
        getPlayListDialog().show();
    }

    /**
     * Created on first use and then reused, which is why onMediaChanged refreshes it only if it
     * already exists.
     */
    protected AudioInfoDialog getPlayListDialog() {
        if (playListDialog == null) {
            playListDialog = new AudioInfoDialog(this);
        }
        return playListDialog;
    }

    @Override
    public void showBottomSheet() {
        BottomSheetDialog dialog = createBottomSheet();
        dialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The title is saved only when the presenter has a current media item.
        IMediaBean media = presenter.getCurrentMedia();
        if (media != null) {
            String title = media.getTitle();
            outState.putString("AUDIO_TITLE", title);
        }
    }

    protected abstract BottomSheetDialog createBottomSheet();
}
