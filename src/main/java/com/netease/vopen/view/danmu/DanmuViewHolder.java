/*
 * Binds one danmu item to a reused item view that shows either a white card (avatar, name and
 * message) or a black one-line bar, choosing by the item's numeric type. bindData sends the data
 * to a binder for its type, then sets the click handlers and sizes the view to its measured
 * content width. For the self variant with a known item width, it also trims the nickname until
 * the card fits. Clicking a type 5 item while logged in turns it in place into a type 6 "caught"
 * item, sends a request with this holder as the callback, and stores the new width or left edge as
 * a view tag. Each click on the item view also reports a statistics event.
 */
package com.netease.vopen.view.danmu;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDtlActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.newcom.group.GroupDetailActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.ShadowLinearLayout;
import com.netease.vopen.view.danmu.bean.DanmuData;

import java.util.HashMap;
import java.util.Map;

public class DanmuViewHolder implements NetworkCallback {

    /**
     * Root view passed in; its context is used for every resource lookup and activity launch.
     */
    private View itemView;

    /**
     * Shared params with wrap-content width and 32dp height; adjustTextWidth overwrites its width
     * on each bind and sets this same instance on whichever of the two views is visible.
     */
    RelativeLayout.LayoutParams layoutParams;

    /**
     * Card used for every type except 5; its visibility decides which view adjustTextWidth
     * measures.
     */
    private ShadowLinearLayout whiteContainer;

    private LinearLayout whiteLayout;

    private LinearLayout userLayout;

    private SimpleDraweeView avatarView;

    private TextView nameView;

    private TextView otherView;

    /**
     * Bar shown only for type 5.
     */
    private LinearLayout blackLayout;

    private TextView blackView;

    private Context context;

    private final String tagText = "";

    private final String labelText = "";

    /**
     * Fixed at construction; selects the gray unshadowed background and avatar overlay color,
     * blanks the name in the caught state, and enables width fitting and right-aligned relayout.
     */
    private boolean isSelf = false;

    // 用于调整自身视图宽度
    private int itemWidth = -1;

    // 调整文字的显示范围用
    private RelativeLayout.LayoutParams originalLayoutParams;

    /**
     * 32dp in pixels, the height of both layout-param objects.
     */
    private int defaultHeight;

    // 弹幕偏移量
    private int offset;

    /**
     * Non-self holder.
     */
    public DanmuViewHolder(View itemView, int offset) {
        this(itemView, offset, false);
    }

    /**
     * Child views are looked up once here and reused across binds.
     */
    public DanmuViewHolder(View itemView, int offset, boolean isSelf) {
        context = itemView.getContext();
        this.itemView = itemView;
        this.isSelf = isSelf;
        this.offset = offset;
        whiteContainer = itemView.findViewById(R.id.danmu_item_white);
        whiteLayout = itemView.findViewById(R.id.danmu_item_white_ll);
        userLayout = itemView.findViewById(R.id.danmu_item_white_user_ll);
        avatarView = itemView.findViewById(R.id.danmu_item_white_avata_imgv);
        nameView = itemView.findViewById(R.id.danmu_item_white_name_tv);
        otherView = itemView.findViewById(R.id.danmu_item_white_other_tv);

        blackLayout = itemView.findViewById(R.id.danmu_item_black_ll);
        blackView = itemView.findViewById(R.id.danmu_item_black_tv);
        if (isSelf) {
            whiteContainer.disableShadow();
            whiteLayout.setBackgroundResource(R.drawable.bg_danmu_item_gray);
        }

        // Computed before setItemWidth can run, because that method builds params from it.
        defaultHeight = DeviceUtil.dpToPx(context, 32);
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                defaultHeight);

        // If the avatar hierarchy has no rounding params, the avatar stays unrounded; otherwise
        // the overlay color depends on the variant, and writing the params back applies the circle
        // rounding.
        RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
        if (roundingParams != null) {
            if (isSelf)
                roundingParams.setOverlayColor(context.getResources().getColor(R.color.color_fff2f2f7));
            else
                roundingParams.setOverlayColor(context.getResources().getColor(R.color.white));
            roundingParams.setRoundAsCircle(true);
            avatarView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    public View getView() {
        return itemView;
    }

    /**
     * Also builds the fallback params at the full item width, which are used once the name cannot
     * be trimmed further; call this before bindData for self fitting to happen.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        originalLayoutParams = new RelativeLayout.LayoutParams(this.itemWidth, defaultHeight);
    }

    /**
     * Type codes 1 to 6 pick the binder; any other type leaves the previous content and
     * visibility, but listeners and width are still applied.
     */
    void bindData(final DanmuData data) {
        switch (data.getType()) {
            case 1:
                bindGroupDanmu(data);
                break;
            case 2:
                bindSimpleDanmu(data);
                break;
            case 3:
                bindHotDiscussion(data);
                break;
            case 4:
                bindLikeDanmu(data);
                break;
            case 5:
                whiteContainer.setVisibility(View.GONE);
                blackLayout.setVisibility(View.VISIBLE);
                // The bar text is only set for self; otherwise it keeps whatever text it had.
                if (isSelf)
                    blackView.setText("有人潜入了社区");
                break;
            case 6:
                bindCatchDanmu(data);
                break;
        }

        // Listeners are reset on each bind because they capture this data; width is adjusted last
        // so it measures the text just set.
        bindClickListeners(data);

        adjustTextWidth();
    }

    private void bindClickListeners(final DanmuData data) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 2 and 6 only report statistics.
                switch (data.getType()) {
                    case 1:
                        GalaxyBean bean = GalaxyBean.obtain();
                        bean.setColumn("");
                        bean.setPt("");
                        GroupDetailActivity.start(context, data.getGroupId(), bean);
                        break;
                    case 3:
                    case 4:
                        IdeaDtlActivity.start(context, data.getClassbreakId(), false, new GalaxyBean());
                        break;
                    case 5:
                        // Only a login state of "1" allows catching; any other state opens the
                        // login screen and leaves the data unchanged.
                        if ("1".equals(LoginUserInfo.getLoginState())) {
                            // Ids that are equal and both non-empty mean the user's own danmu,
                            // which only shows a toast; an empty id on either side counts as
                            // someone else's.
                            if (TextUtil.isEmpty(data.getUserId())
                                    || TextUtil.isEmpty(LoginUserInfo.getUserId())
                                    || !data.getUserId().equals(LoginUserInfo.getUserId())) {
                                // A catch count of -1 makes bindCatchDanmu show the caught-by-you
                                // text; bindData re-registers the item listener, so it is cleared
                                // afterwards to stop a second catch.
                                data.setType(6);
                                data.setCatchUserId(LoginUserInfo.getUserId());
                                data.setCatchNum(-1);
                                bindData(data);

                                itemView.setOnClickListener(null);

                                reportDanmu(data.getId());

                                // Measures with unspecified specs to get the new content's natural
                                // size before any layout pass.
                                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                itemView.measure(w, h);
                                int vw = itemView.getMeasuredWidth();
                                int vh = itemView.getMeasuredHeight();
                                // Self items are right-aligned in the item width: for itemWidth
                                // 600 and a measured width of 240, left is 360 and the view spans
                                // 360 to 600. That left edge, or the plain measured width for
                                // non-self items, goes into the tag.
                                if (isSelf) {
                                    whiteContainer.getLayoutParams().width = vw;
                                    int left = itemWidth - vw;
                                    itemView.layout(left, 0,
                                            itemWidth,
                                            vh);
                                    itemView.setTag(R.id.vopen_danmu_change, left);
                                } else {
                                    itemView.setTag(R.id.vopen_danmu_change, vw);
                                }

                                ToastUtil.showShortToast(data.getNickname() + "");
                            } else {
                                ToastUtil.showShortToast("你掐了自己一下~");
                            }
                        } else {
                            LoginActivity.startActivity(context);
                        }
                        break;
                }

                // Runs for every type; a converted item is reported as type 6, not 5.
                reportDanmuStat(data);
            }
        });
        // The user row opens the profile; openUserProfile ignores an empty id.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProfile(data.getUserId());
            }
        });
    }

    /**
     * Builds the event from the danmu id plus this holder's offset and the item's current type,
     * both as strings.
     */
    private void reportDanmuStat(DanmuData data) {
        RCCBean bean = new RCCBean();
        bean.column = "";
        bean.id = data.getId();
        bean.offset = String.valueOf(offset);
        bean.type = String.valueOf(data.getType());
        bean._pt = "";
        if (isSelf)
            bean._pm = "";
        else
            bean._pm = "";
        GalaxyReporter.reportRcc(bean);
    }

    /**
     * Splits the message at index 3 into two color spans, so it needs at least three characters.
     */
    private void bindGroupDanmu(DanmuData data) {
        whiteContainer.setVisibility(View.VISIBLE);
        blackLayout.setVisibility(View.GONE);
        // Blank for the logged-in user's own item; otherwise a possibly shortened nickname.
        String nickname = getDisplayName(data.getUserId(), data.getNickname());
        nameView.setText(nickname);
        String tempText = "" + data.getGroupName();
        SpannableString ss = new SpannableString(tempText);
        ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_993c3c43));
        ss.setSpan(span1, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff127ffd));
        ss.setSpan(span2, 3, tempText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        otherView.setText(ss);

        ImageLoader.loadImage(avatarView, data.getAvatar());
    }

    /**
     * Same card as the group item, with one span over the first five characters.
     */
    private void bindSimpleDanmu(DanmuData data) {
        whiteContainer.setVisibility(View.VISIBLE);
        blackLayout.setVisibility(View.GONE);
        String nickname = getDisplayName(data.getUserId(), data.getNickname());
        nameView.setText(nickname);
        String tempText = "";
        SpannableString ss = new SpannableString(tempText);
        ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_993c3c43));
        ss.setSpan(span1, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        otherView.setText(ss);

        ImageLoader.loadImage(avatarView, data.getAvatar());
    }

    /**
     * One span covers all 8 characters of the fixed message.
     */
    private void bindHotDiscussion(DanmuData data) {
        whiteContainer.setVisibility(View.VISIBLE);
        blackLayout.setVisibility(View.GONE);
        String nickname = getDisplayName(data.getUserId(), data.getNickname());
        nameView.setText(nickname);
        String tempText = "的想法正在被热议";
        SpannableString ss = new SpannableString(tempText);
        ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_993c3c43));
        ss.setSpan(span1, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        otherView.setText(ss);

        ImageLoader.loadImage(avatarView, data.getAvatar());
    }

    /**
     * The second span starts at 4 plus the like-count length plus 1; for a count of "12" it starts
     * at index 7 and runs to the end.
     */
    private void bindLikeDanmu(DanmuData data) {
        whiteContainer.setVisibility(View.VISIBLE);
        blackLayout.setVisibility(View.GONE);
        String nickname = getDisplayName(data.getUserId(), data.getNickname());
        nameView.setText(nickname);
        String tempText = "" + data.getLikeNum() + "";
        SpannableString ss = new SpannableString(tempText);
        ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_993c3c43));
        ss.setSpan(span1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_993c3c43));
        ss.setSpan(span2, 4 + data.getLikeNum().length() + 1, tempText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        otherView.setText(ss);

        ImageLoader.loadImage(avatarView, data.getAvatar());
    }

    /**
     * The name is blanked for self; a count of -1 marks a catch made on this device by the current
     * user.
     */
    private void bindCatchDanmu(DanmuData data) {
        whiteContainer.setVisibility(View.VISIBLE);
        blackLayout.setVisibility(View.GONE);
        String nickname = getDisplayName(data.getUserId(), data.getNickname());
        if (!isSelf) {
            nameView.setText(nickname);
        } else {
            nameView.setText("");
        }
        int num = data.getCatchNum();
        if (num == -1) {
            String tempText = "悄悄潜入被你抓住";
            SpannableString ss = new SpannableString(tempText);
            ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_993c3c43));
            ss.setSpan(span1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            otherView.setText(ss);

            // Logs the sizes from the last layout pass, which may still reflect the content before
            // this bind.
            UiLog.logInfo("danmu",
                    "item:"
                            + itemView.getWidth() + ","
                            + itemView.getHeight() + "\n"
                            + "root:"
                            + whiteContainer.getWidth() + ","
                            + whiteContainer.getHeight()
                            + "" + whiteLayout.getWidth() + ","
                            + whiteLayout.getHeight()
                            + "" + avatarView.getWidth() + ","
                            + avatarView.getHeight()
                            + "" + otherView.getWidth() + ","
                            + otherView.getHeight() + "\n");

        } else {
            // With a count of exactly 1, the catcher replaces the number: another user's nickname
            // is cut to 3 characters ("abcdef" becomes "abc"), and the current user gets fixed
            // text.
            String tempText = num + "";
            if (num == 1) {
                if (TextUtil.isEmpty(data.getCatchUserId())
                        || TextUtil.isEmpty(LoginUserInfo.getUserId())
                        || !data.getCatchUserId().equals(LoginUserInfo.getUserId())) {
                    if (!TextUtil.isEmpty(data.getCatchNickname())) {
                        tempText = data.getCatchNickname().length() > 3 ?
                                data.getCatchNickname().substring(0, 3) + "" :
                                data.getCatchNickname() + "";
                    }
                } else {
                    tempText = "";
                }
            }
            String tempMsg = "" + tempText;
            SpannableString ss = new SpannableString(tempMsg);
            ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_993c3c43));
            // Colors the first 7 characters of the message.
            ss.setSpan(span1, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            otherView.setText(ss);
        }

        ImageLoader.loadImage(avatarView, data.getAvatar());
    }

    /**
     * Nicknames longer than 4 characters become the first 3 plus "..." ("abcde" becomes "abc..."),
     * while "abcd" stays as it is; an empty nickname or the user's own id gives "".
     */
    private String getDisplayName(String userId, String nickname) {
        if (TextUtil.isEmpty(userId)
                || TextUtil.isEmpty(LoginUserInfo.getUserId())
                || !userId.equals(LoginUserInfo.getUserId())) {
            if (!TextUtil.isEmpty(nickname)) {
                return nickname.length() > 4 ? nickname.substring(0, 3) + "..." : nickname;
            }
        } else {
            return "";
        }
        return "";
    }

    /**
     * The response to the catch request is not used.
     */
    @Override
    public void networkCallBack(int reqID, Bundle bundle, NetResponse response) {

    }

    @Override
    public void onCancelled(int id) {

    }

    @Override
    public void onPreExecute(int id) {

    }

    /**
     * Opens the user's home page with a statistics bean.
     */
    private void openUserProfile(String userId) {
        if(TextUtils.isEmpty(userId)){
            return;
        }
        GalaxyBean bean = GalaxyBean.obtain();
        bean.column = "";
        bean._pt = "";
        IntentLauncher.startUserHomePage(context, userId, bean);
    }

    //适配文字宽度
    private void adjustTextWidth() {
        // Measures the visible view at its natural size and gives it that width; if the card is
        // still wider than the item width, trims the name and measures again.
        if (isSelf && itemWidth > 0) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            View curView = whiteContainer.getVisibility() == View.VISIBLE ? whiteContainer : blackLayout;
            curView.measure(w, h);
            final int displayViewWidth = curView.getMeasuredWidth();
            // The same shared params instance is changed and reused on every bind.
            RelativeLayout.LayoutParams layoutParams = this.layoutParams;
            if (layoutParams != null) {
                layoutParams.width = displayViewWidth;
                curView.setLayoutParams(this.layoutParams);
            }

            if (whiteContainer.getVisibility() == View.VISIBLE && itemWidth < displayViewWidth) {
                String name = nameView.getText().toString();
                if (name.length() > 0) {
                    // 每次去掉昵称的一个字，再重新测量
                    if (name.contains("...")) {
                        int ellipIndex = name.indexOf("...");
                        if (ellipIndex > 0) {
                            nameView.setText(name.substring(0, ellipIndex - 1) + "...");
                        } else {
                            nameView.setText("");
                        }
                    } else {
                        nameView.setText(name.substring(0, name.length() - 1) + "...");
                    }
                    // Recursion stops because the name shrinks to empty, which then falls through
                    // to the fallback below.
                    adjustTextWidth();
                } else {
                    // With nothing left to trim, the view is pinned to the full item width.
                    if (originalLayoutParams != null)
                        curView.setLayoutParams(originalLayoutParams);
                }
            }
        } else if (!isSelf) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            View curView = whiteContainer.getVisibility() == View.VISIBLE ? whiteContainer : blackLayout;
            curView.measure(w, h);
            final int displayViewWidth = curView.getMeasuredWidth();
            RelativeLayout.LayoutParams layoutParams = this.layoutParams;
            if (layoutParams != null) {
                layoutParams.width = displayViewWidth;
                curView.setLayoutParams(this.layoutParams);
            }
        }
    }


    /**
     * Sends the danmu id as the only parameter with request id 999; the result comes back to the
     * empty callbacks above.
     */
    private void reportDanmu(String danmuId) {
        String catchUrl = ApiEndpoints.catchDanmuUrl;
        Map<String, String> p = new HashMap<>();
        p.put("", danmuId);
        NetworkManager.getInstance().sendRequest(this, 999, null, catchUrl, p, null);
    }
}
