/*
 * RelativeLayout that lets the user keep pulling a horizontally scrolling center view left once it
 * has reached its end, which exposes a right view, and then animates it back. dispatchTouchEvent
 * records the x delta of each event. onInterceptTouchEvent takes the gesture into state 1,
 * onTouchEvent moves the center by translation, and release animates it back to 0 and resets state
 * 0. Every translation change is reported to the drag listeners as progress, |translation| /
 * dragLimit. The ConfigManager made in the constructor runs the subclass's setup and initListeners
 * after inflation, and animateBounce plays an automatic pull and return.
 */
package com.netease.vopen.feature.newplan.entrance.widget.base;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.netease.vopen.core.log.UiLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向拖动容器：中间 View 滚动到最右端后可继续向左拖动，露出右侧 View，松手后回弹。
 */
public class HorizontalPullLayout extends RelativeLayout implements ConfigManager.LifecycleCallback {

    public final String TAG = HorizontalPullLayout.class.getSimpleName();

    /** 当前状态*/
    protected int state = 0;

    /** 回弹结束后是否已复位*/
    boolean bounceRetry = false;

    /** 触发松手回调的进度阈值*/
    protected float dragThreshold = 0.97f;

    /** 最大拖拽距离*/
    protected float maxDragDistance = Integer.MAX_VALUE / 4;

    /** 计算拖动进度的基准距离*/
    protected float dragLimit = Integer.MAX_VALUE / 4;

    /** 是否允许拖动*/
    protected boolean enabled = true;

    /** 是否正在触摸*/
    protected boolean touching = false;

    /** 中间可横向滚动的 View*/
    protected View centerView;

    /** 拖动监听*/
    protected List<DragListener> dragListeners;

    /**
     * The right view stays in place; only the center is translated to reveal it.
     */
    protected View rightView;

    /**触发配置管理器*/
    protected ConfigManager configManager;

    /**
     * Reused for every release; releaseCenterView clears its listeners before each start.
     */
    private ValueAnimator releaseAnimator;
    /**
     * Reused for every bounce; its end listener hands off to releaseCenterView.
     */
    private ValueAnimator bounceAnimator;

    /** 横向滑动的距离*/
    private float xMoveDiff;

    /** 上一次触摸的屏幕坐标*/
    private PointF touchPoint;

    public HorizontalPullLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The helpers must exist before onFinishInflate, which calls configManager.initialize.
        initHelpers();
    }

    public HorizontalPullLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initHelpers() {
        configManager = new ConfigManager(this, this);
        touchPoint = new PointF();
        releaseAnimator = new ValueAnimator();
        bounceAnimator = new ValueAnimator();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs the subclass's setup and initListeners after the XML children are inflated; a
        // setContentViews call there replaces those children.
        configManager.initialize();
    }

    /**
     * @param centerView 中间可横向滚动的 View
     * @param rightView 右边的布局
     */
    public void setContentViews(View centerView, View rightView) {
        // Only the two given views remain, center added before right, so the right view is drawn
        // above the center.
        removeAllViews();
        this.centerView = addContentView(centerView);
        this.rightView = addContentView(rightView);

    }
    // 添加一个占位控件View. 如果不存在view 的话, 会创建一个View
    private View addContentView(View view) {
        // A null argument gets an empty placeholder, so both view fields are non-null after
        // setContentViews.
        if (view == null) {
            view = new View(getContext());
        }
        if (view.getLayoutParams() == null) {
            // In a RelativeLayout the default params are wrap_content in both directions.
            view.setLayoutParams(generateDefaultLayoutParams());
        }
        addView(view);

        return view;
    }

    /**
     * 记录触摸状态和横向位移
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                UiLog.logInfo("PULL", "dispatchTouchEvent: ACTION_DOWN");
                touching = true;
            break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                // Delta from the previous event's x, negative when the finger moves left;
                // touchPoint is set after the switch, so the first move is measured from the down
                // point.
                xMoveDiff = event.getX() - touchPoint.x;
                UiLog.logInfo("PULL", "dispatchTouchEvent: ACTION_MOVE mXMoveDiff = " + xMoveDiff);
                break;
            default:// 其他动作：结束触摸
                // UP, CANCEL and any other action, including pointer actions, clear touching and
                // the delta.
                touching = false;
                xMoveDiff = 0;
                break;
        }

        touchPoint.set(event.getX(), event.getY());
        return super.dispatchTouchEvent(event);
    }

    /**
     * 拦截器
     * <p>
     * 手指向左滑动且中间 View 已不能继续向右滚动时拦截事件，并进入拖动状态。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                UiLog.logInfo("PULL", "onInterceptTouchEvent: ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                UiLog.logInfo("PULL", "onInterceptTouchEvent: ACTION_MOVE");
                // Takes over only when the center cannot scroll further right, the finger moves
                // left and dragging is enabled; returning true sends the rest of the gesture to
                // onTouchEvent.
                if (!centerView.canScrollHorizontally(1) && xMoveDiff < 0 && enabled) {
                    setState(1);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                UiLog.logInfo("PULL", "onInterceptTouchEvent: ACTION_UP");
                break;
            case MotionEvent.ACTION_CANCEL:
                UiLog.logInfo("PULL", "onInterceptTouchEvent: ACTION_CANCEL");
                UiLog.logInfo("PULL", "onInterceptTouchEvent: ACTION_UP");
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 拖动状态下在此处理事件（左右移动 centerView）
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In state 0 the layout handles touches as a plain RelativeLayout.
        if (state == 0) {
            return super.onTouchEvent(event);
        }
        // 100 marks a manual drag; MenuMoreView rotates by progress only for this value.
        int source = 100;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                UiLog.logInfo("PULL","onTouchEvent: ACTION_DOWN");
                if (releaseAnimator.isRunning()) {
                    // end() jumps the return to translation 0, and its end listener then sets
                    // state 0.
                    releaseAnimator.end();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                UiLog.logInfo("PULL", "onTouchEvent: ACTION_MOVE");
                // Adds this event's delta to the current translation: at -40 with a delta of -6
                // the view moves to -46, and updateCenterTransX keeps it within
                // 0..-maxDragDistance.
                updateCenterTransX(getTransX() + xMoveDiff , source);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseCenterView(source);
                break;
            default:
                break;
        }

        return true;
    }
    // 松手取消，动画移动view到原有的位置
    protected void releaseCenterView(final int source) {
        UiLog.logInfo("PULL", "doCenterViewRelease: progress = " + getProgress() + " threshold = " + getDragThreshold());
        // onRelease fires before the return starts, once per release that reaches the threshold;
        // dragLimit 276 with translation -270 gives 0.978, above 0.97.
        if(getProgress() >= getDragThreshold()){
            // 通知松手
            notifyRelease();
        }

        // The animator is stopped and its old callbacks are removed before new values and
        // listeners go on, so only this release's callbacks stay attached.
        releaseAnimator.cancel();
        releaseAnimator.removeAllUpdateListeners();
        releaseAnimator.removeAllListeners();
        // Animates from the current position back to 0 over 300 ms.
        releaseAnimator.setFloatValues(getTransX(), 0);
        releaseAnimator.setDuration(300);
        releaseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float transX = (float) animation.getAnimatedValue();
                UiLog.logInfo("PULL", "onAnimationUpdate() ，transx： " + transX);
                updateCenterTransX(transX, source);
            }
        });
        releaseAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UiLog.logInfo("PULL", "onAnimationEnd() ，getTransX()： " + getTransX());
                // State returns to 0 only if the view reached about 0; a return cancelled midway
                // leaves state 1.
                if (Math.abs(getTransX()) <= 1) {
                    UiLog.logInfo("PULL", "动画结束 trans=0 重置状态");
                    HorizontalPullLayout.this.setState(0);
                }
            }
        });
        releaseAnimator.start();
    }

    /**
     * 回弹动画：从 0 移动到 defaultX，结束后复位
     * @param defaultX 回弹的目标位移
     */
    public void animateBounce(float defaultX, final int source) {
        UiLog.logDebug("PULL", "doTriggerBounce(): transX： " + defaultX);
        if (defaultX > 0) {
            // 仅处理向左的位移
            return;
        }
        // Reset so that the end listener sends the view back exactly once through
        // releaseCenterView. The old listeners go before cancel(), so a running bounce's end
        // callback cannot use up the reset.
        bounceRetry = false;
        bounceAnimator.removeAllUpdateListeners();
        bounceAnimator.removeAllListeners();
        bounceAnimator.cancel();
        // Always starts from 0, whatever the current translation, for example from 0 to -138.
        bounceAnimator.setFloatValues(0, defaultX);
        bounceAnimator.setDuration(300);
        bounceAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float transX = (float) animation.getAnimatedValue();
                UiLog.logInfo("PULL", "onAnimationUpdate(): transx： " + transX);
                updateCenterTransX(transX, source);
            }
        });
        bounceAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                UiLog.logInfo("PULL", "onAnimationEnd() ，getTransX()： " + getTransX());
                if (Math.abs(getTransX()) <= 1) {
                    UiLog.logInfo("PULL", "动画结束 trans=0 重置状态");
                    HorizontalPullLayout.this.setState(0);
                }
                if (!bounceRetry) {
                    // 回弹结束后复位一次
                    bounceRetry = true;
                    // The hand-off fires onRelease only if the bounce reached the threshold; with
                    // the default ratio 0.5 and threshold 0.97 it does not.
                    releaseCenterView(source);
                }
            }
        });
        bounceAnimator.start();
    }

    /**
     * 更新view 的位移
     * @param transX 位移 左移动为负 右移动为正
     * @param source 标明是手动拖动还是回弹触发
     */
    protected void updateCenterTransX(float transX, int source) {
        // Clamping applies only in state 1: translation stays between -maxDragDistance and 0, so
        // -300 with a maximum of 276 becomes -276; in other states the value is applied as given.
        if (state == 1) {// 拖动状态
            transX = transX < 0 ? transX : 0;
            transX = transX > -getMaxDragDistance() ? transX : -getMaxDragDistance();// 限制最大位移距离
        }
        UiLog.logInfo("PULL", "updateCenterViewTransX: transX = " + transX);
        // Only translationX changes, and listeners then receive progress computed from the new
        // value.
        centerView.setTranslationX(transX);
        // 进度动画 位移量/总距离
        notifyProgress(getProgress(),  source);
    }

    /**
     * State 1 stops the parent from intercepting, so an outer scroll container cannot take over
     * the pull; any other value lets it intercept again. Listeners hear only actual changes.
     */
    public void setState(int state) {
        if (state == 1) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        if (this.state != state) {
            notifyStateChanged(state);
        }
        this.state = state;
    }

    /** 当前位移量占 dragLimit 的比例*/
    public float getProgress() {
        // A zero dragLimit is possible because setDragLimit turns negatives into 0; it reports
        // full progress instead of dividing by zero.
        if (dragLimit == 0f) {
            return 1;
        }
        // Not capped: with dragLimit 200 and maxDragDistance 276, a translation of -276 gives
        // 1.38.
        return Math.abs(getTransX()) / dragLimit;
    }

    /** 中间 View 当前的位移*/
    public float getTransX() {
        return centerView.getTranslationX();
    }

    public float getDragThreshold() {
        return dragThreshold;
    }

    public void setDragThreshold(float dragThreshold) {
        // Negative values become 0, and then every release reaches the threshold and fires
        // onRelease.
        this.dragThreshold = dragThreshold > 0.0f ? dragThreshold : 0.0f;
    }

    public float getMaxDragDistance() {
        return maxDragDistance;
    }

    /**
     * 设置最大拖拽距离
     * @param dragLimit
     */
    public void setMaxDragDistance(float dragLimit) {
        // The parameter is the maximum distance in px; negatives become 0, which holds the
        // translation at 0 in state 1.
        this.maxDragDistance = dragLimit > 0.0f ? dragLimit : 0.0f;
    }

    public float getDragLimit() {
        return dragLimit;
    }

    public void setDragLimit(float dragLimit) {
        this.dragLimit = dragLimit > 0.0f ? dragLimit : 0.0f;
    }

    public void addDragListener(DragListener dragListener) {
        // Created on first add; the notify methods return early while it is null. Duplicates are
        // kept, so a listener added twice is called twice.
        if (dragListeners == null) {
            dragListeners = new ArrayList<DragListener>();
        }
        dragListeners.add(dragListener);
    }

    // 通知松手
    private void notifyRelease() {
        if (dragListeners == null) {
            return;
        }
        for (DragListener listener : dragListeners) {
            listener.onRelease();
        }
    }
    // 通知拖动进度
    private void notifyProgress(float progress, int source) {
        if (dragListeners == null) {
            return;
        }
        for (DragListener listener : dragListeners) {
            listener.onProgress(progress, source);
        }
    }
    // 通知状态变化
    private void notifyStateChanged(int state) {
        if (dragListeners == null) {
            return;
        }
        for (DragListener listener : dragListeners) {
            if (listener != null)
            listener.onStateChanged(state);
        }
    }

    /**
     * onProgress runs on each translation change, onRelease when a release reaches the threshold,
     * and onStateChanged on each change of state.
     */
    public interface DragListener {
        // 通知松手
        void onRelease();

        // 进度回调位移百分比
        void onProgress(float progress, int source);

        // 状态回调
        void onStateChanged(int state);
    }

    /**
     * Empty callbacks, so the animators can override only onAnimationEnd.
     */
    public class EmptyAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    /**
     * Empty listener for overriding only the callbacks needed.
     */
    public static class SimpleDragListener implements DragListener {

        @Override
        public void onRelease() {

        }

        @Override
        public void onProgress(float progress, int source) {

        }

        @Override
        public void onStateChanged(int state) {

        }
    }
    public ConfigManager getConfigManager() {
        return configManager;
    }

    public View getRightView() {
        return rightView;
    }

    public View getCenterView() {
        return centerView;
    }

    /**
     * Do-nothing defaults; a subclass builds its views in setup and its listeners in
     * initListeners.
     */
    @Override
    public void setup() {

    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onPullStart() {

    }

    @Override
    public void onPullEnd() {

    }
}
