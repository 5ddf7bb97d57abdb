/*
 * Shows a subscribe card with an avatar and a follow button for one SubInfo. setData stores the
 * info, and refreshView hides the card or styles it by follow state. The button asks
 * SubscribeHelper to follow (101) or unfollow (102) but does not change the state itself. Instead,
 * while attached, the view listens on EventBus for a SubscribeEvent with the same subscribe id,
 * then flips isFollow, adjusts the subscriber count and redraws. The card is hidden when there is
 * no data or, from Android N on, in multi-window mode.
 */
package com.netease.vopen.audio.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.audio.bean.SubInfo;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.subscribe.SubscribeHelper;

import de.greenrobot.event.EventBus;

public class AudioFreeSubView extends LinearLayout {
    public View storeLayout;
    public SimpleDraweeView avatarView;
    public TextView subscribeButton;

    private SubInfo subInfo;

    public AudioFreeSubView(Context context) {
        super(context);
        initView(context);
    }

    public AudioFreeSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioFreeSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the layout's children are added to this view and the return value
        // is this view, so both lookups search the same tree.
        View view = LayoutInflater.from(context).inflate(R.layout.audio_free_sub_layout, this, true);

        storeLayout = findViewById(R.id.store_all_layout);

        avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar);
        subscribeButton = (TextView) view.findViewById(R.id.subscibe);

        // Clicks before setData do nothing, and the casts require the view to sit in an Activity
        // context.
        subscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subInfo != null) {
                    if (!subInfo.isFollow) {
                        // Follow uses 101 and passes the extra true flag; unfollow uses 102
                        // without it.
                        SubscribeHelper.subscribe(((Activity) getContext()), 101, subInfo, true);
                    } else {
                        SubscribeHelper.subscribe(((Activity) getContext()), 102, subInfo);
                    }
                }
            }
        });

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subInfo != null) {
                    SubscribeDetailActivity.start(getContext(), subInfo.getSubscribeId());
                }
            }
        });
    }

    /**
     * Registration happens each time the view is attached to a window, whether it was inflated
     * from XML or built with new, and detaching calls unregister.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void setData(SubInfo subInfo) {
        this.subInfo = subInfo;
        refreshView();
    }

    private void refreshView() {
        // The SDK check comes first because isInMultiWindowMode exists only from API 24.
        if (subInfo == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && ((Activity) getContext()).isInMultiWindowMode())) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // The avatar is loaded at a requested size of 60 by 60.
        ImageLoader.showImage(avatarView, subInfo.subscribeLogo,
                60, 60);

        if (subInfo.isFollow) {
            storeLayout.setBackgroundResource(R.drawable.audio_free_bg_followed);
            subscribeButton.setText(R.string.audio_free_subscribed_followed);
            subscribeButton.setTextColor(getResources().getColor(R.color.pay_b4b4b4));
        } else {
            storeLayout.setBackgroundResource(R.drawable.audio_free_bg);
            subscribeButton.setText(R.string.audio_free_subscribe);
            subscribeButton.setTextColor(getResources().getColor(R.color.color_43b478));
        }
    }

    /**
     * EventBus delivers events by this method name on the main thread, so renaming it stops the
     * updates.
     */
    public void onEventMainThread(SubscribeEvent event) {
        // Events that lack an id, or arrive before data is set, are ignored.
        if (event == null || subInfo == null || event.subscribe == null || TextUtils.isEmpty(event.subscribe.getSubscribeId())) {
            return;
        }
        if (!event.subscribe.getSubscribeId().equals(subInfo.getSubscribeId())) {
            return;
        }
        boolean isFollow = subInfo.isFollow;
        // Position (the follow state) 1 means followed and any other value means unfollowed. For example, isFollow true
        // with position 1 returns here.
        if (isFollow == (event.position == 1)) {
            return;
        }
        // For example, when the info is unfollowed with 5 subscribers and position is 1, it
        // becomes followed with 6; the check above stops a repeated event from counting twice.
        if (event.position == 1) {
            subInfo.isFollow = true;
            subInfo.subscribers++;
        } else {
            subInfo.isFollow = false;
            subInfo.subscribers--;
        }
        refreshView();
    }
}
