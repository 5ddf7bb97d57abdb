/*
 * Runs one live room screen for a room id, for an audience member or an anchor. It fetches the
 * room's details, plays the stream in a video view placed behind the other layout children, hosts
 * a child chat fragment and joins the instant-messaging chat room. The visibility hint drives
 * setup and teardown: becoming visible builds the player and chat and enters the room, and
 * becoming hidden releases them. Player callbacks are turned into messages 0 to 3 on
 * playerHandler, which switch the placeholder and schedule stream retries. Broadcast receivers and
 * EventBus events pause and resume playback, and a timer started after entry shows a login popup
 * to users who are not logged in.
 */
package com.netease.mint.platform.mvp.audience;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.ActivityUtils;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.control.GiftAdvanceComponent;
import com.netease.mint.platform.control.LoginManager;
import com.netease.mint.platform.data.event.AppEventType;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.bean.bussiness.AudienceLiveRoomInfo;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomInfo;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.data.bean.common.CommonBean;
import com.netease.mint.platform.data.bean.common.FunctionListBean;
import com.netease.mint.platform.data.bean.liveroombean.RewardPackageDataBean;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.core.ServerEnv;
import com.netease.mint.platform.fragment.BaseFragment;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.nim.core.NIMDispatcher;
import com.netease.mint.platform.nim.core.NIMUtil;
import com.netease.mint.platform.player.MintVideoView;
import com.netease.mint.platform.utils.ActivityToast;
import com.netease.mint.platform.utils.ClickThrottle;
import com.netease.mint.platform.utils.ClipboardUtils;
import com.netease.mint.platform.utils.CpuUtils;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.KeyboardUtils;
import com.netease.mint.platform.utils.LoginPopupUtil;
import com.netease.mint.platform.utils.NetworkUtil;
import com.netease.mint.platform.utils.PreferenceUtil;
import com.netease.mint.platform.utils.RoomNavigator;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.mint.platform.utils.ToastUtils;
import com.netease.mint.platform.utils.UIUtil;
import com.netease.mint.platform.view.BlessingComingDialog;
import com.netease.mint.platform.view.clearscreen.ClearScreenHelper;
import com.netease.mint.platform.view.clearscreen.OnClearScreenListener;
import com.netease.mint.platform.view.clearscreen.View.RelativeRootView;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

import retrofit2.Call;

/**
 * Registered as the player's completion, error, info and parse-error listener through
 * startPlayback, which hands this fragment to the video view. It also receives its own view clicks
 * through onClick.
 */
public class LiveRoomFragment extends BaseFragment implements NELivePlayer.OnCompletionListener, NELivePlayer.OnErrorListener, NELivePlayer.OnInfoListener, NELivePlayer.OnVideoParseErrorListener, Serializable {

    private View rootLayout;
    private CustomDraweeView bgView;
    private TextView reminderView;
    public TextView roomIdView;
    public ImageView leaveView;
    public ImageView backView;
    private ImageView backButtonView;
    private CustomDraweeView secondBgView;
    private View exitTipView;
    /**
     * -1 means no room was supplied; updateRoom ignores -1, and enterRoom rejects 0 with a toast.
     */
    private int roomId = -1;
    public boolean isAnchor;
    public LiveRoomInfo liveRoomInfo;
    private AudienceLiveRoomInfo roomInfo;
    public LiveChatRoomFragment chatFragment;
    /**
     * Holds the enter-room request while it is in flight; it is cleared on success and in
     * onDestroyView.
     */
    private Call<CommonBean> roomCall;
    private ImageView changeRoomView;
    /**
     * handler delays the login popup re-show and the home-key event; popupHandler only carries the
     * delayed blessing dialog, so it can be cleared without touching other tasks.
     */
    private Handler handler = new Handler();
    private Handler popupHandler = new Handler();
    private CountDownTimer mintWindowTimer;
    private CountDownTimer loginNoticeTimer;
    /**
     * One-shot flag so the mint-window timer is started at most once per fragment, on the first
     * play or buffer-end status.
     */
    private boolean mintWindowPending = true;
    /**
     * Cleared by a GOTOLOGIN event so the login timer won't open a popup; onResume sets it back to
     * true.
     */
    private boolean loginPopupAllowed = true;
    /**
     * Set when the login timer finishes, so onResume can create the popup later if it was not
     * shown then.
     */
    private boolean popupReady;
    /**
     * When true, checkMobileNetwork skips the mobile-data prompt.
     */
    private boolean isChangeRoom;

    public MintVideoView videoView;
    private String bgImageUrl;
    private RelativeRootView rootView2;
    private FrameLayout chatContainer;
    private ClearScreenHelper clearScreenController;
    private PopupWindow popupWindow;
    private GiftAdvanceComponent giftComponent;
    boolean stateFlag = false;
    private String pullUrl;
    private boolean userVisible;
    private boolean paused;
    private boolean isActive;
    private boolean sharePaused;
    private int shareState;
    /**
     * Set only by the mobile-network start and stop events; handleReconnect2 pauses the player
     * again after a reconnect while this is false.
     */
    private boolean streamPulling;
    /**
     * Set when a -10000 error arrives while offline; ConnectivityReceiver consumes it when a
     * non-mobile connection appears.
     */
    private boolean pendingReconnect;
    protected ConnectivityReceiver connectivityReceiver;
    /**
     * Pauses the player when the phone starts ringing and starts it again when the call state
     * returns to idle. The off-hook state only logs.
     */
    private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                switch (telephony.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        //来电
                        Logger.i("yd", "[Broadcast]电话挂断");
                        if (videoView != null) {
                            videoView.pause();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        //电话中
                        Logger.i("yd", "[Broadcast]通话中");
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        //待机
                        Logger.i("yd", "[Broadcast]电话挂断");
                        if (videoView != null) {
                            videoView.start();
                        }
                        break;
                }
            }

        }
    };

    /**
     * Upper bound for playerHandler's retry counter; once retryCount passes it, the counter resets
     * to 0 instead of resuming.
     */
    public static int maxRetryCount = 30;

    /**
     * Handles statuses 0, 1 and 2 from postStatus, which only change placeholder visibility while
     * the fragment is visible to the user, and message 3, which performs a stream retry.
     */
    private final Handler playerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages that arrive after the activity is finished, because the views and
            // video view may already be released.
            if (ActivityUtils.isFinished(getActivity())) {
                return;
            }
            switch (msg.what) {
                case 0://播放，缓冲结束
                    if (getUserVisibleHint()) {
                        bgView.setVisibility(View.GONE);
                        reminderView.setVisibility(View.GONE);
                        // Starts the 10-second mint-window timer on the first status 0, unless the
                        // preference says the window was already shown.
                        if (!PreferenceUtil.getInstance().getBoolean("showMintWindow", false) && mintWindowPending) {
                            mintWindowTimer.start();
                            mintWindowPending = false;
                        }
                    }
                    break;
                case 1://缓冲中
                    if (getUserVisibleHint()) {
                        bgView.setVisibility(View.GONE);
                        reminderView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2://缓冲网络加载超时
                    if (getUserVisibleHint()) {
                        bgView.setVisibility(View.VISIBLE);
                        reminderView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3://重新拉流，超过最大次数后计数归零
                    if (videoView != null) {
                        // Example: with maxRetryCount 30, messages 1 to 30 each call
                        // resumePlayback, and the 31st resets the counter to 0 without resuming,
                        // so the next message starts a new round.
                        retryCount++;
                        if (retryCount > maxRetryCount) {
                            retryCount = 0;
                        } else {
                            videoView.resumePlayback();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * parseArguments runs at once on the new instance, so roomId, isAnchor and liveRoomInfo are
     * set before any lifecycle callback reads them.
     */
    public static LiveRoomFragment newInstance(Bundle bundle) {
        LiveRoomFragment fragment = new LiveRoomFragment();
        fragment.setArguments(bundle);
        fragment.parseArguments(bundle);
        return fragment;
    }

    private void parseArguments(Bundle bundle) {
        if (bundle != null) {
            // Missing keys give 0 for roomId, false for isAnchor and null for liveRoomInfo; a 0
            // room id later makes enterRoom show an error toast.
            roomId = bundle.getInt("roomId");
            isAnchor = bundle.getBoolean("isAnchor");
            liveRoomInfo = (LiveRoomInfo) bundle.getSerializable("liveRoomInfo");
            isChangeRoom = bundle.getBoolean("isChangeRoom", false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The home-key and screen receivers are registered against the activity here and
        // unregistered in onDestroyView.
        registerHomeKeyReceiver();
        registerScreenReceiver();
        isActive = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mint_liveroom_fragment_layout;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Registration here is paired with the unregister at the end of onDestroyView;
        // onEventMainThread receives the events.
        EventBus.getDefault().register(this);
        rootLayout = rootView;
        rootView2 = (RelativeRootView) rootView.findViewById(R.id.relativeRootView);
        bgView = (CustomDraweeView) rootView.findViewById(R.id.iv_bg_liveroom_fragment);
        reminderView = (TextView) rootView.findViewById(R.id.mint_tv_reminder_liveroom_fragment);
        roomIdView = (TextView) rootView.findViewById(R.id.mint_live_room_roomId);
        leaveView = (ImageView) rootView.findViewById(R.id.leave_liveroom);
        backView = (ImageView) rootView.findViewById(R.id.mint_live_room_sdk_back0_liveroomactivity);
        backButtonView = (ImageView) rootView.findViewById(R.id.leave0_liveroom_liveroomactivity);
        backButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // For the MINT_NEWS_SDK, MINT_TOP_LINE, MINT_BOLO_SDK and MINT_VOPEN_SDK channels,
        // backView is shown in place of backButtonView. The same four-channel test recurs across
        // the class.
        if (ChannelType.MINT_NEWS_SDK == AppChannel.getChannelType() || ChannelType.MINT_TOP_LINE == AppChannel.getChannelType() || ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType() || ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType()) {
            backView.setVisibility(View.VISIBLE);
            backButtonView.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.GONE);
            backButtonView.setVisibility(View.VISIBLE);
        }
        secondBgView = (CustomDraweeView) rootView.findViewById(R.id.iv0_bg_liveroom_fragment);
        exitTipView = rootView.findViewById(R.id.mint_rl_exit_tip);
        exitTipView.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The anchor view hides every placeholder, tip and back control and shows the room code
        // and the leave button at once.
        if (isAnchor) {
            // Calls getRoom() on liveRoomInfo directly, so an anchor fragment needs a non-null
            // liveRoomInfo argument.
            roomIdView.setText(getString(R.string.mint_live_room_code) + " " + liveRoomInfo.getRoom().getRoomId());
            roomIdView.setVisibility(View.VISIBLE);
            leaveView.setVisibility(View.VISIBLE);
            bgView.setVisibility(View.GONE);
            reminderView.setVisibility(View.GONE);
            secondBgView.setVisibility(View.GONE);
            exitTipView.setVisibility(View.GONE);
            backButtonView.setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
        }
        leaveView.setOnClickListener(this);
        roomIdView.setOnClickListener(this);

        giftComponent = (GiftAdvanceComponent) rootView.findViewById(R.id.advance_gift_view);
        giftComponent.applyConfiguration(getResources().getConfiguration());
        changeRoomView = (ImageView) rootView.findViewById(R.id.iv_change_liveroom);
        changeRoomView.setOnClickListener(this);
        // Fires once, 10000 ms after start, with empty ticks every 1000 ms. It records in
        // preferences and in AppChannel that the mint window has been shown.
        mintWindowTimer = new CountDownTimer(10000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                PreferenceUtil.getInstance().putBoolean("showMintWindow", true);
                AppChannel.showMintWindow = true;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the chat child and the player only when the fragment is already visible and has
        // no video view yet. Otherwise setUserVisibleHint does that work when visibility arrives.
        rootLayout = super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() == null || getActivity().isFinishing()) {
            return rootLayout;
        }

        if (bgImageUrl != null) {
            bgView.loadWithFade(bgImageUrl, R.drawable.mint_bg_liveroom);
            secondBgView.loadWithFade(bgImageUrl, R.drawable.mint_bg_liveroom);
        }
        if (getUserVisibleHint() && videoView == null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                chatContainer = (FrameLayout) rootLayout.findViewById(R.id.livechatroom_fragmlayout);
                chatFragment = new LiveChatRoomFragment();
                Bundle args = new Bundle();
                args.putBoolean("isAnchor", isAnchor);
                args.putInt("roomId", roomId);
                args.putSerializable("liveRoomInfo", liveRoomInfo);
                chatFragment.setArguments(args);
                chatFragment.setGiftAdvanceComponent(giftComponent);
                giftComponent.applyConfiguration(getResources().getConfiguration());
                chatFragment.startFollowCountdown(getUserVisibleHint());
                // The chat fragment is bound to the shared gift component before it is added under
                // livechatroom_fragmlayout.
                getChildFragmentManager().beginTransaction().add(R.id.livechatroom_fragmlayout, chatFragment).commit();
                setupClearScreen();
            }

            addVideoView();
            // On this path the room is entered and the reward package requested only for the four
            // SDK channels, whose player is set to pause in the background.
            if (ChannelType.MINT_NEWS_SDK == AppChannel.getChannelType() || ChannelType.MINT_TOP_LINE == AppChannel.getChannelType() || ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType() || ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType()) {
                if (videoView != null) {
                    videoView.setPauseInBackground(true);
                }
                enterRoom(roomId);

                //请求祝福红包
                requestRewardPackage(roomId);
            }


        }
        return rootLayout;
    }

    /**
     * Asks the function-list API for the room. When reward package data is present and the app
     * named in the check is not installed, it schedules a blessing dialog 10 seconds later.
     */
    private void requestRewardPackage(final int roomId) {
        ApiClient.getFunctionList(roomId, new ApiCallback<FunctionListBean>() {
            @Override
            public void onSuccess(final FunctionListBean result) {
                if (ActivityUtils.isFinished(getActivity())) {
                    return;
                }
                final RewardPackageDataBean rewardPackageData = result.getRewardPackageData();
                Logger.d("LiveRoomFragment", "parseObject: rewardPackageData=" + rewardPackageData);
                if (rewardPackageData != null) {
                    // Clears earlier pending dialogs so repeated requests leave at most one
                    // scheduled show.
                    popupHandler.removeCallbacksAndMessages(null);
                    if (!ActivityToast.isAppInstalled((Context) getActivity(), "com.netease.mint")) {
                        popupHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!ActivityUtils.isFinished(getActivity())) {
                                    KeyboardUtils.hideKeyboard(getRootView());
                                    // The tag carries the current time, so each show uses a
                                    // distinct fragment tag. The keyboard is hidden first so the
                                    // dialog is not covered.
                                    BlessingComingDialog.newInstance(roomId, rewardPackageData).show(getFragmentManager(), "BlessingComingDialog" + System.currentTimeMillis());
                                }
                            }
                        }, 10000L);

                    }
                }
            }

            @Override
            public void onFailure(String message, int code) {
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The connectivity receiver is created once and reused. Both receivers are registered
        // before super.onViewCreated and unregistered in onDestroyView.
        if (connectivityReceiver == null)
            connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(connectivityReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Integer.MAX_VALUE is the highest receiver priority, so this receiver is placed first
        // among ordered-broadcast listeners.
        filter1.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(phoneStateReceiver, filter1);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called by a pager when this page gains or loses focus. Showing builds a fresh player and
     * chat fragment and enters the room; hiding tears them down and exits the chat room.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // rootLayout is null until onCreateView runs; a visibility change before that falls
        // through to the teardown branch.
        if (isVisibleToUser && rootLayout != null) { // 可见
            if (bgImageUrl != null) {
                bgView.loadWithFade(bgImageUrl, R.drawable.mint_bg_liveroom);
                secondBgView.loadWithFade(bgImageUrl, R.drawable.mint_bg_liveroom);
            }
            addVideoView();
            Log.i("zx", "true");
            if (getActivity() != null && !getActivity().isFinishing()) {
                chatContainer = (FrameLayout) rootLayout.findViewById(R.id.livechatroom_fragmlayout);
                chatFragment = new LiveChatRoomFragment();
                Bundle args = new Bundle();
                args.putBoolean("isAnchor", isAnchor);
                args.putInt("roomId", roomId);
                args.putSerializable("liveRoomInfo", liveRoomInfo);
                chatFragment.setArguments(args);
                chatFragment.startFollowCountdown(getUserVisibleHint());
                chatFragment.setGiftAdvanceComponent(giftComponent);
                giftComponent.applyConfiguration(getResources().getConfiguration());
                // commitAllowingStateLoss is used here because visibility may change after the
                // activity has saved its state, when a plain commit would throw.
                getChildFragmentManager().beginTransaction().add(R.id.livechatroom_fragmlayout, chatFragment).commitAllowingStateLoss();
                setupClearScreen();
            }

            enterRoom(roomId);

        } else {
            // Teardown order: release the player, stop the chat follow countdown, leave the IM
            // room, remove the chat child, unbind clear-screen, then show the placeholder.
            releasePlayer();
            if (chatFragment != null) {
                chatFragment.startFollowCountdown(false);
            }
            if (roomInfo != null) {
                Log.i("zx", "isVisibleToUser: false 云信退出直播间");
                // Leaves the chat room by its IM room id, turned into a string by concatenation
                // with an empty string.
                NIMClient.getService(ChatRoomService.class).exitChatRoom("" + roomInfo.getRoom().getYxRoomId());
            }
            Log.i("zx", "false");
            if (getActivity() != null && !getActivity().isFinishing() && getChildFragmentManager() != null
                    && getChildFragmentManager().beginTransaction() != null && chatFragment != null) {
                getChildFragmentManager().beginTransaction().remove(chatFragment).commitAllowingStateLoss();
                chatFragment = null;
            }
            resetClearScreen();
            showPlaceholder();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Resets loginPopupAllowed, then restores the login popup for a user who is not logged in. An
     * existing popup is re-shown after 300 ms; otherwise one is created now if the timer already
     * finished.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        loginPopupAllowed = true;
        // The 300 ms delay and the try/catch guard showAtLocation, which can throw if the window
        // token is not ready yet after resuming.
        if (popupWindow != null && !LoginManager.isLogin()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventBus.getDefault().post(new EventMessage<>("", AppEventType.LOGINPOPUPWINDOWDSHOW));
                        popupWindow.showAtLocation(getRootView(), Gravity.BOTTOM, 0, UIUtil.getNavBarHeight(getActivity()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300L);
        } else if (popupWindow == null && popupReady && !LoginManager.isLogin()) {
            // popupReady means the login timer has already finished while no popup existed, for
            // example when loginPopupAllowed was false at that moment.
            try {
                EventBus.getDefault().post(new EventMessage<>("", AppEventType.LOGINPOPUPWINDOWDSHOW));
                popupWindow = LoginPopupUtil.show(getActivity(), getRootView(), "mint:///room?id=" + roomId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Releases every resource acquired in onAttach, initViews, onViewCreated and enterRoom:
     * receivers, player, chat child, IM room, both timers, the popup, the pending dialog and the
     * EventBus registration.
     */
    @Override
    public void onDestroyView() {
        AppChannel.roomExited = true;
        getActivity().unregisterReceiver(connectivityReceiver);
        getActivity().unregisterReceiver(phoneStateReceiver);
        // Decrements LiveRoomActivity's static activeRoomId.
        LiveRoomActivity.activeRoomId--;
        roomCall = null;
        releasePlayer();
        if (getActivity() != null && !getActivity().isFinishing() && getChildFragmentManager() != null
                && getChildFragmentManager().beginTransaction() != null && chatFragment != null) {
            getChildFragmentManager().beginTransaction().remove(chatFragment).commitAllowingStateLoss();
            chatFragment = null;
        }
        if (isAnchor) {
            isAnchor = false;
        }
        if (liveRoomInfo != null) {
            liveRoomInfo = null;
        }
        // Leaves the IM chat room only when enterRoom stored a room with details.
        if (roomInfo != null && roomInfo.getRoom() != null) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom("" + roomInfo.getRoom().getYxRoomId());
            Log.i("zx", "onDestroy: 云信退出直播间");
        }
        unregisterHomeKeyReceiver();
        unregisterScreenReceiver();
        if (mintWindowTimer != null) {
            mintWindowTimer.cancel();
            mintWindowTimer = null;
        }
        if (loginNoticeTimer != null) {
            loginNoticeTimer.cancel();
            loginNoticeTimer = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Cancels any blessing dialog still waiting in its 10-second delay.
        popupHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Leave either opens the anchor's end-live dialog or exits the room through the chat fragment.
     * The room code copies the id, and the change button posts CHANGE_LIVE_ROOM for another
     * component to handle.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.leave_liveroom) {
            if (chatFragment != null) {
                chatFragment.hideKeyboard();
                if (isAnchor) {
                    chatFragment.showEndLiveDialog();
                } else {
                    chatFragment.exitRoom();
                }
            }
        } else if (v.getId() == R.id.mint_live_room_roomId) {
            copyRoomId(roomIdView);
        } else if (v.getId() == R.id.iv_change_liveroom) {
            // Only posts the event; the room change itself happens where CHANGE_LIVE_ROOM is
            // received.
            EventBus.getDefault().post(new EventMessage<>("CHAGE_LIVE_ROOM", AppEventType.CHANGE_LIVE_ROOM));
        }
    }

    /**
     * Creates a new ClearScreenHelper over rootView2 on each call. The four SDK channels unbind
     * the chat container, so it cannot be swiped away; other channels bind it with an empty
     * listener.
     */
    private void setupClearScreen() {
        if (rootView2 != null) {
            clearScreenController = new ClearScreenHelper(AppChannel.getContext(), rootView2);
            if (AppChannel.getChannelType() == ChannelType.MINT_NEWS_SDK || ChannelType.MINT_TOP_LINE == AppChannel.getChannelType() || ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType() || ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType()) {
                clearScreenController.unbind(chatContainer);
            } else {
                clearScreenController.bind(chatContainer);
                clearScreenController.setOnClearListener(new OnClearScreenListener() {
                    @Override
                    public void onClear() {
                    }

                    @Override
                    public void onRestore() {
                    }
                });
            }

        }
    }

    /**
     * Both branches unbind the chat container, so hiding the page always detaches clear-screen
     * handling from it.
     */
    private void resetClearScreen() {
        if (rootView2 != null) {
            clearScreenController = new ClearScreenHelper(AppChannel.getContext(), rootView2);
            if (AppChannel.getChannelType() == ChannelType.MINT_NEWS_SDK || ChannelType.MINT_TOP_LINE == AppChannel.getChannelType() || ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType() || ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType()) {
                clearScreenController.unbind(chatContainer);
            } else {
                clearScreenController.unbind(chatContainer);
            }

        }
    }

    /**
     * Index 0 places the video view beneath all other children of the root. Nothing is added when
     * the root is not a FrameLayout.
     */
    public void addVideoView() {
        if (rootLayout instanceof FrameLayout) {
            videoView = new MintVideoView(getActivity());
            ((FrameLayout) rootLayout).addView(videoView, 0);
        }
    }

    /**
     * Frees the player's resources before removing the view and clearing the field, so later null
     * checks on videoView skip playback calls.
     */
    public void releasePlayer() {
        if (rootLayout instanceof FrameLayout && videoView != null) {
            videoView.release_resource();
            ((FrameLayout) rootLayout).removeView(videoView);
            videoView = null;
        }
    }

    /**
     * A roomId of -1 leaves the room and background unchanged. The room is entered only when a
     * video view exists and the page is visible.
     */
    public void updateRoom(int roomId, String backgroundImageUrl) {
        if (roomId != -1) {
            this.roomId = roomId;
            bgImageUrl = backgroundImageUrl;
            if (videoView != null && getUserVisibleHint()) {
                enterRoom(roomId);
            }
        }
    }

    /**
     * Shows the background and reminder placeholders and hides the room code, used while playback
     * is off or waiting on the mobile-data prompt.
     */
    public void showPlaceholder() {
        if (bgView != null && reminderView != null) {
            bgView.setVisibility(View.VISIBLE);
            reminderView.setVisibility(View.VISIBLE);
            roomIdView.setVisibility(View.GONE);
        }
    }

    public void setRoomId(int id) {
        roomId = id;
    }

    /**
     * Loads immediately only if the views exist; otherwise the URL is kept and applied in
     * onCreateView or setUserVisibleHint.
     */
    public void setBackgroundUrl(String url) {
        this.bgImageUrl = url;

        if (bgImageUrl != null && secondBgView != null && bgView != null) {
            bgView.loadWithFade(bgImageUrl, R.drawable.mint_bg_liveroom);
            secondBgView.loadWithFade(bgImageUrl, R.drawable.mint_bg_liveroom);
        }
    }

    /**
     * Requests the room details and, on success, checks them in order: null result, visibility,
     * validity, host activity, status code and living state. Only then does it start playback,
     * join chat, refresh the chat child and arm the login timer.
     */
    public void enterRoom(final int roomId) {
        if (!getUserVisibleHint()) {
            return;
        }

        // A room id of 0 never reaches the network; the user gets the room-info error toast.
        if (roomId == 0) {
            ToastUtils.show(R.string.mint_live_room_info_error_tips);
        } else {
            // The response callback checks getUserVisibleHint again several times, since the page
            // may be hidden while the request is running.
            roomCall = ApiClient.enterLiveRoom("" + roomId, new ApiCallback<AudienceLiveRoomInfo>() {
                @Override
                public void onSuccess(final AudienceLiveRoomInfo result) {
                    if (result == null) {
                        return;
                    }

                    // Stored before the visibility check, so onDestroyView can still exit the IM
                    // room even if this page was hidden before setup.
                    roomInfo = result;

                    if (!getUserVisibleHint()) {
                        return;
                    }

                    // A room is invalid without an anchor user id, a room object or a non-zero
                    // room id, and the activity is then finished.
                    if (!isRoomValid(roomInfo) && getActivity() != null) {
                        getActivity().finish();
                        return;
                    }

                    LiveRoomActivity liveRoomActivity = null;
                    if (getActivity() instanceof LiveRoomActivity) {
                        liveRoomActivity = (LiveRoomActivity) getActivity();
                    }

                    if (liveRoomActivity == null) {
                        return;
                    }

                    // Codes 200, 1011 and 1007 continue. Any other code, for example 403, shows
                    // the server message in the exit tip and hides both back buttons, leaving the
                    // tip's exit control.
                    if ((result.getCode() != 200 && result.getCode() != 1011)
                            && result.getCode() != 1007) {
                        ((TextView) exitTipView.findViewById(R.id.mint_tv0_reminder_liveroom_fragment)).setText(result.getMsg());
                        exitTipView.setVisibility(View.VISIBLE);
                        backButtonView.setVisibility(View.GONE);
                        backView.setVisibility(View.GONE);
                        return;
                    }

                    Logger.i("LiveRoomFragment===enterLiveRoom：success");
                    // An audience member who enters a room that is not live is sent to the
                    // live-end screen and the activity is closed. An anchor continues anyway.
                    if (!result.getRoom().isLiving() && !isAnchor) {
                        RoomNavigator.showLiveEnd(getActivity(), result.getRoom().getRoomId(), result.getAnchor());
                        if (liveRoomActivity != null) {
                            liveRoomActivity.finishActivity(false);
                        } else {
                            getActivity().finish();
                        }
                        return;
                    }

                    if (!getUserVisibleHint()) {
                        return;
                    }

                    if (NIMUtil.isNIMClientLogin()) {
                    }
                    secondBgView.setVisibility(View.GONE);
                    exitTipView.setVisibility(View.GONE);
                    backButtonView.setVisibility(View.GONE);
                    backView.setVisibility(View.GONE);

                    // Kept in a field because startPlayback may run later, from the mobile-data
                    // dialog's callback.
                    pullUrl = result.getPullUrl();

                    if (!getUserVisibleHint()) {
                        return;
                    }
                    // On mobile data the prompt is shown and playback starts only from the
                    // dialog's callback; otherwise playback starts right away.
                    boolean ret = checkMobileNetwork();
                    if (ret) {
                        startPlayback();
                    }
                    joinChatRoom(result);
                    chatFragment.onLiveRoomInfo(result);
                    chatFragment.refreshAll();
                    roomIdView.setText(getString(R.string.mint_live_room_code) + " " + result.getRoom().getRoomId());
                    roomIdView.setVisibility(View.VISIBLE);
                    updateLeaveButton();
                    // Outside the online environment the delay is fixed at 5 seconds; online it
                    // comes from the response.
                    int loginNoticeTime = AppChannel.environment.equals(ServerEnv.online) ? result.getLoginNoticeTime() : 5;
                    if (!LoginManager.isLogin()) {
                        // Example: a notice time of 5 gives 5 * 1000 = 5000 ms, computed in int
                        // before widening to long. The timer is built only when the user is not
                        // logged in.
                        loginNoticeTimer = new CountDownTimer(loginNoticeTime * 1000, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if (!LoginManager.isLogin() && loginPopupAllowed) {
                                    popupWindow = LoginPopupUtil.show(getActivity(), getRootView(), "mint:///room?id=" + roomId);
                                }
                                popupReady = true;
                            }
                        };
                    }
                    // A timer from an earlier entry is restarted here even if the user has since
                    // logged in; its onFinish checks login again before showing.
                    if (loginNoticeTimer != null)
                        loginNoticeTimer.start();
                    roomCall = null;
                }

                @Override
                public void onFailure(String message, int code) {
                    // Code -1 only logs. Other failures show the message and finish the activity,
                    // except when the message is "success" with code 200.
                    if (-1 == code) {
                        Logger.i("msg==" + message + "；code==" + code);
                    } else {
                        Logger.i("LiveRoomFragment===enterLiveRoom：fail");
                        if (!"success".equals(message) || 200 != code) {
                            ToastUtils.show(message);
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * Registers this fragment as the player's listener for pullUrl and starts playback with buffer
     * strategy 1. videoView must be non-null.
     */
    private void startPlayback() {
        videoView.initWithFragment(this, pullUrl);
        videoView.setBufferStrategy(1);
        videoView.start();
    }

    /**
     * Requires a non-empty anchor user id and a room with a non-zero id; a null info fails at the
     * first check.
     */
    public boolean isRoomValid(AudienceLiveRoomInfo roomInfo) {
        return roomInfo != null && roomInfo.getAnchor() != null && !StringUtils.isEmpty(roomInfo.getAnchor().getUserId()) && roomInfo.getRoom() != null && roomInfo.getRoom().getRoomId() != 0;
    }

    /**
     * A non-200 code shows the message and finishes the activity. Code 1011 also opens the
     * live-end screen and returns before joining. Otherwise the IM room is joined, after an IM
     * login check if the client is not yet logged in.
     */
    private void joinChatRoom(final AudienceLiveRoomInfo result) {
        if (result.getCode() != 200) {
            ToastUtils.show(result.getMsg());
            getActivity().finish();
        }

        if (result.getCode() == 1011) {
            RoomNavigator.showLiveEnd(getActivity(), result.getRoom().getRoomId(), result.getAnchor());
            getActivity().finish();
            return;
        }

        // The callback's result is cast to Boolean, and the room is entered only when it is true.
        if (!NIMUtil.isNIMClientLogin()) {
            NIMUtil.isLoginSDKIm(new ResultCallback() {
                @Override
                public void callBack(Object result1) {
                    Boolean isAutoLogin = (Boolean) result1;
                    if (isAutoLogin) {
                        NIMDispatcher.getInstance().enterIntoChatRoom("" + result.getRoom().getYxRoomId());
                    }
                }
            });
        } else {
            NIMDispatcher.getInstance().enterIntoChatRoom("" + result.getRoom().getYxRoomId());
        }

    }

    /**
     * EventBus 2 delivers to methods named onEventMainThread on the main thread, so player and
     * view calls here need no posting.
     */
    public void onEventMainThread(EventMessage event) {
        Log.i("zx", "收到消息");
        if (event != null) {
            switch (event.getType()) {
                case VIDEO_RELEASE_END:
                    Log.i("zx", "播放器释放资源结束");
                    break;
                // Stopping for mobile data sets a manual pause flag on the player before pausing,
                // and the start case clears it. These cases also update streamPulling for
                // handleReconnect2.
                case MOBILE_NET_STOP_PULL_LIVE_STREAM:
                    if (videoView != null) {
                        streamPulling = false;
                        videoView.manualPause(true);
                        videoView.pause();
                    }
                    break;
                case MOBILE_NET_START_PULL_LIVE_STREAM:
                    if (videoView != null) {
                        streamPulling = true;
                        videoView.manualPause(false);
                        videoView.start();
                    }
                    break;
                case LIVE_VIDEO_PAUSE:
                    if (ChannelType.MINT_APP == AppChannel.getChannelType() && videoView != null) {
                        videoView.pause();
                    }
                    break;
                case LIVE_VIDEO_START:
                    if (ChannelType.MINT_APP == AppChannel.getChannelType() && videoView != null) {
                        videoView.start();
                    }
                    break;
                // For the SDK channels, share state 1 pauses the player; the Weibo share
                // notification resumes it. The event data must be an Integer.
                case APP_INVOKER_SHARE_BEGIN_NOTIFY:
                    if ((ChannelType.MINT_NEWS_SDK == AppChannel.getChannelType() || ChannelType.MINT_TOP_LINE == AppChannel.getChannelType() || ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType() || ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType()) && videoView != null) {
                        shareState = (Integer) event.getData();
                        if (shareState == 1) {//开始
                            videoView.manualPause(true);
                            videoView.pause();
                            sharePaused = true;
                        }
                    }

                    break;
                case APP_INVOKER_SHARE_WEIBO_NOTIFY:
                    if ((ChannelType.MINT_NEWS_SDK == AppChannel.getChannelType() || ChannelType.MINT_TOP_LINE == AppChannel.getChannelType() || ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType() || ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType()) && videoView != null) {
                        videoView.manualPause(false);
                        videoView.start();
                        sharePaused = false;
                    }
                    break;
                // Both the login-info exchange and the dismiss events close the login popup but
                // keep its reference, so onResume can show it again for a user who is not logged
                // in.
                case LIVE_EXCHANGE_YX_LOGIN_INFO:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case LOGINPOPUPWINDOWDISMISS:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                // Stops the login timer from opening a popup until the next onResume.
                case GOTOLOGIN:
                    loginPopupAllowed = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Completion and video parse errors both go straight to a reconnect.
     */
    @Override
    public void onCompletion(NELivePlayer neLivePlayer) {
        handlePlaybackEnd();
    }

    @Override
    public boolean onError(NELivePlayer neLivePlayer, int what, int extra) {
        return handleError(what);
    }

    @Override
    public boolean onInfo(NELivePlayer neLivePlayer, int what, int extra) {
        return handleInfo(what);
    }

    @Override
    public void onVideoParseError(NELivePlayer player) {
        handleReconnect2();
    }

    private void handlePlaybackEnd() {
        handleReconnect2();
    }

    /**
     * Returns true only for -10000, marking it handled. That case posts the timeout placeholder
     * and reconnects now, or on the next non-mobile connection if the device is offline.
     */
    private boolean handleError(int what) {
        boolean ret = true;
        switch (what) {
            case -10000:
                postStatus(2);
                if (NetworkUtil.isConnected()) {
                    handleReconnect2();
                } else {
                    pendingReconnect = true;
                }
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }


    /**
     * Counts retry messages processed by playerHandler; it is public and reset only when it passes
     * maxRetryCount.
     */
    public int retryCount = 0;

    /**
     * Resumes the stream, then pauses it again unless a mobile-network start event set
     * streamPulling.
     */
    private void handleReconnect2() {
        Logger.d("handleReconnect() called with: ");
        if (videoView != null) {
            videoView.resumePlayback();
            if (!streamPulling)
                videoView.pause();
        }
    }

    /**
     * Always returns false. Info 3 and 10002 toggle a delayed retry: a pending message 3 is
     * cancelled, otherwise one is scheduled for 1000 ms later.
     */
    private boolean handleInfo(int what) {
        boolean ret = false;
        switch (what) {
            case 3: //开始渲染画面
                postStatus(0);
                if (playerHandler.hasMessages(3)) {
                    playerHandler.removeMessages(3);
                } else {
                    playerHandler.sendEmptyMessageDelayed(3, 1000L);
                }
                break;
            case 701: //缓冲开始
                postStatus(1);
                break;
            case 702: //缓冲结束
                postStatus(0);
                break;
            // Shares info 3's toggle, so two such infos within a second cancel each other's retry.
            case 10002:
                if (playerHandler.hasMessages(3)) {
                    playerHandler.removeMessages(3);
                } else {
                    playerHandler.sendEmptyMessageDelayed(3, 1000L);
                }
                break;
        }

        return ret;
    }

    /**
     * Sends the status as the message's what value, so 3 would trigger a retry rather than a
     * placeholder change.
     */
    public void postStatus(int status) {
        playerHandler.sendEmptyMessage(status);
    }

    /**
     * Copies the room code text without its label. MINT_APP copies with a notice message; the SDK
     * channels copy and then show a dialog that offers to open or download the app, depending on
     * whether it is installed.
     */
    protected void copyRoomId(TextView clipTextView) {
        if (clipTextView != null) {
            String clipVerticalText = clipTextView.getText().toString();
            String clipPrefix = getString(R.string.mint_live_room_code) + " ";
            if (StringUtils.isNotEmpty(clipVerticalText)) {
                // Example: if the label resolves to L, the text "L 12345" becomes "12345"; text
                // without the "L " prefix is copied as is.
                if (clipVerticalText.startsWith(clipPrefix)) {
                    clipVerticalText = clipVerticalText.substring(clipPrefix.length());
                }
                // Repeated fast taps are ignored, so one copy and one dialog result from a burst
                // of clicks.
                if (!ClickThrottle.isFastClick()) {
                    String title = null;
                    if (ChannelType.MINT_APP == AppChannel.getChannelType()) {
                        ClipboardUtils.copy(roomIdView.getContext(), clipVerticalText, "已复制到剪贴板");
                    }
                    if (ChannelType.MINT_NEWS_SDK == AppChannel.getChannelType() || ChannelType.MINT_TOP_LINE == AppChannel.getChannelType() || ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType() || ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType()) {
                        ClipboardUtils.copy(roomIdView.getContext(), clipVerticalText);
                        if (ActivityToast.isAppInstalled((Context) getActivity(), "com.netease.mint")) {
                            title = "打开薄荷APP，看更多精彩直播";
                            DialogUtil.showDialog(getActivity(), "薄荷号已复制", title, false, "取消", "打开薄荷", new ResultCallback() {
                                @Override
                                public void callBack(Object obj) {
                                    Boolean isPositive = (Boolean) obj;
                                    // These dialog callbacks act only when the Boolean they
                                    // receive is false; any other result does nothing.
                                    if (!isPositive) {
                                        if (ActivityToast.isAppInstalled((Context) getActivity(), "com.netease.mint")) {
                                            Uri uri = Uri.parse("mint:///room?id=" + roomId);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            try {
                                                getActivity().startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse("http://app-download.example/download/android");
                                            intent.setData(content_url);
                                            try {
                                                startActivity(Intent.createChooser(intent, "请选择浏览器"));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                }
                            });
                        } else {
                            title = "下载薄荷APP，看更多精彩直播";
                            DialogUtil.showDialog(getActivity(), "薄荷号已复制", title, false, "取消", "去下载", new ResultCallback() {
                                @Override
                                public void callBack(Object obj) {
                                    Boolean isPositive = (Boolean) obj;
                                    if (!isPositive) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.netease.mint");
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }


                    }

                }
            }
        }

    }

    /**
     * MINT_APP shows the leave button. The four SDK channels make it invisible but keep its layout
     * space; any other channel leaves it unchanged.
     */
    private void updateLeaveButton() {
        switch (AppChannel.getChannelType()) {
            case MINT_APP:
                leaveView.setVisibility(View.VISIBLE);
                break;
            case MINT_BOLO_SDK:
            case MINT_NEWS_SDK:
            case MINT_TOP_LINE:
            case MINT_VOPEN_SDK:
                leaveView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Reacts to system-dialog closing with reason "homekey": it clears isActive and, one second
     * later, posts LIVE_HOME for the SDK channels.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        final String reasonKey = "reason";
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (reason.equals(homeKeyValue)) {
                        isActive = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ChannelType.MINT_NEWS_SDK == AppChannel.getChannelType() || ChannelType.MINT_TOP_LINE == AppChannel.getChannelType() || ChannelType.MINT_BOLO_SDK == AppChannel.getChannelType() || ChannelType.MINT_VOPEN_SDK == AppChannel.getChannelType()) {
                                    EventBus.getDefault().post(new EventMessage<>("Home_pressed", AppEventType.LIVE_HOME));
                                }
                            }
                        }, 1000L);
                    }
                }
            }
        }
    };

    /**
     * 开启监听
     */
    private void registerHomeKeyReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getActivity().registerReceiver(homeKeyReceiver, filter);
    }

    /**
     * 释放监听
     */
    private void unregisterHomeKeyReceiver() {
        getActivity().unregisterReceiver(homeKeyReceiver);
    }


    /**
     * Turning the screen off pauses the player. After unlock, playback starts again only if the
     * app is in the foreground and this fragment is not paused; screen-on alone does nothing.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (videoView != null)
                    videoView.pause();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (videoView != null && CpuUtils.isAppForeground(getContext()) && !paused) {
                    videoView.start();
                }
            }

        }

    };

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getActivity().registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        getActivity().unregisterReceiver(screenReceiver);
    }


    /**
     * On a change to a non-mobile connection, replays a reconnect deferred by handleError and
     * clears the pending flag. Mobile connections leave the flag set.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (NetworkUtil.isConnected() && !NetworkUtil.isMobile(context)) {
                    if (pendingReconnect) {
                        if (videoView != null) {
                            videoView.resumePlayback();
                        }
                        pendingReconnect = false;
                    }
                }
            }
        }


    }

    /**
     * Stops a second mobile-data dialog from stacking while one is open; the dialog callback
     * clears it.
     */
    boolean wifiTipShown = false;

    /**
     * Returns true when playback may start now. On mobile data, outside a room change and with no
     * dialog open, it shows the placeholder and a dialog and returns false, and the dialog
     * callback decides.
     */
    public boolean checkMobileNetwork() {
        //是否提示使用移动网络继续播放
        if (NetworkUtil.isMobile(getActivity()) && !isChangeRoom && !wifiTipShown) {
            wifiTipShown = true;
            showPlaceholder();
            DialogUtil.showDialog(getActivity(), getString(R.string.mint_live_room_network_state_tips), getString(R.string.mint_live_room_not_wifi_negative_tip), getString(R.string.mint_live_room_not_wifi_positive_tip), new ResultCallback() {
                @Override
                public void callBack(Object obj) {
                    Boolean isPositive = (Boolean) obj;
                    // A positive answer closes the activity; any other answer starts playback with
                    // the stored pullUrl.
                    wifiTipShown = false;
                    if (isPositive) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    } else {
                        startPlayback();
                    }
                }
            }, true, true);
            return false;
        }
        return true;
    }

}
