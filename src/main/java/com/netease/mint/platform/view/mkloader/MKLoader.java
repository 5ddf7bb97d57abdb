package com.netease.mint.platform.view.mkloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The live room's loading spinner, shown while a stream opens.
 */
public class MKLoader extends ProgressBar {

    public MKLoader(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public MKLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
