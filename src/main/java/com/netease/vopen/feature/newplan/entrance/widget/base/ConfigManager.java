/*
 * Connects a HorizontalPullLayout to its settings and drives the bounce and vibration effects. The
 * layout calls initialize after inflation, which runs the callback's setup and then initListeners.
 * applyConfig later copies distances and the threshold into the layout, adds any listener, and
 * switches bounce on or off through onPullStart and onPullEnd. The subclass's listeners call
 * triggerBounce and vibrateAtThreshold, which read the stored config and bounce ratio.
 */
package com.netease.vopen.feature.newplan.entrance.widget.base;

import android.content.Context;
import android.os.Vibrator;

import com.netease.vopen.core.log.UiLog;

public class ConfigManager {

    public interface LifecycleCallback {
        void setup();// 初始化两块View

        void initListeners();// 初始化监听

        void onPullStart();// 启用回弹

        void onPullEnd();// 关闭回弹

    }

    private LifecycleCallback listener;
    private HorizontalPullLayout layout;

    private DragConfig config;

    // 本次越过阈值是否已震动
    private boolean vibrated = false;

    // 是否已启用回弹
    private boolean bounceActive;
    // 回弹距离比例
    private float bounceProgress;

    /**
     *  构造器初始化方法
     * @param layout 被配置的布局
     * @param listener 生命周期回调
     */
    public ConfigManager(HorizontalPullLayout layout, LifecycleCallback listener) {

        this.layout = layout;
        this.listener = listener;
    }

    public void initialize() {
        // 设置两个子View
        listener.setup();
        // 设置监听
        listener.initListeners();
    }

    public void applyConfig(DragConfig config) {
        if (config == null || layout == null) {
            return;
        }
        this.config = config;
        layout.setMaxDragDistance(config.getMaxDragDistance());
        layout.setDragLimit(config.getDragLimit());
        layout.setDragThreshold(config.getDragThreshold());

        if (config.getDragListener() != null) {
            // Each call adds the listener again, so applying a config with the same listener twice
            // registers it twice.
            layout.addDragListener(config.getDragListener());
        }
        updateBounceState(config.getTriggerProgress());
    }

    /**
     * 根据回弹比例启用或关闭回弹
     * @param triggerProgress
     */
    private void updateBounceState(float triggerProgress) {
        // Enables only on the change from off to on, so a new positive ratio while active is
        // ignored and onPullStart is not called twice; a ratio of 1.4 is stored as 1.
        if (triggerProgress > 0 && !bounceActive) {
            bounceActive = true;
            bounceProgress = triggerProgress;
            bounceProgress = triggerProgress <= 1 ? triggerProgress : 1;
            listener.onPullStart();
        }
        // Any value of 0 or below disables bounce, and onPullEnd runs even if bounce was already
        // off.
        if (triggerProgress <= 0) {
            listener.onPullEnd();
            bounceActive = false;
        }
    }

    /**
     *  触发当前View的回弹动画
     */
    public void triggerBounce() {
        UiLog.logDebug("PULL", "triggerBounce:");
        // Example: dragLimit 276px and ratio 0.5 give 138px, played as a leftward -138; if bounce
        // was never enabled the ratio is 0 and the distance is 0.
        float distance = layout.getDragLimit() * bounceProgress;
        // 进入拖动状态，阻止父容器拦截事件
        layout.setState(1);
        // 101 marks the bounce source, so MenuMoreView uses the full rotation instead of the drag
        // angle.
        layout.animateBounce(-distance, 101);
    }

    public void vibrateAtThreshold(float progress) {
        if (config == null || !config.isVibrateEnabled()) {
            return;
        }
        // The flag resets once progress drops below the threshold, so each crossing vibrates once;
        // a value exactly at the threshold neither resets nor vibrates.
        if (progress < config.getDragThreshold()) {
            vibrated = false;
        }
        if (progress > config.getDragThreshold() && !vibrated) {
            Vibrator vibrator = (Vibrator) layout.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // One 50 ms vibration.
                vibrator.vibrate(50);
            }
            vibrated = true;
        }
    }
}
