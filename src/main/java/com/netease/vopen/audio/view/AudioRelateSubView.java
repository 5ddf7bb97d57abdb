/*
 * Shows a related subscription's avatar, name and subscribe button, and keeps the follow state in
 * step with subscription events. setData stores the SubInfo, and refreshView redraws it, or hides
 * the view when there is no data or the activity is in multi-window mode. Tapping the button asks
 * SubscribeHelper to subscribe or unsubscribe; SubscribeEvent objects arriving over EventBus then
 * update isFollow and the subscriber count and redraw. The view registers with EventBus on inflate
 * or attach and unregisters on detach. Its Context must be an Activity, because the button handler
 * and the multi-window check cast it.
 */
package com.netease.vopen.audio.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.subscribe.SubscribeDetailActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.bean.SubInfo;
import com.netease.vopen.event.SubscribeEvent;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.subscribe.SubscribeHelper;

import de.greenrobot.event.EventBus;

public class AudioRelateSubView extends LinearLayout {

    /**
     * The caller's object is changed in place by onEventMainThread (isFollow and subscribers), so
     * the caller sees those changes too.
     */
    private SubInfo subInfo;

    public SimpleDraweeView avatar;
    public TextView nameView;
    public TextView subscribeButton;

    public AudioRelateSubView(Context context) {
        super(context);
        initViews(context);
    }

    public AudioRelateSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AudioRelateSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        // Inflated with attachToRoot true, so v is this layout, and the lookups search the
        // inflated children.
        View v = LayoutInflater.from(context).inflate(R.layout.audio_related_sub_layout, this, true);
        avatar = (SimpleDraweeView)v.findViewById(R.id.avatar);
        nameView = (TextView)v.findViewById(R.id.name);
        subscribeButton = (TextView)v.findViewById(R.id.subscibe);
        subscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current isFollow picks the action; the click itself does not change
                // isFollow, which is only updated when the event arrives.
                if (subInfo != null) {
                    if (!subInfo.isFollow) {
                        // 101: subscribe, 102: unsubscribe
                        SubscribeHelper.subscribe(((Activity) getContext()), 101, subInfo);
                        Analytics.onEvent(VopenApp.appContext, "rdp_dy_click", null);
                    } else {
                        SubscribeHelper.subscribe(((Activity) getContext()), 102, subInfo);
                    }
                }
            }
        });

        // Name and avatar both open the subscription's detail screen, and do nothing until data is
        // set.
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subInfo != null) {
                    SubscribeDetailActivity.start(getContext(), subInfo.getSubscribeId());
                }
            }
        });
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subInfo != null) {
                    SubscribeDetailActivity.start(getContext(), subInfo.getSubscribeId());
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registration happens here and again in onAttachedToWindow after each detach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked so that a view already registered in onFinishInflate is not registered a second
        // time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the bus delivering events to a view that is off screen.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void setData(SubInfo subInfo) {
        this.subInfo = subInfo;
        refreshView();
    }

    private void refreshView() {
        if (subInfo == null) {
            setVisibility(View.GONE);
            return;
        }
        // isInMultiWindowMode exists only from API 24 (N), so older devices always show the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean isMultiWindowMode = ((Activity)getContext()).isInMultiWindowMode();
            if(isMultiWindowMode){
                setVisibility(View.GONE);
                return;
            }
        }
        setVisibility(View.VISIBLE);
        // The logo URL is built for a 60 by 60 image.
        ImageLoader.loadImage(avatar, BitmapUtils.buildImageUrl(subInfo.subscribeLogo, 60, 60));
        nameView.setText(subInfo.title);
        if (subInfo.isFollow) {
            subscribeButton.setText(R.string.already_subscribe);
            subscribeButton.setBackgroundResource(R.drawable.bg_subscribe_already_big);
            subscribeButton.setTextColor(0xFF888888);
        } else {
            subscribeButton.setText(R.string.subscribe);
            subscribeButton.setBackgroundResource(R.drawable.bg_subscribe_big);
            subscribeButton.setTextColor(0xFFFFFFFF);
            // Logged on every refresh while not followed, including the refresh after an unfollow
            // event.
            Analytics.onEvent(VopenApp.appContext, "rdp_dyshow", null);
        }
    }

    /**
     * EventBus calls this on the main thread. Only events for the same subscribeId count. An event
     * whose position (the follow state) already matches isFollow is dropped, so the subscriber count is not
     * changed twice. A position of 1 means followed, and any other value means unfollowed.
     */
    public void onEventMainThread(SubscribeEvent event) {
        if (event == null || event.subscribe == null || subInfo == null
                || !event.subscribe.getSubscribeId().equals(subInfo.getSubscribeId()))
            return;
        if (subInfo.isFollow == (event.position == 1))
            return;
        // Example: isFollow false, subscribers 10 and an event with position 1 gives isFollow true
        // and subscribers 11; the same event again is dropped by the check above.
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
