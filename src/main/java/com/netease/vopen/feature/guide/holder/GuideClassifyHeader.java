package com.netease.vopen.feature.guide.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.vopen.R;

/**
 * Header of the guide classify list: the page's title.
 */
public class GuideClassifyHeader {

    private View view;

    public void attach(Activity activity) {
        view = LayoutInflater.from(activity).inflate(R.layout.guide_classify_header, null);
    }

    public View getView() {
        return view;
    }
}
