/*
 * Wraps a loading layout of an image and a text label, and ties the image's frame animation to
 * this view's own visibility: making the view visible starts the animation and any other
 * visibility stops it. The animation drawable is read from the image on first show and reused
 * afterwards. The label is shown and hidden on its own, independent of the animation.
 */
package com.netease.vopen.feature.video.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;

public class PlayerLoadingView extends FrameLayout {
    private ImageView loadingImage;
    private TextView loadingText;
    private AnimationDrawable loadingAnimation;

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_player_loading_page, this);
        loadingImage = (ImageView) findViewById(R.id.loading_pb);
        loadingText = (TextView) findViewById(R.id.loading_tv);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            showLoading();
        } else {
            stopLoading();
        }
    }

    public void showLoading() {
        loadingImage.setVisibility(VISIBLE);
        // The drawable is fetched once and cached, and the cast assumes the image holds an
        // AnimationDrawable; a null drawable leaves the field null, so the start is skipped and
        // the next call tries again.
        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        }
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    public void stopLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    public void setLoadingMsg(String message) {
        loadingText.setText(message);
        loadingText.setVisibility(VISIBLE);
    }

    public void showLoadingMsg() {
        loadingText.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        // Stops the animation before hiding the image so it does not keep running while gone; the
        // outer view's own visibility is left unchanged.
        stopLoading();
        loadingImage.setVisibility(GONE);
    }

    public void hideLoadingMsg() {
        loadingText.setVisibility(GONE);
    }
}
