/*
 * Shows a non-cancelable bottom dialog listing the reward packages for one blessing id, with a
 * description text and two faces that flip into each other. newInstance stores the id and reward
 * data both in fields and in the fragment arguments, and initView reads them back, binds the list
 * through an AudienceAvatarAdapter and starts on the bottom face. Clicks drive the rest. Close
 * reports the close to ApiClient and dismisses, and help and known flip between the faces. Get
 * asks ApiClient to receive the reward, then dismisses and either opens the reward dialog or shows
 * a toast, depending on the reply.
 */
package com.netease.mint.platform.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.adapter.AudienceAvatarAdapter;
import com.netease.mint.platform.adapter.AudienceViewHolder;
import com.netease.mint.platform.activity.ActivityUtils;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.data.bean.common.CommonBean;
import com.netease.mint.platform.data.bean.common.RewardPackageBean;
import com.netease.mint.platform.data.bean.liveroombean.RewardPackageDataBean;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.utils.ClickThrottle;
import com.netease.mint.platform.utils.DialogUtil;
import com.netease.mint.platform.utils.ToastUtils;
import com.netease.mint.platform.utils.UIUtil;
import com.orhanobut.logger.Logger;

import java.util.List;

public class BlessingComingDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Holds the views found in the inflated layout; it is set in initView and is null until then.
     */
    DialogViews views;
    /**
     * Sent with both the close report and the receive request, and passed on to the reward dialog.
     */
    private int blessingId;
    private AudienceAvatarAdapter<RewardPackageBean> adapter;
    /**
     * Public and checked before the arguments in initView; when it is already set, the copy kept
     * in the arguments is ignored.
     */
    public RewardPackageDataBean rewardData;
    private static final String ARG_BLESSING_ID = "blessingId";
    private static final String ARG_REWARD_DATA = "rewardData";

    /**
     * Callers use newInstance. blessingId and rewardData are kept in the fragment arguments, so a
     * restored dialog gets them back.
     */
    public BlessingComingDialog() {
        super();
    }

    /**
     * Sets the fields for immediate use and also writes them into the arguments, from which
     * initView rereads the id. A null rewardData is allowed; it only skips filling the info text
     * and the list.
     */
    public static BlessingComingDialog newInstance(int blessingId, RewardPackageDataBean rewardData) {
        BlessingComingDialog blessingComingDialog = new BlessingComingDialog();
        blessingComingDialog.blessingId = blessingId;
        Bundle args = new Bundle();
        args.putInt(ARG_BLESSING_ID, blessingId);
        args.putSerializable(ARG_REWARD_DATA, rewardData);
        blessingComingDialog.setArguments(args);
        blessingComingDialog.rewardData = rewardData;
        return blessingComingDialog;
    }

    @Override
    public void initView(View view) {
        Bundle args = getArguments();
        if (args != null) {
            // The current field value is the default, so a missing key keeps whatever newInstance
            // set.
            blessingId = args.getInt(ARG_BLESSING_ID, blessingId);
            if (rewardData == null) {
                rewardData = (RewardPackageDataBean) args.getSerializable(ARG_REWARD_DATA);
            }
        }
        // Back press can't close the dialog, and onDialogCreated also blocks outside touches, so
        // the dialog is closed from the handlers in onClick.
        setCancelable(false);
        views = new DialogViews(view);

        views.closeIcon.setOnClickListener(this);
        views.helpIcon.setOnClickListener(this);
        views.getButton.setOnClickListener(this);
        views.knownButton.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        views.recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration itemDecoration = new ListDividerDecoration(getContext(), RecyclerView.VERTICAL,
                ContextCompat.getColor(getContext(), R.ColorResId.mint_cEEEEEE));
        // Draws a half-dip divider in the given grey between reward rows.
        itemDecoration.setSize(UIUtil.dip2px(AppChannel.getContext(), 0.5));
        views.recyclerView.addItemDecoration(itemDecoration);
        adapter = new AudienceAvatarAdapter<RewardPackageBean>(getContext(), R.Layout.mint_item_blessing_coming, layoutManager) {
            @Override
            public void convert(AudienceViewHolder holder, RewardPackageBean rewardPackage) {
                // The wrapper is rebuilt on every bind, so each bind repeats its three view
                // lookups.
                RewardItemHolder rewardItemHolder = new RewardItemHolder(holder);
                rewardItemHolder.avatar.loadWithPlaceholder(rewardPackage.getImageUrl(), R.Drawable2.mint_bg_avatar_blesscoming);
                rewardItemHolder.contentText.setText(rewardPackage.getDesc());
                // The count goes as a string into the mint_gift_num format and the result is
                // parsed as HTML, so markup in that resource styles the number; a count of 3 is
                // passed as "3".
                rewardItemHolder.countText.setText(Html.fromHtml(String.format(AppChannel.getContext().getResources().getString(R.StringResId.mint_gift_num), rewardPackage.getCount() + "")));
            }
        };
        views.recyclerView.setAdapter(adapter);

        //set data
        if (rewardData != null) {
            String info = rewardData.getDesc();
            if (!TextUtils.isEmpty(info)) {
                // Turns each literal two-character "/r" into a line break, so "a/rb" shows a and b
                // on separate lines; an empty or null description leaves the text view as laid
                // out.
                info = info.replace("/r", "\n");
                views.infoText.setText(info);
            }

            List<RewardPackageBean> items = rewardData.getRewardPackage();
            if (items != null) {
                adapter.setData(items);
            }
        }

        // Starts on the bottom face; help flips to the top face and known flips back.
        views.topLayout.setVisibility(View.GONE);
        views.bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.Id.iv_close) {
            // The close report is sent and the dialog is dismissed right away, without waiting for
            // the reply. A reply whose code isn't 200 is routed to onError, which only logs and
            // toasts the message.
            ApiClient.reportClose(blessingId, new ApiCallback<CommonBean>() {
                @Override
                public void onSuccess(CommonBean commonBean) {
                    Logger.d("parseObject() called with: commonBean = [" + commonBean.toString() + "]");
                    if (commonBean.getCode() != 200) {
                        onError(commonBean.getMsg(), commonBean.getCode());
                    }
                }

                @Override
                public void onError(String msg, int code) {
                    Logger.d("onError() called with: msg = [" + msg + "], errorCode = [" + code + "]");
                    ToastUtils.show(AppChannel.getContext(), msg);
                }
            });
            dismiss();
        } else if (v.getId() == R.Id.iv_help) {
            flipViews(views.bottomLayout, views.topLayout, 500);
        } else if (v.getId() == R.Id.tv_get) {
            // Taps within ClickThrottle's window are ignored, so rapid taps don't send several
            // receive requests.
            if (!ClickThrottle.isThrottled()) {
                ApiClient.receiveReward(blessingId, new ApiCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        Logger.d("parseObject() called with: commonBean = [" + commonBean.toString() + "]");
                        // Nothing is done once the host activity is finishing, because the
                        // follow-up dialog is shown on getActivity().
                        if (!ActivityUtils.isActivityFinishing(getActivity())) {
                            dismiss();
                            // A reply whose code isn't 200 counts as a failure and is handled by
                            // onError below.
                            if (commonBean.getCode() != 200) {
                                onError(commonBean.getMsg(), commonBean.getCode());
                            } else {
                                DialogUtil.showRewardDialog(getActivity(), blessingId, true);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg, int code) {
                        Logger.d("onError() called with: msg = [" + msg + "], errorCode = [" + code + "]");
                        if (!ActivityUtils.isActivityFinishing(getActivity())) {
                            dismiss();
                            // Code 1059 opens the reward dialog with false instead of toasting;
                            // any other code shows the message.
                            if (code == 1059) {
                                DialogUtil.showRewardDialog(getActivity(), blessingId, false);
                            } else {
                                ToastUtils.show(AppChannel.getContext(), msg);
                            }
                        }
                    }
                });
            }
        } else if (v.getId() == R.Id.tv_known) {
            // Throttled like the get button, so repeated taps within the window start no extra
            // flip.
            if (!ClickThrottle.isThrottled()) {
                flipViews(views.topLayout, views.bottomLayout, 500);
            }

        }

    }

    @Override
    public int getLayoutId() {
        return R.Layout.mint_dialog_blessing_coming;
    }


    @Override
    public void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();

        // Landscape anchors the window to the bottom-right corner and portrait to the bottom
        // centre; both use the AnimBottom window animation.
        if (UIUtil.isLandscape(getActivity())) {
            window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            window.getAttributes().windowAnimations = R.StyleResId.AnimBottom;
        } else {
            window.setGravity(Gravity.BOTTOM);
            window.getAttributes().windowAnimations = R.StyleResId.AnimBottom;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the window background so only the layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Looks up each view the dialog uses once from the inflated root; each cast expects the
     * matching id to be that view type in the layout.
     */
    public static class DialogViews {
        public View root;
        public TextView infoText;
        public TextView knownButton;
        public RelativeLayout topLayout;
        public TextView titleText;
        public ImageView helpIcon;
        public ImageView closeIcon;
        public RecyclerView recyclerView;
        public TextView getButton;
        public LinearLayout bottomLayout;

        public DialogViews(View view) {
            root = view;
            infoText = (TextView) view.findViewById(R.Id.tv_info);
            knownButton = (TextView) view.findViewById(R.Id.tv_known);
            topLayout = (RelativeLayout) view.findViewById(R.Id.rl_top);
            titleText = (TextView) view.findViewById(R.Id.tv_title);
            helpIcon = (ImageView) view.findViewById(R.Id.iv_help);
            closeIcon = (ImageView) view.findViewById(R.Id.iv_close);
            recyclerView = (RecyclerView) view.findViewById(R.Id.rcv_content);
            getButton = (TextView) view.findViewById(R.Id.tv_get);
            bottomLayout = (LinearLayout) view.findViewById(R.Id.ll_bottom);
        }
    }

    /**
     * Wraps the avatar, count and description views of one reward row.
     */
    public static class RewardItemHolder {
        public View root;
        public CustomDraweeView avatar;
        public TextView countText;
        public TextView contentText;

        public RewardItemHolder(AudienceViewHolder holder) {
            root = holder.getItemView();
            avatar = (CustomDraweeView) holder.findViewById(R.Id.cdv_avatar);
            countText = (TextView) holder.findViewById(R.Id.tv_count);
            contentText = (TextView) holder.findViewById(R.Id.tv_content);
        }
    }


    /**
     * Turns firstView edge-on by rotating it from 0 to 90 degrees around Y, then hides it and
     * swings secondView in from -90 to 0 with an overshoot. Each half takes duration milliseconds,
     * so 500 gives about one second in total. secondView only becomes visible once the first half
     * ends.
     */
    public static void flipViews(final View firstView, final View secondView, final long duration) {
        ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(firstView, "rotationY", 0f, 90f);
        final ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(secondView, "rotationY", -90f, 0f);
        secondAnimator.setInterpolator(new OvershootInterpolator(2.0f));
        firstAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The swap happens at the edge-on point, where neither face shows its surface.
                firstView.setVisibility(View.GONE);
                secondAnimator.setDuration(duration).start();
                secondView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        firstAnimator.setDuration(duration).start();
    }
}
