/*
 * Inflates the audio comment header once and refills its cover, title and description views on
 * each setData call. init must run before getView or setData, since the views are null until then.
 */
package com.netease.vopen.audio.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.util.image.ImageLoader;

/**
 * The audio's cover, title and description above its comment list (AudioCmtDtlFragment).
 * init runs once; setData fills the views again.
 */
public class AudioHeaderAdapter {
    private View view;
    private SimpleDraweeView coverView;
    private TextView titleView;
    private TextView descView;

    public void init(Context context) {
        // Inflated with no parent, so no layout parameters are applied until it is added to a
        // list.
        view = View.inflate(context, R.layout.audio_cmt_header, null);
        coverView = (SimpleDraweeView) view.findViewById(R.id.audio_cmt_header_img);
        titleView = (TextView) view.findViewById(R.id.audio_cmt_header_title);
        descView = (TextView) view.findViewById(R.id.audio_cmt_header_desc);
    }

    public View getView() {
        return view;
    }

    public void setData(String title, String desc, String img) {
        // Each call replaces the earlier text and cover.
        titleView.setText(title);
        descView.setText(desc);
        ImageLoader.loadImage(coverView, img);
    }
}
