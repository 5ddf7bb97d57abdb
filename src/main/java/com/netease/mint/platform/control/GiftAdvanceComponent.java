/*
 * Shows one gift effect picture over the live video, then hides it after a set time. The view
 * starts gone. play makes it visible, loads the picture with Glide and posts hide, which clears
 * the picture and hides the view again. applyConfiguration sizes the picture to a square of the
 * screen's shorter side.
 */
package com.netease.mint.platform.control;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The big gift effect over the live video: a type-1 gift's effect picture, shown for a few seconds.
 */
public class GiftAdvanceComponent extends FrameLayout {
    private static final long SHOW_MS = 3000;
    private final ImageView effectView;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            effectView.setImageDrawable(null);
            setVisibility(GONE);
        }
    };

    public GiftAdvanceComponent(Context context) {
        this(context, null);
    }

    public GiftAdvanceComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        effectView = new ImageView(context);
        effectView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(effectView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /** The effect keeps to a square of the screen's shorter side, in either orientation. */
    public void applyConfiguration(Configuration configuration) {
        // screenWidthDp and screenHeightDp are in dp, so the shorter one is scaled by density into
        // pixels. For example, 360 by 640 dp at density 3 gives a side of 1080 px.
        int side = (int) (Math.min(configuration.screenWidthDp, configuration.screenHeightDp)
                * getResources().getDisplayMetrics().density);
        LayoutParams params = (LayoutParams) effectView.getLayoutParams();
        params.width = side;
        params.height = side;
        effectView.setLayoutParams(params);
    }

    public void play(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // Dropping the earlier pending hide lets a new effect run its full 3000 ms, instead of
        // vanishing when the previous effect's timer fires.
        removeCallbacks(hide);
        setVisibility(VISIBLE);
        Glide.with(getContext()).load(url).into(effectView);
        postDelayed(hide, SHOW_MS);
    }
}
