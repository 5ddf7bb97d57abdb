/*
 * Row view for one episode in a choose list. onFinishInflate caches its child views from the
 * inflated layout, then bind fills them from a VideoBean plus three flags, and setStyle recolors
 * the row to mark the playing episode. Every view field starts null, so bind only works after
 * inflation has finished.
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

public class ChooseItemView extends LinearLayout {

    private TextView numberText = null;
    private TextView titleText = null;
    private TextView localText = null;
    private TextView translatedText = null;
    private TextView durationText = null;
    private RelativeLayout contentLayout = null;

    public ChooseItemView(Context context) {
        super(context);
    }

    public ChooseItemView(Context context, AttributeSet set) {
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
        // The episode number is inserted into the choose_number string resource through
        // String.format, so that resource's format specifier decides how the number looks.
        numberText.setText(String.format(getResources().getString(R.string.choose_number), aBean.getPNumber()));
        titleText.setText(aBean.getTitle());
        durationText.setText(TimeFormatUtil.formatDuration(aBean.getDuration()));
        // The translated label is shown when hasTranslated is false; INVISIBLE rather than GONE
        // keeps its space, so the row layout does not shift between episodes.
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
     * The current episode gets green number and title text on the bg_color background; every other
     * row gets black text on white.
     */
    private void setStyle(boolean aCurrent) {
        numberText.setTextColor(getResources().getColor(aCurrent ? R.color.text_green : R.color.black));
        titleText.setTextColor(getResources().getColor(aCurrent ? R.color.text_green : R.color.black));
        contentLayout.setBackgroundResource(aCurrent ? R.color.bg_color : R.color.white);
    }
}
