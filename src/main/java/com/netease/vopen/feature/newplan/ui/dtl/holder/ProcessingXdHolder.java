/*
 * Wraps the in-progress panel found in an activity's window. show, hide and setOffsetY toggle or
 * move it, setCount writes the count text and dims the add button, and taps on that button go to
 * the OnAddClickListener. The Builder binds the views from the decor view and registers this
 * holder as the add button's click handler, so bindActivity must run before the other methods are
 * used.
 */
package com.netease.vopen.feature.newplan.ui.dtl.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.core.log.UiLog;

public class ProcessingXdHolder implements View.OnClickListener {

    private View layout;

    private TextView countTv;
    private TextView addTv;

    private void bindViews(View view) {
        layout = view.findViewById(R.id.np_processing_layout);
        countTv = (TextView) view.findViewById(R.id.content_count_tv_xd);
        addTv = (TextView) view.findViewById(R.id.np_dtl_add_tv_xd);
        // Because the handler is registered here, clicks reach onClick only after bindActivity;
        // with no listener set, they are dropped.
        addTv.setOnClickListener(this);
    }

    public void show() {
        UiLog.logInfo("TitleProcessingXdVH", "---setVisible---");
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            UiLog.logInfo("TitleProcessingXdVH", "mRootView.getTop(): " + layout.getTop());
        }
    }

    public void hide() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the panel by translation only, so the layout of the views around it is not affected.
     */
    public void setOffsetY(float offsetY) {
        if (layout != null) {
            layout.setTranslationY(offsetY);
        }
    }

    private ProcessingXdHolder() {
    }

    public static class Builder {

        ProcessingXdHolder holder = new ProcessingXdHolder();

        public Builder bindActivity(Activity activity) {
            holder.bindViews(activity.getWindow().getDecorView());
            return this;
        }

        public ProcessingXdHolder build() {
            return holder;
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.np_dtl_add_tv_xd) {
            if (listener != null) {
                listener.onAddClick(v);
            }
        }
    }


    public interface OnAddClickListener {

        void onAddClick(View v);

    }

    OnAddClickListener listener;

    public void setListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    public void setCount(int count) {
        // A negative count changes neither the text nor the button color.
        if (count >= 0) {
            String xdCount = layout.getResources().getString(R.string.new_plan_dtl_count_1, String.valueOf(count));
            countTv.setText(xdCount);

            // At ten or more, the add text takes color_4d3c3c43; below ten it uses color_db000000.
            // A count of 9 keeps the normal color, and 10 switches to the dimmed one.
            if (count >= 10) { //超过上限
                addTv.setTextColor(addTv.getContext().getResources().getColor(R.color.color_4d3c3c43));
            } else {
                addTv.setTextColor(addTv.getContext().getResources().getColor(R.color.color_db000000));
            }
        }
    }

}
