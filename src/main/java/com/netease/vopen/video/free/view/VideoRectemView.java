/*
 * Fills one recommendation tile, either from a VideoRecBean or from an ad, and sets what a click
 * on the whole tile does. setData and setAdInfo each set the image, title, label, description and
 * icon visibility, and each replaces the click listener. This lets the same view be reused for
 * either kind of item, in any order.
 */
package com.netease.vopen.video.free.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.ad.bean.AdInfo;
import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.util.AdImageUtil;
import com.netease.vopen.util.format.NumberFormatUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter2;
import com.netease.vopen.feature.video.free.VActionManager;
import com.netease.vopen.video.free.bean.VideoRecBean;
import com.netease.vopen.video.free.ui.FreeVideoActivity;

public class VideoRectemView extends LinearLayout {

    private Context context;
    private SimpleDraweeView picView;
    private TextView descView;
    private TextView titleView;
    private ImageView videoIcon;
    private TextView labelView;
    private VideoRecBean recBean;

    public VideoRectemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoRectemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Child views are looked up right after inflating with attachToRoot true, so they are ready as
     * soon as a constructor returns.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.free_video_recommend_item, this, true);
        picView = (SimpleDraweeView) findViewById(R.id.pic_view);
        descView = (TextView) findViewById(R.id.des_view);
        titleView = (TextView) findViewById(R.id.title_view);
        labelView = (TextView) findViewById(R.id.lable_view);
        videoIcon = (ImageView) findViewById(R.id.video_icon);
    }

    /**
     * data must not be null, since its getters are called directly.
     */
    public void setData(final VideoRecBean data) {

        recBean = data;
        picView.setImageURI(data.getImgUrl());
        titleView.setText(data.getTitle());
        String countNum = NumberFormatUtil.formatCount(data.getViewCount());
        // An item with more than one part shows its content count followed by a fixed suffix.
        // Otherwise quantity goes to formatElapsedTime, which reads seconds, so 125 shows as
        // 02:05.
        String labelTxt = data.getContentCount() > 1 ? data.getContentCount() + "集" : DateUtils.formatElapsedTime(data.getQuantity());

        if (data.getContentCount() > 1) {
            videoIcon.setImageResource(R.drawable.video_recmd_play_icon);
        } else {
            videoIcon.setImageResource(R.drawable.video_recmd_play_icon);
        }
        // The icon is made visible again here because setAdInfo hides it when this view last
        // showed an ad.
        videoIcon.setVisibility(VISIBLE);
        labelView.setText(labelTxt);
        // Zero or negative view counts use the string resource instead of the formatted number.
        if (data.getViewCount() <= 0) {
            descView.setText(R.string.view_count_0);
        } else {
            descView.setText(countNum + "人观看");
        }

        // The handler reads the recBean field at click time, so it acts on the item from the
        // latest setData call. Outside an Activity context it can only open the player, and only
        // when the item has a play id.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GalaxyReporter2.reportRecClick(recBean, System.currentTimeMillis());
                if (getContext() instanceof Activity) {
                    VActionManager.performAction((Activity) getContext(), recBean);
                } else if (!TextUtils.isEmpty(recBean.getPlayId())) {
                    FreeVideoActivity.start(getContext(), recBean.getPlayId(), recBean.getTargetId(), "");
                }
            }
        });

    }

    public void setAdInfo(final AdInfo adInfo) {
        // A null ad or null ad content leaves the view and its click listener as they were.
        if (adInfo == null || adInfo.getContent() == null)
            return;
        // Clearing the description and hiding the icon removes leftovers from an earlier setData
        // on this view.
        descView.setText("");
        titleView.setText(adInfo.getTitle());
        videoIcon.setVisibility(View.GONE);
        labelView.setText("广告");
        picView.setImageURI(AdImageUtil.getImageUrl(adInfo));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.start(getContext(), AdImageUtil.getClickUrl(adInfo), BrowserActivity.BrowserType.AD_NORMAL_PAGE);
            }
        });

    }
}
