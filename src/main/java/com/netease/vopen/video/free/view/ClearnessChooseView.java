/*
 * Row of three resolution options (SD, HD, SHD) for a video. Each option view is tagged with its
 * ClearnessType during inflation; setData then restyles each one by comparing that tag with what
 * the VideoBean supports and currently uses. Taps on another available option are reported through
 * OnClearnessChooseListener. setData must be called before any option is tapped, because the click
 * handlers read the stored video.
 */
package com.netease.vopen.video.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.feature.video.free.ClearnessType;

public class ClearnessChooseView extends LinearLayout {

    private TextView sdView = null;
    private TextView hdView = null;
    private TextView shdView = null;
    private VideoBean video = null;
    private OnClearnessChooseListener listener = null;

    public ClearnessChooseView(Context context) {
        super(context);
        // When the view is built in code rather than from XML, nothing else triggers
        // onFinishInflate, so it is called here to look up and tag the option views.
        inflateLayout(context);
        onFinishInflate();
    }

    public ClearnessChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When inflated from XML, the inflater calls onFinishInflate itself after construction, so
        // it is not called here.
        inflateLayout(context);
    }

    private void inflateLayout(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.clearness_choose_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sdView = (TextView) findViewById(R.id.clearness_sd);
        if (sdView != null) sdView.setTag(ClearnessType.SD);
        hdView = (TextView) findViewById(R.id.clearness_hd);
        if (hdView != null) hdView.setTag(ClearnessType.HD);
        shdView = (TextView) findViewById(R.id.clearness_shd);
        if (shdView != null) shdView.setTag(ClearnessType.SHD);
    }

    public void setData(VideoBean aVideo) {
        video = aVideo;
        updateOption(sdView);
        updateOption(hdView);
        updateOption(shdView);
    }

    private void updateOption(final TextView aOption) {
        // An available option turns white and clickable. A tap notifies the listener only when
        // that option differs from the video's current type, so picking the active resolution does
        // nothing. Unavailable options are greyed and lose any earlier click handler.
        if (video.hasClearType((ClearnessType) aOption.getTag())) {
            aOption.setTextColor(getResources().getColor(R.color.white));
            aOption.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        if (video.getClearNessType() != (ClearnessType) aOption.getTag())
                            listener.onChoose(video, (ClearnessType) aOption.getTag());
                }
            });
        } else {
            aOption.setTextColor(getResources().getColor(R.color.content_color));
            aOption.setOnClickListener(null);
        }
        // The active type is recolored last, so its highlight color wins over the white set above.
        if (video.getClearNessType() == (ClearnessType) aOption.getTag()) {
            aOption.setTextColor(getResources().getColor(R.color.clear_ness_h));
        }
    }

    public void setOnClearnessChoose(OnClearnessChooseListener aListener) {
        listener = aListener;
    }

    public interface OnClearnessChooseListener {
        void onChoose(VideoBean video, ClearnessType type);
    }
}
