/*
 * Feeds the hour wheel 24 items labelled 0 to 23, so each index equals the hour that
 * TimerOffConfirmListener reads.
 */
package com.netease.vopen.audio.fragment;

import android.content.Context;

import com.netease.vopen.view.wheel.adapters.AbstractWheelAdapter;

class HourWheelAdapter extends AbstractWheelAdapter {
    final TimerOffFragment fragment;

    HourWheelAdapter(TimerOffFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return 24;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return index + "";
    }
}
