package com.netease.vopen.feature.guide.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.vopen.R;

/**
 * Footer of the guide classify list: how many tags may be picked.
 */
public class GuideClassifyFooter {

    private View view;

    public void attach(Activity activity) {
        view = LayoutInflater.from(activity).inflate(R.layout.guide_classify_footer, null);
    }

    public View getView() {
        return view;
    }
}
