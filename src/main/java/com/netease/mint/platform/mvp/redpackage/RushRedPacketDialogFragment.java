/*
 * Shows a dialog for one red packet and switches its layout between a rush screen, an opening
 * screen, and success or failure results, chosen by an int mode fixed at construction together
 * with one payload object. initView binds every view, routes all clickable ones to onClick, greys
 * out share icons for apps that are not installed, then calls updateStateUi and bindUserInfo;
 * onStart later sizes the root through updateLayoutParams. Each state method sets visibility and
 * text, then starts its own animation, and several of them post a delayed dismiss. bindUserInfo
 * stores roomId and packetId from the payload, and those fields feed the rush request, the room
 * deep link and sharing. Results of the rush request and of the check-luck popup leave the dialog
 * only through the ResultCallback passed to the constructor.
 */
package com.netease.mint.platform.mvp.redpackage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.mint.platform.R;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.control.ActivityResultHandler;
import com.netease.mint.platform.control.LoginManager;
import com.netease.mint.platform.control.UserSession;
import com.netease.mint.platform.data.bean.bussiness.RedPacketBean;
import com.netease.mint.platform.data.bean.bussiness.RushRedPacketResultBean;
import com.netease.mint.platform.data.bean.common.ChannelType;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.mvp.model.ShareInfo;
import com.netease.mint.platform.mvp.share.ShareParams;
import com.netease.mint.platform.nim.socketdata.business.PacketResultData;
import com.netease.mint.platform.nim.socketdata.business.PacketSendData;
import com.netease.mint.platform.utils.UIUtil;
import com.netease.mint.platform.utils.ActivityToast;
import com.netease.mint.platform.utils.ToastUtils;
import com.netease.mint.platform.utils.LayoutParamsUtil;
import com.netease.mint.platform.utils.ClickThrottle;
import com.netease.mint.platform.view.BaseNoOutsideDialogFragment;
import com.orhanobut.logger.Logger;

/**
 * Acts as the click listener for every clickable child, and onClick tells the views apart by
 * reference, so a new button must be registered in initView and given its own branch there.
 */
public class RushRedPacketDialogFragment extends BaseNoOutsideDialogFragment implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private RelativeLayout rushLayout;
    private RelativeLayout resultLayout;
    private ImageView closeButton;
    private CustomDraweeView frontImage;
    private CustomDraweeView avatar;
    private TextView nickname;
    private TextView description;
    private ImageView rushIcon;
    private CustomDraweeView godLight;
    private TextView resultText;
    private TextView openAppTip;
    private TextView resultSubText;
    private ImageView failureFace;
    private TextView checkLuckButton;
    private FrameLayout avatarBg;
    private CustomDraweeView lid;
    private RelativeLayout shareContainer;
    private ImageView frontIcon;
    private CustomDraweeView backImage;
    private LinearLayout shareLayout;
    private ImageView weiboShareIcon;
    private ImageView wechatShareIcon;
    private ImageView qqShareIcon;
    private ImageView friendCircleIcon;
    private ImageView qqZoneIcon;
    private TextView shareDesc;
    private TextView getShareText;
    private CustomDraweeView backgroundImage;
    private CustomDraweeView openLidImage;
    private CustomDraweeView avatarDecoration;
    private TextView shareResultText;
    private TextView shareResultSubText;
    private TextView validityText;
    private FrameLayout resultAvatarBg;
    private CustomDraweeView resultAvatar;

    // 红包弹窗类型，决定展示的界面与动画
    private int mode = 1;

    private String placeholder = "";

    /**
     * Written only by the success callback of requestRushRedPacket, from the response's result
     * flag, for any non-null response whose code is not 1062.
     */
    private boolean hasResult = false;

    /**
     * Set through setDismissed; dismiss() puts it back to false after the base class has dismissed
     * the dialog.
     */
    private boolean dismissed;

    /**
     * Payload for the rush modes 1, 4 and 7, and the source of roomId, packetId and the share
     * info; the constructor fills at most one of sendData, resultData and packetBean, so every
     * reader checks its own field for null.
     */
    private PacketSendData sendData;

    /**
     * Read only by mode 0, which takes the price for the description from it.
     */
    private RedPacketBean packetBean;

    /**
     * Comes from setRoomId, but bindUserInfo overwrites it with sendData's message room id turned
     * into text whenever sendData has a packet; it is used in the rush request, in the room deep
     * link, and parsed back to an int for SDK sharing.
     */
    private String roomId;

    /**
     * Set only from sendData's packet in bindUserInfo, so for other payloads it stays null and
     * goes to the rush request as null.
     */
    private String packetId;

    /**
     * Becomes true once shareToPlatform gets past its login and sendData checks; onCreate and the
     * mode 4 setup put it back to false.
     */
    private boolean sharing;

    /**
     * Receives the rush response, each check-luck popup right after it is shown, and whatever that
     * popup later reports through its own callback.
     */
    private ResultCallback callback;

    /**
     * Payload for the result modes; its packet type decides where the amount text goes and whether
     * the check-luck button is hidden.
     */
    private PacketResultData resultData;

    /**
     * Taken from sendData's packet on each share and changed in place, so the packet's own share
     * info carries the decorated content and url afterwards.
     */
    private ShareInfo shareInfo;

    // 首次分享前 shareInfo 的原始内容与分享地址
    private ShareInfo baseShareInfo;
    /**
     * Kept because shareToPlatform overwrites the share info's content and share url; sharing the
     * same object again starts from these saved values, so the user id suffix and the hashtag
     * prefix are not added a second time.
     */
    private String baseShareContent;
    private String baseShareUrl;

    /**
     * Null-checked before use in playPulseAnimation, so the pulse still runs if the layout has no
     * countdown view.
     */
    private LottieAnimationView countDownAnimation;

    // 为 true 时使用缩小的红包尺寸
    private boolean compact;

    /**
     * Created anew on each check-luck click that passes the login check, replacing any earlier
     * popup held here.
     */
    private CheckLuckPopupWindow checkLuckPopup;

    /**
     * Leaves every payload null and mode at its default of 1, so updateStateUi shows the rush
     * state with no packet text or images and bindUserInfo stores no room or packet id.
     */
    public RushRedPacketDialogFragment() {

    }

    /**
     * The runtime type of object decides which single field it fills; null or any other type fills
     * none, and each state method then falls back on its null checks and default drawables.
     */
    public RushRedPacketDialogFragment(int mode, Object object, ResultCallback callback, boolean compact) {
        if (object instanceof PacketSendData) {
            sendData = (PacketSendData) object;
        } else if (object instanceof PacketResultData) {
            resultData = (PacketResultData) object;
        } else if (object instanceof RedPacketBean) {
            packetBean = (RedPacketBean) object;
        }
        this.callback = callback;
        this.mode = mode;
        this.compact = compact;
    }

    /**
     * Reports whether a share was started in this instance; it is not cleared when the share
     * finishes.
     */
    public boolean isSharing() {
        return sharing;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    /**
     * Only takes effect for payloads without a sendData packet, because bindUserInfo overwrites
     * roomId in that case.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared on each creation so a fresh instance does not report a share in progress before
        // a share icon is tapped.
        sharing = false;
        // 无边框、无标题栏的 Dialog 样式
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public void initView(View view) {
        // Every findViewById runs before the mode handling below, because updateStateUi and
        // bindUserInfo touch most of these fields and would hit null views if called earlier.
        rootLayout = (RelativeLayout) view.findViewById(R.Id.rl_root_red_packet);
        rushLayout = (RelativeLayout) view.findViewById(R.Id.rl_rush_style_red_packet);
        resultLayout = (RelativeLayout) view.findViewById(R.Id.rl_result_style_red_packet);
        closeButton = (ImageView) view.findViewById(R.Id.iv_close_red_packet);

        frontImage = (CustomDraweeView) view.findViewById(R.Id.iv_front_red_packet);
        avatar = (CustomDraweeView) view.findViewById(R.Id.cdv_avatar_rush_red_packet);
        nickname = (TextView) view.findViewById(R.Id.tv_nickname_red_packet);
        description = (TextView) view.findViewById(R.Id.tv_description_red_packet);
        rushIcon = (ImageView) view.findViewById(R.Id.iv_rush_red_packet);

        godLight = (CustomDraweeView) view.findViewById(R.Id.iv_god_light_red_packet);
        resultText = (TextView) view.findViewById(R.Id.tv_des_up_result_red_packet);
        openAppTip = (TextView) view.findViewById(R.Id.tv_open_app_tip);
        resultSubText = (TextView) view.findViewById(R.Id.tv_des_down_result_red_packet);
        failureFace = (ImageView) view.findViewById(R.Id.iv_faliure_face_red_packet);
        checkLuckButton = (TextView) view.findViewById(R.Id.tv_check_luck_red_packet);

        avatarBg = (FrameLayout) view.findViewById(R.Id.fl_avatar_bg_red_packet);
        lid = (CustomDraweeView) view.findViewById(R.Id.iv_lid_red_packet);

        shareContainer = (RelativeLayout) view.findViewById(R.Id.rl_share_red_packet);
        frontIcon = (ImageView) view.findViewById(R.Id.iv_front_red_packet);
        backImage = (CustomDraweeView) view.findViewById(R.Id.iv_back_red_packet);
        shareLayout = (LinearLayout) view.findViewById(R.Id.ll_share_red_packet);
        weiboShareIcon = (ImageView) view.findViewById(R.Id.iv_share_weibo);
        wechatShareIcon = (ImageView) view.findViewById(R.Id.iv_share_wechat);
        qqShareIcon = (ImageView) view.findViewById(R.Id.iv_share_qq);
        friendCircleIcon = (ImageView) view.findViewById(R.Id.iv_share_friend_circle);
        qqZoneIcon = (ImageView) view.findViewById(R.Id.iv_share_qq_zone);
        shareDesc = (TextView) view.findViewById(R.Id.tv_share_desc_packet);
        getShareText = (TextView) view.findViewById(R.Id.tv_get_shard_red_packet);
        backgroundImage = (CustomDraweeView) view.findViewById(R.Id.iv_bg_red_packet);
        openLidImage = (CustomDraweeView) view.findViewById(R.Id.iv_lid_open_red_packet);
        avatarDecoration = (CustomDraweeView) view.findViewById(R.Id.cdv_avatar_decration);
        shareResultText = (TextView) view.findViewById(R.Id.tv_des_share_result_red_packet);
        shareResultSubText = (TextView) view.findViewById(R.Id.tv_des_down_share_result_red_packet);
        validityText = (TextView) view.findViewById(R.Id.tv_des_validity_system_result_red_packet);
        resultAvatarBg = (FrameLayout) view.findViewById(R.Id.fl_avatar_bg_result_red_packet);
        resultAvatar = (CustomDraweeView) view.findViewById(R.Id.cdv_avatar_result_red_packet);

        countDownAnimation = (LottieAnimationView) view.findViewById(R.Id.lav_count_down_red_packet);

        Dialog dialog = getDialog();
        // These are the modes that updateStateUi turns into result, failure or opening states;
        // they drop the close button and let a tap outside cancel the dialog instead, unless
        // setBlocking later turns cancelling off.
        if (mode == 2 || mode == 3 || mode == 5 || mode == 8 || mode == 6 || mode == 0) {
            closeButton.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(true);
        }

        // Listeners are attached to every share icon whether or not its app is installed; greying
        // below only changes the image, so a tap still reaches shareToPlatform.
        closeButton.setOnClickListener(this);
        rushIcon.setOnClickListener(this);
        checkLuckButton.setOnClickListener(this);

        weiboShareIcon.setOnClickListener(this);
        wechatShareIcon.setOnClickListener(this);
        qqShareIcon.setOnClickListener(this);
        friendCircleIcon.setOnClickListener(this);
        qqZoneIcon.setOnClickListener(this);
        getShareText.setOnClickListener(this);

        if (!ActivityToast.isAppInstalled((Context) getActivity(), ActivityToast.QQ_PACKAGE)) {
            qqShareIcon.setImageResource(R.Drawable2.mint_icon_qq_gray);
            qqZoneIcon.setImageResource(R.Drawable2.mint_icon_qq_zone_gray);
        }

        if (!ActivityToast.isAppInstalled((Context) getActivity(), ActivityToast.WECHAT_PACKAGE)) {
            friendCircleIcon.setImageResource(R.Drawable2.mint_icon_friend_circle_gray);
            wechatShareIcon.setImageResource(R.Drawable2.mint_icon_wechat_gray);
        }

        if (!ActivityToast.isAppInstalled((Context) getActivity(), ActivityToast.WEIBO_PACKAGE)) {
            weiboShareIcon.setImageResource(R.Drawable2.mint_icon_weibo_gray);
        }

        // Hidden before updateStateUi runs, so the state setup can show the button again, for
        // example mode 2 outside the main app channel sets it visible.
        if (resultData != null && resultData.getPacket() != null && resultData.getPacket().getType() == 2) {
            checkLuckButton.setVisibility(View.GONE);
        }

        // State setup runs first, so bindUserInfo has the last word on the avatar and nick: in
        // mode 0 the session user replaces any sender, and with a sendData sender the avatar is
        // loaded a second time.
        updateStateUi(mode);
        bindUserInfo();

        // Outside the main app channel the check-luck button leads out of the host, and its label
        // depends on whether the package checked below is installed: one string when it is,
        // another when it is not.
        if (AppChannel.getChannelType() != ChannelType.MINT_APP) {
            String tip = "";
            if (ActivityToast.isAppInstalled((Context) getActivity(), "com.netease.mint")) {
                tip = AppChannel.getAppContext().getResources().getString(R.String.mint_open_bohe);
            } else {
                tip = AppChannel.getAppContext().getResources().getString(R.String.mint_download_app);
            }
            checkLuckButton.setText(tip);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public int getMode() {
        return mode;
    }

    /**
     * False before the dialog is created and after it is torn down, since getDialog() returns null
     * then.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Goes through the dialog's cancel path rather than the fragment's dismiss(), and does nothing
     * when no dialog exists yet.
     */
    public void cancel() {
        if (getDialog() != null) {
            getDialog().cancel();
        }
    }

    /** A blocking packet stays until the viewer acts on it: back and outside taps don't close it. */
    public void setBlocking(boolean blocking) {
        // On a DialogFragment this covers both the back key and outside touches, so while blocking
        // it overrides the outside-tap cancelling that initView enables for some modes.
        setCancelable(!blocking);
    }

    /**
     * Called from onStart, so it runs each time the dialog starts and needs initView to have bound
     * rootLayout and closeButton first; the root's layout params are cast to FrameLayout ones, so
     * the root must sit in a FrameLayout. Compact sizing uses fixed dp values, normal sizing uses
     * dimension resources.
     */
    private void updateLayoutParams() {
        FragmentActivity activity = getActivity();
        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        if (compact) {
            //红包框的宽度变小
            rootLayout.getLayoutParams().width = UIUtil.dip2px(activity, 273);
            //红包框的左边距变大
            rootParams.setMargins(UIUtil.dip2px(activity, 43), 0, 0, 0);
            // Compact gives every mode a 273 dp width and a 43 dp left margin, then mode 3
            // overrides both to 220 dp and no margin, mode 0 pads the rush layout 10 dp on the
            // left, and every other mode moves the close button 10 dp from the top and left.
            if (mode == 0) {
                rushLayout.setPadding(UIUtil.dip2px(activity, 10), 0, 0, 0);
            } else if (mode == 3) {
                rootLayout.getLayoutParams().width = UIUtil.dip2px(activity, 220);
                rootParams.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(UIUtil.dip2px(activity, 10), UIUtil.dip2px(activity, 10), 0, 0);
            }
        } else {
            // Normal sizing sets the width from a resource, then mode 0 takes the full screen
            // height, modes 1, 4 and 7 get a 50 dp bottom margin plus the standard height, mode 3
            // uses its own width and height pair, and the rest use the standard height.
            rootLayout.getLayoutParams().width = (int) AppChannel.getAppContext().getResources().getDimension(R.Dimen.mint_red_packet_dialog_w);
            if (mode == 0) {
                rootLayout.getLayoutParams().height = UIUtil.getScreenHeight(getContext());
            } else if (mode == 1 || mode == 4 || mode == 7) {
                rootParams.setMargins(0, 0, 0, UIUtil.dip2px(activity, 50));
                rootLayout.getLayoutParams().height = (int) AppChannel.getAppContext().getResources().getDimension(R.Dimen.mint_red_packet_dialog_h);
            } else if (mode == 3) {
                rootLayout.getLayoutParams().height = (int) AppChannel.getAppContext().getResources().getDimension(R.Dimen.mint_red_packet_dialog_h_in);
                rootLayout.getLayoutParams().width = (int) AppChannel.getAppContext().getResources().getDimension(R.Dimen.mint_red_packet_dialog_w_in);
            } else {
                rootLayout.getLayoutParams().height = (int) AppChannel.getAppContext().getResources().getDimension(R.Dimen.mint_red_packet_dialog_h);
            }
        }
    }

    /**
     * Starts three animations together: the root slides between fixed pixel offsets that differ
     * for landscape, the avatar background spins around Y, and the open lid drops 190 px. The spin
     * is longest, 420 ms run three times for 1260 ms, and its end triggers dismissAfterDelay, so
     * the dialog closes about 2.26 s after the animation starts.
     */
    private void playEntranceAnimation() {
        ObjectAnimator rushAnimator;
        if (UIUtil.isLandscape(getActivity())) {
            rushAnimator = ObjectAnimator.ofFloat(rootLayout, "translationY",
                    new float[]{-120, -60});
        } else {
            rushAnimator = ObjectAnimator.ofFloat(rootLayout, "translationY",
                    new float[]{80, 220});
        }
        rushAnimator.setDuration(420);

        // The closed lid hides while the open lid image drops, and the listener below brings it
        // back once that 100 ms drop ends.
        lid.setVisibility(View.GONE);
        openLidImage.setVisibility(View.VISIBLE);
        ObjectAnimator openLidAnimator = ObjectAnimator.ofFloat(openLidImage, "translationY",
                new float[]{0, 190});
        openLidAnimator.setDuration(100);
        openLidAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lid.setVisibility(View.VISIBLE);
                // The lid returns from 200 px above while its Y scale grows from 0 to 1, both over
                // 300 ms, so it appears to fold down into place.
                ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(lid, "translationY",
                        new float[]{-200, 0});
                translationAnimator.setDuration(300);

                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(lid, "scaleY",
                        new float[]{0f, 1f});
                scaleYAnimator.setDuration(300);

                AnimatorSet lidAnimatorSet = new AnimatorSet();
                lidAnimatorSet.play(translationAnimator).with(scaleYAnimator);
                lidAnimatorSet.start();
            }
        });

        ObjectAnimator rotationYAnimator = ObjectAnimator.ofFloat(avatarBg, "rotationY",
                new float[]{0f, 360f});
        rotationYAnimator.setDuration(420);
        rotationYAnimator.setRepeatCount(2);
        // A null interpolator makes the spin linear, so the three repeats join at constant speed
        // with no easing at each restart.
        rotationYAnimator.setInterpolator(null);
        rotationYAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationYAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the spin's end schedules the dismissal, since it outlasts the 420 ms slide
                // and the 100 ms lid drop.
                dismissAfterDelay();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(rushAnimator).with(rotationYAnimator).with(openLidAnimator);
        animatorSet.start();
    }

    /**
     * Posts on avatarBg's handler and checks that the activity is not finishing before calling
     * dismiss(), so the delayed close is skipped once the host activity is going away.
     */
    private void dismissAfterDelay() {
        avatarBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!com.netease.mint.platform.activity.ActivityUtils.isActivityFinishing(getActivity())) {
                    dismiss();
                }
            }
        }, 1000);
    }

    /**
     * Pulses the rush layout to 103% and back in both axes, three runs of 830 ms each, while the
     * countdown Lottie plays. When the countdown ends, the branch below reads the mode field: mode
     * 4 reveals the share description and button, every other mode swaps the rush icon for a frame
     * animation.
     */
    private void playPulseAnimation() {
        ObjectAnimator scaleHAnimator = ObjectAnimator.ofFloat(rushLayout, "scaleX",
                new float[]{1f, 1.03f, 1f});
        scaleHAnimator.setDuration(830);
        scaleHAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleHAnimator.setRepeatCount(2);

        ObjectAnimator scaleVAnimator = ObjectAnimator.ofFloat(rushLayout, "scaleY",
                new float[]{1f, 1.03f, 1f});
        scaleVAnimator.setDuration(830);
        scaleVAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleVAnimator.setRepeatCount(2);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleHAnimator).with(scaleVAnimator);
        animatorSet.start();

        // 红包倒计时 Lottie 动画
        if (countDownAnimation != null) {
            // The images folder is set before the animation so Lottie can resolve any image assets
            // that the JSON file refers to.
            countDownAnimation.setImageAssetsFolder("lrpj/");
            countDownAnimation.setAnimation("red_packet_count_down.json");
            countDownAnimation.playAnimation();

            countDownAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Reads the mode field, not the argument given to updateStateUi, so a later
                    // updateStateUi call with another mode does not change this branch.
                    if (mode == 4) {
                        shareDesc.setVisibility(View.VISIBLE);
                        getShareText.setVisibility(View.VISIBLE);
                    } else {
                        // The cast requires that resource to be an animation list; start() is
                        // needed because an AnimationDrawable does not run by itself.
                        rushIcon.setImageResource(R.Drawable2.mint_rush_red_packet_list);
                        ((AnimationDrawable) rushIcon.getDrawable()).start();
                    }
                }
            });
        }
    }

    /**
     * Lands the result card: a 500 ms slide up from 1000 px runs with a 300 ms X shrink to 95%,
     * and because each builder call refers back to the animator passed to play(), both 200 ms grow
     * animators start together once the slide ends, for about 700 ms in all.
     */
    private void playResultAnimation() {
        ObjectAnimator translationYAnimator = createSlideInAnimator();

        ObjectAnimator scaleXAnimator = createScaleXDownAnimator();
        ObjectAnimator scaleXAnimator2 = createScaleXUpAnimator();

        ObjectAnimator scaleXAnimator3 = createScaleYUpAnimator();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationYAnimator).with(scaleXAnimator).before(scaleXAnimator3).before(scaleXAnimator2);
        animatorSet.start();

        // The gold light loads alongside the landing rather than after it.
        godLight.loadResource(R.Drawable2.mint_gold_light_10);
    }

    /**
     * Same landing as the success card, with a Y shrink added to the first phase, plus the failure
     * face rising from below.
     */
    private void playFailureAnimation() {
        ObjectAnimator translationYAnimator = createSlideInAnimator();

        ObjectAnimator scaleXAnimator = createScaleXDownAnimator();
        ObjectAnimator scaleXAnimator2 = createScaleXUpAnimator();

        ObjectAnimator failureFaceAnimator;
        ObjectAnimator failureFaceAnimator1;
        // The face starts 300 px below in landscape and 500 px in portrait, rises past its rest
        // position to -20 px over 600 ms, then settles to 0 over a linear 100 ms, ending at about
        // 700 ms, level with the card's landing.
        if (UIUtil.isLandscape(getActivity())) {
            failureFaceAnimator = ObjectAnimator.ofFloat(failureFace, "translationY",
                    new float[]{300, -20});
            failureFaceAnimator1 = ObjectAnimator.ofFloat(failureFace, "translationY",
                    new float[]{-20, 0});
        } else {
            failureFaceAnimator = ObjectAnimator.ofFloat(failureFace, "translationY",
                    new float[]{500, -20});
            failureFaceAnimator1 = ObjectAnimator.ofFloat(failureFace, "translationY",
                    new float[]{-20, 0});
        }
        failureFaceAnimator.setDuration(600);
        failureFaceAnimator1.setDuration(100);
        failureFaceAnimator1.setInterpolator(null);
        AnimatorSet faceAnimatorSet = new AnimatorSet();
        faceAnimatorSet.play(failureFaceAnimator).before(failureFaceAnimator1);
        faceAnimatorSet.start();

        ObjectAnimator scaleXAnimator3 = createScaleYDownAnimator();
        ObjectAnimator scaleXAnimator4 = createScaleYUpAnimator();

        AnimatorSet animatorSet = new AnimatorSet();
        // The face set is tied to the slide through with(), so it starts with the slide, and both
        // grow animators start when the slide ends.
        animatorSet.play(translationYAnimator).with(scaleXAnimator).with(scaleXAnimator3).before(scaleXAnimator4).before(scaleXAnimator2).with(faceAnimatorSet);
        animatorSet.start();
    }

    /**
     * Each helper builds a new animator on the root per call, so the success and failure sequences
     * never share an instance; the shrink helpers take 300 ms and the grow helpers 200 ms, which
     * is why the grow half always trails the slide.
     */
    private ObjectAnimator createScaleYDownAnimator() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rootLayout, "scaleY",
                new float[]{1f, 0.95f});
        scaleXAnimator.setDuration(300);
        return scaleXAnimator;
    }

    private ObjectAnimator createScaleYUpAnimator() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rootLayout, "scaleY",
                new float[]{0.95f, 1f});
        scaleXAnimator.setDuration(200);
        return scaleXAnimator;
    }

    private ObjectAnimator createScaleXUpAnimator() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rootLayout, "scaleX",
                new float[]{0.95f, 1f});
        scaleXAnimator.setDuration(200);
        return scaleXAnimator;
    }

    private ObjectAnimator createScaleXDownAnimator() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rootLayout, "scaleX",
                new float[]{1f, 0.95f});
        scaleXAnimator.setDuration(300);
        return scaleXAnimator;
    }

    /**
     * The slide starts 1000 px below the rest position and takes 500 ms, making it the first phase
     * that the grow animators wait for.
     */
    private ObjectAnimator createSlideInAnimator() {
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(rootLayout, "translationY",
                new float[]{1000, 0f});
        translationYAnimator.setDuration(500);
        return translationYAnimator;
    }

    /**
     * With a sendData packet, stores roomId and packetId for the rush request and shows the
     * sender's 58 by 58 thumbnail and nick; in mode 0 the current session user's avatar and nick
     * replace them afterwards.
     */
    private void bindUserInfo() {
        if (sendData != null && sendData.getPacket() != null) {

            User user = sendData.getPacket().getSenderUser();
            RedPacketBean packet = sendData.getPacket();

            // Concatenating with an empty string turns the message room id into the text form that
            // the request, the deep link and the int parse in shareToPlatform all use.
            roomId = sendData.getMsgRoomId() + "";

            packetId = packet.getPacketId();

            if (user != null) {
                avatar.loadPlaceholderRounded(CustomDraweeView.buildThumbnailUrl(user.getAvatar(), 58, 58), R.Drawable2.mint_bg_default_round);
                nickname.setText(user.getNick());
            }
        }

        UserSession userSession = UserSession.getInstance();

        if (mode == 0 && userSession != null) {
            avatar.loadPlaceholderRounded(CustomDraweeView.buildThumbnailUrl(userSession.getAvatar(), 58, 58), R.Drawable2.mint_bg_default_round);
            nickname.setText(userSession.getNick());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog exists by onStart, so its window background can be made transparent here,
        // letting the packet artwork show without a dialog frame; sizing follows because the root
        // view is bound by now.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        updateLayoutParams();
    }

    @Override
    public int getLayoutId() {
        return R.Layout.mint_dialog_rush_red_packet;
    }

    /**
     * The argument only picks the branch; the mode field stays as constructed, and methods such as
     * showRushState, loadPacketImages and playPulseAnimation read the field, so calling this with
     * another mode mixes the two.
     */
    public void updateStateUi(int mode) {
        switch (mode) {
            // Rush state for a received packet: price and sender are shown, each only when
            // present, images are loaded, then scheduleAutoDismiss shows the rush screen and
            // closes it after 8 s.
            case 1:
                if (sendData != null && sendData.getPacket() != null) {
                    description.setText("发了一个" + sendData.getPacket().getPrice() + "红包");

                    User sender = null;

                    if (sendData.getPacket().getSenderUser() != null) {
                        sender = sendData.getPacket().getSenderUser();
                        if (sender.getAvatar() != null) {
                            avatar.loadPlaceholderRounded(CustomDraweeView.buildThumbnailUrl(sender.getAvatar(), 58, 58), R.Drawable2.mint_bg_default_round);
                        }
                        if (sender.getNick() != null) {
                            nickname.setText(sender.getNick());
                        }
                    }

                    loadPacketImages();
                }
                scheduleAutoDismiss();
                break;
            // Opening state for mode 0: the description takes packetBean's price when present, and
            // the entrance animation closes the dialog on its own about 2.26 s later.
            case 0:
                if (packetBean != null) {
                    description.setText("您包了个" + packetBean.getPrice() + "红包");
                }
                showInitialState();

                break;
            // Success state; outside the main app channel the result avatar hides, the main texts
            // are shown and moved with fixed margins, and the check-luck button and open-app tip
            // become visible.
            case 2:
                bindResultPacket();
                showSuccessState();

                if (AppChannel.getChannelType() != ChannelType.MINT_APP) {
                    resultAvatarBg.setVisibility(View.GONE);
                    resultText.setVisibility(View.VISIBLE);
                    LayoutParamsUtil.adjustMargin(resultText.getLayoutParams(), 151);
                    resultSubText.setVisibility(View.VISIBLE);
                    LayoutParamsUtil.adjustMargin(resultSubText.getLayoutParams(), 121);
                    shareResultText.setVisibility(View.GONE);
                    validityText.setVisibility(View.GONE);
                    checkLuckButton.setVisibility(View.VISIBLE);
                    openAppTip.setVisibility(View.VISIBLE);
                    LayoutParamsUtil.adjustMargin(openAppTip.getLayoutParams(), 92);
                }
                break;
            // Failure state takes its packet from resultData first and sendData second; with
            // neither, bindPacketImages falls back on the built-in front and back drawables.
            case 3: {
                RedPacketBean packet = null;
                if (resultData != null && resultData.getPacket() != null) {
                    packet = resultData.getPacket();
                } else if (sendData != null && sendData.getPacket() != null) {
                    packet = sendData.getPacket();
                }

                if (packet != null && packet.getType() == 2) {
                    checkLuckButton.setVisibility(View.GONE);
                }

                bindPacketImages(packet);
                showFailureState();

                break;
            }
            // Like mode 1, with 18 sp description text, share-style fallback images and an 11 s
            // auto-close; its countdown end reveals the share controls instead of animating the
            // rush icon.
            case 4:
                description.setTextSize(18);
                if (sendData != null && sendData.getPacket() != null) {
                    description.setText("发了一个" + sendData.getPacket().getPrice() + "红包");

                    if (sendData.getPacket().getSenderUser() != null) {
                        User me = sendData.getPacket().getSenderUser();
                        avatar.loadPlaceholderRounded(CustomDraweeView.buildThumbnailUrl(me.getAvatar(), 58, 58), R.Drawable2.mint_bg_default_round);
                        nickname.setText(me.getNick());
                    }

                    loadPacketImages();
                }

                showRushState();
                // Unlike scheduleAutoDismiss this uses 11000 ms, leaving time to use the share
                // controls after the countdown.
                rushIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!com.netease.mint.platform.activity.ActivityUtils.isActivityFinishing(getActivity())) {
                            dismiss();
                        }
                    }
                }, 11000);

                // Reset so isSharing reports false until a share icon is tapped in this state.
                sharing = false;
                break;
            // Success state in share style: the share result texts replace the main ones and the
            // back image gets the share background; showSuccessState then fills the texts from the
            // packet type.
            case 5:
                openAppTip.setVisibility(View.VISIBLE);
                LayoutParamsUtil.adjustMargin(resultSubText.getLayoutParams(), 81);

                bindResultPacket();
                shareResultText.setVisibility(View.VISIBLE);
                shareResultSubText.setVisibility(View.VISIBLE);
                resultText.setVisibility(View.GONE);
                resultSubText.setVisibility(View.GONE);
                backImage.setBackgroundResource(R.Drawable2.mint_bg_back_share_red_packet);

                showSuccessState();

                if (AppChannel.getChannelType() != ChannelType.MINT_APP) {
                    resultAvatarBg.setVisibility(View.GONE);
                    resultText.setVisibility(View.GONE);
                    resultSubText.setVisibility(View.GONE);
                    shareResultText.setVisibility(View.VISIBLE);
                    LayoutParamsUtil.adjustMargin(shareResultText.getLayoutParams(), 169);
                    shareResultSubText.setVisibility(View.VISIBLE);
                    LayoutParamsUtil.adjustMargin(shareResultSubText.getLayoutParams(), 108);
                    validityText.setVisibility(View.GONE);
                    openAppTip.setVisibility(View.VISIBLE);
                    LayoutParamsUtil.adjustMargin(openAppTip.getLayoutParams(), 81);
                    checkLuckButton.setVisibility(View.VISIBLE);
                }
                break;
            // Failure state like mode 3, but the front and back views get share-style backgrounds
            // and no packet type check hides the check-luck button.
            case 6: {
                RedPacketBean packet = null;
                if (resultData != null && resultData.getPacket() != null) {
                    packet = resultData.getPacket();
                } else if (sendData != null && sendData.getPacket() != null) {
                    packet = sendData.getPacket();
                }

                bindPacketImages(packet);

                frontIcon.setBackgroundResource(R.Drawable2.mint_bg_front_share_red_packet);
                backImage.setBackgroundResource(R.Drawable2.mint_bg_back_share_red_packet);
                showFailureState();

                break;
            }
            // Rush state with the avatar decoration; the description shows sendData's title when
            // it is non-empty, otherwise the packet name followed by a fixed suffix, so a name "A"
            // with an empty title gives "A" plus that suffix.
            case 7:
                avatarDecoration.setVisibility(View.VISIBLE);

                if (sendData != null && sendData.getPacket() != null) {
                    String mark = sendData.getPacket().getName();
                    String title = sendData.getTitle();
                    String remark = mark + "的红包";
                    // TextUtils.isEmpty treats null and "" alike, so either falls back on the
                    // name-based text.
                    if (!TextUtils.isEmpty(title)) {
                        remark = title;
                    }
                    description.setText(remark);
                    description.setSingleLine(false);
                    description.setMaxLines(2);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) description.getLayoutParams();
                    layoutParams.setMargins(0, UIUtil.dip2px(getContext(), -10), 0, 0);

                    if (sendData.getPacket().getSenderUser() != null) {
                        User founder = sendData.getPacket().getSenderUser();

                        avatar.loadPlaceholderRounded(CustomDraweeView.buildThumbnailUrl(founder.getAvatar(), 58, 58), R.Drawable2.mint_bg_default_round);
                        // INVISIBLE keeps the nickname's space in the layout; showRushState also
                        // keeps it INVISIBLE because it reads the mode field, which is 7 here.
                        nickname.setVisibility(View.INVISIBLE);
                    }
                    loadPacketImages();
                }
                scheduleAutoDismiss();
                break;
            // Success state with the result avatar and validity text visible, and the result texts
            // lifted to bottom margins of 101 dp and 71 dp; the check-luck button is hidden for
            // the main app channel only.
            case 8:
                resultAvatarBg.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultSubText.getLayoutParams();
                params.bottomMargin = UIUtil.dip2px(getActivity(), 71);
                resultSubText.setLayoutParams(params);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) resultText.getLayoutParams();
                params2.bottomMargin = UIUtil.dip2px(getActivity(), 101);
                resultText.setLayoutParams(params2);
                if (validityText != null) {
                    validityText.setVisibility(View.VISIBLE);
                }
                checkLuckButton.setVisibility(View.GONE);
                bindResultPacket();
                showSuccessState();

                // Outside the main app channel the share result text takes the amount, since
                // showSuccessState writes type 2 amounts there for those channels.
                if (AppChannel.getChannelType() != ChannelType.MINT_APP) {
                    resultAvatarBg.setVisibility(View.VISIBLE);
                    resultText.setVisibility(View.GONE);
                    resultSubText.setVisibility(View.GONE);
                    shareResultText.setVisibility(View.VISIBLE);
                    LayoutParamsUtil.adjustMargin(shareResultText.getLayoutParams(), 124);
                    validityText.setVisibility(View.VISIBLE);
                    LayoutParamsUtil.adjustMargin(validityText.getLayoutParams(), 99);
                    checkLuckButton.setVisibility(View.VISIBLE);
                    openAppTip.setVisibility(View.VISIBLE);
                    LayoutParamsUtil.adjustMargin(openAppTip.getLayoutParams(), 79);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the rush screen first, then posts a dismissal 8000 ms later on rushIcon's handler,
     * skipped if the activity is finishing by then.
     */
    private void scheduleAutoDismiss() {

        showRushState();

        rushIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!com.netease.mint.platform.activity.ActivityUtils.isActivityFinishing(getActivity())) {
                    dismiss();
                }
            }
        }, 8000);
    }

    /**
     * The rush icon is hidden here, so this state cannot be rushed; the entrance animation ends it
     * on its own.
     */
    private void showInitialState() {
        backgroundImage.setImageResource(R.Drawable2.mint_bg_red_packet);
        lid.setImageResource(R.Drawable2.mint_lid_red_packet_close);
        rushLayout.setVisibility(View.VISIBLE);
        nickname.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        rushIcon.setVisibility(View.GONE);

        playEntranceAnimation();
    }

    /**
     * Mode 4 uses share-style fallback drawables and every other mode the standard ones; a null
     * image url leaves that view with whatever it already shows.
     */
    private void loadPacketImages() {
        if (sendData == null || sendData.getPacket() == null) {
            return;
        }

        RedPacketBean packet = sendData.getPacket();

        if (mode == 4) {
            if (packet.getNormalImage() != null) {
                backgroundImage.loadBitmap(packet.getNormalImage(), R.Drawable2.mint_bg_share_red_packet);
            }

            if (packet.getDownCoverImage() != null) {
                lid.loadBitmap(packet.getDownCoverImage(), R.Drawable2.mint_lid_share_red_packet_close);
            }
        } else {
            if (packet.getNormalImage() != null) {
                backgroundImage.loadBitmap(packet.getNormalImage(), R.Drawable2.mint_bg_red_packet);
            }

            if (packet.getDownCoverImage() != null) {
                lid.loadBitmap(packet.getDownCoverImage(), R.Drawable2.mint_lid_red_packet_close);
            }
        }
    }

    /**
     * With a packet, a null url leaves that view untouched; only a null packet sets both built-in
     * drawables.
     */
    private void bindPacketImages(RedPacketBean packet) {
        if (packet != null) {
            if (packet.getFrontMaskImage() != null) {
                frontImage.loadBitmap(packet.getFrontMaskImage(), R.Drawable2.mint_bg_front_red_packet);
            }

            if (packet.getFullBackgroundImage() != null) {
                backImage.loadBitmap(packet.getFullBackgroundImage(), R.Drawable2.mint_bg_back_red_packet);
            }
        } else {
            frontImage.setImageResource(R.Drawable2.mint_bg_front_red_packet);
            backImage.setImageResource(R.Drawable2.mint_bg_back_red_packet);
        }
    }

    /**
     * Does nothing without resultData, so a success mode built from another payload keeps the
     * layout's own images.
     */
    private void bindResultPacket() {
        if (resultData != null) {
            bindPacketImages(resultData.getPacket());
        }
    }

    /**
     * Switches from the rush layout to the result layout with the failure texts and face, then
     * starts the failure animation.
     */
    private void showFailureState() {
        rushLayout.setVisibility(View.GONE);
        nickname.setVisibility(View.GONE);
        description.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        resultText.setText(R.String.mint_already_done);
        resultSubText.setText(R.String.mint_almost_get);
        failureFace.setImageResource(R.Drawable2.mint_failure_face_red_packet);
        openAppTip.setText("你来晚了，红包已经分完\n去薄荷APP抢红包更容易中哦~");

        // Runs after the type 2 hiding in mode 3, so outside the main app channel the button is
        // shown whatever the packet type.
        if (AppChannel.getChannelType() != ChannelType.MINT_APP) {
            checkLuckButton.setVisibility(View.VISIBLE);
        }

        playFailureAnimation();
    }

    /**
     * Writes the amount from getcCurrency according to the packet type, then lands the card; with
     * no resultData or packet, the sub texts keep whatever the layout or earlier steps set.
     */
    private void showSuccessState() {
        rushLayout.setVisibility(View.GONE);
        nickname.setVisibility(View.GONE);
        description.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        resultText.setText(R.String.mint_congratulation);

        if (resultData != null && resultData.getPacket() != null) {
            // Type 0 puts the amount in the sub text, type 1 in the share result text, and type 2
            // in either depending on channel, plus the sender's avatar and the expiry date; other
            // types add nothing.
            if (resultData.getPacket().getType() == 0) {
                resultSubText.setText("抢到了" + resultData.getcCurrency() + "薄荷币");
            } else if (resultData.getPacket().getType() == 1) {
                shareResultText.setText("恭喜你抢到了" + resultData.getcCurrency() + "薄荷币");
            } else if (resultData.getPacket().getType() == 2) {
                // Type 2 results must carry a sender user, since its avatar is read without a null
                // check.
                resultAvatar.loadPlaceholderRounded(CustomDraweeView.buildThumbnailUrl(resultData.getPacket().getSenderUser().getAvatar(), 58, 58), R.Drawable2.mint_bg_default_round);
                if (AppChannel.getChannelType() == ChannelType.MINT_APP) {
                    resultSubText.setText("抢到了" + resultData.getcCurrency() + "薄荷币");
                } else {
                    shareResultText.setText("恭喜你抢到了" + resultData.getcCurrency() + "薄荷币");
                }
                validityText.setText("此红包薄荷币有效期至" + resultData.getExpireTime());
            }
        }

        playResultAnimation();
    }

    /**
     * Shows the rush layout, nickname, description and rush icon, hides the result layout, then
     * starts the pulse and countdown.
     */
    private void showRushState() {

        rushLayout.setVisibility(View.VISIBLE);
        // Reads the mode field, keeping mode 7's nickname INVISIBLE as set in updateStateUi.
        if (mode == 7) {
            nickname.setVisibility(View.INVISIBLE);
        } else {
            nickname.setVisibility(View.VISIBLE);
        }
        description.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        rushIcon.setVisibility(View.VISIBLE);

        playPulseAnimation();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * The flag is cleared after the base dismissal, so it reads false once any dismiss path has
     * run.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        dismissed = false;
    }

    /**
     * Close dismisses; rush needs login; the check-luck button is throttled against fast repeats;
     * the share icons pass a platform code to shareToPlatform.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == rushIcon) {
            // The request is sent and the dialog dismissed right away, so the response reaches the
            // caller only through callback or a toast.
            if (checkLogin()) {
                requestRushRedPacket();
                dismiss();
            }
        } else if (v == checkLuckButton) {
            //防止快速点击
            if (!ClickThrottle.isFastClick()) {
                // These three SDK channels hand off outside the host: a deep link to the room when
                // the checked package is installed, otherwise a browser chooser for the download
                // page.
                if (AppChannel.getChannelType() == ChannelType.MINT_NEWS_SDK || AppChannel.getChannelType() == ChannelType.MINT_VOPEN_SDK || AppChannel.getChannelType() == ChannelType.MINT_BOLO_SDK) {
                    boolean ishaveboho = ActivityToast.isAppInstalled((Context) getActivity(), "com.netease.mint");
                    if (ishaveboho) {
                        dismiss();
                        Uri uri = Uri.parse("mint:///room?id=" + roomId);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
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
                        // Dismissal waits 500 ms on rootView's handler, so the chooser is started
                        // below while the fragment still has its activity.
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!com.netease.mint.platform.activity.ActivityUtils.isActivityFinishing(getActivity())) {
                                    dismiss();
                                }
                            }
                        }, 500);
                        // Failures to start, such as no app handling the intent, are printed and
                        // otherwise ignored.
                        try {
                            getActivity().startActivity(Intent.createChooser(intent, "请选择浏览器"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Every other channel needs login, builds a popup whose results are forwarded
                    // to callback, dismisses this dialog, then shows the popup for the packet id
                    // taken from resultData first and sendData second.
                    if (checkLogin()) {
                        checkLuckPopup = new CheckLuckPopupWindow(getActivity(), compact, new ResultCallback() {
                            @Override
                            public void callBack(Object object) {
                                if (callback != null) {
                                    callback.callBack(object);
                                }
                            }
                        });
                        dismiss();
                        String packId = null;
                        if (resultData != null && resultData.getPacket() != null) {
                            packId = resultData.getPacket().getPacketId();
                        } else if (sendData != null && sendData.getPacket() != null) {
                            packId = sendData.getPacket().getPacketId();
                        }

                        // Without a packet id the popup is created but neither loaded nor shown,
                        // and callback is not told about it.
                        if (packId != null) {
                            checkLuckPopup.loadRedPacket(packId + "");
                            checkLuckPopup.show(getFragmentManager(), "CheckLuckPopupWindow");
                            if (callback != null) {
                                callback.callBack(checkLuckPopup);
                            }
                        }
                    }
                }
            }
        } else if (v == weiboShareIcon) {
            // Each icon passes a fixed platform code that shareToPlatform stores on the share
            // info; getShareText uses the same code as qqShareIcon.
            shareToPlatform(4);
        } else if (v == wechatShareIcon) {
            shareToPlatform(1);
        } else if (v == qqShareIcon) {
            shareToPlatform(3);
        } else if (v == friendCircleIcon) {
            shareToPlatform(2);
        } else if (v == qqZoneIcon) {
            shareToPlatform(5);
        } else if (v == getShareText) {
            shareToPlatform(3);
        }
    }

    /**
     * When logged out, shows a toast, starts login and returns false; callers skip their action,
     * so the user has to tap again after logging in.
     */
    protected boolean checkLogin() {
        if (!LoginManager.isLoggedIn()) {
            ToastUtils.show(getString(R.String.mint_need_login_tips));
            LoginManager.startLogin(getActivity(), null);
            return false;
        }
        return true;
    }

    /**
     * Needs login and a sendData packet with share info. The share url becomes getUrl() plus
     * "&shareId=" and the user id, so "u?x=1" for user 42 gives "u?x=1&shareId=42", and the
     * content wraps the saved original content and that url with a hashtag prefix and a mention
     * suffix.
     */
    private void shareToPlatform(int platform) {
        if (checkLogin()) {

            if (sendData == null || sendData.getPacket() == null) {
                return;
            }

            sharing = true;
            shareInfo = sendData.getPacket().getShareInfo();

            if (shareInfo == null) {
                return;
            }

            // A reference comparison: a different ShareInfo object resets the saved originals,
            // while repeat shares of the same object reuse them, so content and url are never
            // built from already-decorated values.
            if (shareInfo != baseShareInfo) {
                baseShareInfo = shareInfo;
                baseShareContent = shareInfo.getContent();
                baseShareUrl = shareInfo.getShareUrl();
            }

            shareInfo.setPlatform(platform);
            shareInfo.setOriginUrl(baseShareUrl);

            // title keeps the undecorated content for the SDK path, while the decorated content
            // below goes to the main app share.
            String title = baseShareContent;
            String subTitle = shareInfo.getUrl();

            String mineId = UserSession.getInstance().getUserId();
            // The suffix starts with "&", so getUrl() is expected to already carry a query string.
            subTitle = subTitle + "&shareId=" + mineId;
            shareInfo.setShareUrl(subTitle);

            String content = "#薄荷直播#" + baseShareContent + subTitle + " @示例直播官方";

            shareInfo.setContent(content);

            // The main app channel shares directly and toasts any non-null result; other channels
            // go through ShareParams and the SDK handler.
            if (AppChannel.getChannelType() == ChannelType.MINT_APP) {
                ActivityResultHandler.share(getActivity(), shareInfo, new ResultCallback() {
                    @Override
                    public void callBack(Object object) {
                        if (object != null) {
                            ToastUtils.show(object.toString());
                        }
                    }
                });
            } else {
                ShareParams shareParams = new com.netease.mint.platform.mvp.share.ShareParams();
                shareParams.setUrl(subTitle);
                shareParams.setShareUrl(shareInfo.getShareUrl());
                shareParams.setContent(title);
                shareParams.setOriginUrl(shareInfo.getOriginUrl());
                // roomId has to parse to a non-zero int for an SDK share: "123" shares with room
                // 123, while a non-numeric or null value leaves id at 0 and nothing is shared
                // beyond a printed stack trace.
                int id = 0;
                try {
                    id = Integer.valueOf(roomId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (id != 0) {
                    shareParams.setRoomId(id);
                    ActivityResultHandler.shareFromSdk(getActivity(), shareParams);
                }
            }

        }
    }

    /**
     * Uses the roomId and packetId stored by bindUserInfo, so both are null for payloads without a
     * sendData packet unless setRoomId supplied the room.
     */
    public void requestRushRedPacket() {
        ApiClient.rushRedPacket(roomId, packetId, new ApiCallback<RushRedPacketResultBean>() {
            @Override
            public void onSuccess(RushRedPacketResultBean data) {
                Logger.d("parseObject() called with: rushRedPacketResultBean = [" + data + "]");
                if (data != null) {
                    // A 1062 code only toasts the server message; callback is not called and
                    // hasResult keeps its earlier value.
                    if (data.getCode() == 1062) {
                        ToastUtils.show(data.getMsg());
                    } else {
                        hasResult = data.isResult();
                        String data_bean_msg = data.data_bean_msg;

                        if (callback != null) {
                            callback.callBack(data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                // A failure reported with code 200 is silent; any other code shows a generic retry
                // toast.
                if (code != 200) {
                    ToastUtils.show("请求失败，请稍后重试");
                }
            }
        });
    }
}
