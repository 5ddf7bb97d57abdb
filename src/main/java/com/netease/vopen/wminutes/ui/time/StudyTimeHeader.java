/*
 * Holds the list header view and sets its circular progress ring from a chosen duration.
 */
package com.netease.vopen.wminutes.ui.time;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.wminutes.beans.StudyDrtnSettingBean;
import com.netease.vopen.feature.newplan.wminutes.widget.CircularProgressBar;

public class StudyTimeHeader {

    private View rootView;
    private CircularProgressBar progressBar;

    /**
     * Must be called before showProgress, because showProgress uses the progress bar found here.
     */
    public void bindView(View view) {
        rootView = view;
        progressBar = (CircularProgressBar) view.findViewById(R.id.wm_studytime_CircularProgressBar);
    }

    public void showProgress(StudyDrtnSettingBean bean) {
        if (bean != null) {
            // Divides the seconds by 60 in integer arithmetic, then by 60.0 to get hours. For
            // example, 5400 becomes 90 and then 1.5.
            float spans = bean.getDuration() / 60 / 60.0f;
            progressBar.setProgress(spans);
        }
    }

    public View getView() {
        return rootView;
    }

}
