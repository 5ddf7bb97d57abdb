/*
 * Holds the learning-record icon view, which bindViews finds in the given root.
 */
package com.netease.vopen.wminutes.ui.history.summary;

import android.view.View;

import com.netease.vopen.R;

/**
 * 学习总结：学习记录
 * <p>
 */
public class LearningRecordCard {


    public View recordIcon;

    public void bindViews(View rootView) {

        recordIcon = rootView.findViewById(R.id.wm_learning_record_icon);
    }
}
