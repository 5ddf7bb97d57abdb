/*
 * Shows a quiz result card with the participant count, the money per user, an optional ad image
 * and a share hint, in one of four layouts chosen by the success and welfare flags. newInstance
 * stores the arguments, and onCreate reads them, schedules a 7-second auto-dismiss for welfare
 * results, picks a display font and reports SHOWAD. initView fills the ResultViewHolder, and
 * onStart styles the window and plays the result sound once. onStop and onDismiss each release
 * that player.
 */
package com.netease.mint.platform.hqgame.liveroom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.control.ActivityResultHandler;
import com.netease.mint.platform.control.SoundManager;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.hqgame.bean.HQResultData;
import com.netease.mint.platform.utils.ActivityToast;
import com.netease.mint.platform.utils.ClickThrottle;
import com.netease.mint.platform.utils.CurrencyUtil;
import com.netease.mint.platform.utils.EventStatistics;
import com.netease.mint.platform.utils.UIUtil;
import com.netease.mint.platform.view.BaseDialogFragment;

import java.util.HashMap;

public class HQResultDialogFragment extends BaseDialogFragment {
    private HQResultData resultData;
    private boolean isSuccess;
    /**
     * Taken from the result data; it stays false when there is none, and it selects the layout,
     * the auto-dismiss and the share hint.
     */
    private boolean isWelfareResult;

    /**
     * Fragment.instantiate creates the fragment through its no-arg constructor and attaches the
     * bundle as its arguments, so onCreate can read them back.
     */
    public static HQResultDialogFragment newInstance(boolean isSuccess, HQResultData result) {
        Context ctx = AppChannel.getContext();
        String name = HQResultDialogFragment.class.getName();
        Bundle args = new Bundle();
        args.putSerializable("KEY_RESULT", result);
        args.putBoolean("KEY_IS_SUCCESS", isSuccess);
        return (HQResultDialogFragment) instantiate(ctx, name, args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style must be set here, before the dialog is created.
        setStyle(STYLE_NO_TITLE, 0);
        Bundle args = getArguments();
        resultData = (HQResultData) args.getSerializable("KEY_RESULT");
        isSuccess = args.getBoolean("KEY_IS_SUCCESS", false);
        if (resultData != null) {
            isWelfareResult = resultData.isWelfareResult();
        }

        // Welfare results close themselves 7000 ms later through a handler on the current thread.
        if (isWelfareResult) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HQResultDialogFragment.this.dismiss();
                }
            }, 7000);
        }

        // Only the first typeface is used; a null or empty array leaves typeface null, and the
        // layout's own font applies.
        Typeface[] fonts = ActivityResultHandler.getTypefaces();
        if (fonts != null && fonts.length > 0) {
            typeface = fonts[0];
        }
        EventStatistics.report("SHOWAD", buildReportParams(resultData, isWelfareResult));
    }

    /**
     * Returns an empty map when resultData is null; position is 1 for a welfare result and 0
     * otherwise.
     */
    private HashMap buildReportParams (HQResultData resultData, boolean isWelfare) {
        HashMap map = new HashMap();
        if (resultData != null) {
            map.put("liveid", resultData.getActivityId());
            map.put("qliveid", resultData.getActivityId());
            map.put("url", resultData.getAdvertisementUrl());
            map.put("position", isWelfare ? 1 : 0);
        }
        return map;
    }

    @Override
    public void initView(View view) {
        holder = new ResultViewHolder(view);

        // These placeholders stay when resultData is null, and an empty adUrl hides the ad
        // section.
        String totalUser = "--";
        String moneyPerUser = "--";
        String adUrl = "";

        if (resultData != null) {
            double bonus = resultData.getCurrency();
            long total = resultData.getNum();
            // A success card shows one less than the reported count: num 1001 is displayed as
            // 1000.
            if (isSuccess) {
                total -= 1;
            }
            // The count is passed to the format string as text.
            totalUser = String.format(AppChannel.getContext().getResources().getString(R.String.mint_total_user_num), total + "");
            moneyPerUser = CurrencyUtil.format(bonus);
            adUrl = resultData.getAdvertisementUrl();
        }

        // With the custom font, both numbers are set to 38dp; without it, the layout's text sizes
        // stay.
        if (typeface != null) {
            holder.totalUserText.setTypeface(typeface);
            holder.totalUserText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);

            holder.moneyPerUserText.setTypeface(typeface);
            holder.moneyPerUserText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
        }

        holder.totalUserText.setText(totalUser);
        holder.moneyPerUserText.setText(moneyPerUser);

        holder.shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttled clicks are ignored; the hint shown depends on whether this is a
                // welfare result.
                if (!ClickThrottle.isFastClick()) {
                    if (isWelfareResult) {
                        ActivityToast.show(getActivity(), "特殊题领取复活卡");
                    } else {
                        ActivityToast.show(getActivity(), "大赢家直播间内");
                    }
                }
            }
        });

        // The close button and the top area share the same dismiss listener.
        View.OnClickListener onCloseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        holder.closeButton.setOnClickListener(onCloseListener);
        holder.topView.setOnClickListener(onCloseListener);

        // The ad image is loaded with a corner radius of 12 only when a URL exists.
        if (!TextUtils.isEmpty(adUrl)) {
            holder.adLayout.setVisibility(View.VISIBLE);
            holder.adImage.loadRoundedCorners(adUrl, 12);
        } else {
            holder.adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses among four layouts by welfare and then by success, using the flags set in onCreate.
     */
    @Override
    public int getLayoutId() {
        return isWelfareResult ? (isSuccess ? R.Layout.mint_hq_welfare_result_dialog_success : R.Layout.mint_hq_welfare_result_dialog)
                : (isSuccess ? R.Layout.hq_result_dialog_success : R.Layout.hq_result_dialog);
    }

    /**
     * Back and outside touches both cancel the dialog, and the window sits top-centered with the
     * bottom animation.
     */
    @Override
    public void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (UIUtil.isLandscape(getActivity())) {
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            window.getAttributes().windowAnimations = R.Style.AnimBottom;
        } else {
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            window.getAttributes().windowAnimations = R.Style.AnimBottom;
        }
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Releases the sound when the dialog is dismissed before onStop runs.
        super.onDismiss(dialog);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Makes onStart play the result sound only once per fragment instance, even after a stop and a
     * restart.
     */
    private boolean playerLoaded;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Transparent background, and dimAmount 0 keeps the content behind from darkening even
        // though the dim flag is set.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (!playerLoaded) {
            // The player comes from SoundManager and is kept so that onStop and onDismiss can
            // release it.
            mediaPlayer = SoundManager.getInstance().play(R.SoundResId.mint_result);
            playerLoaded = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private MediaPlayer mediaPlayer;

    ResultViewHolder holder;
    Typeface typeface;

    /**
     * Looks up every view by id once; each layout from getLayoutId must contain the ids that
     * initView uses, because it uses them without null checks.
     */
    public static class ResultViewHolder {
        public View rootView;
        public View topView;
        public TextView totalUserText;
        public TextView moneyPerUserText;
        public TextView shareText;
        public CustomDraweeView topImage;
        public ImageView closeButton;

        public LinearLayout adLayout;
        public CustomDraweeView adImage;

        public ResultViewHolder(View view) {
            rootView = view;
            topView = view.findViewById(R.Id.v_top);
            totalUserText = (TextView) view.findViewById(R.Id.tv_total_user);
            moneyPerUserText = (TextView) view.findViewById(R.Id.tv_money_per_user);
            shareText = (TextView) view.findViewById(R.Id.tv_shard);
            topImage = (CustomDraweeView) view.findViewById(R.Id.cdv_top);
            closeButton = (ImageView) view.findViewById(R.Id.iv_hq_close);
            adLayout = (LinearLayout) view.findViewById(R.Id.ll_ad);
            adImage = (CustomDraweeView) view.findViewById(R.Id.iv_ad);
        }
    }

}
