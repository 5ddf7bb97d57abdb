/*
 * Episode row for the full-screen directory list. onFinishInflate caches the child views, bind
 * writes the number, title, duration and the translated and local labels from a VideoBean, and
 * setStyle picks the current or normal colors and background. Fields stay null until inflation
 * finishes, so bind only works afterwards.
 */
package com.netease.vopen.video.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.util.time.TimeFormatUtil;

public class DirItemFullView extends LinearLayout {

    private TextView numberText = null;
    private TextView titleText = null;
    private TextView localText = null;
    private TextView translatedText = null;
    private TextView durationText = null;
    private RelativeLayout contentLayout = null;

    public DirItemFullView(Context context) {
        super(context);
    }

    public DirItemFullView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = (RelativeLayout) findViewById(R.id.content_item);
        numberText = (TextView) findViewById(R.id.choose_current_number);
        titleText = (TextView) findViewById(R.id.video_title);
        localText = (TextView) findViewById(R.id.is_local);
        translatedText = (TextView) findViewById(R.id.translated);
        durationText = (TextView) findViewById(R.id.video_time);
    }

    public void bind(VideoBean aBean, boolean aCurrent, boolean hasTranslated, boolean aLocal) {
        // The number is followed by a period; for example, episode 4 shows "4.".
        numberText.setText(aBean.getPNumber() + ".");
        titleText.setText(aBean.getTitle());
        durationText.setText(TimeFormatUtil.formatDuration(aBean.getDuration()));
        // The translated label appears when hasTranslated is false. Both labels use INVISIBLE, so
        // the row keeps a fixed width.
        if (!hasTranslated) {
            translatedText.setVisibility(VISIBLE);
        } else {
            translatedText.setVisibility(INVISIBLE);
        }

        if (aLocal) {
            localText.setVisibility(VISIBLE);
        } else {
            localText.setVisibility(INVISIBLE);
        }

        setStyle(aCurrent);
    }

    /**
     * The current row uses the highlight color for the title and duration with the
     * dir_item_full_bg_h drawable. Other rows get white titles, dir_item_full_text_n for the
     * number and duration, and the normal drawable.
     */
    private void setStyle(boolean aCurrent) {
        numberText.setTextColor(getResources().getColor(aCurrent ? R.color.dir_item_full_number_color : R.color.dir_item_full_text_n));
        titleText.setTextColor(getResources().getColor(aCurrent ? R.color.dir_item_full_bg_h : R.color.white));
        durationText.setTextColor(getResources().getColor(aCurrent ? R.color.dir_item_full_bg_h : R.color.dir_item_full_text_n));
        contentLayout.setBackgroundResource(aCurrent ? R.drawable.dir_item_full_bg_h : R.drawable.dir_item_full_bg_n);
    }
}
