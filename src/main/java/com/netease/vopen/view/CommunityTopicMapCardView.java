/*
 * Lays out three text rows in a vertical card. setData fills the name, loadContent fills the
 * description from the same info, and start/stop drive a self-reposting Runnable that rewrites the
 * countdown each second from info's expire time. running and info are the shared state the tick
 * checks before each run.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.feature.newcom.topic.bean.TopicBasicInfo;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

/**
 * One topic card on the topic map: name and description (shown on loadContent) and a countdown to the topic's expire time.
 */
public class CommunityTopicMapCardView extends LinearLayout {

    public interface OnTopicClickListener {
        void onTopicClick();
    }

    private final TextView nameTv;
    private final TextView contentTv;
    private final TextView countDownTv;
    private TopicBasicInfo info;
    private GalaxyBean outerGalaxy;
    private int toLeft;
    private int position;
    private boolean running;

    /**
     * Each run recomputes from the clock rather than counting down, so a late tick still shows the
     * right time; past expiry the value clamps to 0 and shows 00:00:00, while the tick keeps
     * reposting until stop.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running || info == null) {
                return;
            }
            long left = Math.max(0, info.getExpireTime() - System.currentTimeMillis()) / 1000;
            // Hours do not wrap at a day: 3725 s shows 01:02:05, and 90000 s shows 25:00:00.
            countDownTv.setText(String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
            postDelayed(this, 1000);
        }
    };

    public CommunityTopicMapCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        nameTv = new TextView(context);
        contentTv = new TextView(context);
        countDownTv = new TextView(context);
        addView(nameTv);
        addView(contentTv);
        addView(countDownTv);
    }

    public void setOuterGalaxy(GalaxyBean outerGalaxy) {
        this.outerGalaxy = outerGalaxy;
    }

    public void setOnTopicClickListener(final OnTopicClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopicClick();
                }
            }
        });
    }

    public int getToLeft() {
        return toLeft;
    }

    public void setToLeft(int toLeft) {
        this.toLeft = toLeft;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Call this before loadContent and start, which both read info; only the name is shown here.
     */
    public void setData(TopicBasicInfo info) {
        this.info = info;
        nameTv.setText(info.getName());
    }

    public void loadContent() {
        if (info != null) {
            contentTv.setText(info.getDesc());
        }
    }

    public void setContentVisibility(int visibility) {
        contentTv.setVisibility(visibility);
    }

    public void setCountDownVisibility(int visibility) {
        countDownTv.setVisibility(visibility);
    }

    /** Starts the countdown; it ticks once a second until stop. */
    public void start() {
        // Removing any pending tick first keeps a repeated start from running two chains that
        // would each repost; the direct run shows the first value without waiting a second.
        removeCallbacks(tick);
        running = true;
        tick.run();
    }

    /** Stops the countdown; on destroy the data is dropped as well. */
    public void stop(boolean destroy) {
        running = false;
        removeCallbacks(tick);
        if (destroy) {
            info = null;
        }
    }
}
