/*
 * Exposes the mode and extraInfo fields inherited from RtcLiveCompositingLayout through getters
 * and setters, and lists the mode values in Mode. setMode accepts any int without checking it
 * against those constants.
 */
package com.netease.nrtc.sdk.common;

import com.netease.nrtc.base.StringHelper;
import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;

public class LiveCompositingLayout extends RtcLiveCompositingLayout {

    public LiveCompositingLayout(int mode, String extraInfo) {
        super(mode, extraInfo);
    }

    public LiveCompositingLayout(int mode) {
        super(mode);
    }

    public LiveCompositingLayout() {
        super();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // Shows only whether extraInfo is present, never its content: "layout" when it is
        // non-empty, "null" otherwise. Example: mode 2 with some extra info prints mode:2,
        // extra:layout.
        return "mode:" + mode + ", extra:" + (StringHelper.isEmpty(extraInfo) ? "null" : "layout");
    }

    public interface Mode {
        //浮窗, 主讲人在左
        int LAYOUT_FLOATING_RIGHT_VERTICAL = 0;
        //浮窗, 主讲人在右
        int LAYOUT_FLOATING_LEFT_VERTICAL = 1;
        //主流人员平分屏幕显示
        int LAYOUT_SPLIT_SCREEN = 2;
        //主讲人全屏显示
        int LAYOUT_SPLIT_SCREEN_SCALING = 3;
        //活跃发言人放大模式
        int LAYOUT_ENHANCE = 4;
        //纯音频模式
        int LAYOUT_ONLY_AUDIO = 5;
    }
}
