/*
 * Runs the shared lifecycle of the older audio screens: onCreate sets the subclass layout, builds
 * the PlaybackManager and lets the subclass find its player page; onStart connects the player,
 * onResume binds its view and resumes playback, and onStop and onDestroy pass through to it. Calls
 * that need a presenter go to presenter when it is set, else to audioPresenter, so one of them
 * must be set before those calls run. Load results, media changes and resets flow into the player
 * fragment, and a load result of 2 or finishDelayed closes the screen.
 */
package com.netease.vopen.audio.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.audio.AudioDetailView;
import com.netease.vopen.audio.bean.SubInfo;
import com.netease.vopen.audio.playback.PlaybackManager;
import com.netease.vopen.beans.IMediaBean;

/**
 * The older audio screens' host (audio/plan/PlanAudioDetail, audio/AudioDetail): its layout with the player page,
 * the screen's PlaybackManager (playerState), the presenter it builds (presenter, or AudioDetail's
 * audioPresenter) and the catalogue sheet.
 * Written from its subclasses' calls, after audio/base/BaseAudioActivity (same role).
 */
public abstract class PlayerHost extends BaseActivity implements AudioDetailView {

    /**
     * Created in onCreate and then driven by this activity's onStart, onResume, onStop and
     * onDestroy.
     */
    protected PlaybackManager playerState;
    protected BasePlayerFragment playerFragment;
    /**
     * When set, presenter takes every presenter call; audioPresenter is used only while presenter
     * is null.
     */
    protected AudioPresenter presenter;
    public BaseAudioPresenter audioPresenter;
    protected BottomSheetDialog catalogDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initPlayerFragment, which looks up the player page in it, and
        // playerState already exists when that lookup runs.
        setContentView(getLayoutId());
        playerState = new PlaybackManager(this);
        initPlayerFragment();
    }

    public abstract int getLayoutId();

    /** Subclasses find their player page here. */
    protected void initPlayerFragment() {
    }

    public abstract void download(IMediaBean bean);

    public abstract void share(IMediaBean bean);

    protected abstract BottomSheetDialog createCatalogDialog();

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        playerState.ensureConnected();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerState.bindPlayerView();
        if (presenter != null) {
            presenter.resumePlayback();
        } else {
            // Without presenter, the player fragment's playback callback is registered on the
            // player directly on each resume.
            playerState.getPlayer().registerCallback(playerFragment.getPlaybackCallback());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerState.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerState.onDestroy();
    }

    public PlaybackManager getPlayerManager() {
        return playerState;
    }

    public IMediaBean getCurrentMedia() {
        return presenter != null ? presenter.getCurrentMedia() : audioPresenter.getCurrentMedia();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    protected void onBack() {
        finish();
    }

    /** The layout's back button. */
    public void onBack(View view) {
        onBack();
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    /** 0 loaded, 1 network error (the screen stays), 2 nothing to play (the screen closes). */
    @Override
    public void onLoadResult(int result) {
        // Controls are enabled only for 0; for example, result 1 disables them but keeps the
        // screen open so retryLoad can run.
        playerFragment.updateControls(result == 0);
        if (result == 2) {
            finish();
        }
    }

    @Override
    public void onDownloadRequested(IMediaBean bean) {
        download(bean);
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
    }

    @Override
    public void onMediaChanged(IMediaBean bean) {
        playerFragment.setMediaBean(bean);
    }

    @Override
    public void finishDelayed() {
        // Closes the screen two seconds after the call, posted on a Handler bound to the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    public void onSubtitleChanged(SubInfo subInfo) {
    }

    @Override
    public void retryLoad() {
        if (presenter != null) {
            // A retry reads the screen's current intent again, which onNewIntent may have
            // replaced.
            presenter.handleIntent(getIntent());
        } else {
            audioPresenter.parseIntent(getIntent());
        }
    }

    @Override
    public void showBottomSheet() {
        // The subclass builds a new dialog on every call.
        createCatalogDialog().show();
    }

    @Override
    public void resetPlayer() {
        playerFragment.resetPlayer();
    }
}
