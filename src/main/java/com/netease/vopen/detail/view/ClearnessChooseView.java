/*
 * Shows the SD, HD and SHD quality buttons for one video and reports the user's pick.
 * onFinishInflate tags each button with its ClearnessType. setData stores the VideoBean and runs
 * initItemView on each button, which makes a button clickable only if the bean offers that type
 * and highlights the type now in use. A click calls the registered OnClearnessChoose with the
 * stored bean and the tapped type.
 */
package com.netease.vopen.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.feature.video.free.ClearnessType;

/**
 *
 * 视频清晰度选择
 *
 */
public class ClearnessChooseView extends LinearLayout {


    private TextView sdView = null;
    private TextView hdView = null;
    private TextView shdView = null;

    VideoBean currentBean = null;

    OnClearnessChoose onClearnessChoose = null;

    public interface OnClearnessChoose {
        void onClearnessChoose(VideoBean videoBean, ClearnessType clearNessType);
    }

    public void setOnClearnessChoose(OnClearnessChoose onClearnessChoose) {
        this.onClearnessChoose = onClearnessChoose;
    }

    /**
     * A view built in code is not inflated from XML, so the framework does not call
     * onFinishInflate; calling it here after init binds the buttons and sets their tags.
     */
    public ClearnessChooseView(Context context) {
        super(context);
        init(context);
        onFinishInflate();
    }

    public ClearnessChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.clearness_choose_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sdView = (TextView) findViewById(R.id.clearness_sd);
        // Each tag holds the ClearnessType that initItemView and the click handler read back.
        if (sdView != null) {
            sdView.setTag(ClearnessType.SD);
        }

        hdView = (TextView) findViewById(R.id.clearness_hd);
        if (hdView != null) {
            hdView.setTag(ClearnessType.HD);
        }

        shdView = (TextView) findViewById(R.id.clearness_shd);
        if (shdView != null) {
            shdView.setTag(ClearnessType.SHD);
        }

    }

    /**
     * Must run after the buttons are bound; calling it again rebinds every button against the new
     * bean.
     */
    public void setData(final VideoBean videoBean) {
        currentBean = videoBean;

        initItemView(sdView);
        initItemView(hdView);
        initItemView(shdView);
    }

    private void initItemView(final TextView view) {
        if (currentBean.hasClearType((ClearnessType) view.getTag())) {
            view.setTextColor(getResources().getColor(R.color.white));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentBean is read at click time, so after a later setData the newest bean
                    // is reported; tapping the quality already in use does nothing.
                    if (onClearnessChoose != null && currentBean.getClearNessType() != (ClearnessType) view.getTag()) {
                        onClearnessChoose.onClearnessChoose(currentBean, (ClearnessType) view.getTag());
                    }
                }
            });
        } else {
            view.setTextColor(getResources().getColor(R.color.text_gray));
            view.setOnClickListener(null);
        }

        // This runs after the branch above, so the active quality ends with the clear_ness_h color
        // instead of white or gray.
        if (currentBean.getClearNessType() == (ClearnessType) view.getTag()) {
            view.setTextColor(getResources().getColor(R.color.clear_ness_h));
        }
    }


}
