// Stand-in for the indicator seek bar library (com.netease.indicatorseekbar): the bubble above the thumb, holding the progress text.
package com.netease.indicatorseekbar;

import android.content.Context;
import android.widget.TextView;

public class Indicator {

    private final TextView progressTextView;

    public Indicator(Context context) {
        progressTextView = new TextView(context);
    }

    public TextView getProgressTextView() {
        return progressTextView;
    }
}
