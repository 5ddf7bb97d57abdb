/*
 * Holds the current and total time labels of a media controller. The Builder creates the instance
 * through the private constructor, and setView looks up both labels in the given view. The setters
 * skip the update when a label was not found or setView was never called.
 */
package com.netease.vopen.feature.pay.view;

import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;

public class MediaTimeView {
    public TextView currentTime;
    public TextView totalTime;

    private View root;

    public static class Builder {
        MediaTimeView target;

        public Builder() {
            target = new MediaTimeView();
        }

        public Builder setView(View view) {
            target.bindView(view);
            return this;
        }

        public MediaTimeView build() {
            return target;
        }
    }


    private void bindView(View view) {
        root = view;
        currentTime = (TextView) view.findViewById(R.id.mediacontroller_time_current);
        totalTime = (TextView) view.findViewById(R.id.mediacontroller_time_total);
    }

    private MediaTimeView() {

    }

    public void setTotalTime(String time) {
        if (totalTime != null) {
            totalTime.setText(time);
        }
    }

    public void setCurrentTime(String time) {
        if (currentTime != null) {
            currentTime.setText(time);
        }
    }

}
