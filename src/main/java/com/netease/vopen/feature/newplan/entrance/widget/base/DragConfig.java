/*
 * Holds the pull layout's settings; they are built through Builder and applied by
 * ConfigManager.applyConfig. The Builder starts from 92dp for both the maximum drag and the
 * progress base, a bounce ratio of 0.5, a release threshold of 0.97 and vibration on, with no
 * listener. build copies every field into a new DragConfig, so later Builder calls do not change
 * configs already built.
 */
package com.netease.vopen.feature.newplan.entrance.widget.base;

import com.netease.vopen.util.device.DeviceUtil;

/**
 *  HorizontalPullLayout 配置类 用于存储和传递配置项类
 */
public class DragConfig {

    // 最大拖动距离
    private float maxDragDistance;
    // 计算拖动进度的基准距离
    private float dragLimit;
    // 触发松手回调的进度阈值
    private float dragThreshold;
    // 回弹距离占 dragLimit 的比例，大于 0 时启用回弹
    private float triggerProgress;
    // 是否在越过阈值时震动
    private boolean vibrateEnabled;

    /**
     * Optional; when null, applyConfig adds no listener.
     */
    private HorizontalPullLayout.DragListener dragListener;

    public float getMaxDragDistance() {
        return maxDragDistance;
    }

    public void setMaxDragDistance(float maxDragDistance) {
        this.maxDragDistance = maxDragDistance;
    }

    public float getDragLimit() {
        return dragLimit;
    }

    /**
     * No range check here; the layout turns negative values into 0 when the config is applied.
     */
    public void setDragLimit(float dragLimit) {
        this.dragLimit = dragLimit;
    }

    public float getDragThreshold() {
        return dragThreshold;
    }

    /**
     * Compared against progress, not pixels: 0.97 means 97% of dragLimit.
     */
    public void setDragThreshold(float dragThreshold) {
        this.dragThreshold = dragThreshold;
    }

    public float getTriggerProgress() {
        return triggerProgress;
    }

    /**
     * ConfigManager caps values above 1 at 1, and a value of 0 or less turns bounce off.
     */
    public void setTriggerProgress(float triggerProgress) {
        this.triggerProgress = triggerProgress;
    }

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public HorizontalPullLayout.DragListener getDragListener() {
        return dragListener;
    }

    public void setDragListener(HorizontalPullLayout.DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Each setter returns this, so calls can be chained before build.
     */
    public static class Builder {

        private float maxDragDistance;
        private float dragLimit;
        private float dragThreshold;
        private float triggerProgress;
        private boolean vibrateEnabled;
        private HorizontalPullLayout.DragListener dragListener;

        /**
         * dpToPxApp converts with the app context, so this constructor needs no Context; at
         * density 3, 92dp is 276px.
         */
        public Builder() {
            setMaxDragDistance(DeviceUtil.dpToPxApp(92))
                    .setDragLimit(DeviceUtil.dpToPxApp(92))
                    .setTriggerProgress(0.5f)
                    .setDragThreshold(0.97f)
                    .setVibrateEnabled(true);
        }

        public Builder setMaxDragDistance(float maxDragDistance) {
            this.maxDragDistance = maxDragDistance;
            return this;
        }

        public Builder setDragLimit(float dragLimit) {
            this.dragLimit = dragLimit;
            return this;
        }

        public Builder setDragListener(HorizontalPullLayout.DragListener dragListener) {
            this.dragListener = dragListener;
            return this;
        }

        public Builder setDragThreshold(float dragThreshold) {
            this.dragThreshold = dragThreshold;
            return this;
        }

        public Builder setVibrateEnabled(boolean vibrateEnabled) {
            this.vibrateEnabled = vibrateEnabled;
            return this;
        }

        public Builder setTriggerProgress(float triggerProgress) {
            this.triggerProgress = triggerProgress;
            return this;
        }

        /**
         * Each call returns a new DragConfig holding the builder's current values.
         */
        public DragConfig build() {
            DragConfig dragConfig = new DragConfig();
            dragConfig.setMaxDragDistance(this.maxDragDistance);
            dragConfig.setDragLimit(this.dragLimit);
            dragConfig.setDragThreshold(this.dragThreshold);
            dragConfig.setTriggerProgress(this.triggerProgress);
            dragConfig.setVibrateEnabled(this.vibrateEnabled);
            dragConfig.setDragListener(this.dragListener);
            return dragConfig;
        }
    }
}
