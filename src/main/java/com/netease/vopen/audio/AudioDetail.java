/*
 * Runs the album audio detail screen. It starts itself with a playlist id, media id and source,
 * wires an AudioPresenter, a DownloadPresenter and the player fragment together, and answers the
 * AudioCallback events they raise. Share, download, store-result and sub-info events become share
 * sheets, downloads, dialogs, toasts and view updates. The catalog dialog, audioPresenter,
 * playerFragment and playerState come from PlayerHost and are shared with it. The callbacks use
 * the presenters built in onCreate, and the download listener stays registered from onCreate to
 * onDestroy.
 */
package com.netease.vopen.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.base.PlayerHost;
import com.netease.vopen.audio.bean.SubInfo;
import com.netease.vopen.audio.fragment.AudioDirDialog;
import com.netease.vopen.audio.fragment.AudioPlayerFragment;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.player.AudioPlayerManager;
import com.netease.vopen.audio.download.DownloadPresenter;
import com.netease.vopen.audio.view.AudioPlayerView;
import com.netease.vopen.audio.view.AudioRelateSubView;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.storage.prefs.ConfigCache;
import com.netease.vopen.dialog.StoreSuccessDialog;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.share.ShareHelper;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.request2.StatsReporter;
import com.netease.vopen.constants.ShareScene;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;

/**
 * 音乐详情页面
 *
 */
public class AudioDetail extends PlayerHost implements AudioCallback {

    private static final String TAG = AudioDetail.class.getSimpleName();
    //专题
    private AudioRelateSubView relateSubView;

    /**
     * Serves download() and getPresenter(); it is built in onCreate, so calling either before then
     * returns or dereferences null.
     */
    private DownloadPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate so the activity's content view, from getLayoutId, can
        // hold the view; setSubInfo writes into it.
        relateSubView = (AudioRelateSubView) findViewById(R.id.audio_sub_view);
        // The presenter gets this activity twice, as context and as AudioCallback, so its results
        // come back to the overrides below.
        audioPresenter = new AudioPresenter(this, playerState, this);
        // Passes whatever playerFragment holds at this point; initPlayerFragment is the method
        // that assigns it, so if it has not run yet the presenter gets null.
        audioPresenter.setPlayerFragment(playerFragment);
        // The presenter reads the extras that startFull puts on the intent.
        audioPresenter.parseIntent(getIntent());
        presenter = new DownloadPresenter(this);
        // Paired with unregisterListener in onDestroy; dropping either side leaves the listener
        // registered or never registered.
        presenter.registerListener();
    }

    @Override
    protected void initPlayerFragment() {
        super.initPlayerFragment();
        // The fragment comes from the layout rather than a transaction, so audio_detail_layout
        // must declare audio_player_fragment, or the next call throws.
        playerFragment = (AudioPlayerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.audio_player_fragment);
        // Puts the control bar into its initial state before any media is loaded.
        playerFragment.resetPlayer();
        // Both size callbacks are left empty, so this screen ignores header and control height
        // changes.
        playerFragment.setOnSizeChangedListener(new AudioPlayerView.OnSizeChangedListener() {
            @Override
            public void onControlHeightChanged(int height) {

            }

            @Override
            public void onHeaderHeightChanged(int height) {

            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.audio_detail_layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the download listener is released last.
        presenter.unregisterListener();
    }

    /**
     * Shorthand for an online launch with no extra bundle: start -> startLocal(false) ->
     * startFull(extra null).
     */
    public static void start(Context context, String pid, String mid, String from) {
        startLocal(context, pid, mid, from, false);
    }

    public static void startWithBundle(Context context, String pid, String mid, String from, Bundle extra) {
        startFull(context, pid, mid, from, false, extra);
    }

    /**
     * Same as start, but the caller chooses the audio_local flag.
     */
    public static void startLocal(Context context, String pid, String mid, String from, boolean isLocal) {
        startFull(context, pid, mid, from, isLocal, null);
    }

    /**
     * Single entry point for every launch path. Any current media is paused before the intent is
     * built, so the new screen starts with nothing playing.
     */
    public static void startFull(Context context, String pid, String mid, String from, boolean isLocal, Bundle extra) {
        IMediaBean audio = AudioPlayerManager.getInstance().getCurrentMedia();
        // With no current media there is nothing to pause. Either localFrom value sends the same
        // pause command.
        if (audio != null) {
            if (audio.getLocalFrom() == 0) {
                AudioClient.sendPauseCommand();
            } else {
                AudioClient.sendPauseCommand();
            }
        }
        // The extra keys are the contract with the intent parsing in AudioPresenter. audio_bundle
        // is added only when extra is non-null.
        Intent intent = new Intent(context, AudioDetail.class);
        intent.putExtra("audio_plid", pid);
        intent.putExtra("audio_mid", mid);
        intent.putExtra("audio_from", from);
        intent.putExtra("audio_local", isLocal);
        if (extra != null) {
            intent.putExtra("audio_bundle", extra);
        }
        // When an AudioDetail already runs in the task it is brought to the front instead of a
        // second copy being made. The new intent then arrives through onNewIntent, not onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Likely a click handler bound from XML. With no current media nothing is shared and no event
     * is logged.
     */
    public void onShare(View view) {
        IMediaBean audio = getCurrentMedia();
        if (audio != null) {
            share(audio);
            Analytics.onEvent(this, "rdp_Share_click", null);
        }
    }

    @Override
    public void share(IMediaBean data) {
        if (null == data) return;
        // A new helper is made per share, bound to this activity's fragment manager and the
        // audio-detail share scene.
        ShareHelper shareHelper = new ShareHelper(this, getSupportFragmentManager(), ShareScene.AUDIO_DETAIL);
        shareHelper.share(data.getShareBean());
    }

    @Override
    public void download(IMediaBean originData) {
        presenter.startDownload(originData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 100 and 110 get the same handling. A cancelled result logs a shutdown
        // event, logs the user out and shows the token error tip. Any other code or result goes
        // only to the share handler below.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_CANCELED) {
                    Analytics.onEvent(VopenApp.appContext, "login_shutdown", null);
                    mApp.logout();
                    showTip(R.string.token_err);
                }
                break;
            case 110:
                if (resultCode == RESULT_CANCELED) {
                    Analytics.onEvent(VopenApp.appContext, "login_shutdown", null);
                    mApp.logout();
                    showTip(R.string.token_err);
                }
                break;
        }
        // Every result, whatever its request code, is also offered to the share manager's static
        // handler when one is set, so share flows that started activities get their results.
        if (ShareManager.activityResultHandler != null) {
            ShareManager.activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected BottomSheetDialog createCatalogDialog() {
        // Built lazily once and reused, so later calls return the same AudioDirDialog.
        if (null == catalogDialog) {
            catalogDialog = new AudioDirDialog(this);
        }
        return catalogDialog;
    }

    @Override
    public void setSubInfo(SubInfo subInfo) {
        relateSubView.setData(subInfo);
    }

    @Override
    public void onMediaChanged(IMediaBean attach) {
        super.onMediaChanged(attach);
        // attach must be non-null. Only localFrom 0, online media, reloads media data by mid and
        // refreshes an open catalog; other values get just the base-class handling.
        if (attach.getLocalFrom() == 0) {
            //onLine
            ((AudioPresenter) audioPresenter).loadMedia(attach.getMid());
            // The catalog is updated only while it is visible; a hidden or never-built dialog is
            // left alone.
            if (catalogDialog != null && catalogDialog.isShowing()) {
                ((AudioDirDialog) catalogDialog).updateMedia(attach);
            }
        }
    }

    @Override
    public void onStoreResult(final int type) {
        // The first store result shows the guide dialog; every later one only shows a toast.
        if (!ConfigCache.isCollectSucGuideShown()) {
            final StoreSuccessDialog dialog = new StoreSuccessDialog();
            dialog.show(getSupportFragmentManager(), "storeDialog");
            dialog.setListener(new StoreSuccessDialog.Callback() {
                @Override
                public void onPositive() {
                    dialog.dismiss();
                    // Types 1, 2 and 3 open the login screen with request code 0 and a final
                    // argument of 2, 3 and 4; any other type opens nothing after dismissing.
                    switch (type) {
                        case 1:
                            LoginActivity.startActivityForResult(AudioDetail.this, 0, 2);
                            break;
                        case 2:
                            LoginActivity.startActivityForResult(AudioDetail.this, 0, 3);
                            break;
                        case 3:
                            LoginActivity.startActivityForResult(AudioDetail.this, 0, 4);
                            break;
                    }
                }

                @Override
                public void onNegative() {
                    dialog.dismiss();
                    switch (type) {
                        case 1:
                            break;
                        case 2:
                            break;
                        case 3:
                            break;
                    }
                }
            });
            // Marked as shown right after show, not when a button is tapped. Leaving the dialog
            // any other way still counts as shown.
            ConfigCache.setCollectSucGuideShown();
            switch (type) {
                case 1:
                case 2:
                case 3:
                    break;
            }
        } else {
            // Types 1 and 3 show the single-item success toast; every other type, e.g. 2, shows
            // the set success toast.
            if (type == 1 || type == 3) {
                ToastUtil.show(R.string.add_store_single_success);
            } else {
                ToastUtil.show(R.string.add_store_set_success);
            }
        }
    }

    public DownloadPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setStoreState(boolean store) {
        // The store state is written only while the catalog is showing. Both the player manager's
        // detail bean and the dialog are updated then; otherwise the call changes nothing.
        if (catalogDialog != null && catalogDialog.isShowing()) {
            IDetailBean detailBean = AudioPlayerManager.getInstance().getDetail();
            if (detailBean != null) {
                detailBean.setStore(store);
            }
            ((AudioDirDialog) catalogDialog).setStored(store);
        }
    }

    /**
     * Casts because audioPresenter is declared in PlayerHost; onCreate always assigns an
     * AudioPresenter.
     */
    public void refreshList() {
        ((AudioPresenter) audioPresenter).refresh();
    }
}
