/*
 * One recommendation tile with a picture, title, short label and description line. setData fills
 * it from a VideoRecBean and makes a tap report the item and open the video. setAdInfo fills it
 * from an ad and makes a tap open the ad's click URL. Each call installs a new click listener, so
 * whichever ran last decides what a tap does.
 */
package com.netease.vopen.feature.video.free.view;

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
import com.netease.ad.model.AdInfo;
import com.netease.vopen.R;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.video.free.FreeVideoRouter;
import com.netease.vopen.feature.video.free.bean.VideoRecBean;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.util.AdUtils;
import com.netease.vopen.util.galaxy.VideoRecReporter;
import com.netease.vopen.util.format.NumberFormatUtils;

public class VideoRectemView extends LinearLayout {

    private Context context;
    private TextView titleView, desView, labelView;
    private ImageView videoIcon;
    private SimpleDraweeView picView;
    /**
     * Read by the click listener when the tap happens, so it always holds the bean of the latest
     * setData.
     */
    private VideoRecBean videoRec;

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

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.free_video_recommend_item, this, true);
        picView = (SimpleDraweeView) findViewById(R.id.pic_view);
        desView = (TextView) findViewById(R.id.des_view);
        titleView = (TextView) findViewById(R.id.title_view);
        labelView = (TextView) findViewById(R.id.lable_view);
        videoIcon = (ImageView) findViewById(R.id.video_icon);
    }

    public void setData(VideoRecBean data) {
        videoRec = data;
        picView.setImageURI(data.getImgUrl());
        titleView.setText(data.getTitle());

        String hot = NumberFormatUtils.format(data.getViewCount());
        String duration = "";
        // With more than one content item the label is the count plus "集". Otherwise it is the
        // quantity read as seconds: 125 gives "02:05", and 3725 gives "1:02:05".
        if (data.getContentCount() > 1) {
            duration = data.getContentCount() + "集";
        } else {
            duration = DateUtils.formatElapsedTime(data.getQuantity());
        }

        if (data.getContentCount() > 1) {
            videoIcon.setImageResource(R.drawable.video_recmd_play_icon);
        } else {
            videoIcon.setImageResource(R.drawable.video_recmd_play_icon);
        }
        // Made visible again because setAdInfo hides it, in case the tile is reused.
        videoIcon.setVisibility(VISIBLE);
        labelView.setText(duration);

        // A zero or negative count uses the fixed string resource; otherwise the formatted count
        // is followed by "人观看".
        if (data.getViewCount() <= 0) {
            desView.setText(R.string.view_count_0);
        } else {
            desView.setText(hot + "人观看");
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is sent with the tap time before navigation starts.
                VideoRecReporter.report(videoRec, System.currentTimeMillis());
                // An Activity context goes through the router. Any other context starts the player
                // directly, and only when the play id is non-empty.
                if (getContext() instanceof Activity) {
                    FreeVideoRouter.open((Activity) getContext(), videoRec);
                } else {
                    if (!TextUtils.isEmpty(videoRec.getPlayId())) {
                        FreeVideoActivity.start(getContext(), videoRec.getPlayId(), videoRec.getTargetId(), "");
                    }
                }
            }
        });

    }

    /**
     * A null ad, or one without an inner ad, is ignored, leaving the earlier content and click
     * listener in place.
     */
    public void setAdInfo(final AdInfo adInfo) {
        if (adInfo == null || adInfo.getAd() == null) {
            return;
        }
        // The description is cleared, the play icon is removed and the label is fixed, so nothing
        // from an earlier video binding remains.
        desView.setText("");
        titleView.setText(adInfo.getTitle());
        videoIcon.setVisibility(GONE);
        labelView.setText("广告");
        picView.setImageURI(AdUtils.getImageUrl(adInfo));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click URL opens in the browser screen as a normal ad page.
                BrowserActivity.start(getContext(), AdUtils.getClickUrl(adInfo), BrowserActivity.PageType.AD_NORMAL_PAGE);
            }
        });

    }
}
