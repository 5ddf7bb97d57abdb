/*
 * Shows the result of one red packet in a bottom dialog: the sender's avatar and name, the amount,
 * an anchor label, and a list of users who grabbed it with their amounts and luck badges. The
 * caller builds it with an activity, a full-screen flag and a callback, then calls loadRedPacket,
 * which fills the header, the list and the background from a single response. onDialogCreated
 * anchors the window to the bottom, or bottom-right in landscape, and onStart sizes the root panel
 * according to the full-screen flag. Taps on the sender or on any row pass that User to the
 * callback, filtered by ClickThrottle, and the help icon opens a help page.
 */
package com.netease.mint.platform.mvp.redpackage;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.adapter.AudienceAvatarAdapter;
import com.netease.mint.platform.adapter.AudienceViewHolder;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.callback.LiveRoomView;
import com.netease.mint.platform.control.UrlOpener;
import com.netease.mint.platform.data.bean.bussiness.RedPacketBean;
import com.netease.mint.platform.data.bean.bussiness.RedPacketLuckBean;
import com.netease.mint.platform.data.bean.bussiness.RedPacketRankBean;
import com.netease.mint.platform.core.AppChannel;
import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;
import com.netease.mint.platform.net.AppConstants;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.ui.TouchRecyclerView;
import com.netease.mint.platform.utils.ClickThrottle;
import com.netease.mint.platform.utils.UIUtil;
import com.netease.mint.platform.utils.ToastUtils;
import com.netease.mint.platform.view.BaseDialogFragment;

public class CheckLuckPopupWindow extends BaseDialogFragment implements View.OnClickListener,LiveRoomView {

    /**
     * Sized in onStart and given its background drawable in updateBackground.
     */
    private RelativeLayout rootLayout;
    private CustomDraweeView avatarView;
    private TextView nameView;
    private TextView priceView;
    private TextView anchorView;
    private ImageView helpIcon;
    private TouchRecyclerView rankList;
    private ResultCallback callback;
    /**
     * The activity passed in, used for the rank list's layout manager and adapter and for opening
     * the help page.
     */
    private Activity activity;
    /**
     * Chooses both the panel size in onStart and which background drawable family updateBackground
     * uses.
     */
    private boolean fullScreen;

    /**
     * Only stores its arguments; views are found later in initView.
     */
    public CheckLuckPopupWindow(Activity activity, boolean fullscreen, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.fullScreen = fullscreen;
    }

    @Override
    public void initView(View mView) {
        initViews(mView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mint_layout_checkluck_popwindow;
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        dialog.setCanceledOnTouchOutside(true);//使dialog边缘都可以关闭
        Window window = dialog.getWindow();

        // Landscape anchors the dialog to the bottom-right corner and portrait to the bottom
        // center; both use the same slide animation.
        if (UIUtil.isLandscape(getActivity())) {
            window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            window.getAttributes().windowAnimations = R.style.AnimBottom;
        } else {
            window.setGravity(Gravity.BOTTOM);
            window.getAttributes().windowAnimations = R.style.AnimBottom;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent window background lets the rounded background drawables on rootLayout show
        // their shape.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        int statusBarHeight = UIUtil.getStatusBarHeight(AppChannel.getContext());

        // Sizes are applied only after initViews has found the root panel.
        if (rootLayout != null) {
            if (fullScreen) {
                // A zero height is read once more from the same source before it is used.
                if (statusBarHeight == 0)
                    statusBarHeight = UIUtil.getStatusBarHeight(AppChannel.getContext());

                // In full-screen mode the height is the screen minus the status bar, for example
                // 1920 - 60 = 1860 px, and the width comes from a dimension resource.
                rootLayout.getLayoutParams().height = UIUtil.getScreenHeight(AppChannel.getContext()) - statusBarHeight;
                rootLayout.getLayoutParams().width = (int) AppChannel.getContext().getResources().
                        getDimension(R.dimen.mint_red_packet_checkluck_w);

            } else {
                // Otherwise the width is a fixed 335 dp converted to pixels (1005 px at density
                // 3), and the height comes from a dimension resource.
                rootLayout.getLayoutParams().width = UIUtil.dip2px(AppChannel.getContext(), 335.0f);
                rootLayout.getLayoutParams().height = (int) AppChannel.getContext().getResources().getDimension(R.dimen.mint_guard_list_dialog_h);
            }
        }

    }

    private void initViews(View view) {
        // A null view leaves every field null; only the help icon listener is guarded against
        // that.
        if (view != null) {
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_rootview);
            avatarView = (CustomDraweeView) view.findViewById(R.id.redwars_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_redwars_name);
            priceView = (TextView) view.findViewById(R.id.tv_redwars_price);
            anchorView = (TextView) view.findViewById(R.id.tv_redwars_anchor);
            helpIcon = (ImageView) view.findViewById(R.id.redwars_about);
            rankList = (TouchRecyclerView) view.findViewById(R.id.rc_lucklist);

            if (helpIcon != null)
                helpIcon.setOnClickListener(this);
        }
    }

    /**
     * Writes into the views found by initViews, so initView must have run before the response
     * arrives.
     */
    public void loadRedPacket(String redPacketId) {
        ApiClient.getRedPacketLuck(redPacketId, new ApiCallback<RedPacketLuckBean>() {
            @Override
            public void onSuccess(RedPacketLuckBean bean) {
                // A null response leaves the dialog as it is.
                if (bean == null)
                    return;

                RedPacketBean packet = bean.getPacketInfo();
                // Sender is null whenever the packet info is missing, so the header block below is
                // skipped as well.
                final User sender = packet != null ? packet.getSenderUser() : null;

                if (packet != null) {
                    priceView.setText(packet.getPrice() + "薄荷币");
                    // The anchor label shows only when the packet reports ifAnchor; otherwise the
                    // label is emptied.
                    anchorView.setText(packet.ifAnchor() ? "主播" : "");
                }

                if (sender != null) {
                    // Loads a 64x64 thumbnail with a rounded default placeholder.
                    avatarView.loadPlaceholderRounded(CustomDraweeView.buildThumbnailUrl(sender.getAvatar(), 64, 64),
                            R.drawable.mint_bg_default_round);
                    nameView.setText("" + sender.getNick());

                    // Sender is final so both click listeners can capture it; ClickThrottle drops
                    // taps that come too fast.
                    avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isFastClick()) {
                                callback.callBack(sender);
                            }
                        }
                    });

                    nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isFastClick()) {
                                callback.callBack(sender);
                            }
                        }
                    });
                }

                // The list and background are still set up when the packet info is missing.
                setupRankList(bean);

                updateBackground(bean);
            }

            @Override
            public void onFailure(String msg, int code) {
                // A fixed retry message is shown; the server's msg and code are not used.
                ToastUtils.show("请求失败，请稍后重试");
            }
        });
    }

    private void updateBackground(RedPacketLuckBean bean) {

        // Type defaults to 0 when packet info is missing. Any non-zero type picks the system
        // drawable variant, so type 2 in full-screen mode uses the sys_fullscreen background.
        int rwType = 0;

        if (bean != null && bean.getPacketInfo() != null) {
            rwType = bean.getPacketInfo().getType();
        }

        if (fullScreen) {
            if (rwType != 0) {
                rootLayout.setBackgroundResource(R.drawable.mint_redwars_checkluck_background_sys_fullscreen_shap);
            } else {
                rootLayout.setBackgroundResource(R.drawable.mint_redwars_checkluck_background_fullscreen_shap);
            }
        } else {
            if (rwType != 0) {
                rootLayout.setBackgroundResource(R.drawable.mint_redwars_checkluck_background_sys_shap);
            } else {
                rootLayout.setBackgroundResource(R.drawable.mint_redwars_checkluck_background_shap);
            }
        }
    }

    private void setupRankList(RedPacketLuckBean bean) {

        // A new layout manager and adapter are built on each call, replacing any earlier ones.
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        rankList.setLayoutManager(manager);
        AudienceAvatarAdapter<RedPacketRankBean> adapter = new AudienceAvatarAdapter<RedPacketRankBean>(activity,
                R.layout.mint_layout_redwars_item, manager) {
            @Override
            public void convert(AudienceViewHolder holder, final RedPacketRankBean rank) {

                // A null rank leaves the recycled row's views as they were bound before.
                if (rank == null)
                    return;

                CustomDraweeView avatarView = (CustomDraweeView) holder.getView(R.id.cu_avatar);
                // Same loading as the header avatar, but with a 44x44 thumbnail.
                avatarView.loadPlaceholderRounded(CustomDraweeView.buildThumbnailUrl(rank.getUser().getAvatar(), 44, 44),
                        R.drawable.mint_bg_default_round);
                holder.setText(R.id.tv_name, "" + rank.getUser().getNick());
                holder.setText(R.id.tv_price, rank.getcCurrency() + "薄荷币");

                LinearLayout ll_redwars_level = (LinearLayout) holder.getView(R.id.ll_redwars_level);
                ImageView ivLevel = (ImageView) holder.getView(R.id.iv_redwars_level_icon);
                ImageView ivMySelf = (ImageView) holder.getView(R.id.iv_redwars_myself);
                TextView tvLevel = (TextView) holder.getView(R.id.tv_redwars_level_des);

                // Marks the current user's own row.
                if (rank.isIfMyself()) {
                    ivMySelf.setVisibility(View.VISIBLE);
                } else {
                    ivMySelf.setVisibility(View.GONE);
                }

                // Level 0 hides the badge. Level 1 shows the badge with its icon, label and gold
                // text. Level 2 sets another icon and grey text but sets no label. Any other level
                // leaves the badge as it was.
                if (rank.getLevel() == 0) {
                    ll_redwars_level.setVisibility(View.GONE);

                } else if (rank.getLevel() == 1) {
                    ll_redwars_level.setVisibility(View.VISIBLE);
                    ivLevel.setBackgroundResource(R.drawable.mint_ic_redwars_ouhuang);
                    tvLevel.setText("欧皇");
                    tvLevel.setTextColor(context.getResources().getColor(R.color.mint_FFC115));

                } else if (rank.getLevel() == 2) {
                    ll_redwars_level.setVisibility(View.VISIBLE);
                    ivLevel.setBackgroundResource(R.drawable.mint_ic_redwars_unlunck);
                    tvLevel.setTextColor(context.getResources().getColor(R.color.mint_666666));

                }

                // Name and avatar taps pass this row's user, once the callback is present and the
                // tap is not throttled.
                holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null && !ClickThrottle.isFastClick()) {
                            callback.callBack(rank.getUser());
                        }
                    }
                });

                holder.setOnClickListener(R.id.cu_avatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null && !ClickThrottle.isFastClick()) {
                            callback.callBack(rank.getUser());
                        }
                    }
                });
            }
        };

        // Rows are set before the adapter is attached to the list.
        adapter.setData(bean.getRankList());

        rankList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == helpIcon) {
            // The help URL is the configured host followed by "/help/packet".
            UrlOpener.getInstance().open(activity, AppConstants.getHost() + "/help/packet");
        }
    }

    /**
     * Nothing is freed; all fields and views keep their references.
     */
    @Override
    public void release() {

    }
}
