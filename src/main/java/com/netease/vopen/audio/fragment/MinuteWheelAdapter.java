/*
 * Feeds the minute wheel 60 items labelled 0 to 59, so each index equals the minute that
 * TimerOffConfirmListener reads back.
 */
package com.netease.vopen.audio.fragment;

import android.content.Context;

import com.netease.vopen.view.wheel.adapters.AbstractWheelAdapter;

class MinuteWheelAdapter extends AbstractWheelAdapter {
    final TimerOffFragment fragment;

    MinuteWheelAdapter(TimerOffFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return index + "";
    }

    @Override
    public int getItemCount() {
        return 60;
    }
}
