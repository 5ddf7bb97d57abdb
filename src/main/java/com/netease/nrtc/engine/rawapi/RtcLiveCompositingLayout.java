/*
 * Mutable value holder for a live-stream compositing layout: an integer mode, which the nested
 * CompositingMode constants enumerate, and free-form extra text. Every constructor leaves the
 * fields non-null unless a caller passes null, and toString reports only whether extra text is
 * present.
 */
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.base.StringUtils;

public class RtcLiveCompositingLayout
{
    public int mode;
    public String extraInfo;

    public RtcLiveCompositingLayout() {
        this.mode = 0;
        this.extraInfo = "";
    }

    public RtcLiveCompositingLayout(final int mode) {
        // The defaults are set again before the argument overwrites them, so the final mode is
        // always the value passed in.
        this.mode = 0;
        this.extraInfo = "";
        this.mode = mode;
    }

    public RtcLiveCompositingLayout(final int mode, final String extraInfo) {
        this.mode = 0;
        this.extraInfo = "";
        this.mode = mode;
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // The extra text is not printed: mode 2 with any non-empty text prints "mode:2,
        // extra:layout", and with empty text prints "mode:2, extra:null".
        return "mode:" + this.mode + ", extra:" + (StringUtils.isEmpty((CharSequence)this.extraInfo) ? "null" : "layout");
    }

    public interface CompositingMode
    {
        public static final int LAYOUT_FLOATING_RIGHT_VERTICAL = 0;
        public static final int LAYOUT_FLOATING_LEFT_VERTICAL = 1;
        public static final int LAYOUT_SPLIT_SCREEN = 2;
        public static final int LAYOUT_SPLIT_SCREEN_SCALING = 3;
        public static final int LAYOUT_ENHANCE = 4;
        public static final int LAYOUT_ONLY_AUDIO = 5;
    }
}
