/*
 * Reports a single SHOW exposure for an ad once its view is drawn with enough of its height on
 * screen. create wraps the view in a weak reference, and a non-null setAdInfo hooks attach events.
 * Each attach clears the exposed flag and hooks pre-draw, and each pre-draw measures the visible
 * rect until the threshold is met. Detach unhooks pre-draw; the exposed flag, shared by these
 * callbacks, lets the report fire at most once per attach.
 */
package com.netease.vopen.ad.convert;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.netease.newad.adinfo.AdInfo;
import com.netease.newad.constants.MonitorAction;

import java.lang.ref.WeakReference;

/**
 * 广告曝光触发器
 */

public class AdExposureTracker implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {

    //弱引用View
    private WeakReference<View> viewRef;
    //广告的最小显示比例，超过此曝光比例关系才成立
    private int minVisiblePercent = -1;
    //用来计算View当前显示的比例
    private Rect visibleRect = new Rect();
    //是否已经触发过曝光监测
    private boolean exposed = false;
    //是否触发跟踪
    private boolean tracking = false;
    //广告数据
    private AdInfo adInfo;

    private AdExposureTracker(View view){
        viewRef = new WeakReference<View>(view);
    }

    private View getView() {
        if (viewRef != null) {
            return viewRef.get();
        }
        return null;
    }

    private boolean hasView() {
        return getView() != null;
    }

    /**
     * The attach listener is added at most once while an ad is set. A null ad removes the
     * listener and resets tracking, so a later ad adds it again.
     */
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        if (adInfo != null) {
            // The attach listener is only added here, so a view that is already attached when the
            // ad is set gets no pre-draw hook until its next attach.
            if (!tracking) {
                tracking = true;
                View view = getView();
                if (view != null) {
                    //绑定View状态监听器
                    view.addOnAttachStateChangeListener(this);
                }
            }
        }
        if (adInfo == null) {
            tracking = false;
            View view = getView();
            if (view != null) {
                //移除监听器
                view.removeOnAttachStateChangeListener(this);
            }
        }
    }

    public AdInfo getAdInfo(){
        return adInfo;
    }

    public static AdExposureTracker create(View view) {
        return new AdExposureTracker(view);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        exposed = false;
        if (hasView()) {
            //绑定预绘制监视器
            getView().getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (hasView()) {
            //移除预绘制监视器
            getView().getViewTreeObserver().removeOnPreDrawListener(this);
            getView().getLocalVisibleRect(visibleRect);
            // A view cut off at detach, for example 150 of 200 px visible, loses its exposed
            // state; a fully visible view keeps it.
            if (Math.abs(visibleRect.bottom - visibleRect.top) < getView().getHeight()) {
                //如果View被detach时未完全可见则重置曝光状态
                exposed = false;
            }
        }
    }

    private boolean isVisibleEnough() {
        if (!hasView()) {
            return false;
        }
        // With a height of 200 and minVisiblePercent 50, at least 100 px must be visible;
        // visibleRect must already hold the latest measurement.
        return Math.abs(visibleRect.bottom - visibleRect.top) >= getView().getHeight() * minVisiblePercent * 0.01;
    }

    @Override
    public boolean onPreDraw() {
        if (!hasView()) {
            // Returns true on every path so drawing is never cancelled.
            return true;
        }
        if (getAdInfo() == null) {
            return true;
        }
        if (getAdInfo() instanceof AdInfo) {
            if (minVisiblePercent < 0) {
                //触发并重设最小可见比例
                minVisiblePercent = AdHelper.getRateHeight(getAdInfo());
            }
            if (!exposed) {
                View view = getView();
                boolean isVisibleTemp = false;
                if (view != null) {
                    // getLocalVisibleRect returns false when no part is on screen, so a stale rect
                    // cannot count as visible on its own.
                    isVisibleTemp = view.getLocalVisibleRect(visibleRect);
                }
                if (isVisibleEnough() && isVisibleTemp) {
                    //触发曝光监测
                    getAdInfo().expose(MonitorAction.SHOW,"",0L);
                    exposed = true;
                }
            }
        }
        return true;
    }
}
