/*
 * Renders one episode row in the video detail directory. onFinishInflate binds the child views.
 * setData writes the episode number, title and formatted length from a VideoBean, toggles the
 * translating and downloaded labels, then calls setStyle to apply the highlight. setStyle is
 * public, so a caller can move the highlight between rows without rebinding their data. Both
 * methods need the child views bound by inflation first.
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
 * 视频详情 选集列表 播放item
 */
public class DetailDirItemView extends LinearLayout {


    private TextView numberView = null;   //  序号
    private TextView titleView = null;    //  标题
    private TextView isLocalView = null;  //  已下载
    private TextView translateView = null;//  翻译中
    private TextView timeView = null;     //  时间
    private RelativeLayout content_item = null;

    public DetailDirItemView(Context context) {
        super(context);
    }

    public DetailDirItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        numberView = (TextView) findViewById(R.id.number);
        titleView = (TextView) findViewById(R.id.video_title);
        isLocalView = (TextView) findViewById(R.id.is_local);
        translateView = (TextView) findViewById(R.id.translated);
        timeView = (TextView) findViewById(R.id.video_time);
        content_item = (RelativeLayout) findViewById(R.id.content_item);
    }

    /**
     * 设置数据
     *
     * @param bean
     * @param isCurrent    当前播放的视频
     * @param isTranslated 是否已翻译
     * @param isLocal      是否离线
     */
    public void setData(VideoBean bean, boolean isCurrent, boolean isTranslated, boolean isLocal) {
        // The number is shown bare, e.g. a pNumber of 4 gives "4"; the length goes through
        // DateFormatUtil.format.
        numberView.setText(bean.getPNumber() + "");
        titleView.setText(bean.getTitle());
        timeView.setText(DateFormatUtil.format(bean.getMLength()));
        // The translating label shows only for untranslated episodes; INVISIBLE keeps its space so
        // the other columns stay in place.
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
    public void setStyle(boolean isCurrent) {
        // Each styled part flips between its _h and _n resource on the same flag, including the
        // number's triangle background, so a row never mixes highlighted and plain styling; the
        // title turns white on the highlighted background.
        timeView.setTextColor(getResources().getColor(isCurrent ? R.color.detail_dir_translate_color_h : R.color.detail_dir_translate_color_n));
        translateView.setTextColor(getResources().getColor(!isCurrent ? R.color.detail_dir_translate_color_n : R.color.detail_dir_translate_color_h));
        numberView.setBackgroundResource(isCurrent ? R.drawable.sanjiao_h : R.drawable.sanjiao_n);
        numberView.setTextColor(getResources().getColor(isCurrent ? R.color.detail_dir_number_color_h : R.color.detail_dir_number_color_n));
        titleView.setTextColor(getResources().getColor(isCurrent ? R.color.white : R.color.black));
        content_item.setBackgroundResource(isCurrent ? R.color.detail_dir_bg_color_h : R.color.detail_dir_bg_color_n);
    }

}
