/*
 * Plays a live quiz room's video stream and hosts the room-information fragment on top of it.
 * initViews reads the stream URL and room bean from the launching intent. initData then checks the
 * network and the CPU, registers the connectivity and phone-state receivers once, starts playback
 * and shows a notice dialog one second later. Player callbacks hide the loading spinner and
 * forward real-time stamps to HQLiveTimeSync. The receivers and the EventBus share notifications
 * pause, release or resume the same videoView, and onDestroy undoes each registration and releases
 * the player.
 */
package com.netease.mint.platform.hqgame.liveroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.ActivityUtils;
import com.netease.mint.platform.activity.BaseActivity;
import com.netease.mint.platform.control.ActivityResultHandler;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.hqgame.bean.HQLiveRoomInfoBean;
import com.netease.mint.platform.player.MintVideoView;
import com.netease.mint.platform.utils.ActivityCollector;
import com.netease.mint.platform.utils.CpuUtils;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.KeyboardUtils;
import com.netease.mint.platform.utils.NetworkUtil;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.ToastUtils;
import com.netease.mint.platform.view.mkloader.MKLoader;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * Implements the player listener interfaces so the activity itself handles the prepare, error,
 * info, parse-error, completion and real-time callbacks.
 */
public class HQLiveRoomActivity extends BaseActivity implements NELivePlayer.OnCompletionListener, NELivePlayer.OnCurrentRealTimeListener, NELivePlayer.OnErrorListener, NELivePlayer.OnInfoListener,
        NELivePlayer.OnPreparedListener, NELivePlayer.OnVideoParseErrorListener, Serializable {
    private MintVideoView videoView;
    private MKLoader loadingView;
    /**
     * Set to 0 by handlePlayerInfo for info codes 3 and 702.
     */
    private int playStatus;
    /**
     * Comes from the intent extra "pullUrl" and may be null; startPlayback and the phone-idle
     * replay both skip the player when it is null.
     */
    private String pullUrl;
    /**
     * Doubles as the flag that both broadcast receivers were registered; onDestroy unregisters
     * them only when it is non-null.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Created on the UI thread with the activity, so the delayed notice dialog runs on the main
     * looper.
     */
    Handler handler = new Handler();

    private HQLiveRoomFragment roomFragment;

    /**
     * Room bean from the intent extra "mHQLiveRoomInfoBean"; null when the extra is missing.
     */
    public HQLiveRoomInfoBean roomInfo;

    /**
     * Holds only the most recent blessing dialog, because each showBlessingDialog call replaces
     * it, so dismissToast can reach only that one.
     */
    private HQToastUserDialogFragment toastDialog;

    public MintVideoView getVideoView() {
        return videoView;
    }

    @Override
    protected void initContentView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.Layout.hq_liveroom_activity);
        // Must be paired with the unregister in onDestroy; EventBus delivers onEventMainThread on
        // the main thread.
        EventBus.getDefault().register(this);
        ActivityCollector.attach(this);
    }

    @Override
    protected void initViews() {
        // initFragment also fills pullUrl and roomInfo from the intent, and later steps read those
        // fields.
        initFragment();
        videoView = (MintVideoView) findViewById(R.Id.video_view);
        loadingView = (MKLoader) findViewById(R.Id.loading);
    }

    private void initFragment() {
        Intent intent = getIntent();
        pullUrl = intent.getStringExtra("pullUrl");
        roomInfo = (HQLiveRoomInfoBean) intent.getSerializableExtra("mHQLiveRoomInfoBean");
        Logger.d("initHQLiveFragment: " + roomInfo);
        // The bean goes to the fragment in a new bundle under the same key, as its arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("mHQLiveRoomInfoBean", roomInfo);
        roomFragment = HQLiveRoomFragment.newInstance(bundle);

        // commit is asynchronous, so the fragment is not yet attached when this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.Id.fl_room_info, roomFragment).commit();
    }

    @Override
    protected void initData() {

        // With no connection the method returns before registering receivers, starting playback or
        // calling onRoomEnter; the user sees only the toast.
        if (!isNetworkConnected()) {
            ToastUtils.show("当前网络不可用!");
            return;
        }

        // On an x86 CPU checkDeviceSupported has already shown its dialog, so setup stops here
        // too.
        if (!checkDeviceSupported()) {
            return;
        }

        // The null check keeps this to one registration. onDestroy unregisters the receivers only
        // when they were registered here.
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, mFilter);
            registerReceiver(phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        }

        startPlayback();
        // The destroyed check stops the notice dialog from being shown on an activity that closed
        // during the one-second delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isDestroyed(HQLiveRoomActivity.this))
                    DialogUtil.showNoticeDialog(HQLiveRoomActivity.this);
            }
        }, 1000L);
        // Reached only after both the network and CPU checks pass; onDestroy calls the matching
        // onRoomExit.
        ActivityResultHandler.onRoomEnter();
    }

    /**
     * The spinner stays visible until onPrepared, onVideoParseError or an error callback hides it;
     * with an empty pullUrl it is shown but no playback starts.
     */
    private void startPlayback() {
        loadingView.setVisibility(View.VISIBLE);
        if (StringUtils.isNotEmpty(pullUrl)) {
            videoView.initWithActivity(this, pullUrl);
            videoView.start();
        }
    }

    @Override
    public void onCompletion(NELivePlayer neLivePlayer) {
    }

    @Override
    public boolean onError(NELivePlayer neLivePlayer, int i, int i1) {
        // Only the first code is passed on; the second is ignored.
        return handlePlayerError(i);
    }

    @Override
    public boolean onInfo(NELivePlayer neLivePlayer, int i, int i1) {
        return handlePlayerInfo(i);
    }

    @Override
    public void onVideoParseError(NELivePlayer neLivePlayer) {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCurrentRealTime(long l) {
        // Every real-time stamp from the stream is forwarded to the shared HQLiveTimeSync
        // instance.
        HQLiveTimeSync.getInstance().updateRealTime(l);
    }

    @Override
    public void onPrepared(NELivePlayer neLivePlayer) {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the playing stream but does not update pullUrl, so a phone-idle replay still uses
     * the URL from the intent.
     */
    public void setVideoPath(String path) {
        if (videoView != null) {
            videoView.playVideo(path);
        }
    }

    /**
     * Returns false on x86 and leaves a confirm dialog open; the callback casts its result to
     * Boolean, a positive answer finishes the activity, and a negative one leaves it open without
     * playback.
     */
    private boolean checkDeviceSupported() {
        if (CpuUtils.isX86()) {
            DialogUtil.showConfirmDialog(this, this.getString(R.String.mint_cpu_x86_tips), new ResultCallback() {
                @Override
                public void callBack(Object result) {
                    onResult((Boolean) result);
                }

                public void onResult(Boolean positive) {
                    if (positive) {
                        finish();
                    }
                }
            }, false);
            return false;
        }

        return true;
    }

    /**
     * Registered together with the network receiver in initData. Ringing releases the player,
     * off-hook only logs, and idle replays pullUrl, so the stream stops for a call and restarts
     * once the phone is idle.
     */
    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                TelephonyManager tm =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        Logger.i("yd", "[Broadcast]电话挂断");
                        if (videoView != null) {
                            videoView.release_resource();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Logger.i("yd", "[Broadcast]通话中");
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        Logger.i("yd", "[Broadcast]电话挂断");
                        if (videoView != null && pullUrl != null) {
                            videoView.playVideo(pullUrl);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Always hides the spinner first. Only code -10000 is handled: the stream is marked
     * unavailable in HQLiveTimeSync, playback resumes when a connection exists, and true is
     * returned; every other code returns false.
     */
    private boolean handlePlayerError(int statusCode) {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }

        if (statusCode == -10000) {
            HQLiveTimeSync.getInstance().setStreamAvailable(false);
            if (NetworkUtil.isConnected() && videoView != null) {
                videoView.resumePlayback();
            }

            return true;
        }
        return false;
    }

    /**
     * Leaves playStatus unchanged for any other code and always returns false.
     */
    private boolean handlePlayerInfo(int statusCode) {
        switch (statusCode) {
            case 3:
                playStatus = 0;
                break;
            case 702:
                playStatus = 0;
                break;
            default:
                break;
        }

        return false;
    }


    /**
     * Registered once in initData for connectivity changes. Mobile data shows a warning toast and
     * resumes, another connected network resumes silently, and no connection shows a toast while
     * leaving the player as it is.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null intents and any action other than the connectivity change.
            if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }

            if (NetworkUtil.isMobileNetwork(context)) {
                ToastUtils.show(getResources().getString(R.String.mint_ismobilenetwork));
                if (videoView != null) {
                    videoView.resumePlayback();
                }
            } else if (NetworkUtil.isConnected()) {
                if (videoView != null) {
                    videoView.resumePlayback();
                }
            } else if (!NetworkUtil.isConnected()) {
                ToastUtils.show(getResources().getString(R.String.mint_net_work_un_available_tips));
            }

        }
    }

    /**
     * Share notifications affect the player only on the four SDK channel types listed. A
     * share-begin event with data 1 marks a manual pause and pauses, so channel MINT_TOP_LINE with
     * data 1 pauses while data 0 does nothing. The Weibo notify clears the manual pause and
     * restarts playback.
     */
    public void onEventMainThread(EventMessage event) {
        Log.i("zx", "收到消息");
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case APP_INVOKER_SHARE_BEGIN_NOTIFY:
                if ((ChannelType.MINT_NEWS_SDK == AppChannel.getChannelType()
                        || ChannelType.MINT_TOP_LINE == AppChannel.getChannelType()
                        || ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType()
                        || ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType())
                        && this.videoView != null) {
                    // The event data is expected to be an Integer here.
                    int type = (Integer) event.getData();
                    if (type == 1) {
                        this.videoView.manualPause(true);
                        this.videoView.pause();
                    }
                }
                break;
            case APP_INVOKER_SHARE_WEIBO_NOTIFY:
                if ((ChannelType.MINT_NEWS_SDK == AppChannel.getChannelType()
                        || ChannelType.MINT_TOP_LINE == AppChannel.getChannelType()
                        || ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType()
                        || ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType()) && this.videoView != null) {
                    this.videoView.manualPause(false);
                    this.videoView.start();
                }
                break;
        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, so the
     * receivers are removed only when initData registered them.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            unregisterReceiver(phoneStateReceiver);
        }

        videoView.release_resource();
        ActivityCollector.detach();
        ActivityResultHandler.onRoomExit();
        super.onDestroy();
    }

    /**
     * Checked in order: activity status 4 finishes; a room bean without an activity bean finishes;
     * otherwise, when the manager exists, state 1 shows blessing dialog type 0 instead of leaving
     * and any other state finishes; with no manager it finishes. A null roomInfo skips the first
     * two checks.
     */
    @Override
    public void onBackPressed() {
        if (roomInfo != null && roomInfo.getHqActivity() != null && roomInfo.getHqActivity().getStatus() == 4) {
            finish();
            return;
        }

        if (roomInfo != null && roomInfo.getHqActivity() == null) {
            finish();
            return;
        }

        if (HQLiveRoomManager.getInstance() != null) {
            if (HQLiveRoomManager.getInstance().getState() == 1) {
                showBlessingDialog(0);
            } else {
                finish();
            }
            return;
        }

        finish();
    }

    /**
     * Any exception thrown by dismiss is caught and printed, so callers never see it.
     */
    public void dismissToast() {
        if (toastDialog != null) {
            try {
                toastDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the keyboard first. The tag includes the current time so that repeated calls never
     * reuse a fragment tag.
     */
    public void showBlessingDialog(int type) {
        if (getContentRootView() != null) {
            KeyboardUtils.hideKeyboard(getContentRootView());
        }

        toastDialog = new HQToastUserDialogFragment(roomInfo, type, new ResultCallback() {
            @Override
            public void callBack(Object result) {
                onResult((Integer) result);
            }

            public void onResult(Integer n) {
                // Only a result of 0 finishes the activity; any other value leaves the room open.
                if (n.intValue() != 2 && n.intValue() == 0) {
                    finish();
                }
            }
        });
        toastDialog.show(getSupportFragmentManager(), "BlessingComingDialog" + System.currentTimeMillis());
    }
}
