/*
 * Card for one episode in the horizontal directory strip. After inflation it caches the child
 * views and loads the playing animation. bind writes the episode label, duration, a rounded
 * thumbnail and the local or untranslated badge, then setStyle switches the card between its
 * current and normal states. setStyle is public, so callers can move the current marker without
 * rebinding.
 */
package com.netease.vopen.video.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.LoadingImageView;

public class DirItemView extends RelativeLayout {

    private TextView titleText = null;
    private TextView localText = null;
    private TextView currentText = null;
    private ImageView playingImage = null;
    private TextView isTransText = null;
    private TextView durationText = null;
    private RelativeLayout contentLayout = null;
    private Button button = null;
    private LoadingImageView loadingImage = null;
    private Animation animation = null;

    public DirItemView(Context context) {
        super(context);
    }

    public DirItemView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = (TextView) findViewById(R.id.video_title);
        localText = (TextView) findViewById(R.id.is_local);
        durationText = (TextView) findViewById(R.id.video_time);
        contentLayout = (RelativeLayout) findViewById(R.id.content_item);
        loadingImage = (LoadingImageView) findViewById(R.id.img_view);
        currentText = (TextView) findViewById(R.id.current);
        isTransText = (TextView) findViewById(R.id.is_tans);
        playingImage = (ImageView) findViewById(R.id.playing_anim);

        // The animation is loaded through the application context, and any exception during
        // loading is swallowed here.
        try {
            animation = AnimationUtils.loadAnimation(VopenApp.appContext, R.anim.playing);
        } catch (Exception e) {
        }
    }

    public void bind(VideoBean aBean, boolean aCurrent, boolean hasTranslated, boolean aIsLocal) {
        // The title is the episode number between two fixed characters, followed by the title
        // text; for example, number 3 and title "Intro" give "第3集Intro".
        titleText.setText("第" + aBean.getPNumber() + "集" + aBean.getTitle());

        durationText.setText(TimeFormatUtil.formatDuration(aBean.getDuration()));
        // The local badge takes priority: a local episode hides the untranslated badge. Otherwise
        // the untranslated badge is shown only when hasTranslated is false.
        if (aIsLocal) {
            localText.setVisibility(VISIBLE);
            isTransText.setVisibility(GONE);
        } else {
            localText.setVisibility(INVISIBLE);
            if (hasTranslated) {
                isTransText.setVisibility(GONE);
            } else {
                isTransText.setVisibility(VISIBLE);
            }
        }

        loadingImage.setRoundStyle(12.0F, 0.0F, R.color.trans);
        // The thumbnail URL is built for a 250 by 158 image and loaded into the view, using the
        // 12-unit rounded corners set just above.
        ImageLoader.display(loadingImage, BitmapUtils.buildImageUrl(aBean.getImgPath(), 250, 158));
        setStyle(aCurrent);
    }

    public void setStyle(boolean aCurrent) {
        // A current card shows the current label and the playing image with its animation started,
        // and hides the duration. A normal card reverses this and cancels the animation, so a card
        // that stops being current also stops animating.
        if (aCurrent) {
            currentText.setVisibility(VISIBLE);
            durationText.setVisibility(GONE);
            playingImage.setVisibility(VISIBLE);
            playingImage.setAnimation(animation);
            animation.startNow();
        } else {
            currentText.setVisibility(GONE);
            durationText.setVisibility(VISIBLE);
            playingImage.setVisibility(GONE);
            animation.cancel();
        }
    }
}
