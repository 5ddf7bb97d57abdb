/*
 * Shows one RelatedSubscribeBean as a card with an avatar, a name, a description, two counts and a
 * subscribe button, and reacts to taps on the avatar and the button. bindView must run first,
 * since it looks up the child views and registers this object as their click listener; bind then
 * fills them and remembers the bean for later clicks. Avatar taps go to the
 * OnSubscribeClickListener, while button taps call SubscribeManager2 directly based on the
 * remembered subscribe status.
 */
package com.netease.vopen.feature.video.minites.videoinfo.view;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.util.subscribe.SubscribeManager2;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.LoadingImageView;

/**
 * 订阅控件，仅包含绑定、数据设置和界面更新等logic
 */

public class SubscribeView implements View.OnClickListener {

    private View rootView;
    /**
     * Holds the last non-null bean passed to bind; null until then.
     */
    private RelatedSubscribeBean subscribeInfo;

    public LoadingImageView avatarView;
    public TextView nameView;
    public TextView descView;
    public TextView subscriberCountView;
    public TextView articleCountView;
    public TextView subscribeButton;

    /**
     * 点击头像回调
     */
    private OnSubscribeClickListener listener;

    public interface OnSubscribeClickListener {
        void onSubscribeClick(RelatedSubscribeBean bean);
    }

    public void bindView(View view) {
        rootView = view;
        avatarView = rootView.findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        nameView = rootView.findViewById(R.id.name);
        descView = rootView.findViewById(R.id.des);
        subscriberCountView = rootView.findViewById(R.id.number_subscibe);
        articleCountView = rootView.findViewById(R.id.number_content);

        subscribeButton = rootView.findViewById(R.id.subscibe);
        subscribeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both registered views route here and are told apart by their ID.
        int viewId = view.getId();
        if (viewId == R.id.avatar) {
            if (listener != null) {
                // Forwarded even before any bind, in which case the listener receives null.
                listener.onSubscribeClick(subscribeInfo);
            }
        } else if (viewId == R.id.subscibe && subscribeInfo != null) {
            // 状态为0表示尚未订阅
            if (subscribeInfo.getSubscribeStatus() == 0) {
                // The button's appearance is not changed here; it changes only when bind is called
                // again with a bean carrying the new status.
                SubscribeManager2.subscribe(subscribeInfo.getSubscribeId(), subscribeInfo.getSubscribeName(), rootView.getContext(), true);
            } else {
                // Any nonzero status is treated as subscribed, so a tap unsubscribes.
                SubscribeManager2.unsubscribe(subscribeInfo.getSubscribeId(), subscribeInfo.getSubscribeName());
            }
        }
    }

    public void bind(RelatedSubscribeBean subscribeInfo) {

        // Null is ignored, leaving the previous bean and the displayed values in place.
        if (subscribeInfo == null) {
            return;
        }
        this.subscribeInfo = subscribeInfo;
        // The logo URL is built for a 48 by 48 dp avatar.
        ImageLoader.loadImage(avatarView, ImageUtils.buildImageUrlByDp(subscribeInfo.getSubscribeLogo(), 48, 48));
        nameView.setText(subscribeInfo.getSubscribeName());
        descView.setText(subscribeInfo.getDesc());
        String articleCountString = VopenApplicationLike.context().getString(R.string.count_content, subscribeInfo.getSubscribeArticleCount());
        articleCountView.setText(articleCountString);
        // The subscriber count is formatted by TextUtil before it is placed into the
        // count_subscribe string.
        String subscribeCountString = TextUtil.formatCountAlt(subscribeInfo.getSubscribeCount());
        String content = VopenApplicationLike.context().getString(R.string.count_subscribe, subscribeCountString);
        subscriberCountView.setText(content);
        updateSubscribeButton(subscribeInfo);
    }

    private void updateSubscribeButton(RelatedSubscribeBean subscribeInfo) {

        // Status 0 gets the subscribe text, background, colour and icon; any other value gets the
        // already-subscribed style with grey text.
        if (subscribeInfo.getSubscribeStatus() == 0) {
            subscribeButton.setText(R.string.subscribe);
            subscribeButton.setBackgroundResource(R.drawable.bg_subscribe_n);
            subscribeButton.setTextColor(rootView.getResources().getColor(R.color.color_43b478));
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subcrib_icon, 0, 0, 0);
        } else {
            subscribeButton.setText(R.string.already_subscribe);
            subscribeButton.setBackgroundResource(R.drawable.bg_subscribe_already_big);
            subscribeButton.setTextColor(Color.GRAY);
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subcribed_icon, 0, 0, 0);
        }
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener mListener) {
        listener = mListener;
    }
}
