/*
 * Renders one thumbnail card in the horizontal episode strip of the video detail page.
 * onFinishInflate binds the child views and loads the "playing" animation. setData writes the
 * episode title, length and thumbnail from a VideoBean and picks which status label to show. It
 * then calls setStyle, which switches between the playing state (current tag and animated icon)
 * and the idle state (duration shown). setStyle uses the animation loaded in onFinishInflate.
 */
package com.netease.vopen.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.util.date.DateFormatUtil;
import com.netease.vopen.view.LoadingImageView;

/**
 * 视频详情 选集列表 item
 */
public class DirItemView extends RelativeLayout {


    private TextView titleView = null; //  标题
    private TextView isLocalView = null;// 已下载
    private TextView currentView = null;
    private ImageView playingIcon = null;
    private TextView translateView = null;// 翻译中
    private TextView timeView = null; //  时间
    private RelativeLayout content_item = null;
    private Button moreButton = null; //更多课程
    private LoadingImageView imgView = null;
    private Animation anim = null;

    public DirItemView(Context context) {
        super(context);
    }

    public DirItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.video_title);
        isLocalView = (TextView) findViewById(R.id.is_local);
        timeView = (TextView) findViewById(R.id.video_time);
        content_item = (RelativeLayout) findViewById(R.id.content_item);
        imgView = (LoadingImageView) findViewById(R.id.img_view);
        currentView = (TextView) findViewById(R.id.current);
        translateView = (TextView) findViewById(R.id.is_tans);
        playingIcon = (ImageView) findViewById(R.id.playing_anim);
        try {
            // The animation is loaded with the application context rather than this view's
            // context.
            anim = AnimationUtils.loadAnimation(VopenApp.appContext, R.anim.playing);
        } catch (Exception ex) {

        }
    }

    /**
     * 设置数据
     *
     * @param bean
     *
     * @param isCurrent    当前播放的视频
     *
     * @param isTranslated 是否已翻译
     *
     * @param isLocal      是否离线
     */
    public void setData(VideoBean bean, boolean isCurrent, boolean isTranslated, boolean isLocal) {
        // The title is prefixed with the episode number, e.g. a pNumber of 2 and the title "Intro"
        // give "第2集Intro".
        titleView.setText("第" + bean.getPNumber() + "集" + bean.getTitle());
        timeView.setText(DateFormatUtil.format(bean.getMLength()));
        // Downloaded takes priority: a local episode never shows the translating label, and
        // otherwise the label shows only when the episode is untranslated. GONE removes the
        // translating label's space, while the downloaded label stays INVISIBLE and keeps its
        // slot.
        if (isLocal) {
            isLocalView.setVisibility(View.VISIBLE);
            translateView.setVisibility(View.GONE);
        } else {
            isLocalView.setVisibility(View.INVISIBLE);
            if (isTranslated) {
                translateView.setVisibility(View.GONE);
            } else {
                translateView.setVisibility(View.VISIBLE);
            }
        }
        // The thumbnail is requested at 250 by 158.
        imgView.loadImage(bean.getImgPath(), 250, 158);
        setStyle(isCurrent);
    }

    /**
     * 设置背景样式
     *
     * @param isCurrent 是否当前播放的视频
     */
    public void setStyle(boolean isCurrent) {
        // The current card swaps its duration for the current tag and starts its animation at
        // once; other cards cancel theirs.
        if (isCurrent) {
            currentView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
            playingIcon.setVisibility(View.VISIBLE);
            playingIcon.setAnimation(anim);
            anim.startNow();
        } else {
            currentView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            playingIcon.setVisibility(View.GONE);
            anim.cancel();
        }
    }

}
