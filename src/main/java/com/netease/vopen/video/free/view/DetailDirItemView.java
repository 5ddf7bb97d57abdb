/*
 * Restyles an episode row inflated from a layout, switching it between a current look and a normal
 * look. Its child views are looked up by id once, when inflation finishes. After that, setStyle
 * swaps each one's color or background between the _h and _n resource pairs.
 */
package com.netease.vopen.video.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;

/**
 * The view fields stay null until onFinishInflate runs, so setStyle should only be called on an
 * instance inflated from a layout that contains all of these ids.
 */
public class DetailDirItemView extends LinearLayout {
    private TextView numberView = null;
    private TextView titleView = null;
    private TextView localTagView = null;
    private TextView translatedTagView = null;
    private TextView durationView = null;
    private RelativeLayout contentLayout = null;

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
        localTagView = (TextView) findViewById(R.id.is_local);
        translatedTagView = (TextView) findViewById(R.id.translated);
        durationView = (TextView) findViewById(R.id.video_time);
        contentLayout = (RelativeLayout) findViewById(R.id.content_item);
    }

    public void setStyle(boolean isCurrent) {
        // The duration and the translated tag share one color pair, so both change together.
        durationView.setTextColor(getResources().getColor(isCurrent ? R.color.detail_dir_translate_color_h :
                R.color.detail_dir_translate_color_n));
        translatedTagView.setTextColor(getResources().getColor(isCurrent ? R.color.detail_dir_translate_color_h :
                R.color.detail_dir_translate_color_n));
        numberView.setBackgroundResource(isCurrent ? R.drawable.sanjiao_h :
                R.drawable.sanjiao_n);
        numberView.setTextColor(getResources().getColor(isCurrent ? R.color.detail_dir_number_color_h :
                R.color.detail_dir_number_color_n));

        // The title alone uses plain white on the current row and black otherwise.
        titleView.setTextColor(getResources().getColor(isCurrent ? R.color.white : R.color.black));

        contentLayout.setBackgroundResource(isCurrent ? R.color.detail_dir_bg_color_h :
                R.color.detail_dir_bg_color_n);
    }
}
