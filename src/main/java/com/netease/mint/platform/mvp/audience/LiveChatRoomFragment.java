/*
 * Runs the audience side of a live chat room on top of LiveRoomBaseFragment. It wires the gift,
 * screen-capture and share buttons, and in SDK mode a "more" menu for camera mirror, reversal and
 * field control. Gifts follow one path: a tap asks for storage permission, then showFollowPopup,
 * then loadGiftList, then GiftHelper draws the panel, with giftLoading blocking overlapping
 * requests. Sharing goes through requestShareInfo, which either hands ShareParams to the SDK host
 * or opens sharePopup. A later PREVIEW_SHARE event or onShareDone then reports the share with
 * sendMsgShare or reportShare, depending on ActivityToast.mode. Mirror and camera state live in
 * fields and in the "ispostpositionCamera" preference, which is re-read each time the menu opens.
 */
package com.netease.mint.platform.mvp.audience;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.activity.ActivityUtils;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.control.ActivityResultHandler;
import com.netease.mint.platform.control.LoginManager;
import com.netease.mint.platform.data.event.CaptureEvent;
import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.bean.bussiness.ShareInfoPackBean;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.data.bean.liveroombean.GiftListBean;
import com.netease.mint.platform.data.bean.liveroombean.response.MsgShareResponse;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.mvp.share.ShareParams;
import com.netease.mint.platform.mvp.baselivefragment.LiveRoomBaseFragment;
import com.netease.mint.platform.mvp.baselivefragment.LiveRoomHelper;
import com.netease.mint.platform.nim.core.SimpleCallback;
import com.netease.mint.platform.utils.ActivityToast;
import com.netease.mint.platform.utils.ClickThrottle;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.FileUtils;
import com.netease.mint.platform.utils.PermissionHelper;
import com.netease.mint.platform.utils.PreferenceUtil;
import com.netease.mint.platform.utils.ToastUtils;
import com.netease.mint.platform.utils.UIUtil;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Most UI state lives in fields that survive menu reopenings. giftInfo holds the last gift
 * response, and isStarted gates the delayed share report.
 */
public class LiveChatRoomFragment extends LiveRoomBaseFragment {

    private ImageView giftButton;
    private GiftListBean giftInfo;
    private ShareInfoPackBean shareInfo;
    private GiftHelper giftHelper;
    private PopupWindow menuPopup;
    public PopupWindow sharePopup;

    /**
     * Overwritten from the "ispostpositionCamera" preference (default false) each time the more
     * menu opens. The reversal item then flips it together with the stored value.
     */
    private boolean postpositionCameraOn = true;
    /**
     * The mirror state the next toggle flips. The reversal item also re-applies it when the mirror
     * becomes available again.
     */
    private boolean mirrorOn = true;
    /**
     * Label restored on the mirror item each time the menu is rebuilt. The mirror click listener
     * replaces it with the matching string resource.
     */
    private String mirrorText = "镜像开";
    /**
     * Controls whether the mirror item can be clicked and gets a listener. Once false it stays
     * false until the reversal item turns it back on.
     */
    private boolean mirrorEnabled=true;
    /**
     * Set in onStart and cleared in onStop. The 500 ms delayed share report in onShareDone only
     * fires while it is true.
     */
    boolean isStarted = false;
    private LinearLayout countdownLayout;
    private TextView hintText;
    private TextView countdownText;
    /**
     * Set true by the reversal item so that setMirror re-applies the mirror without a toast. A
     * direct mirror click sets it false so the toast shows.
     */
    private boolean skipMirrorTip;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
    }

    @Override
    protected void initListeners(View view) {
        super.initListeners(view);
        // Created here because showFollowPopup and refreshGiftBalance both dereference it, so
        // neither may run before this method.
        giftHelper = new GiftHelper();

        ImageView moreButton = view.findViewById(R.Id.iv_more);
        ImageView screenCaptureButton = view.findViewById(R.Id.ic_screen_capture);
        ImageView beautyFaceButton = view.findViewById(R.Id.beauty_face);

        View shareLiveView = view.findViewById(R.Id.share_live);
        giftButton = view.findViewById(R.Id.sendgift_bottom);

        // In SDK mode the gift button is hidden and the more menu and beauty button are shown.
        // Otherwise the gift button is shown and the other two are hidden.
        if (isSdkMode) {
            moreButton.setVisibility(View.VISIBLE);
            beautyFaceButton.setVisibility(View.VISIBLE);

            giftButton.setVisibility(View.GONE);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu(moreButton);
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
            beautyFaceButton.setVisibility(View.GONE);
            giftButton.setVisibility(View.VISIBLE);
        }

        //点击礼物的ICON弹出礼物框等待服务器返回
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a LiveRoomActivity host gets the permission request. Under any other host
                // the gift tap does nothing.
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof LiveRoomActivity) {
                    LiveRoomActivity activity1 = (LiveRoomActivity) activity;
                    // The helper is stored on the activity with request code 1. The allow callback
                    // opens the gift panel. The deny callback, despite its onGranted method name,
                    // only sets needPermissionDialog on the activity.
                    activity1.permissionHelper = PermissionHelper.with(activity1)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onAllow(new PermissionHelper.PermissionCallback() {
                                @Override
                                protected void onGranted() {
                                    Logger.d("call() called with: AllowPermission");
                                    showFollowPopup(view);

                                }
                            })
                            .onDeny(new PermissionHelper.PermissionCallback() {
                                @Override
                                protected void onGranted() {
                                    activity1.needPermissionDialog = true;
                                }
                            }).request(1);
                }
            }
        });

        screenCaptureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickThrottle drops rapid repeat taps before the login check runs.
                if (!ClickThrottle.isThrottled()) {
                    if (checkLogin()) {
                        try {
                            // In SDK mode this button opens the anchor's profile by accid instead
                            // of starting a capture share.
                            if (isSdkMode) {
                                LiveRoomHelper.openUserProfile(liveRoomInfo.getAnchor()
                                        .getAccid());
                            } else if (shareDialog == null || !shareDialog.isShowing()) {
                                // A new share dialog is opened only when none is showing, so
                                // repeated taps cannot stack dialogs. The snapshot is then saved
                                // with a null bitmap.
                                shareDialog = ActivityToast.showShareDialog(getActivity(), 1);
                                saveSnapshotAsync((Bitmap) null);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
        shareLiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.isThrottled()) {
                    // The four SDK host channels request share type 2 with no login check.
                    // MINT_APP needs a login and a room, and uses type 1 in SDK mode and type 2
                    // otherwise. Any other channel ignores the tap.
                    if (ChannelType.MINT_NEWS_SDK
                            == AppChannel.getChannelType() ||
                            ChannelType.MINT_TOP_LINE == AppChannel.getChannelType()
                            || AppChannel.getChannelType() == ChannelType.MINT_VOPEN_SDK
                            || AppChannel.getChannelType() == ChannelType.MINT_BOLO_SDK
                    ) {
                        if (room == null)
                            return;
                        requestShareInfo(room.getRoomId(), 2);
                    } else {
                        if (AppChannel.getChannelType() == ChannelType.MINT_APP) {
                            if (checkLogin() && room != null) {
                                if (isSdkMode) {
                                    requestShareInfo(room.getRoomId(), 1);
                                } else {
                                    requestShareInfo(room.getRoomId(), 2);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    //加载礼物列表后显示礼物框
    private void showFollowPopup(final View view) {
        // While a gift list request is in flight the tap is ignored, so only one request runs at a
        // time.
        if (giftLoading) {
            return;
        }
        // Without a login for the channel, the icon is reset from its pressed look and no request
        // is sent.
        if (!checkLoginForChannel()) {
            giftButton.setBackgroundResource(R.Drawable2.mint_live_room_icon_gift_selector);
            return;
        } else {
            loadGiftList(new SimpleCallback() {
                @Override
                public void onResult(boolean success, Object result) {
                    // The callback only runs for a loaded list or a network error. A download-app
                    // reply, code 3000 or a null bean never reach it.
                    handleResult(success, (GiftListBean) result);
                }

                public void handleResult(boolean success, GiftListBean bean) {
                    if (success) {
                        // Checked again after the reply, so a tap that landed during loading does
                        // not open the panel twice.
                        if (ClickThrottle.isThrottled()) {
                            return;
                        }
                        if (bean != null) {
                            // pendingGiftId is passed along. It stays -1 unless something else
                            // sets it, and refreshGiftBalance resets it.
                            giftHelper.show(getActivity(), view, bean, room, anchor, chatAreaPresenter, pendingGiftId, giftButton, false);
                        }

                    }
                    // The icon is reset on both success and failure, so it never stays in the
                    // pressed state.
                    giftButton.setBackgroundResource(R.Drawable2.mint_live_room_icon_gift_selector);
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        if (message == null) return;
        switch (message.getType()) {
            case PREVIEW_SHARE:
                ToastUtils.show(message.getMessage());
                // A share counts as successful only when the message text equals the success
                // string resource and a room is known.
                if (getResources().getString(R.String.mint_preview_share_tips_success).equals(message.getMessage()) && room != null) {
                    // A red-packet dialog that is open is closed, and mode is forced to 0. The
                    // share is then reported through sendMsgShare rather than reportShare.
                    if (rushRedPacketDialog != null && rushRedPacketDialog.isShowing()) {
                        rushRedPacketDialog.cancel();
                        rushRedPacketDialog.dismiss();
                        ActivityToast.mode=0;
                    }
                    if (ActivityToast.mode==0){
                        // lastShareType is mapped through ActivityToast.getShareType before it is
                        // sent. The share popup is then closed only while the activity is still
                        // alive.
                        sendMsgShare(room.getRoomId(), ActivityToast.getShareType(ActivityToast.lastShareType));
                        if (sharePopup != null) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                sharePopup.dismiss();
                            }
                        }
                    }else if(1==ActivityToast.mode){
                        reportShare(room.getRoomId());
                        if (shareDialog!=null){
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                shareDialog.dismiss();
                            }
                        }
                    }
                } else if(rushRedPacketDialog != null && rushRedPacketDialog.isShowing()){
                    rushRedPacketDialog.setBlocking(true);
                }
                break;
            // When the login popup appears, an open share popup is dismissed so the two do not
            // overlap.
            case LOGINPOPUPWINDOWDSHOW:
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public void onStop() {
        isStarted = false;
        super.onStop();
    }

    @Override
    protected void onShareDone(Object result) {
        super.onShareDone(result);
        if (result != null) {
            // The report is posted 500 ms later and skipped if the activity is finishing or the
            // fragment has stopped. The result must be an Integer, because it is unboxed into the
            // share type.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ActivityUtils.isFinishing(getActivity()) && isStarted) {
                        sendMsgShare(room.getRoomId(), (int) result);
                    }
                }
            }, 500);
            // As in the PREVIEW_SHARE path, an open red-packet dialog is closed and mode is reset
            // to 0.
            if (rushRedPacketDialog != null && rushRedPacketDialog.isShowing()) {
                rushRedPacketDialog.cancel();
                rushRedPacketDialog.dismiss();
                ActivityToast.mode = 0;
            }
        }
    }

    public void onEventMainThread(CaptureEvent event) {
        if (event != null) {
            String str = event.getImagePath();
            try {
                // The captured image is decoded for the snapshot and then its file is deleted. If
                // a share dialog is already showing, the event is ignored and the file stays.
                if (shareDialog == null || !shareDialog.isShowing()) {
                    shareDialog = ActivityToast.showShareDialog(getActivity(), 1);
                    saveSnapshotAsync(FileUtils.decodeBitmap(str));
                    FileUtils.delete(str);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //获取分享信息，并且分享
    public void requestShareInfo(final int roomId, final int type) {
        // Only a reply with code 200 is used. Any other code, or a network error, shows the same
        // failure toast.
        ApiClient.getShareInfo(roomId, type, new ApiCallback<ShareInfoPackBean>() {
            @Override
            public void onSuccess(ShareInfoPackBean bean) {
                if (bean.getCode() == 200) {
                    if (ChannelType.MINT_NEWS_SDK
                            == AppChannel.getChannelType() ||
                            ChannelType.MINT_TOP_LINE == AppChannel.getChannelType()
                            || AppChannel.getChannelType() == ChannelType.MINT_VOPEN_SDK
                            || AppChannel.getChannelType() == ChannelType.MINT_BOLO_SDK
                    ) {
                        if (null != bean) {
                            // SDK channels get the description, URL and title from the share copy
                            // and the cover from the room. These are handed to the host through
                            // ActivityResultHandler.shareFromSdk, and no popup is shown.
                            ShareParams shareParams = new ShareParams();
                            shareParams.setDescription(bean.getShareInfo()
                                    .getCopy().getDesc());
                            shareParams.setCoverUrl(room.getLiveCoverUrl());
                            shareParams.setUrl(bean.getShareInfo()
                                    .getCopy().getUrl());
                            shareParams.setTitle(bean
                                    .getShareInfo().getCopy().getTitle());
                            shareParams.setShareType(type);
                            ActivityResultHandler.shareFromSdk(getActivity(),shareParams);
                        }
                    } else {
                        // An open share popup means a share is already underway, so the new reply
                        // is dropped.
                        if (sharePopup != null && sharePopup.isShowing()) {
                            return;
                        }
                        shareInfo = bean;
                        sharePopup = ActivityToast.showSharePopup(getActivity(), getShareChannel(), shareInfo.getShareInfo(), room.getLiveCoverUrl(), 0, new ResultCallback() {
                            @Override
                            public void callBack(Object o) {
                                // Every message from the popup is toasted. Only the copy-link
                                // success message also closes the popup.
                                if (o != null) {
                                    ToastUtils.show(o.toString());
                                    if (o.toString().equals(getResources().getString(R.String.mint_copy_link_success))) {
                                        sharePopup.dismiss();
                                    }
                                }
                            }
                        });
                    }
                } else {
                    ToastUtils.show(getActivity(), "分享信息获取失败");
                }
            }

            @Override
            public void onError(String msg, int errorCode) {
                ToastUtils.show(getActivity(), "分享信息获取失败");
            }
        });
    }

    public void sendMsgShare(final int roomId, final int type) {
        // The share type is sent as a decimal string, for example type 2 becomes "2". The reply
        // and any error are not acted on.
        ApiClient.sendMsgShare(roomId, type + "", new ApiCallback<MsgShareResponse>() {
            @Override
            public void onSuccess(MsgShareResponse bean) {
                if (bean.getCode() == 200) {

                }
            }

            @Override
            public void onError(String msg, int errorCode) {

            }
        });
    }

    public void reportShare(final int roomId) {
        // Reports the capture-share path, which only needs the room id. The reply is ignored as in
        // sendMsgShare.
        ApiClient.reportShare(roomId, new ApiCallback<MsgShareResponse>() {
            @Override
            public void onSuccess(MsgShareResponse bean) {
                if (bean.getCode() == 200) {

                }
            }

            @Override
            public void onError(String msg, int errorCode) {

            }
        });
    }

    private void showMoreMenu(final ImageView anchorView) {
        View moreView = LayoutInflater.from(getActivity()).inflate(R.Layout.mint_layout_live_room_more, null);
        final TextView mirrorView = moreView.findViewById(R.Id.open_mirror_status);
        final TextView reversalView = moreView.findViewById(R.Id.tv_reversal);
        final TextView fieldControl = moreView.findViewById(R.Id.tv_field_controlled);
        // The last argument makes the popup focusable.
        final PopupWindow popup = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // A background drawable is set so that the outside-touch setting can dismiss the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.update();
        // With the default of false, the first opening shows the mirror item greyed out and not
        // clickable.
        postpositionCameraOn = PreferenceUtil.get().getBoolean("ispostpositionCamera", false);
        if (!postpositionCameraOn) {
            mirrorEnabled = false;
            mirrorView.setClickable(false);
            mirrorView.setTextColor(this.getResources().getColor(R.ColorResId.mint_cccccc));
        }
        // The item's look is set from mirrorEnabled after the preference check. For example, if
        // reversal earlier set the preference to true, the item shows dark and clickable again.
        if (!mirrorEnabled) {
            mirrorView.setClickable(false);
            mirrorView.setTextColor(this.getResources().getColor(R.ColorResId.mint_cccccc));
        } else {
            mirrorView.setClickable(true);
            mirrorView.setTextColor(this.getResources().getColor(R.ColorResId.mint_c333333));
        }
        if (!mirrorText.isEmpty()) {
            mirrorView.setText(mirrorText);
        }
        // The popup is rebuilt on every opening, so leaving out the listener keeps a disabled item
        // inert.
        if (mirrorEnabled) {
            mirrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    skipMirrorTip = false;
                    // The new state is applied first, and then mirrorOn is flipped. With mirrorOn
                    // true, a tap turns the mirror off, stores the "off" label, and leaves
                    // mirrorOn false.
                    if (mirrorOn) {
                        setMirror(false , mirrorView);
                        mirrorText = getString(R.String.mint_text_mirror_off);
                    } else {
                        setMirror(true , mirrorView);
                        mirrorText = getString(R.String.mint_text_mirror_on);
                    }
                    mirrorOn = !mirrorOn;
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        popup.dismiss();
                    }
                }
            });
        }
        fieldControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets field control through LiveRoomHelper and closes the menu.
                LiveRoomHelper.resetFieldControl();
                popup.dismiss();
            }
        });
        reversalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When postpositionCameraOn is true, reversal disables the mirror item and stores
                // false. The camera is then set to mode 0 with the mirror off.
                skipMirrorTip = true;
                LiveRoomHelper.toggleReversal();
                if (postpositionCameraOn) {
                    mirrorEnabled = false;
                    mirrorView.setClickable(false);
                    mirrorView.setTextColor(getResources().getColor(R.ColorResId.mint_cccccc));
                    PreferenceUtil.get().putBoolean("ispostpositionCamera", false);
                    setPostpositionCamera(false , false);
                } else {
                    // When postpositionCameraOn is false, reversal enables the mirror item and
                    // stores true. It then switches to mode 2 and re-applies the saved mirrorOn
                    // state without a toast.
                    mirrorEnabled = true;
                    mirrorView.setClickable(true);
                    mirrorView.setTextColor(getResources().getColor(R.ColorResId.mint_c333333));
                    PreferenceUtil.get().putBoolean("ispostpositionCamera", true);
                    setPostpositionCamera(true , true);
                    if (mirrorOn) {
                        setMirror(true , mirrorView);
                    } else {
                        setMirror(false , mirrorView);
                    }
                }
                // Flipped last, so the field matches the value just written to the preference.
                postpositionCameraOn = !postpositionCameraOn;
                if (getActivity() != null && !getActivity().isFinishing()) {
                    popup.dismiss();
                }

            }
        });
        // Drawn as a drop-down shifted up by 202 dp, which places it above the anchor button.
        popup.showAsDropDown(anchorView, 0, -UIUtil.dip2px(getActivity(), 202));
        if (popup.isShowing()){
            // The anchor stays unclickable while the menu is open, so a second tap cannot open
            // another popup. The dismiss listener makes it clickable again.
            anchorView.setClickable(false);
        }

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!anchorView.isClickable()){
                    anchorView.setClickable(true);
                }
            }
        });
    }

    /**
     * enable selects camera mode 2 when true and 0 when false. The second parameter, which shadows
     * the field of the same name, is passed on as the mirror flag.
     */
    private void setPostpositionCamera(boolean enable, boolean postpositionCameraOn) {
        if (enable) {
            LiveRoomHelper.setCameraMode(2);
        } else {
            LiveRoomHelper.setCameraMode(0);
        }
        LiveRoomHelper.setMirrorEnabled(postpositionCameraOn);
    }

    /**
     * Mirror on means camera mode 2 and mirror off means mode 0. The same flag is then passed to
     * setMirrorEnabled. The toast is skipped when reversal triggered the call.
     */
    private void setMirror(boolean enable , TextView mirrorView) {
        if (enable) {
            if (!skipMirrorTip) {
                ToastUtils.show(R.String.mint_mirror_on);
            }
            LiveRoomHelper.setCameraMode(2);
        } else {
            if (!skipMirrorTip) {
                ToastUtils.show(R.String.mint_mirror_off);
            }
            LiveRoomHelper.setCameraMode(0);
        }

        LiveRoomHelper.setMirrorEnabled(enable);
    }

    @Override
    protected void refreshAnchorInfo() {
        // menuPopup is dismissed only while the activity is alive, so no window is closed after
        // the activity has finished.
        if (menuPopup != null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                menuPopup.dismiss();
            }
        }
    }

    @Override
    protected void refreshGiftBalance(String roomId) {
        super.refreshGiftBalance(roomId);
        // Reloads the gift list to refresh the balance shown in the open gift panel.
        loadGiftList(new SimpleCallback() {
            @Override
            public void onResult(boolean success, Object result) {
                handleResult(success, (GiftListBean) result);
            }

            public void handleResult(boolean success, GiftListBean bean) {
                if (giftButton != null)
                    giftButton.setBackgroundResource(R.Drawable2.mint_live_room_icon_gift_selector);
                // The count view exists only once GiftHelper has built the panel. The balance is
                // read from the giftInfo field, not from the callback's bean, and cast to int,
                // dropping any fractional part.
                if (giftHelper.getCountView() != null) {
                    if (giftInfo != null) {
                        giftHelper.getCountView().setText(String.valueOf((int) giftInfo.getcCurrency()));
                        pendingGiftId = -1;
                    }
                }
            }
        });
    }

    private void loadGiftList(final SimpleCallback<GiftListBean> callback) {
        // The four SDK host channels request the list with isVipRoom set to true. Every other
        // channel sends false.
        boolean isVipRoom = (AppChannel.getChannelType() == ChannelType.MINT_NEWS_SDK
                || ChannelType.MINT_TOP_LINE == AppChannel.getChannelType()
                || AppChannel.getChannelType() == ChannelType.MINT_VOPEN_SDK
                || AppChannel.getChannelType() == ChannelType.MINT_BOLO_SDK);
        // The pressed icon shows while loading, and giftLoading blocks showFollowPopup until a
        // reply arrives.
        giftButton.setBackgroundResource(R.Drawable2.mint_live_room_icon_gift_p);
        giftLoading = true;
        ApiClient.getGiftList(roomId + "", isVipRoom, new ApiCallback<GiftListBean>() {
            @Override
            public void onSuccess(GiftListBean bean) {
                // Cleared on success here and on error below, so a failed request never leaves the
                // gift button blocked.
                giftLoading = false;
                giftButton.setBackgroundResource(R.Drawable2.mint_live_room_icon_gift_selector);
                if (bean != null) {
                    // A download-app reply never reaches the callback. Only the four SDK channels
                    // get the confirm dialog, and other channels get nothing.
                    if (bean.isDownLoadApp()) {
                        if (ChannelType.MINT_NEWS_SDK
                                == AppChannel.getChannelType() ||
                                ChannelType.MINT_TOP_LINE == AppChannel.getChannelType()
                                || AppChannel.getChannelType() == ChannelType.MINT_VOPEN_SDK
                                || AppChannel.getChannelType() == ChannelType.MINT_BOLO_SDK
                        ) {
                            DialogUtil.showConfirm(getActivity(), bean.getDownLoadAppMsg(), "下载薄荷APP，看更多精彩直播", false, "取消"
                                    , "去下载", new ResultCallback() {
                                @Override
                                public void callBack(Object o) {
                                    onConfirm((Boolean) o);
                                }

                                public void onConfirm(Boolean cancel) {
                                    // The Boolean from the dialog is read as a cancel flag. Only
                                    // false opens the download page in a browser through
                                    // ACTION_VIEW.
                                    if (!cancel) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri uri = Uri.parse("http://live.example/download/app?f=sdk");
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    } else {
                        giftInfo = bean;
                        // Code 3000 shows the server message, and on MINT_APP also opens the login
                        // flow. The callback is not called in this case.
                        if (giftInfo.getCode() == 3000) {
                            ToastUtils.show("" + giftInfo.getMsg());
                            if (AppChannel.getChannelType() == ChannelType.MINT_APP) {
                                LoginManager.showLogin(getActivity(), new ResultCallback() {
                                    @Override
                                    public void callBack(Object o) {

                                    }
                                });
                            }
                        } else {
                            // giftList is filled before the callback runs, so the panel sees the
                            // new list.
                            giftList = giftInfo.getGiftList();
                            callback.onResult(true, bean);
                        }
                    }
                }
            }

            @Override
            public void onError(String msg, int errorCode) {
                giftLoading = false;
                // Errors report failure with a null result, which showFollowPopup and
                // refreshGiftBalance both handle.
                callback.onResult(false, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the references to the animator set and list so they are not held past destruction.
        if (animatorSet != null) {
            animatorSet = null;
        }
        if (animators != null) {
            animators = null;
        }
        // The share popup is dismissed before the host window goes away and then cleared, so later
        // code finds it null.
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }
    }

    /**
     * Scales from 100% to 110% around the view's center, and the next animation scales back.
     */
    final ScaleAnimation zoomInAnim = new ScaleAnimation(1, 1.1f, 1, 1.1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    final ScaleAnimation zoomOutAnim = new ScaleAnimation(1.1f, 1, 1.1f, 1,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    final GiftListBean.GiftBean emptyGift[] = {new GiftListBean.GiftBean()};
    /**
     * Set true just before the gift request and false in both of its callbacks. While true,
     * further gift taps are ignored.
     */
    boolean giftLoading = false;
    /**
     * -1 means no gift is preselected. The value is passed to GiftHelper and reset to -1 after a
     * balance refresh.
     */
    private long pendingGiftId = -1;

    AnimatorSet animatorSet = new AnimatorSet();
    List<Animator> animators = new ArrayList<>();

    /**
     * Runs for 5000 ms with a tick every 161 ms, which gives about 31 ticks. countdownText,
     * countdownLayout and hintText must be assigned before start() is called.
     */
    CountDownTimer countDownTimer = new CountDownTimer(5000, 161) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Scales the remaining time onto 0 to 31. For example, 5000 ms gives 31, 2500 ms gives
            // 77500 / 5000 = 15, and 161 ms gives 0.
            long tick = (millisUntilFinished * 31) / 5000;
            countdownText.setText(tick + "");
        }

        @Override
        public void onFinish() {
            // When the timer ends, the label is reset to "30" for the next run, the countdown
            // layout is hidden, and the hint text is shown.
            if (null != countDownTimer) {
                countdownText.setText("30");
                countDownTimer.cancel();
                countdownLayout.clearAnimation();
                countdownLayout.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);
                countDownTimer.cancel();
            }

        }
    };

}
