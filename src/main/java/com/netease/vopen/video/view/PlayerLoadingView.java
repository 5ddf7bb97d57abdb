/*
 * Shows a loading indicator for video playback: an inflated layout with a frame-animated icon and
 * a text line. The icon's animation follows the view's visibility, so callers only show or hide
 * this view and the animation starts or stops with it. The message text is set, shown or hidden
 * separately and does not affect the animation.
 */
package com.netease.vopen.video.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * 视频播放Loading窗口
 * 
 */
public class PlayerLoadingView extends FrameLayout {

    private ImageView loadingIcon;
    private TextView loadingText;
    /**
     * Read lazily from the icon's drawable on the first start and then kept; if the icon has no
     * drawable it stays null and start and stop do nothing.
     */
    private AnimationDrawable frameAnimation;

    public PlayerLoadingView(Context context) {
        this(context, null);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_player_loading_page, this);
        loadingIcon = (ImageView) findViewById(R.id.loading_pb);
        loadingText = (TextView) findViewById(R.id.loading_tv);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == VISIBLE){
            startAnimation();
        }else{
            stopAnimation();
        }
    }

    public void startAnimation(){
        // The drawable is cached after the first successful lookup, so a drawable set on the icon
        // later is not the one started or stopped here.
        if (frameAnimation == null)
            frameAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        if (frameAnimation != null)
            frameAnimation.start();
    }

    public void stopAnimation(){
        if (frameAnimation != null)
            frameAnimation.stop();
    }

    public void setLoadingMsg(String msg) {
        loadingText.setText(msg);
    }

    public void showMessage() {
        // Only the text line changes visibility; the icon and its animation are unaffected.
        loadingText.setVisibility(VISIBLE);
    }

    public void hideMessage()
    {
        loadingText.setVisibility(GONE);
    }
}
