/*
 * Abstract live-room fragment that turns room socket events delivered through EventBus into chat
 * lines, danmu, gift animations, red-packet dialogs and exit flows. It also manages the message
 * input, the back key, user cards, the activity banner list and snapshot sharing. initViews reads
 * the arguments and binds views, initListeners wires the input and keyboard handlers, and initData
 * loads the activity list. The lifecycle methods install and remove the back-key listener, the
 * danmu switch helper and the EventBus registration. isSdkMode, read from the isAnchor argument,
 * separates anchor behaviour from audience behaviour throughout, and sharing passes a bitmap from
 * a worker thread through snapshotHandler, a save thread and shareHandler to shareBitmap.
 */
package com.netease.mint.platform.mvp.baselivefragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.BaseActivity;
import com.netease.mint.platform.adapter.AudienceAvatarAdapter;
import com.netease.mint.platform.adapter.AudienceViewHolder;
import com.netease.mint.platform.cache.FollowStateCache;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.net.AppConstants;
import com.netease.mint.platform.control.ActivityResultHandler;
import com.netease.mint.platform.control.GiftAdvanceComponent;
import com.netease.mint.platform.control.LoginManager;
import com.netease.mint.platform.control.UserSession;
import com.netease.mint.platform.data.bean.bussiness.LiveEndRecommend;
import com.netease.mint.platform.data.bean.bussiness.LiveRoomInfo;
import com.netease.mint.platform.data.bean.bussiness.RushRedPacketResultBean;
import com.netease.mint.platform.data.bean.bussiness.UserInfoCard;
import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.SimpleUser;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.data.bean.liveroombean.ActivityBean;
import com.netease.mint.platform.data.bean.liveroombean.ActivityListBean;
import com.netease.mint.platform.data.bean.liveroombean.GiftListBean;
import com.netease.mint.platform.data.event.SocketDataEvent;
import com.netease.mint.platform.mvp.audience.LiveRoomActivity;
import com.netease.mint.platform.mvp.audience.LiveRoomFragment;
import com.netease.mint.platform.mvp.redpackage.CheckLuckPopupWindow;
import com.netease.mint.platform.mvp.redpackage.RushRedPacketDialogFragment;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.nim.socketdata.base.CustomAttachmentType;
import com.netease.mint.platform.nim.socketdata.business.AnchorExitData;
import com.netease.mint.platform.nim.socketdata.business.ContributionChangeData;
import com.netease.mint.platform.nim.socketdata.business.GiftData;
import com.netease.mint.platform.nim.socketdata.business.GlobalData;
import com.netease.mint.platform.nim.socketdata.business.LiveUserListData;
import com.netease.mint.platform.nim.socketdata.business.MessageChatData;
import com.netease.mint.platform.nim.socketdata.business.MsgManageData;
import com.netease.mint.platform.nim.socketdata.business.PacketGetData;
import com.netease.mint.platform.nim.socketdata.business.PacketResultData;
import com.netease.mint.platform.nim.socketdata.business.PacketSendData;
import com.netease.mint.platform.statistics.LiveRoomReporter;
import com.netease.mint.platform.ui.CustomGridLayoutManager;
import com.netease.mint.platform.ui.GiftAnimator;
import com.netease.mint.platform.ui.TouchRecyclerView;
import com.netease.mint.platform.utils.ActivityToast;
import com.netease.mint.platform.utils.PreferenceUtil;
import com.netease.mint.platform.utils.BitmapUtils;
import com.netease.mint.platform.utils.KeyboardUtils;
import com.netease.mint.platform.utils.ToastUtils;
import com.netease.mint.platform.utils.ActivityUtils;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.InputUtils;
import com.netease.mint.platform.utils.ImageUtils;
import com.netease.mint.platform.utils.RoomNavigator;
import com.netease.mint.platform.utils.ClickThrottle;
import com.netease.mint.platform.utils.DanmuSwitchHelper;
import com.netease.mint.platform.view.CustomAlertDialog;
import com.netease.mint.platform.view.UserDialogFragment;
import com.netease.mint.platform.view.danmu.MintDanmuView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 直播间基础fragment，有别于业务逻辑，处理一些通用的共性逻辑
public abstract class LiveRoomBaseFragment extends LiveRoomInfoFragment {

    /**
     * Acts as the entry point rather than the edit field: tapping it runs the login check and
     * opens the keyboard on messageEditText (see showFollowPopup).
     */
    public TextView sendMessageEditText;//发送弹幕
    /**
     * Set when the keyboard is opened from sendMessageEditText and cleared by hideKeyboard.
     */
    protected boolean inputFocused;//输入框是否获得光标
    /**
     * Changed only by updateInputState; while it is true, hideSoftKeyView consumes touches and
     * closes the keyboard instead of letting them through.
     */
    protected boolean inputVisible;//输入框是否可见
    protected androidx.appcompat.app.AlertDialog shareDialog;
    /**
     * Only one red-packet dialog is referenced at a time; showRedPacketDialog replaces this
     * reference on every call and dismisses the old dialog only when it is in a result mode.
     */
    protected RushRedPacketDialogFragment rushRedPacketDialog;
    public UserDialogFragment userDialog = null;
    public List<GiftListBean.GiftBean> giftList = new ArrayList<>();
    /**
     * Holds the latest popup handed back by the red-packet dialog callback; an earlier popup is
     * dismissed before the new one is stored, and onDestroy drops the reference.
     */
    protected CheckLuckPopupWindow checkLuckPopupWindow;
    private View hideSoftKeyView;
    private boolean danmuMode;
    /**
     * Read once from preferences when the fragment is constructed. It is consulted only when the
     * "debug" preference is on, and then true sends every chat message to the danmu layer instead
     * of only messages of type 1.
     */
    private boolean danmuAllMessage = PreferenceUtil.getInstance().getBoolean("danmuAllmessage", false);
    private MintDanmuView danmuView;
    private RelativeLayout bottomLayout;
    private LinearLayout sendMessageLayout;
    private RelativeLayout giftAnimationView;
    private RelativeLayout giftAnimationViewUp;
    private GiftAnimator giftAnimator;
    /**
     * Keeps the last packet_send payload after its event has been handled, because the retry path
     * in the red-packet callback reopens mode 3 with this value 500 ms later.
     */
    private PacketSendData packetSendData;//红包消息
    private EditText inputText;
    /**
     * True between onStart and onStop; showRedPacketDialog returns early while it is false, so no
     * dialog fragment is shown on a stopped fragment.
     */
    private boolean started;
    private GiftAdvanceComponent giftAdvanceComponent;
    private ImageView beautyFaceView;//跳转美颜按钮
    /**
     * Set at the start of initViews; scheduleExit subtracts it from the current time to measure
     * how long the room has been shown.
     */
    private long startTime;
    private TouchRecyclerView activityListView;

    /**
     * Attached in onResume and detached in onPause; while attached it reports keyboard visibility
     * through keyboardCallback.
     */
    private DanmuSwitchHelper danmuSwitchHelper = new DanmuSwitchHelper();
    /**
     * Receives keyboard show and hide reports from danmuSwitchHelper and forwards them to
     * updateInputState, which swaps the input containers.
     */
    private ResultCallback<Boolean> keyboardCallback = new ResultCallback<Boolean>() {
        @Override
        public void callBack(Boolean result) {
            handleResult(result);
        }

        public void handleResult(Boolean isShow) {
            // The two containers are bound in initViews; a report that arrives before that, or
            // after the root view is gone, is ignored so updateInputState never touches null
            // views.
            if (unusedView == null || unusedView2 == null || getRootView() == null)
                return;
            updateInputState(isShow);
        }
    };
    /**
     * Built only by handleAnchorExit and set back to null once it has run. While it is set, each
     * scheduleExit call posts it, including the one in onResume, so an exit that was held back
     * while the activity was in the background runs when the user returns.
     */
    Runnable exitRunnable = null;
    /**
     * Message 1 is sent from onResume with a 500 ms delay and installs the back-key listener on
     * the root view; onPause removes any pending message and the listener, so the listener exists
     * only while the fragment is resumed.
     */
    Handler keyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getView().setOnKeyListener(new View.OnKeyListener() {

                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == event.ACTION_DOWN) {

                            }

                            // Only ACTION_UP of the back key is handled. Returning true consumes
                            // the event so the hosting activity does not run its own back handling
                            // after onBackKeyPressed has chosen between the end-live dialog and
                            // leaving the room.
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    onBackKeyPressed();
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    break;
            }
        }

    };
    StringBuilder atMessageBuffer = new StringBuilder();
    /**
     * Run from a user card's mention action. After a login check it hides the rank window, swaps
     * in the send container and opens the keyboard 100 ms later, then appends the mention to the
     * input.
     */
    ResultCallback atUserCallback = new ResultCallback<User>() {
        @Override
        public void callBack(User result) {
            handleUser(result);
        }

        public void handleUser(User user) {
            if (user != null) {
                if(checkLoginForChannel()) {
                    LiveRoomStatistics.onAtUser();
                    if (rankWindow != null) {
                        rankWindow.dismiss();
                    }
                    unusedView2.setVisibility(View.VISIBLE);
                    unusedView.setVisibility(View.GONE);
                    messageEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtils.showSoftInput(messageEditText);
                        }
                    }, 100);
                }
                // The limit counts the buffered text plus the nick only. For example, 30 buffered
                // characters plus a 12-character nick gives 42 > 40 and shows the toast, while a
                // 10-character nick gives 40, passes, and the appended "@nick " brings the buffer
                // to 42.
                if(atMessageBuffer.length()+user.getNick().length()>40){
                    ToastUtils.show("输入字符不能超过40字");
                }else {
                    atMessageBuffer.append("@" + user.getNick() + " ");
                    // The whole buffer replaces the edit text, so the input afterwards holds
                    // exactly the mentions collected so far.
                    messageEditText.setText(atMessageBuffer.toString());
                    // Moves the cursor to the end so typing continues after the mention.
                    messageEditText.setSelection(messageEditText.length());
                }
            }
        }
    };
    /**
     * Second stage of snapshot sharing. It receives the merged bitmap from saveSnapshotAsync,
     * shows it in the share dialog right away, then writes it to disk on a new thread so the file
     * write stays off this handler's thread.
     */
    protected Handler snapshotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                final Bitmap bitmap = msg.getData().getParcelable("snapShotBitmap");
                // captureSnapshot returns null on the audience side when the parent has no video
                // view, and the sharing chain stops here in that case.
                if (bitmap == null) return;
                ActivityToast.setShareImage(shareDialog, bitmap);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the activity's external cache directory when one is available and
                        // falls back to AppConstants.CACHE_DIR; every share writes the same file
                        // name there, so each snapshot overwrites the one before.
                        String snapshotPath;
                        if (getActivity().getExternalCacheDir() != null)
                            snapshotPath = getActivity().getExternalCacheDir().getPath() + "/";
                        else {
                            snapshotPath = AppConstants.CACHE_DIR + "/";
                        }
                        String shareName = "bohe.png";
                        String shareAdress = snapshotPath + shareName;
                        ImageUtils.saveBitmap(bitmap, snapshotPath, shareName);
                        Message bundle = new Message();
                        Bundle data = new Bundle();
                        data.putParcelable("snapShotBitmap", bitmap);
                        // The saved file path travels in obj and the bitmap in the bundle;
                        // shareHandler reads both back and passes them to shareBitmap.
                        bundle.obj = shareAdress;
                        bundle.setData(data);
                        shareHandler.sendMessage(bundle);
                    }
                });
                t.start();
            }
        }
    };
    /**
     * Runs the delayed exit posted by scheduleExit.
     */
    Handler delayHandler = new Handler();
    /**
     * Last stage of sharing: runs shareBitmap on the handler's thread with the bitmap and the
     * saved file path.
     */
    protected Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                Bitmap bitmap = msg.getData().getParcelable("snapShotBitmap");
                String shareUrl = (String) msg.obj;
                shareBitmap(bitmap, shareUrl);
            }
        }
    };

    /**
     * Must be set before a type 1 gift event arrives and before any snapshot, because the gift
     * branch, captureSnapshot and shareBitmap all call the component directly.
     */
    public void setGiftAdvanceComponent(GiftAdvanceComponent component) {

        this.giftAdvanceComponent = component;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mint_livechatroom_fragment;
    }

    @Override
    protected void initViews(View view) {
        // Recorded before anything else so the stay time used by scheduleExit counts from view
        // creation.
        startTime = System.currentTimeMillis();
        super.initViews(view);
        // Paired with the unregister in onDestroy; the onEventMainThread methods receive
        // SocketDataEvent and MsgManageData only while registered.
        EventBus.getDefault().register(this);
        hideSoftKeyView = view.findViewById(R.id.hide_softkey_view);
        sendMessageEditText = (TextView) view.findViewById(R.id.sendmessage_editText);
        giftAnimationView = (RelativeLayout) view.findViewById(R.id.gift_animation_view);
        giftAnimationViewUp = (RelativeLayout) view.findViewById(R.id.gift_animation_view_up);
        giftAnimator = new GiftAnimator(giftAnimationView, giftAnimationViewUp, anchorClickCallback, getActivity());
        danmuView = (MintDanmuView) view.findViewById(R.id.danmu_view);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.livechatroom_bottom_layout);
        sendMessageLayout = (LinearLayout) view.findViewById(R.id.livechat_send_message_layout);
        unusedView = view.findViewById(R.id.mint_live_room_bottom_operator_container);
        unusedView2 = view.findViewById(R.id.mint_live_room_send_msg_container);
        messageEditText = (EditText) view.findViewById(R.id.mint_live_room_message_content);
        sendButton = (TextView) view.findViewById(R.id.mint_live_room_message_send);
        final SwitchCompat switchView = (SwitchCompat) view.findViewById(R.id.danmu_setting);
        activityListView = (TouchRecyclerView) view.findViewById(R.id.activity_list);
        // Limits messages to 80 characters; the switch's off branch sets the same filter again.
        messageEditText.setFilters(InputUtils.createLengthFilters(80));
        beautyFaceView = (ImageView) view.findViewById(R.id.beauty_face);
        switchView.setTrackResource(R.color.mint_transparent);
        messageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action takes the same path as the send button.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendInputMessage();
                    return true;
                }
                return false;
            }
        });
        Bundle bundle = getArguments();
        // Requires getArguments to be non-null. isSdkMode comes from isAnchor; when true it
        // enables refreshAll in afterViews, the anchor branch of anchor_exit, the end-live dialog
        // and the use of an externally supplied snapshot bitmap.
        isSdkMode = bundle.getBoolean("isAnchor");
        liveRoomInfo = (LiveRoomInfo) bundle.getSerializable("liveRoomInfo");
        roomId = bundle.getInt("roomId");

        // Turning the switch on never enables danmu here. It hides the keyboard, sets the switch
        // back off and shows a dialog pointing to the companion app. setChecked(false) fires this
        // listener again with false, which runs the else branch and resets danmuMode, the hint and
        // the 80-character filter.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // When the throttle reports a repeat click, this branch does nothing, so the
                    // switch stays in the on position without a dialog.
                    if (!ClickThrottle.isRepeatClick()) {
                        KeyboardUtils.hideSoftInput(getRootView());
                        switchView.setChecked(false);
                        String text = ActivityToast.isAppInstalled(getActivity(), "com.netease.mint") ? "打开薄荷" : "去下载";
                        DialogUtil.showDialog(getActivity(), "弹幕功能仅支持薄荷APP", "打开薄荷APP，更多玩法等你来", false, "取消", text, new ResultCallback<Boolean>() {
                            @Override
                            public void callBack(Boolean result) {
                                handleResult(result);
                            }

                            public void handleResult(Boolean aBoolean) {
                                // A false result opens the companion app through a deep link with
                                // the current room id when it is installed, and otherwise opens a
                                // browser chooser after 500 ms.
                                if (!aBoolean) {
                                    if (ActivityToast.isAppInstalled(getActivity(), "com.netease.mint")) {
                                        if (room != null) {
                                            Uri uri = Uri.parse("mint:///" + "room?id=" + room.getRoomId());
                                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                                            // startActivity throws when no app handles the URI;
                                            // the exception is caught and only printed, so the
                                            // room stays open.
                                            try {
                                                getActivity().startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent();
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri contentUrl = Uri.parse("http://download.example/android");
                                                intent.setData(contentUrl);
                                                try {
                                                    startActivity(Intent.createChooser(intent, "请选择浏览器"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 500);
                                    }

                                }
                            }
                        });
                    }
                }else{danmuMode = false;
                    messageEditText.setHint("聊聊天吧");
                    messageEditText.setFilters(InputUtils.createLengthFilters(80));}
            }
        });
        // The switch label is the same character in both states; only its colour tells on from
        // off.
        switchView.setTextOn(Html.fromHtml("<font color=\"#51dbf2\" size=\"10\">弹</font>"));
        switchView.setTextOff(Html.fromHtml("<font color=\"#cccccc\" size=\"10\">弹</font>"));
    }

    @Override
    protected void initListeners(final View root) {
        // super.initListeners runs first, then initLiveRoomViews. showFollowPopup depends on
        // sendMessageEditText and sendButton having been bound in initViews.
        super.initListeners(root);
        initLiveRoomViews(root);
        showFollowPopup(root);
        beautyFaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoomStatistics.onBeautyClick(root);
            }
        });
        // When the keyboard shows, the gift animation's bottom margin is set to 10, and when it
        // hides the margin goes back to 60. Both cases reset the chat view offset to 0, and hiding
        // also restores the bottom operator container in place of the send container.
        KeyboardUtils.setKeyboardListener(root, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow() {
                ActivityUtils.setMargins(giftAnimationView, true, 0, 0, 0, 10);
                if (chatAreaPresenter != null) {
                    chatAreaPresenter.getChatView().updateOffset(0);
                }
            }

            @Override
            public void onKeyboardHide() {
                ActivityUtils.setMargins(giftAnimationView, true, 0, 0, 0, 60);
                if (unusedView == null || unusedView2 == null)
                    return;
                unusedView.setVisibility(View.VISIBLE);
                unusedView2.setVisibility(View.GONE);
                if (chatAreaPresenter != null) {
                    chatAreaPresenter.getChatView().updateOffset(0);
                }
            }
        });
        // While the input is visible, a touch on this overlay closes the keyboard and is consumed;
        // otherwise it passes through to the views below.
        hideSoftKeyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputVisible) {
                    KeyboardUtils.hideSoftInput(getRootView());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Depends on activityListView, which initViews binds.
        initActivityList();

    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Only the anchor side refreshes everything once the views exist.
        if (isSdkMode) {
            refreshAll();
        }
    }

    /**
     * Drops an event when it or room is null. It also drops the event when an audience fragment is
     * not marked visible, and on either side when the event's room id differs from the current
     * room, e.g. an event for room 100 while room 200 is shown. Otherwise it dispatches on the
     * event type.
     */
    public void onEventMainThread(final SocketDataEvent event) {
        if (event == null || room == null) {
            return;
        } else if (!(isSdkMode || isVisibleToUser) || room.getRoomId() != event.getData().getMsgRoomId()) {
            return;
        }
        switch (event.getType()) {
            case anchor_exit:
                // ActivityResultHandler is reset on every anchor_exit event, whichever side
                // receives it.
                ActivityResultHandler.reset();
                final AnchorExitData exitData = (AnchorExitData) event.getData();
                if (isSdkMode) {//主播收到本人下播通知
                    // On the anchor side an exit type of 0 is ignored; any other value closes the
                    // anchor's room through exitLiveRoom.
                    if(exitData.getExitType()!=0) {
                        exitLiveRoom(exitData);
                    }
                } else {
                    handleAnchorExit(exitData);
                }
                break;
            case contribution_change:
                ContributionChangeData contributionChangeData = (ContributionChangeData) event.getData();
                if (contributionChangeData != null) {
                    // The contribution value is turned into a string by concatenation before it is
                    // displayed.
                    updateContribution(contributionChangeData.getContribution() + "");
                }
                break;
            case live_user_list:
                LiveUserListData liveUserListData = (LiveUserListData) event.getData();
                if (liveUserListData != null) {
                    // One live_user_list event updates both the online count and the avatar list.
                    setOnlineCount(liveUserListData.getOnlineCount());
                    updateAudienceList(liveUserListData.getUserList());
                }
                break;
            // All of these types go to the chat area; only MessageChatData payloads are also
            // considered for the danmu layer, and nothing is shown when chatAreaPresenter is null.
            case msg_follow:
            case user_enter:
            case msg_manage:
            case user_rank_change:
            case msg_share:
            case item_guard:
            case msg_chat:
                if (chatAreaPresenter != null) {
                    chatAreaPresenter.showSocketData(event);
                    if (event.getData() instanceof MessageChatData) {
                        final MessageChatData messageChatData = (MessageChatData) event.getData();
                            // With the "debug" preference on and danmuAllMessage true, every chat
                            // message becomes a danmu. In all other cases only messages whose type
                            // is 1 do.
                            if (PreferenceUtil.getInstance().getBoolean("debug", false)) {
                                if (danmuAllMessage) {
                                    danmuView.addDanmuWithListener(messageChatData, new MintDanmuView.DanmuClickListener() {
                                        @Override
                                        public void onDanmuClick(MessageChatData data) {
                                            // Tapping a danmu opens the user card for the sender
                                            // in the message's room.
                                            onAnchorClick(data.getMsgRoomId(), data.getUser());
                                        }
                                    });
                                }
                                else {
                                    if(messageChatData.getMsgType()==1){
                                    danmuView.addDanmuWithListener(messageChatData, new MintDanmuView.DanmuClickListener() {
                                        @Override
                                        public void onDanmuClick(MessageChatData data) {
                                            onAnchorClick(data.getMsgRoomId(), data.getUser());
                                        }
                                    });}
                                }
                            } else {
                                if(messageChatData.getMsgType()==1){
                                    danmuView.addDanmuWithListener(messageChatData, new MintDanmuView.DanmuClickListener() {
                                        @Override
                                        public void onDanmuClick(MessageChatData data) {
                                            onAnchorClick(data.getMsgRoomId(), data.getUser());
                                        }
                                    });
                                }
                            }
                    }
                }
                break;
            case msg_global:
                if (event.getData() instanceof GlobalData) {
                    GlobalData data = (GlobalData) event.getData();
                    if (data != null)
                        chatAreaPresenter.showGlobal((GlobalData) event.getData());
                }
                break;
            case msg_gift:
                if (chatAreaPresenter != null) {
                    chatAreaPresenter.showSocketData(event);
                    GiftData data = (GiftData) event.getData();
                    if (data != null) {
                        // Type 0 gifts only queue the regular animation. Type 1 gifts also play
                        // the advanced animation from the gift's advance URL through
                        // giftAdvanceComponent, and gifts of any other type appear only in the
                        // chat.
                        if (data.getGift().getType() == 0)
                            giftAnimator.addGift(data);
                        else if (data.getGift().getType() == 1) {
                            giftAnimator.addGift(data);
                            giftAdvanceComponent.play(data.getGift().getAdvanceUrl());
                        }
                    }
                }
                break;
            case anchor_warning:
                // The warning text is shown in a dialog only on the anchor side; the dialog's
                // result is ignored.
                if (event.getData() instanceof MsgManageData)
                    if(isSdkMode) {
                        MsgManageData data = (MsgManageData) event.getData();
                        DialogUtil.showDialog(getActivity(), "", data.getMsg(), true, "确定", "", new ResultCallback<Boolean>() {
                            @Override
                            public void callBack(Boolean result) {
                                handleResult(result);
                            }

                            public void handleResult(Boolean result) {
                            }
                        });
                    }
                break;
            case packet_send:
                if (event.getData() instanceof PacketSendData) {
                    // Stored in the field so a failed grab can reopen the dialog in mode 3 with
                    // this packet later.
                    packetSendData = (PacketSendData) event.getData();
                    if (packetSendData != null) {
                        chatAreaPresenter.showPacket(packetSendData, CustomAttachmentType.packet_send);
                        if (packetSendData.getPacket() != null) {
                            // Packet types 0, 1 and 2 open the dialog in modes 1, 4 and 7; any
                            // other type is only shown in the chat.
                            if (packetSendData.getPacket().getType() == 0) {
                                showRedPacketDialog(1, packetSendData);
                            } else if (packetSendData.getPacket().getType() == 1) {
                                showRedPacketDialog(4, packetSendData);
                            } else if (packetSendData.getPacket().getType() == 2) {
                                showRedPacketDialog(7, packetSendData);
                            }
                        }
                    }
                }
                break;
            case packet_result:
                if (event.getData() instanceof PacketResultData) {
                    PacketResultData packetResultData = (PacketResultData) event.getData();
                    chatAreaPresenter.showMessage(packetResultData.getMsg());
                    if (packetResultData != null) {
                        // Result type 1 opens the dialog in mode 2, 5 or 8 for packet types 0, 1
                        // and 2, after applying the follow state when the result reports a follow.
                        // Result type 0 opens mode 3, and any other result type shows only the
                        // chat message.
                        if (packetResultData.getResultType() == 1) {
                            if (packetResultData.ifFollow()) {
                                updateFollowState(packetResultData.ifFollow(), packetResultData.getFollowEventData());
                                // Recording the follow in FollowStateCache lets onResume restore
                                // it through applyFollowState.
                                FollowStateCache.markFollowed(anchor);
                            }
                            if (packetResultData.getPacket() != null&&packetResultData.getPacket().getType()==0) {
                                showRedPacketDialog(2, packetResultData);
                            }else
                            if (packetResultData.getPacket() != null&&packetResultData.getPacket().getType()==1) {
                                showRedPacketDialog(5, packetResultData);
                            }
                            else if(packetResultData.getPacket() != null&&packetResultData.getPacket().getType()==2) {
                                showRedPacketDialog(8, packetResultData);
                            }
                        } else if (packetResultData.getResultType() == 0) {
                            showRedPacketDialog(3, packetResultData);
                        }
                    }
                }
                break;
            case packet_get:
                if (event.getData() instanceof PacketGetData) {
                    PacketGetData data = (PacketGetData) event.getData();
                    if (data != null)
                        chatAreaPresenter.showPacket(data, CustomAttachmentType.packet_get);
                }
                break;
        }
    }

    /**
     * Hides the keyboard and returns while the fragment is stopped. An existing dialog in mode 2,
     * 5, 8, 3 or 6 is dismissed; one in mode 1, 4 or 7 is left showing, and in every case the
     * field then points to the new dialog.
     */
    private void showRedPacketDialog(int type, Object o) {
        hideKeyboard();
        PreferenceUtil.getInstance().getBoolean("KEY_GIFT_ANIMATION", true);
        if (!started) return;
        if (rushRedPacketDialog != null) {
            int dialogType = rushRedPacketDialog.getMode();

            switch (dialogType) {
                case 2:
                case 5:
                case 8:
                case 3:
                case 6:

                    rushRedPacketDialog.dismiss();
                    break;
            }
        }
        rushRedPacketDialog = new RushRedPacketDialogFragment(type, o, new ResultCallback<Object>() {
            @Override
            public void callBack(Object result) {
                // The dialog reports three kinds of result: a grab result, whose message goes to
                // the chat; a User, which opens that user's card; and a CheckLuckPopupWindow,
                // which is kept so it can be dismissed later.
                if (result instanceof RushRedPacketResultBean) {
                    RushRedPacketResultBean resultBean = (RushRedPacketResultBean) result;
                    String msg = resultBean.data_bean_msg;
                    boolean showRedPack = resultBean.isResult();
                    chatAreaPresenter.showMessage(msg);
                    // A failed grab reopens the dialog in mode 3 with the last packet_send payload
                    // after 500 ms, unless the activity has finished in the meantime.
                    if (!showRedPack) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!BaseActivity.isFinished(getActivity()))
                                    showRedPacketDialog(3, packetSendData);
                            }
                        }, 500);
                    }
                } else if (result instanceof User) {
                    onAnchorClick((long) room.getRoomId(), (User) result);
                } else if(result instanceof CheckLuckPopupWindow){
                   if(checkLuckPopupWindow!=null)checkLuckPopupWindow.dismiss();
                    checkLuckPopupWindow = (CheckLuckPopupWindow)result;
                }

            }
        }, false);
        // Uses the roomId read from the arguments in initViews.
        rushRedPacketDialog.setRoomId(roomId + "");
        rushRedPacketDialog.show(getFragmentManager(), "RushRedPacketDialogFragment");
    }

    public void onEventMainThread(MsgManageData data) {
        if (data == null || chatAreaPresenter == null) {
            return;
        }
        // Message-management events reach the chat area only once chatAreaPresenter exists;
        // earlier events are dropped.
        chatAreaPresenter.handleMsgManage(data);
    }

    private void showFollowPopup(View root) {
        if (root == null || sendMessageEditText == null) {
            return;
        }
        // Wires the input entry and the send button. The entry refreshes the anchor info on every
        // tap but opens the keyboard only after the login check passes.
        sendMessageEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAnchorInfo();
                if(checkLoginForChannel()) {
                    ActivityUtils.showSoftInput(messageEditText);
                    inputFocused = true;
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInputMessage();
            }
        });
    }

    /**
     * Run on every tap of the input entry before the login check.
     */
    protected abstract void refreshAnchorInfo();

    /**
     * An empty input shows a throttled toast, and a logged-out user is sent to login without
     * sending anything. Otherwise the text is sent without line breaks as type 1 in danmu mode or
     * type 0 otherwise, and a successful send clears both the input and the mention buffer.
     */
    private void sendInputMessage() {
        if (messageEditText != null) {
            if (messageEditText.getText().length() == 0) {
                if (!ClickThrottle.isRepeatClick())
                    ToastUtils.show(getString(R.string.mint_msg_empty_tips));
            } else {
                if (!LoginManager.isLoggedIn()) {
                    LoginManager.login(getActivity(), null);
                } else {
                    if (danmuMode) {
                        sendMessage(stripLineBreaks(messageEditText.getText().toString()), 1, new ResultCallback<Boolean>() {
                            @Override
                            public void callBack(Boolean result) {
                                handleResult(result);
                            }

                            public void handleResult(Boolean result) {
                                if(result) {
                                    messageEditText.setText("");
                                    atMessageBuffer.append("....");
                                    // setLength(0) runs last, so the buffer is always empty after
                                    // a successful send.
                                    atMessageBuffer.setLength(0);
                                }
                            }
                        });
                    } else {
                        sendMessage(stripLineBreaks(messageEditText.getText().toString()), 0, new ResultCallback<Boolean>() {
                            @Override
                            public void callBack(Boolean result) {
                                handleResult(result);
                            }

                            public void handleResult(Boolean result) {
                                if(result) {
                                    messageEditText.setText("");
                                    atMessageBuffer.append("....");
                                    atMessageBuffer.setLength(0);
                                }
                            }
                        });
                    }
                }

            }
        }
    }

    /**
     * Removes every carriage return, then every newline, e.g. "hi\r\nthere\n" becomes "hithere";
     * other whitespace is kept.
     */
    private String stripLineBreaks(String str) {
        String regEx = "\\r";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String newstr = m.replaceAll("");
        regEx = "\\n";
        p = Pattern.compile(regEx);
        m = p.matcher(newstr);
        newstr = m.replaceAll("");
        return newstr;
    }

    /**
     * true shows the send container and hides the bottom operators, the audience list and the
     * activity list; false reverses each of these. inputVisible mirrors the argument so
     * hideSoftKeyView knows when to consume touches.
     */
    private void updateInputState(Boolean isShow) {
        if (isShow) {
            inputVisible = true;
            unusedView.setVisibility(View.GONE);
            unusedView2.setVisibility(View.VISIBLE);
            setAudienceVisible(false);
            if (activityListView != null) {
                activityListView.setVisibility(View.GONE);
            }
        } else {
            inputVisible = false;
            unusedView.setVisibility(View.VISIBLE);
            unusedView2.setVisibility(View.GONE);
            setAudienceVisible(true);
            if (activityListView != null) {
                activityListView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleAnchorExit(AnchorExitData exitData) {
        // The chat room is left even when no recommendation data arrives; in that case no end page
        // is opened.
        leaveChatRoom();
        if (exitData != null && exitData.getRecommendList() != null) {
            final LiveEndRecommend recommend = new LiveEndRecommend();
            recommend.setRecommendList(exitData.getRecommendList());
            if (anchor != null) {
                recommend.setAnchor(anchor);
            }
            exitRunnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable may run after the fragment is detached, so it returns when
                    // there is no activity.
                    if (getActivity() == null) return;
                    KeyboardUtils.hideSoftInput(getRootView());
                    RoomNavigator.openLiveEnd(getActivity(), recommend, room.getRoomId());
                    FragmentActivity activity = getActivity();
                    // LiveRoomActivity is closed through its own finishActivity(false); any other
                    // host is finished directly.
                    if (activity != null && activity instanceof LiveRoomActivity) {
                        ((LiveRoomActivity) activity).finishActivity(false);
                    } else {
                        getActivity().finish();
                    }
                    exitRunnable = null;
                }
            };
            // When the activity is in the background the runnable is only stored; onResume's
            // scheduleExit posts it once the user returns.
            if (LiveRoomActivity.isForeground)
                scheduleExit();
        }
    }

    /**
     * Delays the exit so the room has been shown for at least one second in total. A stay of 300
     * ms gives a delay of 1000 − 300 = 700 ms, and a stay of 5 s is capped at 1000, giving a delay
     * of 0.
     */
    private void scheduleExit() {
        long stayTime = System.currentTimeMillis() - startTime;
        long diff = stayTime > 1000 ? 1000 : stayTime;
        delayHandler.postDelayed(exitRunnable, 1000 - diff);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Allows red-packet dialogs again; onStop clears it.
        started = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // The root view must hold focus to receive key events for the back-key listener that
            // keyHandler installs 500 ms later.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            keyHandler.sendEmptyMessageDelayed(1, 500);
            // Posts any exit that was held back while the activity was in the background.
            scheduleExit();

            if (anchor != null && LoginManager.isLoggedIn()) {
                // Reapplies the cached follow state for the current login token so a follow made
                // elsewhere shows on return.
                anchor = FollowStateCache.applyFollowState(anchor, UserSession.getInstance().getToken());
                updateFollowState(anchor.isFollowing(), null);
            }
            if (danmuSwitchHelper != null)
                danmuSwitchHelper.attach(getRootView(), sendMessageLayout, keyboardCallback);
            // Runs after the helper is attached, so the room always resumes with the keyboard
            // hidden.
            hideKeyboard();
        }
    }

    @Override
    public void onPause() {
        hideKeyboard();
        // Drops a pending message 1 so the key listener is not installed after the pause, then
        // removes any listener already installed.
        keyHandler.removeCallbacksAndMessages(null);
        getView().setOnKeyListener(null);
        if (danmuSwitchHelper != null)
            danmuSwitchHelper.detach(getRootView());
        super.onPause();
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop so red-packet events arriving from now on open no dialog.
        started = false;
        super.onStop();
    }

    @Override
    protected void onNetworkStateChanged(boolean aviliable) {
        // When the network comes back, any text in inputText is cleared; losing the network
        // changes nothing.
        if (aviliable) {
            if (inputText != null)
                inputText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each click closes the keyboard before it is dispatched to the matching view's action.
        hideKeyboard();
        if (v == followedAnchorIcon) {
            followAnchor();
        } else if (v == anchorAvatar) {
            if (room != null && anchor != null)
                onAnchorClick(room.getRoomId(), anchor);
        } else if (v == contributionView) {
            showRankWindow();
        } else if (v == backButton) {
            exitRoom();
        } else if (v == reportView) {
            openAnchorProfile();
        }
    }

    /**
     * When showSwitchRoomGuide returns true the room stays open; otherwise the exit is reported
     * and the activity is finished.
     */
    public void exitRoom() {
        hideKeyboard();
        if (!showSwitchRoomGuide()) {
            reportExit();
            getActivity().finish();
        }
    }

    public void reportExit() {
        // The chat room is left locally before the server is told; the server's reply is only
        // logged, so a failed report does not stop the exit.
        leaveChatRoom();
        if (room != null)
            ApiClient.exitRoom(UserSession.getInstance().getToken(), room.getRoomId() + "", new ApiCallback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    Logger.i("liveRoomUserExit，success===" + baseBean.getMsg());
                }

                @Override
                public void onError(String msg, int code) {
                    Logger.i("liveRoomUserExit,onError===" + msg);
                }
            });

    }

    @Override
    protected void onAnchorClick(final long roomId, User anchorInfo) {
        hideKeyboard();
        if (anchorInfo == null) {
            return;
        }
        final UserDialogFragment dialog = new UserDialogFragment();
        dialog.setUser(anchorInfo);
        if (this == null || (BaseActivity.isFinished(getActivity())))
            return;
        if (!dialog.isAdded())
            dialog.show(getFragmentManager(), "userDialog" + System.currentTimeMillis());
        dialog.setMessageCallback(messageCallback);
        dialog.setAtUserCallback(atUserCallback);
        // A failed card request is ignored, and the dialog keeps the basic user data set above.
        ApiClient.getUserInfoCard(roomId, anchorInfo.getUserId(), new ApiCallback<UserInfoCard>() {
            @Override
            public void onSuccess(UserInfoCard userInfoCard) {
                FragmentActivity activity = dialog.getActivity();
                if (activity != null && (activity instanceof BaseActivity) && ((BaseActivity) activity).isRunning()) {
                    dialog.setUserInfoCard(userInfoCard, roomId);
                }
            }

            @Override
            public void onError(String msg, int code) {

            }
        });
    }

    @Override
    protected void onAudienceClick(final long roomId, SimpleUser simpleUser) {
        if (simpleUser == null) {
            return;
        }
        final UserDialogFragment dialog = new UserDialogFragment();
        dialog.setSimpleUser(simpleUser, roomId);
        if (getActivity() == null || (BaseActivity.isFinished(getActivity())))
            return;
        dialog.show(getFragmentManager(), "userDialog" + System.currentTimeMillis());
        dialog.setMessageCallback(messageCallback);
        dialog.setAtUserCallback(atUserCallback);
        ApiClient.getUserInfoCard(roomId, simpleUser.getUserId(), new ApiCallback<UserInfoCard>() {
            @Override
            public void onSuccess(UserInfoCard userInfoCard) {
                FragmentActivity activity = dialog.getActivity();
                if (activity != null && (activity instanceof BaseActivity) && ((BaseActivity) activity).isRunning()) {
                    dialog.setUserInfoCard(userInfoCard, roomId);
                }
            }

            @Override
            public void onError(String msg, int code) {

            }
        });
    }

    /**
     * Does nothing on the audience side. On the anchor side, "yes" ends the live session through
     * exitLiveRoom and "no" dismisses the dialog and hides the keyboard again.
     */
    public void showEndLiveDialog() {
        if(isSdkMode) {
            CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.mint_if_end_live));
            builder.setPositiveButton(getResources().
                            getString(R.string.mint_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No exit data exists when the anchor ends the session by hand, so
                            // null is passed through to the anchor's end page.
                            exitLiveRoom((AnchorExitData)null);
                            dialog.dismiss();
                        }
                    });

            builder.setNegativeButton(getResources().
                            getString(R.string.mint_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            hideKeyboard();
                        }
                    });
            builder.create().show(getChildFragmentManager(), "test");
        }
    }

    /**
     * On the anchor side it stops pushing and the statistics timer, resets and clears the
     * statistics, leaves the chat room by yxRoomId and opens the anchor's end page with the exit
     * data. Both sides then finish the activity.
     */
    protected void exitLiveRoom(AnchorExitData data) {
        if (isSdkMode) {
            LiveRoomStatistics.stopPush();
            LiveRoomStatistics.stopTimer();
            LiveRoomStatistics.reset();
            LiveRoomStatistics.clear();
            NIMClient.getService(ChatRoomService.class).exitChatRoom(yxRoomId + "");
            RoomNavigator.openAnchorLiveEnd(getActivity(), data);
        }
        getActivity().finish();

    }

    /**
     * Only sets isVisibleToUser, the flag that onEventMainThread checks before handling socket
     * events on the audience side.
     */
    public void startFollowCountdown(boolean state) {
        isVisibleToUser = state;
    }

    public void hideKeyboard() {
        // Does nothing before messageEditText is bound, so it is safe to call from onDestroy and
        // from early lifecycle callbacks.
        if (messageEditText != null) {
            KeyboardUtils.hideSoftInput(messageEditText);
            inputFocused = false;
        }
    }

    /**
     * The anchor is asked to confirm ending the live session, and an audience member leaves the
     * room directly.
     */
    protected void onBackKeyPressed() {
        hideKeyboard();
        if (isSdkMode) {
            showEndLiveDialog();
        } else {
            exitRoom();
        }
    }

    private void initActivityList() {
        // A vertical list with scrolling turned off, so the banners stay fixed on top of the
        // video.
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setScrollEnabled(false);
        activityListView.setLayoutManager(layoutManager);
        final AudienceAvatarAdapter<ActivityBean> activityListAdapter = new AudienceAvatarAdapter<ActivityBean>(getActivity(), R.layout.mint_item_activity_list, layoutManager) {
            @Override
            public void convert(AudienceViewHolder holder, final ActivityBean bean) {
                if (bean == null) {
                    return;
                }
                // Loads the banner image with the sizes 76 and 44 that
                // AudienceViewHolder.loadImage expects.
                holder.loadImage(R.id.cu_activity_image, bean.getImage(), 76, 44);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fast repeated taps are ignored, so one tap opens one page.
                        if (!ClickThrottle.isFastClick()) {
                            String url = bean.getUrl();
                            // URLs that do not start with "mint" get the room id appended, using
                            // "&" when a query already exists and "?" otherwise. For example,
                            // "/event?x=1" becomes "/event?x=1&roomId=42", and "/event" becomes
                            // "/event?roomId=42".
                            if (!url.startsWith("mint") && room != null) {
                                if (url.contains("?")) {
                                    url = url + "&roomId=" + room.getRoomId();
                                } else {
                                    url = url + "?roomId=" + room.getRoomId();
                                }
                            }
                            // Only URLs starting with "http" are opened here, via LiveRoomReporter
                            // with beautyFaceView as the anchor view.
                            if (url.startsWith("http")) {
                                LiveRoomReporter.openUrl(beautyFaceView, url);
                            }
                        }
                    }
                });
            }
        };
        // The request is asynchronous; the adapter is attached right after, while still empty, and
        // setData fills it when the list arrives. A failed request leaves the list empty.
        ApiClient.getActivityList(new ApiCallback<ActivityListBean>() {
            @Override
            public void onSuccess(ActivityListBean bean) {
                activityListAdapter.setData(bean.getActivity());
            }

            @Override
            public void onError(String msg, int code) {

            }
        });
        activityListView.setAdapter(activityListAdapter);
    }


    public Bitmap captureSnapshot(Bitmap snapshotTmp) {
        // On the audience side the frame comes from the parent fragment's video view, and null is
        // returned when that view is missing. On the anchor side the bitmap passed in is used as
        // is.
        final Bitmap snapshot;
        if (!isSdkMode) {
            //主播分享图片是由外部在SDK得到
            if(((LiveRoomFragment) getParentFragment()).videoView==null)return null;
            snapshot = ((LiveRoomFragment) getParentFragment()).videoView.getSnapshotBitmap();
        } else {
            snapshot = snapshotTmp;
        }
        final Bitmap[] merged = new Bitmap[1];
        // Lets the calling thread wait for the merge done on the UI thread. When this method is
        // called on the UI thread, runOnUiThread runs the merge at once, so the latch is already
        // released by the time of the wait.
        final CountDownLatch latch = new CountDownLatch(1);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The drawing caches enabled here stay on until shareBitmap turns them off at the
                // end of the sharing chain.
                giftAdvanceComponent.setDrawingCacheEnabled(true);
                ((LiveRoomFragment) getParentFragment()).roomIdView.setDrawingCacheEnabled(true);
                // The video frame, the gift layer and the room id label are merged into one bitmap,
                // on the UI thread, so the live caches are not redrawn while they are read.
                merged[0] = BitmapUtils.mergeBitmaps(getActivity(), snapshot, giftAdvanceComponent.getDrawingCache(),
                        ((LiveRoomFragment) getParentFragment()).roomIdView.getDrawingCache());
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The method then returns whatever merged[0] holds, which
            // is null if the merge has not run.
            Thread.currentThread().interrupt();
        }
        return merged[0];
    }

    /**
     * Starts the sharing chain: a new thread captures and merges the snapshot, then passes the
     * bitmap to snapshotHandler, which may receive null when no frame could be taken.
     */
    public void saveSnapshotAsync(final Bitmap snapshotTmp) throws IOException {
        Thread cache = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = captureSnapshot(snapshotTmp);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putParcelable("snapShotBitmap", bitmap);
                msg.setData(bundle);
                snapshotHandler.sendMessage(msg);
            }
        });
        cache.start();
    }

    public void shareBitmap(Bitmap bitmap, String shareUrl) {
        // Hands the bitmap and the saved path to the share dialog; any non-null result the share
        // reports is shown as a toast.
        ActivityToast.share(shareDialog, getActivity(),
                null,
                shareUrl,
                bitmap, new ResultCallback() {
                    @Override
                    public void callBack(Object result) {
                        if (result != null) {
                            ToastUtils.show(result.toString());
                        }
                    }
                });
        // Turns off the drawing caches that captureSnapshot enabled for the merge.
        giftAdvanceComponent.setDrawingCacheEnabled(false);
        ((LiveRoomFragment) getParentFragment()).roomIdView.setDrawingCacheEnabled(false);
    }

    @Override
    public void onDestroy() {
        // Releases the danmu view and leaves the chat room before clearing fields and
        // unregistering from EventBus. After this no socket event reaches the fragment, and the
        // anchor flag and room info are reset.
        if (danmuView != null)
            danmuView.release();
        leaveChatRoom();
        release();
        if (isSdkMode)
            isSdkMode = false;
        if (liveRoomInfo != null) {
            liveRoomInfo = null;
        }
        hideKeyboard();
        Logger.d("onDestroy: unregister");
        EventBus.getDefault().unregister(this);
        if (checkLuckPopupWindow != null) checkLuckPopupWindow = null;
        super.onDestroy();
    }

}
