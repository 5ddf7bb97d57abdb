package com.netease.vopen.player.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.player.subtile.SRT;

/**
 * Views of one subtitle row (kept as the row's tag) and the cue it shows.
 */
public class ViewHolder {
    public TextView srtTv;
    public ImageView pointIv;
    public SRT item;
}
