/*
 * Renders one episode row in the full-screen episode list. onFinishInflate binds the child views.
 * setData writes the number, title and length from a VideoBean and shows or hides the translating
 * and downloaded labels. It finishes with setStyle, which colors the current episode's number,
 * title and time and swaps the row background drawable. The child views must be bound before
 * setData runs.
 */
package com.netease.vopen.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.util.date.DateFormatUtil;

/**
 * 视频详情 全屏列表 播放item
 */
public class DirItemFullView extends LinearLayout {


    private TextView numberView = null;   //  序号
    private TextView titleView = null;    //  标题
    private TextView isLocalView = null;  //  已下载
    private TextView translateView = null;//  翻译中
    private TextView timeView = null;     //  时间
    private RelativeLayout contentView = null;

    public DirItemFullView(Context context) {
        super(context);
    }

    public DirItemFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (RelativeLayout) findViewById(R.id.content_item);
        numberView = (TextView) findViewById(R.id.choose_current_number);
        titleView = (TextView) findViewById(R.id.video_title);
        isLocalView = (TextView) findViewById(R.id.is_local);
        translateView = (TextView) findViewById(R.id.translated);
        timeView = (TextView) findViewById(R.id.video_time);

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
        // The number gets a trailing dot, e.g. a pNumber of 7 shows "7."; the length is formatted
        // by DateFormatUtil.
        numberView.setText(bean.getPNumber() + ".");
        titleView.setText(bean.getTitle());
        timeView.setText(DateFormatUtil.format(bean.getMLength()));
        // Untranslated episodes show the translating label; INVISIBLE keeps the label's space in
        // the layout either way.
        if (!isTranslated) {
            translateView.setVisibility(View.VISIBLE);
        } else {
            translateView.setVisibility(View.INVISIBLE);
        }
        if (isLocal) {
            isLocalView.setVisibility(View.VISIBLE);
        } else {
            isLocalView.setVisibility(View.INVISIBLE);
        }
        setStyle(isCurrent);
    }

    /**
     * 设置背景样式
     *
     * @param isCurrent 是否当前播放的视频
     */
    private void setStyle(boolean isCurrent) {
        // Non-current rows get a white title with dir_item_full_text_n for the number and time;
        // the current row gets the highlight colors and the dir_item_full_bg_h background
        // drawable.
        numberView.setTextColor(getResources().getColor(isCurrent ? R.color.dir_item_full_number_color : R.color.dir_item_full_text_n));
        titleView.setTextColor(getResources().getColor(isCurrent ? R.color.dir_item_full_bg_h : R.color.white));
        timeView.setTextColor(getResources().getColor(!isCurrent ? R.color.dir_item_full_text_n : R.color.dir_item_full_bg_h));
        contentView.setBackgroundResource(isCurrent ? R.drawable.dir_item_full_bg_h : R.drawable.dir_item_full_bg_n);
    }

}
