/*
 * Row view that shows one subscription account: avatar, name, description, article count,
 * subscriber count and a follow button. setData binds a bean, stores it and draws the button from
 * its status. The button click later reads that stored bean and logs an event. It then follows or
 * unfollows by status and reports a follow record carrying the column and pk given earlier through
 * setCloumn and setPk. Avatar clicks go to the listener from setAvatarClickListener, which is read
 * at click time, so it may be set before or after setData.
 */
package com.netease.vopen.feature.video.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.RelatedSubscribeBean;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.FOLLOWXBean;
import com.netease.vopen.util.image.ImageLoader2;
import com.netease.vopen.util.image.ImageUrlUtil;
import com.netease.vopen.util.format.NumberFormatUtils;
import com.netease.vopen.util.subscribe.SubscribeManager2;
import com.netease.vopen.view.LoadingImageView;

import java.util.HashMap;

/**
 * 相关订阅号
 */
public class RelatedSubscibeInfoView extends RelativeLayout {

    private LoadingImageView avatar = null;
    private TextView name = null;
    private TextView desc = null;
    private TextView subscribeButton = null;
    private TextView subscribeCountView = null;
    private TextView articleCountView = null;
    /**
     * Read only inside the avatar click, so a null listener simply makes avatar taps do nothing.
     */
    private OnAvatarClickListener avatarClickListener = null;
    /**
     * Null until setData gets a non-null bean; the subscribe click returns early while it is null.
     */
    private RelatedSubscribeBean subscribeBean;

    /**
     * Copied into every follow report; they stay null if the setters were never called.
     */
    private String pk, column;

    public RelatedSubscibeInfoView(Context context) {
        super(context);
        initView(context);
    }

    public RelatedSubscibeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RelatedSubscibeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors share this; inflating with attach true makes the layout's views
     * children of this RelativeLayout, so findViewById works on it right away.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.releated_subscribe_info_layout, this, true);
        avatar = (LoadingImageView) findViewById(R.id.avatar);
        avatar.init();
        name = (TextView) findViewById(R.id.name);
        desc = (TextView) findViewById(R.id.des);
        subscribeButton = (TextView) findViewById(R.id.subscibe);
        subscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subscribeBean == null) {
                    return;
                }


                HashMap<String, String> map = new HashMap<>();
                // The tracking event carries only the subscription id, keyed "subID".
                map.put("subID", subscribeBean.getSubscribeId());
                EventTracker.onEvent(VopenApplicationLike.context(), "cdp_relatedSubIDFolllow", map);

                FOLLOWXBean followxBean = new FOLLOWXBean();
                followxBean.sub_id = subscribeBean.getSubscribeId();
                followxBean.column = column;
                // The page type is fixed to "detail", while page key and column come from the
                // setters.
                followxBean._pt = "detail";
                followxBean._pk = pk;

                // Status 0 means not yet subscribed and leads to follow; any other value is
                // treated as subscribed and leads to unfollow.
                if (subscribeBean.getSubscribeStatus() == 0) {
                    followxBean.action = "follow";
                    // Only follow gets a context and the extra true flag; unfollow needs just the
                    // id and name.
                    SubscribeManager2.follow(subscribeBean.getSubscribeId(), subscribeBean.getSubscribeName(), getContext(), true);
                } else {
                    followxBean.action = "unfollow";
                    SubscribeManager2.unfollow(subscribeBean.getSubscribeId(), subscribeBean.getSubscribeName());
                }

                followxBean._pm = "订阅号";
                GalaxyReporter.reportFollow(followxBean);
            }
        });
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

    public void setCloumn(String column) {
        this.column = column;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }


    /**
     * A null bean is ignored, so the view keeps whatever it showed before.
     */
    public void setData(final RelatedSubscribeBean bean) {
        if (bean == null) {
            return;
        }

        // The logo URL is asked for at 48 by 48.
        ImageLoader2.load(avatar, ImageUrlUtil.getSizedUrl(bean.getSubscribeLogo(), 48, 48));
        name.setText(bean.getSubscribeName());
        desc.setText(bean.getDesc());
        articleCountView.setText(VopenApplicationLike.context().getString(R.string.count_content, bean.getSubscribeArticleCount()));

        // The listener captures this call's bean, and each setData replaces it, so a tap always
        // passes the latest bound bean.
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick(bean);
                }
            }
        });

        // Stored after the texts are set and before updateSubscribeState, which dereferences it;
        // swapping these two lines would throw on the first bind.
        this.subscribeBean = bean;
        updateSubscribeState();
    }

    public void setAvatarClickListener(OnAvatarClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    /**
     * Called only from setData after subscribeBean is assigned, so it is never null here.
     */
    private void updateSubscribeState() {
        if (subscribeBean.getSubscribeStatus() == 0) {
            subscribeButton.setText(R.string.subscribe);
            subscribeButton.setBackgroundResource(R.drawable.bg_subscribe_n);
            subscribeButton.setTextColor(getResources().getColor(R.color.color_43b478));
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subcrib_icon, 0, 0, 0);
        } else {
            subscribeButton.setText(R.string.already_subscribe);
            subscribeButton.setBackgroundResource(R.drawable.bg_subscribe_already_big);
            // Opaque grey, set as a raw ARGB value rather than a color resource.
            subscribeButton.setTextColor(0xff888888);
            subscribeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subcribed_icon, 0, 0, 0);
        }

        // The subscriber count is formatted by NumberFormatUtils and then inserted into the
        // count_subscribe string resource.
        String subscribeCount = NumberFormatUtils.format(subscribeBean.getSubscribeCount());
        subscribeCountView.setText(VopenApplicationLike.context().getString(R.string.count_subscribe, subscribeCount));
    }

    public interface OnAvatarClickListener {
        void onAvatarClick(RelatedSubscribeBean bean);
    }
}
