/*
 * Shows one related subscription as a card with an avatar, name, description, article and
 * subscriber counts, and a follow button. setData fills these fields and stores the bean. The
 * avatar and follow click listeners read that bean when tapped. Avatar taps are passed to the
 * callback set with setAvatarClickListener.
 */
package com.netease.vopen.video.free.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;

public class SubscribeAvatarView extends RelativeLayout {
    private SimpleDraweeView avatarView = null;
    private TextView nameView = null;
    private TextView descView = null;
    private TextView subscribeButton = null;
    private TextView subscribeCountView = null;
    private TextView articleCountView = null;

    /**
     * Holds the bean last passed to setData. It is null until then, and the follow button ignores
     * clicks while it is null.
     */
    RelatedSubscribeBean subscribe;

    OnAvatarClickListener avatarClickListener = null;

    public SubscribeAvatarView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Called from the constructor, so the child views exist as soon as the object is built, before
     * any setData call.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.releated_subscribe_info_layout, this, true);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        descView = (TextView) findViewById(R.id.des);
        subscribeButton = (TextView) findViewById(R.id.subscibe);
        subscribeButton.setOnClickListener(new SubscribeFollowClickListener(this));
        articleCountView = (TextView) findViewById(R.id.number_content);
        subscribeCountView = (TextView) findViewById(R.id.number_subscibe);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void setData(final RelatedSubscribeBean item) {
        // A null item leaves the data and listeners from the previous call in place.
        if (item == null) return;
        // The logo is requested at 48 by 48 and loaded as a possibly animated image.
        String url = BitmapUtils.buildScreenImageUrl(item.getSubscribeLogo(), 48, 48);
        FrescoUtil.loadAnimated(avatarView, url);
        nameView.setText(item.getSubscribeName());
        descView.setText(item.getDesc());
        articleCountView.setText(VopenApp.appContext.getString(R.string.count_content, item.getSubscribeArticleCount()));
        avatarView.setOnClickListener(new AvatarClickListener2(this,item));
        // Must be stored before updateSubscribeState, which reads this field.
        subscribe = item;
        updateSubscribeState();
    }


    public void setAvatarClickListener(OnAvatarClickListener listener) {
        this.avatarClickListener = listener;
    }

    public interface OnAvatarClickListener {
        public void onAvatarClick(RelatedSubscribeBean item);
    }

    /**
     * Status 0 shows the white-on-filled subscribe button, and any other value shows the grey
     * already-subscribed style. The subscriber count is formatted through StringUtils.formatCount.
     */
    private void updateSubscribeState() {
        if (subscribe.getSubscribeStatus() == 0) {
            subscribeButton.setText(R.string.subscribe);
            subscribeButton.setBackgroundResource(R.drawable.bg_subscribe_big);
            subscribeButton.setTextColor(Color.WHITE);
        } else {
            subscribeButton.setText(R.string.already_subscribe);
            subscribeButton.setBackgroundResource(R.drawable.bg_subscribe_already_big);
            subscribeButton.setTextColor(Color.GRAY);
        }
        subscribeCountView.setText(VopenApp.appContext.getString(
                R.string.count_subscribe, StringUtils.formatCount(subscribe.getSubscribeCount())));
    }

}
