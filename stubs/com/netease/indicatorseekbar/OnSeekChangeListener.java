// Stand-in for the indicator seek bar library (com.netease.indicatorseekbar): seek callbacks.
package com.netease.indicatorseekbar;

public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
