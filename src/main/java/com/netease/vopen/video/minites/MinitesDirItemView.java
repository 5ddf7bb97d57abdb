/*
 * Shows one course entry of a directory list: title, formatted duration, rounded cover image, a
 * cached marker, and a playing style that swaps the duration for a current label and animation.
 * onFinishInflate looks up the child views, so bind and setStyle work only on an instance inflated
 * from a layout that contains those ids.
 */
package com.netease.vopen.video.minites;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.view.LoadingImageView;
import com.netease.vopen.wminutes.beans.PlanContentBean;

/**
 * 微能力视频目录列表项
 */

public class MinitesDirItemView extends RelativeLayout {
    // 标题
    private TextView titleText = null;
    // 次级标题
    private TextView currentText = null;
    // 播放动画
    private ImageView playingAnim = null;
    // 时长
    private TextView timeText = null;
    // 主体
    private RelativeLayout contentItem = null;
    // 封面
    private LoadingImageView imgView = null;
    // 有cache标志
    private TextView cachedStatus;

    public MinitesDirItemView(Context context) {
        super(context);
    }

    public MinitesDirItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each lookup fills a field that bind and setStyle dereference without checks; an id
        // missing from the layout leaves its field null and the later call throws.
        titleText = (TextView) findViewById(R.id.video_title);
        timeText = (TextView) findViewById(R.id.video_time);
        contentItem = (RelativeLayout) findViewById(R.id.content_item);
        imgView = (LoadingImageView) findViewById(R.id.img_view);
        currentText = (TextView) findViewById(R.id.current);
        playingAnim = (ImageView) findViewById(R.id.playing_anim);
        cachedStatus = (TextView) findViewById(R.id.cached_status);
    }

    /**
     * 绑定数据
     *
     * @param bean 课程数据
     * @param playing 当前播放
     * @param hasCache 是否已缓存
     */
    public void bind(PlanContentBean bean, boolean playing, boolean hasCache) {
        titleText.setText(bean.getTitle());
        timeText.setText(TimeFormatUtil.formatDuration(bean.getDuration()));
        imgView.setRoundedBorder(12, 0, getResources().getColor(R.color.trans));
        // Without media info an empty URL is loaded, so imgView does not keep an earlier cover.
        if (bean.getMediaInfo() != null) {
            // The cover is requested through BitmapUtils.buildImageUrl at 250 by 158, with the raw
            // image URL passed as the third argument.
            ImageLoader.displayImage(imgView, BitmapUtils.buildImageUrl(bean.getMediaInfo().getImgUrl(), 250,
                    158), bean.getMediaInfo().getImgUrl());
        } else {
            ImageLoader.displayImage(imgView, "", "");
        }
        // Applied on every bind, so binding the same view again also resets its playing style.
        setStyle(playing);
        // Both branches set visibility, so the cached marker always matches the latest hasCache
        // value.
        if (hasCache) {
            cachedStatus.setVisibility(View.VISIBLE);
        } else {
            cachedStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 设置当前播放样式
     *
     * @param playing 当前播放
     */
    public void setStyle(boolean playing) {
        // currentText and playingAnim are shown together and timeText exactly when they are
        // hidden, so the duration never shows on the playing entry.
        if (playing) {
            currentText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            playingAnim.setVisibility(View.VISIBLE);
        } else {
            currentText.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            playingAnim.setVisibility(View.GONE);
        }
    }
}
