/*
 * Shows the post-sign-in card inside a caller-supplied FrameLayout and handles its close, share
 * and emoji-mood controls. show() replaces the container's children with a freshly inflated card,
 * scales it in, fills it from the SigninInfoBean and binds the listeners. The emoji field holds
 * the local, unsent choice, while signinInfo keeps the value from the sign-in response or the last
 * successful submission. sendEmojiRequest posts only when the two differ, and networkCallBack
 * writes the value carried in the request bundle back into signinInfo and onto the sign-in page's
 * emoji image. show must run first, because dismiss, the listeners and the request all read the
 * state it sets.
 */
package com.netease.vopen.feature.signtask.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.netease.vopen.R;
import com.netease.vopen.databinding.BaseSigninPopupBinding;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.signtask.SignEmojiHelper;
import com.netease.vopen.feature.signtask.bean.SigninInfoBean;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.blur.BlurPostprocessor;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.POPUPBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @ 签到后弹出的带有签到信息的弹窗
 */
public class SigninPopup implements NetworkCallback {

    /**
     * Replaced on every show; updateEmojiImages does nothing while it is still null.
     */
    private BaseSigninPopupBinding binding;
    private SigninInfoBean signinInfo;
    /**
     * 0 means no choice; 1 to 6 select the six emoji views in the order bound in
     * bindCloseListeners.
     */
    private int emoji;  //当前的emoji
    /**
     * 请求码
     */
    private final int requestCode = 1000;
    private ImageView emojiImage; // 签到页面的emoji

    /**
     * Kept so dismiss can clear and hide the card. show also clears it first, so repeated calls
     * never stack two cards.
     */
    private FrameLayout container;
    private OnCloseListener listener;
    private boolean showing;    //有签到弹窗   true
    /**
     * Only compared with 1, which hides the extra layout.
     */
    private int source;
    private final String emojiBundleKey = "KEY_BUNDLE_EMOJI"; //返回时带的emoji


    /**
     * 弹出签到信息视图
     *
     * @param context    上下文
     * @param container  承载它的容器
     * @param signinInfo 签到返回的信息
     */
    public void show(Context context, FrameLayout container, SigninInfoBean signinInfo, ImageView emojiImage, int source, OnCloseListener listener) {
        // Without a container or data, nothing is changed, including state left by an earlier
        // show.
        if (container == null || signinInfo == null) {
            return;
        }
        this.signinInfo = signinInfo;
        this.emojiImage = emojiImage;
        this.source = source;
        this.listener = listener;
        this.container = container;
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated straight into the container, so the card is attached to it and the binding
        // references views inside it.
        binding = DataBindingUtil.inflate(inflater, R.layout.signin_pop, container, true);
        if (binding == null) {
            return;
        }
        //放大进入动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1f, 0, 1f,
                DeviceUtil.getDisplayWidth(context) / 2.0F, DeviceUtil.getDisplayHeight(context) / 2.0F);
        // Scales from zero to full size over 200 ms. The pivot is half the display width and
        // height in pixels relative to the container, so the card grows from the screen centre
        // when the container fills the screen.
        scaleAnimation.setDuration(200);
        container.startAnimation(scaleAnimation);

        binding.setSigninInfo(signinInfo);
        showing = true;
        container.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) binding.closeBtn.getLayoutParams()).setMargins(0, DeviceUtil.getStatusBarHeight(context), 0, 0);
        //设置关闭页面的不同手段
        bindCloseListeners(context);
        // With source 1 the extra layout is hidden; any other value leaves it as the layout
        // defines it.
        if (source == 1) {
            binding.extraLayout.setVisibility(View.GONE);
        }
        //导入下面的背景并模糊处理
        ImageLoader.loadImage("asset://android_asset/bg_signin_pop_shadow.png",
                binding.shadowBg, new ResizeOptions(DeviceUtil.getDisplayWidth(context), DeviceUtil.getDisplayHeight(context)),
                new BlurPostprocessor(context, 55));
        //导入每日推荐的图片信息
        ImageLoader.displayImage(binding.dailyImg, signinInfo.getDailyImage());
        // Only a dayFlag of exactly 1 shows the flag view; every other value hides it.
        if (signinInfo.getDayFlag() == 1) {
            binding.dayFlagView.setVisibility(View.VISIBLE);
        } else {
            binding.dayFlagView.setVisibility(View.GONE);
        }

        // Starts from the saved value, so the saved emoji is highlighted and closing without a
        // change sends no request.
        emoji = signinInfo.getEmoji();
        updateEmojiImages();

        // Any positive share point switches to the highlighted first-share text; zero or less
        // shows the plain share label.
        if (signinInfo.getSharePoint() > 0) {
            String text = "首次分享 ##+5## 成长值";
            int color = context.getResources().getColor(R.color.color_43b478);
            binding.shareTv.setText(TextUtil.highlightKeywordsColor(context, text, color));
        } else {
            binding.shareTv.setText("分享");
        }
        //作者信息
        if (!TextUtil.isEmpty(signinInfo.getDailyAuthor())) {
            binding.authorLayout.setVisibility(View.VISIBLE);
        } else {
            binding.authorLayout.setVisibility(View.GONE);
        }
    }

    private void bindCloseListeners(final Context context) {
        // An empty listener makes the card root consume taps, so they do not fall through to views
        // beneath the container.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        binding.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true tells the listener the close button was used rather than continuing
                // to share.
                dismiss(true);
            }
        });

        binding.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trackAction("分享");
                // 分享
                if (LoginHelper.isLoggedIn()){
                    dismiss(false);
                    // 分享
                    signinInfo.setEmoji(emoji);
                    IntentLauncher.startSigninSharePicActivity(context, signinInfo);
                } else {
                    LoginActivity.startActivity(context);
                    sendEmojiRequest();
                }
            }
        });
        // The values 1 to 6 must match the cases in updateEmojiImages and the meanings of the
        // status parameter.
        bindEmojiClick(binding.emojiKx, 1);
        bindEmojiClick(binding.emojiQq, 2);
        bindEmojiClick(binding.emojiXx, 3);
        bindEmojiClick(binding.emojiMl, 4);
        bindEmojiClick(binding.emojiSk, 5);
        bindEmojiClick(binding.emojiEmo, 6);
    }

    /**
     * Tapping the selected emoji clears the choice; tapping another selects it. For example, with
     * emoji 3, tapping emojiXx gives 0 and tapping emojiKx gives 1. Only the local field changes;
     * nothing is sent until dismiss or share.
     */
    private void bindEmojiClick(final ImageView target, final int emojiValue) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (signinInfo != null) {
                    if (emoji == emojiValue) {
                        // 取消选中
                        emoji = 0;
                    } else {
                        emoji = emojiValue;
                    }
                    updateEmojiImages();
                }
            }
        });
    }

    /**
     * Resets all six views to their normal drawables, then swaps in the highlighted drawable for
     * the chosen one. A value of 0 or anything outside 1 to 6 leaves none highlighted.
     */
    private void updateEmojiImages() {
        if (binding == null) {
            return;
        }
        binding.emojiKx.setImageResource(R.drawable.icon_signin_emo_kx);
        binding.emojiQq.setImageResource(R.drawable.icon_signin_emo_qq);
        binding.emojiXx.setImageResource(R.drawable.icon_signin_emo_xx);
        binding.emojiMl.setImageResource(R.drawable.icon_signin_emo_ml);
        binding.emojiSk.setImageResource(R.drawable.icon_signin_emo_sk);
        binding.emojiEmo.setImageResource(R.drawable.icon_signin_emo_emo);

        switch (emoji) {
            case 0:
                break;
            case 1:
                binding.emojiKx.setImageResource(R.drawable.icon_signin_emo_kx1);
                break;
            case 2:
                binding.emojiQq.setImageResource(R.drawable.icon_signin_emo_qq1);
                break;
            case 3:
                binding.emojiXx.setImageResource(R.drawable.icon_signin_emo_xx1);
                break;
            case 4:
                binding.emojiMl.setImageResource(R.drawable.icon_signin_emo_ml1);
                break;
            case 5:
                binding.emojiSk.setImageResource(R.drawable.icon_signin_emo_sk1);
                break;
            case 6:
                binding.emojiEmo.setImageResource(R.drawable.icon_signin_emo_emo1);
                break;
        }
    }

    /**
     * Every dismissal, including the one on the share path, submits a changed emoji and reports a
     * close action before notifying the listener.
     */
    public void dismiss(boolean close) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        showing = false;

        sendEmojiRequest();
        trackAction("关闭");
        if (listener != null) {
            listener.onClose(close);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onPreExecute(int requestCode) {

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse resp) {
        // Only this popup's request code with a 200 response is applied. The bundle carries the
        // emoji as it was when sent, so choices made after sending do not overwrite it.
        if (requestCode == this.requestCode && resp.code == 200) {
            if (bundle != null) {
                int bundleEmoji = bundle.getInt(emojiBundleKey);
                signinInfo.setEmoji(bundleEmoji);
                updateEmojiImages();
                //签到页面的数据同步
                SignEmojiHelper.setEmojiIcon(emojiImage, bundleEmoji);
            }
        }
    }

    /**
     * Compares the local choice with signinInfo's saved value; for example, a saved 2 with a local
     * 0 posts status "0", while a saved 2 with a local 2 posts nothing.
     */
    private void sendEmojiRequest() {
        if (signinInfo == null) {
            return;
        }
        //选择的与原本的一致则不提交
        if (signinInfo.getEmoji() != emoji) {
            String url = ApiEndpoints.SIGNIN_EMOJI_URL;
            Map<String, String> param = new HashMap<>();
            param.put("status", String.valueOf(emoji));
            Bundle bundle = new Bundle();
            bundle.putInt(emojiBundleKey, emoji);
            NetworkManager.getInstance().sendRequest(this, requestCode, bundle, url, param, null);
        }
    }

    /**
     * Reports a popup event under fixed column and tag labels, with the given action label.
     */
    private void trackAction(String action) {
        POPUPBean bean = new POPUPBean();
        bean.column = "签到";
        bean.tag = "签到卡片弹窗";
        bean.action = action;
        GalaxyReporter.reportPopup(bean);
    }

    public interface OnCloseListener {
        /**
         * @param closeBtnClick 是否点击关闭 （ true 关闭  false 继续）
         */
        void onClose(boolean closeBtnClick);
    }
}
