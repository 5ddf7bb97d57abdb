// Stand-in for the indicator seek bar library (com.netease.indicatorseekbar): what a seek callback reports.
package com.netease.indicatorseekbar;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public boolean fromUser;

    public SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
