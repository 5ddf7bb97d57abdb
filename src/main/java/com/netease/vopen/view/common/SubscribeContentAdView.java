/*
 * Shows one ad item in the followed-content feed and wires up its click and negative-feedback
 * handling. bindAd fills the icon, title and source from the item. It hands the root layout to the
 * ad loader with a callback that opens the landing page for ad type 7 and reports the click, then
 * binds the feedback view. Once negative feedback has been given, clicks are ignored.
 */
package com.netease.vopen.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.ad.AdLoader;
import com.netease.vopen.ad.bean.AdItemBean;
import com.netease.vopen.ad.callback.AdClickListener;
import com.netease.vopen.ad.convert.AdHelper;
import com.netease.vopen.beans.SubscribeAdContent;
import com.netease.vopen.feature.home.view.AdFeedBackView;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.util.galaxy.bean.RCCBean;
import com.netease.vopen.util.image.ImageLoader;

/**
 * 关注内容页的广告view
 */
public class SubscribeContentAdView extends FrameLayout {
    //icon
    private SimpleDraweeView iconView;
    //tag
    private TextView tagView;

    //标题
    private TextView titleView;
    //副标题
    private TextView descView;

    //广告来源
    private TextView sourceView;

    //负反馈
    private AdFeedBackView feedbackView;

    //root控件
    private RelativeLayout rootView;

    public SubscribeContentAdView(Context context) {
        this(context, null);
    }

    public SubscribeContentAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscribeContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_subscribe_content_ad, this);
        iconView = (SimpleDraweeView) findViewById(R.id.icon_iv);
        tagView = (TextView) findViewById(R.id.tag_tv);
        titleView = (TextView) findViewById(R.id.title_tv);
        descView = (TextView) findViewById(R.id.desc_tv);
        sourceView = (TextView) findViewById(R.id.ad_source);

        feedbackView = (AdFeedBackView) findViewById(R.id.item_subscribe_content_ad_feedback_view);
        rootView = (RelativeLayout) findViewById(R.id.item_subscribe_content_ad_root);
    }


    /**
     * Returns without changes when the content or its ad item is null, so the view keeps its
     * previous ad. Without an ad loader no click handling is attached, but feedback binding still
     * happens.
     */
    public void bindAd(final SubscribeAdContent content, View contentView, AdLoader adLoader) {
        if (content == null) {
            return;
        }

        final AdItemBean adItem = content.getAdItemBean();
        if (adItem == null) {
            return;
        }

        GenericDraweeHierarchy hierarchy = iconView.getHierarchy();
        // Items flagged for clipping fill the icon and crop the overflow; other items fit inside
        // it whole.
        if (adItem.needClip()) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        } else {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }
        // The hierarchy is set back on the view so that the changed scale type applies.
        iconView.setHierarchy(hierarchy);
        ImageLoader.load(iconView, AdHelper.getImageUrl(adItem));
        titleView.setText(adItem.getTitle());
        // A null or empty source hides the label instead of leaving a blank line.
        if (TextUtils.isEmpty(adItem.getSource())) {
            sourceView.setVisibility(View.GONE);
        } else {
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText(adItem.getSource());
        }

        if (adLoader != null) {
            adLoader.attachClickListener(adItem.getAdType(), rootView, adItem, new AdClickListener() {
                @Override
                public void onClick(int clickType) {
                    if (feedbackView.isFeedBack()) {
                        //负反馈后不响应点击
                        return;
                    }
                    // Only ad type 7 opens the landing page here, but every click that passes the
                    // feedback check is reported, whatever its type.
                    if (adItem.getAdType() == 7) {
                        AdHelper.openLanding(getContext(), adItem);
                    }
                    // 点击上报
                    GalaxyReporter.reportRcc(createRccBean(adItem, content.getPosition(), adItem.getAdType()));
                }
            });
        }
        // Statistics context handed to the feedback view: column, page and module names for this
        // feed.
        GalaxyBean galaxyBean = new GalaxyBean();
        galaxyBean.setColumn("关注");
        galaxyBean.setRecPt("首页");
        galaxyBean.setRecPm("信息流");
        feedbackView.bind(adItem, 2, galaxyBean);
    }

    /**
     * Builds the click report: the ad id, the list position as offset, the item's refresh time as
     * rid, and the ad type, all stored as strings.
     */
    private RCCBean createRccBean(AdItemBean adItem, int offset, int type) {
        RCCBean bean = new RCCBean();
        bean.column = "关注";
        bean.id = adItem.getAdId();
        bean.offset = String.valueOf(offset);
        bean.rid = String.valueOf(adItem.getEVRefreshTime());
        bean.type = String.valueOf(type);
        bean.layout_type = "S";
        bean._pt = "首页";
        return bean;
    }
}
