/*
 * Shows today's progress toward a duration target as a ring chart inside a clickable layout, or a
 * different background with no chart when the sign status is 1. Instances come only from
 * TrainingProgressBuilder, whose forActivity runs init on the activity's decor view; calling build
 * without forActivity yields a holder whose views are null. bind switches between the two states
 * and hides everything for a null bean, and clicks on the layout go to an optional listener.
 */
package com.netease.vopen.feature.pay.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.SweepGradient;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.pay.beans.TrainingProgressBean;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.widget.fitchart.FitChart;

public class TrainingProgressHolder implements View.OnClickListener {

    public FitChart progressChart;

    public TextView trainingText;

    private View rootView;

    private View trainingLayout;

    /**
     * Private so the builder is the only way to create an instance.
     */
    private TrainingProgressHolder() {

    }

    private void init(View rootView) {
        this.rootView = rootView;
        trainingLayout = rootView.findViewById(R.id.training_layout);
        trainingLayout.setOnClickListener(this);
        trainingText = rootView.findViewById(R.id.training_tv);
        progressChart = rootView.findViewById(R.id.training_progress);

        // The chart spans 0 to 100, so bind passes a percentage.
        progressChart.setMaxValue(100f);
        progressChart.setMinValue(0f);
        // Centre of the 41 dp ring in pixels; if dpToPx gives 82 the centre is (41, 41), and
        // integer halving turns 83 into 41 as well.
        int px = DeviceUtil.dpToPx(rootView.getContext(), 41);
        int px_2 = px / 2;
        final int[] colors = {
                Color.parseColor("#47b77d"), Color.parseColor("#51be87"), Color.parseColor("#55c18b"),
                Color.parseColor("#71d5a8"), Color.parseColor("#53c089"), Color.parseColor("#47b77d")
        };
        // With null positions the six colors are spread evenly around the sweep.
        SweepGradient sweepGradient = new SweepGradient(px_2, px_2, colors, null);
        progressChart.setValueShader(sweepGradient);
    }

    public void bind(TrainingProgressBean trainingProgressBean) {
        // A null bean hides the whole training layout.
        if (trainingProgressBean == null) {
            trainingLayout.setVisibility(View.GONE);
            return;
        }

        trainingLayout.setVisibility(View.VISIBLE);


        // Status 1 swaps the background and hides chart and text; any other value shows both
        // again, which a reused holder needs.
        if (trainingProgressBean.getSignStatus() == 1) {
            trainingLayout.setBackgroundResource(R.drawable.pay_course_training_ok);
            progressChart.setVisibility(View.GONE);
            trainingText.setVisibility(View.GONE);
        } else {
            trainingLayout.setBackgroundResource(R.drawable.pay_course_training_normal);
            trainingText.setVisibility(View.VISIBLE);
            progressChart.setVisibility(View.VISIBLE);

            // Example: 30 of 45 gives 66.7; 0 of 0 gives NaN and shows 0; 60 of 45 is clamped to
            // 100, as is a nonzero duration over a zero target, which gives infinity.
            float progress = trainingProgressBean.getTodayDuration() * 1.0f / trainingProgressBean.getTargetDuration() * 100;
            if (Float.isNaN(progress)) {
                progress = 0f;
            } else if (progress > 100) {
                progress = 100f;
            }
            progressChart.setValue(progress);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.training_layout) {
            if (clickListener != null) {
                clickListener.onTrainingLayoutClick(view);
            }
        }
    }

    /**
     * Optional; without it, layout clicks are ignored.
     */
    private OnTrainingClickListener clickListener;

    public View getTrainingLayout() {
        return trainingLayout;
    }

    public void setOnTrainingClickListener(OnTrainingClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * forActivity must be called before build, because the holder's views are only looked up
     * there.
     */
    public static class TrainingProgressBuilder {
        TrainingProgressHolder holder = new TrainingProgressHolder();

        public TrainingProgressBuilder() {
        }

        /**
         * Searches the whole window, so the activity's layout must contain the training layout,
         * text and chart ids.
         */
        public TrainingProgressBuilder forActivity(Activity activity) {
            holder.init(activity.getWindow().getDecorView());
            return this;
        }

        public TrainingProgressHolder build() {
            return holder;
        }
    }

    public interface OnTrainingClickListener {
        void onTrainingLayoutClick(View view);
    }
}
