/*
 * Tracks how long each RecyclerView item is on screen and turns those spans into exposure events
 * through EVManager. After registerListeners, child attach stamps a begin time on the matching
 * EVTimeTracker item. Child detach asks callback for an EVBean, queues it and zeroes the stamp.
 * onShow restamps the visible items, or zeroes all of them when the tracker is not valid, and
 * onHidden reports every stamped item and sends the queue. toDataPosition maps layout positions to
 * item indexes, accounting for the header rows of PullToRefreshAdapter.
 */
package com.netease.vopen.util.galaxy.exposure;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

import java.util.List;

public class RecyclerViewEvTracker<T> {
    /**
     * 列表组件
     */
    private RecyclerView recyclerView;

    /**
     * 数据集合
     */
    private List<T> items;

    /**
     * 日志记录标识
     */
    private String tag = "";

    /**
     * Required for any tracking: without it isValid fails and no bean can be built.
     */
    private EvCallback<T> callback;

    public RecyclerViewEvTracker(RecyclerView recyclerView,
                                 List<T> items,
                                 String tag) {
        this.recyclerView = recyclerView;
        this.items = items;
        this.tag = tag;
    }

    public void setCallback(EvCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Both enable flags take part here. A callback that turns either one off stops attach and
     * detach tracking, and makes onShow clear all stamps instead of restamping.
     */
    private boolean isValid() {
        return recyclerView != null
                && items != null
                && !items.isEmpty()
                && callback != null
                && callback.isAttachEnabled()
                && callback.isDetachEnabled();
    }

    /**
     * Needs a non-null recyclerView. Each call adds one more listener, and every added listener
     * handles each attach and detach.
     */
    public void registerListeners() {
        recyclerView.addOnChildAttachStateChangeListener(
                new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(View view) {
                        RecyclerView.ViewHolder viewHolder = null;
                        int position = RecyclerView.NO_POSITION;
                        boolean skipAttach = false;
                        try {
                            viewHolder =
                                    recyclerView.findContainingViewHolder(view);
                            // An exception from the lookup or from isSkipped is swallowed and
                            // leaves skipAttach false, so the child is still handled.
                            position = recyclerView.getChildLayoutPosition(view);
                            if (callback != null) {
                                skipAttach = callback.isSkipped(viewHolder, position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (skipAttach) {
                            return;
                        }
                        // The position from getChildLayoutPosition is used only for isSkipped; the
                        // handlers read it again from the view's layout params.
                        onChildAttached(view);
                    }

                    @Override
                    public void onChildViewDetachedFromWindow(View view) {
                        RecyclerView.ViewHolder viewHolder = null;
                        int position = RecyclerView.NO_POSITION;
                        boolean skipDetach = false;
                        try {
                            viewHolder =
                                    recyclerView.findContainingViewHolder(view);
                            position =
                                    recyclerView.getChildLayoutPosition(view);
                            if (callback != null) {
                                skipDetach = callback.isSkipped(viewHolder, position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (skipDetach) {
                            return;
                        }
                        onChildDetached(view);
                    }
                });
    }

    /**
     * Item对应ViewHolder attach到屏幕上
     */
    private void onChildAttached(View view) {
        // Attach stamps only while isValid holds; a stamp missed here stays zero, so the later
        // detach reports nothing.
        log("doChildViewAttached:");
        if (view == null) {
            return;
        }
        try {
            boolean isValid = isValid();
            log("isValid: " + isValid);
            if (!isValid) {
                return;
            }
            resetBeginOnAttach(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetBeginOnAttach(View view) {
        log("resetEvBeginWhenAttached: ");
        // Views whose layout params are not RecyclerView.LayoutParams are ignored.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) layoutParams;
            int lastPosition =
                    params.getViewLayoutPosition();
            int realPosition =
                    toDataPosition(lastPosition);
            log("position: " + realPosition);
            if (items == null) {
                return;
            }
            if (items.isEmpty()) {
                return;
            }
            // Header, footer and out-of-range rows map to a negative or too large index and are
            // skipped.
            if (realPosition < 0 ||
                    realPosition >= items.size()) {
                return;
            }
            T item = items.get(realPosition);
            // Attaching overwrites an existing stamp, restarting the span.
            if (item instanceof EVTimeTracker) {
                ((EVTimeTracker) item).setEVBeginTime(System.currentTimeMillis());
            }
        }
    }

    private int toDataPosition(int position) {
        // Negative input such as RecyclerView.NO_POSITION passes through unchanged.
        if (position < 0) {
            return position;
        }
        if (recyclerView == null) {
            return -1;
        }
        RecyclerView.Adapter adapter =
                recyclerView.getAdapter();
        // Only PullToRefreshAdapter positions are shifted. With a header count of 1, position 3
        // becomes item 2, and a position the adapter does not count as data yields -1. Other
        // adapters use positions as item indexes directly.
        if (adapter instanceof PullToRefreshAdapter) {
            PullToRefreshAdapter ptrAdapter = (PullToRefreshAdapter) adapter;
            if (ptrAdapter == null) {
                return -1;
            }
            if (!ptrAdapter.isDataPosition(position)) {
                return -1;
            }
            return position - ptrAdapter.getHeaderCount();
        }
        return position;
    }

    /**
     * Item对应ViewHolder从屏幕上detach
     */
    private void onChildDetached(View view) {
        log("doChildViewDetached: ");
        try {
            boolean isValid = isValid();
            log("isValid: " + isValid);
            if (!isValid) {
                return;
            }
            addBeanOnDetach(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addBeanOnDetach(View view) {
        log("addEvBeanWhenDetached: ");
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) layoutParams;
            int rawPosition =
                    params.getViewLayoutPosition();
            int rightPosition = toDataPosition(rawPosition);
            log("position: " + rightPosition);
            if (items == null) {
                return;
            }
            if (items.isEmpty()) {
                return;
            }
            if (rightPosition >= 0 &&
                    rightPosition < items.size()) {
                T item = items.get(rightPosition);
                if (!(item instanceof EVTimeTracker)) {
                    return;
                }
                EVTimeTracker tracker =
                        (EVTimeTracker) item;
                // A zero stamp means the item was never stamped or was already reported, so no
                // bean is built. The stamp is zeroed afterwards even when no bean was added, so a
                // later detach or onHidden cannot report this span.
                if (tracker.getEVBeginTime() > 0) {
                    EVBean bean =
                            getBean(item, rightPosition);
                    if (bean != null) {
                        EVManager.getInstance().addEvent(bean);
                    }
                }
                // 置零
                tracker.setEVBeginTime(0);
            }
        }
    }

    /**
     * Returns null without a callback, which makes callers skip the event.
     */
    private EVBean getBean(T item, int position) {
        if (callback != null) {
            return callback.createBean(item, position);
        }
        return null;
    }

    /**
     * 页面切换，显示当前页面
     * 1.RecyclerView所在的tab在当前tab：重置可见Item的evBegin
     * 2.RecyclerView所在的tab不在当前tab：所有Item的evBegin归零
     */
    public void onShow() {
        log("onShow：");
        try {
            boolean isValid = isValid();
            log("isValid: "  + isValid);
            // isValid decides the branch, so a missing callback, an empty list or a disabled flag
            // all clear every stamp.
            if (isValid) {
                resetBeginInCurTab();
            } else {
                resetBeginNotCurTab();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面切换，隐藏当前页面
     */
    public void onHidden() {
        // 查找evBegin不为空的Item，产生对应的日志
        log("onHidden：");
        // Runs without isValid: items that are not EVTimeTracker are skipped, and the send happens
        // even when the list is null or empty. Without a callback, stamps are zeroed and nothing
        // is queued.
        try {
            boolean hasEvBeans = false;
            if (items != null &&
                    !items.isEmpty()) {
                for (int i = 0; i < items.size(); i++) {
                    T item = items.get(i);
                    if (!(item instanceof EVTimeTracker)) {
                        continue;
                    }
                    EVTimeTracker tracker =
                            (EVTimeTracker) item;
                    if (tracker.getEVBeginTime() > 0) {
                        hasEvBeans = true;
                        EVBean bean =
                                getBean(item, i);
                        if (bean != null) {
                            EVManager.getInstance().addEvent(bean);
                        }
                        //  置零
                        tracker.setEVBeginTime(0);
                    }
                }
            }
            log("onHidden：Current Page has " +
                    (hasEvBeans ? "YES" : "NO") +
                    " EVBeans");
            sendEvBeans();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RecyclerView所在的tab在当前tab：切换到当前页面，给界面上可视的Item重置evBegin
     */
    private void resetBeginInCurTab() {
        log("resetEvBeginInCurTab:");
        try {
            if (recyclerView == null) {
                return;
            }
            RecyclerView.LayoutManager layoutManager =
                    recyclerView.getLayoutManager();
            // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are handled;
            // with any other layout manager nothing is restamped.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager =
                        (LinearLayoutManager) layoutManager;
                int rawFirst = manager.findFirstVisibleItemPosition();
                int rawLast = manager.findLastVisibleItemPosition();
                log("visible item: first = " + rawFirst + " last = " + rawLast);
                // With no visible child, no item gets a begin time until it attaches again.
                if (rawFirst < 0 || rawLast < 0) {
                    return;
                }
                if (items != null &&
                        !items.isEmpty()) {
                    // Visible positions are adapter positions, so each goes through
                    // toDataPosition, and out-of-range results are skipped.
                    for (int p = rawFirst; p <= rawLast; p++) {
                        int i = toDataPosition(p);
                        if (i < 0 || i >= items.size()) {
                            continue;
                        }
                        T item = items.get(i);
                        if (!(item instanceof EVTimeTracker)) {
                            continue;
                        }
                        // 只需要给当前界面上可见的列表项赋值evBegin，
                        // 其他列表项在下次attach赋值evBegin时重新赋值
                        ((EVTimeTracker) item).setEVBeginTime(System.currentTimeMillis());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RecyclerView所在的tab不在当前tab：所有Item的evBegin归零，
     * Item对应ViewHolder再次attach到屏幕上时重新赋值
     */
    private void resetBeginNotCurTab() {
        log("resetEvBeginNotCurTab:");
        try {
            if (items == null || items.isEmpty()) {
                return;
            }
            // Zeroed items are restamped when their views attach again, as long as isValid holds
            // then.
            for (T item : items) {
                if (item instanceof EVTimeTracker) {
                    ((EVTimeTracker) item).setEVBeginTime(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送日志
     */
    private void sendEvBeans() {
        log("sendEvBeanList：");
        try {
            EVManager.getInstance().sendToGalaxy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void log(String msg) {
        try {
            // Logging depends on the global debug switch in ApiEndpoints, read on each call.
            boolean enabled = ApiEndpoints.debugLogEnabled;
            if (enabled) {
                UiLog.logInfo(getTag(), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getTag() {
        return "RecyclerViewEv_" + this.tag;
    }

    /**
     * Hooks for one tracker. The two enable flags feed isValid, isSkipped filters single children
     * at attach and detach, and createBean builds the event for an item at its data index.
     */
    public abstract static class EvCallback<T> {

        protected boolean isAttachEnabled() {
            return true;
        }

        protected boolean isDetachEnabled() {
            return true;
        }

        /**
         * position is the layout position, not the data index, and may be
         * RecyclerView.NO_POSITION.
         */
        protected boolean isSkipped(RecyclerView.ViewHolder holder, int position) {
            return false;
        }

        protected abstract EVBean createBean(T item, int position);
    }
}
