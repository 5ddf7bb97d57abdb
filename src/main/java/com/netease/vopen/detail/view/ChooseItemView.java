/*
 * Renders one row of the video detail episode-picker list. onFinishInflate looks up the child
 * views from the inflated layout. setData then fills the episode number, title and duration from a
 * VideoBean and toggles the "translating" and "downloaded" labels. setStyle, called last by
 * setData, recolors the number and title and swaps the row background so the playing episode
 * stands out. setData must run only after inflation has bound the child views.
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
import com.netease.vopen.util.TimeUtil;

/**
 * 视频详情 选集列表 播放item
 */
public class ChooseItemView extends LinearLayout {


    private TextView numberView = null;   //  序号
    private TextView titleView = null;    //  标题
    private TextView isLocalView = null;  //  已下载
    private TextView translateView = null;//  翻译中
    private TextView timeView = null;     //  时间
    private RelativeLayout contentView = null;

    public ChooseItemView(Context context) {
        super(context);
    }

    public ChooseItemView(Context context, AttributeSet attrs) {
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
     *
     */
    public void setData(VideoBean bean, boolean isCurrent, boolean isTranslated, boolean isLocal) {
        // The choose_number string resource is used as a format pattern, so the resource decides
        // the text around the number; the duration is formatted from whole seconds by TimeUtil.
        numberView.setText(String.format(getResources().getString(R.string.choose_number), bean.getPNumber()));
        titleView.setText(bean.getTitle());
        timeView.setText(TimeUtil.formatDurationSec(bean.getDurationInt()));
        // The label appears only when the episode is not yet translated; INVISIBLE rather than
        // GONE keeps its space so the rows line up.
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
        // The current row gets detail_choose_title_color for the number and title on the
        // current-background color; other rows get black text on white.
        numberView.setTextColor(getResources().getColor(isCurrent ? R.color.detail_choose_title_color : R.color.black));
        titleView.setTextColor(getResources().getColor(!isCurrent ? R.color.black : R.color.detail_choose_title_color));
        contentView.setBackgroundResource(isCurrent ? R.color.detail_choose_current_bg_color : R.color.white);
    }

}
