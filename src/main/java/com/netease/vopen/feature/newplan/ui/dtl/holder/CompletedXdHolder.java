/*
 * Wraps the completed-state count view found in an activity's window, letting callers show or hide
 * it and set its count text. The Builder creates the holder and binds the views from the decor
 * view. show and hide do nothing if the layout was not found, but setCount needs bindActivity to
 * have run first.
 */
package com.netease.vopen.feature.newplan.ui.dtl.holder;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;

public class CompletedXdHolder {

    private View layout;
    public TextView contentTv;
    public TextView countTv;

    private void bindViews(View view) {
        layout = (RelativeLayout) view.findViewById(R.id.np_completed_xd_layout);
        contentTv = (TextView) view.findViewById(R.id.content_tv02_xd);
        countTv = (TextView) view.findViewById(R.id.content_count02_tv_xd);
    }

    public void show() {
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }


    public void setCount(int count) {
        // A negative count leaves the text unchanged.
        if (count >= 0) {
            String xdCount = layout.getResources().getString(R.string.new_plan_dtl_count_1, String.valueOf(count));
            countTv.setText(xdCount);
        }
    }

    private CompletedXdHolder() {
    }

    public static class Builder {

        CompletedXdHolder holder = new CompletedXdHolder();

        public Builder bindActivity(Activity activity) {
            holder.bindViews(activity.getWindow().getDecorView());
            return this;
        }

        public CompletedXdHolder build() {
            return holder;
        }

    }

}
