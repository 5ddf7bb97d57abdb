/*
 * Tracks how long each item of a ListView is on screen and turns those spans into exposure events.
 * Items that implement EVTimeTracker carry their own begin time. onShow, afterDataSetChanged and
 * items scrolling in stamp it. Items scrolling out, and onHidden, hand each stamped item to
 * provider to build an EVBean for EVManager, then zero the stamp. onHidden also asks EVManager to
 * send; before adapter positions index items, toDataPosition shifts them past header views.
 */
package com.netease.vopen.util.galaxy.exposure;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.EVTimeTracker;
import com.netease.vopen.util.galaxy.bean.EVBean;

import java.util.List;

/**
 * 列表曝光记录器
 */
public class ListViewEvTracker<T> {
    /**
     * 列表组件
     */
    public ListView listView;

    /**
     * 数据集合
     */
    public List<T> items;

    /**
     * 日志记录标识
     */
    public String tag = "";

    /**
     * Builds the event for an item; with no provider, stamps are still cleared but no event is
     * added.
     */
    public EvBeanProvider<T> provider;

    /**
     * Holds firstVisibleItemPosition from the previous onScroll call that changed it, and is used
     * to tell scroll direction; it starts at 0.
     */
    private int lastVisiblePosition;

    /**
     * @param listView 列表组件
     * @param items    list 引用
     */
    public ListViewEvTracker(ListView listView,
                             List<T> items) {
        this.listView = listView;
        // The list is kept by reference, so positions index whatever the caller's list holds at
        // the time.
        this.items = items;
    }

    /**
     * @param listView 列表组件
     * @param items    list 引用
     * @param tag      日志tag标记
     */
    public ListViewEvTracker(ListView listView, List<T> items, String tag) {
        this.listView = listView;
        this.items = items;
        this.tag = tag;
    }

    private boolean hasData() {
        return listView != null
                && items != null
                && !items.isEmpty();
    }

    public void setProvider(EvBeanProvider<T> provider) {
        this.provider = provider;
    }

    /**
     * 设置数据刷新时间
     */
    public void markRefreshed(List<T> items) {
        try {
            // The parameter shadows the field, so only the passed list is checked and stamped.
            if (listView == null || items == null || items.isEmpty()) {
                return;
            }
            for (T item : items) {
                if (item instanceof EVTimeTracker) {
                    ((EVTimeTracker) item).setEVRefreshTime(System.currentTimeMillis());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据刷新前
     */
    public void beforeDataSetChanged() {
        UiLog.logInfo(getTag(), "doBeforeDataSetChanged: ");
        try {
            // 注册界面布局监听，布局完成后重置可见Item的evBegin
            if (listView == null
                    || items == null) {
                return;
            }
            UiLog.logInfo(getTag(), "addOnLayoutChangeListener: 刷新数据完成后回调");
            // The listener removes itself on its first call, so each beforeDataSetChanged call
            // triggers one onShow after the next layout pass of the list.
            listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    UiLog.logInfo(getTag(), "onLayoutChange: ");
                    UiLog.logInfo(getTag(), "removeOnLayoutChangeListener: ");
                    // 移除自身，避免重复调用
                    listView.removeOnLayoutChangeListener(this);
                    // afterDataSetChanged only calls onShow, so visible items restart their span
                    // once the new data is laid out.
                    afterDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据刷新后，重置界面上Item的evBegin
     */
    public void afterDataSetChanged() {
        UiLog.logInfo(getTag(), "doAfterDataSetChanged: 刷新完成后，重置界面上Item的evbegin");
        try {
            // itemView已更新，重新计算evBegin
            onShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面切换，显示当前页面
     */
    public void onShow() {
        UiLog.logInfo(getTag(), "onShow: ");
        try {
            if (!hasData()) {
                return;
            }
            // 刷新布局控件中包含的数据项，更新其evBegin
            int nowFirst = listView.getFirstVisiblePosition();
            int nowLast = listView.getLastVisiblePosition();
            UiLog.logInfo(getTag(), "nowFirst: " + nowFirst + " nowLast: " + nowLast);
            // With two header views, visible rows 2..6 map to items 0..4. A negative position
            // stays negative through toDataPosition, which stops the method.
            int realFirst = toDataPosition(nowFirst);
            int realLast = toDataPosition(nowLast);
            if (realFirst < 0 || realLast < 0) {
                return;
            }
            // Looping over all items with the range check leaves out positions past the end, such
            // as footer rows.
            for (int i = 0; i < items.size(); i++) {
                if (i < realFirst || i > realLast) {
                    continue;
                }
                T item = items.get(i);
                if (item instanceof EVTimeTracker) {
                    ((EVTimeTracker) item).setEVBeginTime(System.currentTimeMillis());
                }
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
        UiLog.logInfo(getTag(), "onHidden: ");
        try {
            if (!hasData()) {
                return;
            }
            boolean hasEvBeans = false;
            for (int i = 0; i < items.size(); i++) {
                T item = items.get(i);
                // The first item that is not an EVTimeTracker ends the whole method, so later
                // items keep their stamps and nothing is sent.
                if (!(item instanceof EVTimeTracker)) {
                    // 中断查找
                    return;
                }
                EVTimeTracker tracker =
                        (EVTimeTracker) item;
                if (tracker.getEVBeginTime() > 0) {
                    hasEvBeans = true;
                    if (provider != null) {
                        EVBean bean = provider.createBean(item, i);
                        if (bean != null) {
                            EVManager.getInstance().addEvent(bean);
                        }
                    }
                    // Zeroing the stamp keeps a later detach or onHidden from reporting the same
                    // span again.
                    tracker.setEVBeginTime(0);
                }
            }
            UiLog.logInfo(getTag(), "onHidden：Current Page has " +
                    (hasEvBeans ? "YES" : "NO") +
                    " EVBeans");
            // The send runs even when no event was added in this call.
            sendEvBeans();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送日志
     */
    private void sendEvBeans() {
        UiLog.logInfo(getTag(), "sendEvBeanList：");
        try {
            EVManager.getInstance().sendToGalaxy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滑动
     */
    public void onScroll(
            AbsListView view,
            int firstVisibleItemPosition,
            int visibleItemCount,
            int totalItemCount) {
        UiLog.logInfo(getTag(), "firstVisibleItem: " + firstVisibleItemPosition + " visibleItemCount: " + visibleItemCount + " totalItemCount: " + totalItemCount);
        int nowFirst = view.getFirstVisiblePosition();
        int nowLast = view.getLastVisiblePosition();
        UiLog.logInfo(getTag(), "nowFirst: " + nowFirst + " nowLast: " + nowLast);
        // A rising firstVisibleItemPosition means the content moved up: the current last row is
        // taken as entering and the previous first row as leaving. For example, previous first 3,
        // now first 4 and last 10 stamps row 10 and reports row 3.
        if (firstVisibleItemPosition > lastVisiblePosition) {
            UiLog.logDebug(getTag(), "上滑: ");
            UiLog.logDebug(getTag(), "nowLast：" + nowLast + " 是向上进入屏幕");
            UiLog.logDebug(getTag(), "lastVisibleItemPosition：" + lastVisiblePosition + " 是向上移除屏幕");
            onUpScroll(nowLast, lastVisiblePosition);
        } else if (firstVisibleItemPosition < lastVisiblePosition) {
            UiLog.logDebug(getTag(), "下滑：");
            UiLog.logDebug(getTag(), "firstVisibleItem：" + firstVisibleItemPosition + " 是向下进入屏幕");
            UiLog.logDebug(getTag(), "nowLast：" + nowLast + " 是向下移除屏幕");
            onDownScroll(firstVisibleItemPosition, nowLast);
        }
        // An unchanged first position leaves the stored value as it is. Each call handles at most
        // one entering and one leaving row.
        if (firstVisibleItemPosition == lastVisiblePosition) {
            return;
        }
        lastVisiblePosition = firstVisibleItemPosition;
        UiLog.logDebug(getTag(), "lastVisibleItemPosition: " + lastVisiblePosition);
    }

    /**
     * Both arguments are adapter positions; each is shifted past headers and ignored if it falls
     * outside items.
     */
    private void onUpScroll(int inScreenPosition, int outScreenPosition) {
        UiLog.logInfo(getTag(), "doUpScroll: ");
        UiLog.logInfo(getTag(), "inScreenPosition: " + inScreenPosition);
        UiLog.logInfo(getTag(), "outScreenPosition: " + outScreenPosition);
        if (!hasData()) {
            return;
        }
        try {
            int realInPosition = toDataPosition(inScreenPosition);
            if (realInPosition >= 0 && realInPosition < items.size()) {
                onChildAttach(realInPosition);
            }
            int realOutPosition = toDataPosition(outScreenPosition);
            if (realOutPosition >= 0 && realOutPosition < items.size()) {
                onChildDetach(realOutPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as onUpScroll; the caller decides which rows count as entering and leaving.
     */
    private void onDownScroll(int inScreenPosition, int outScreenPosition) {
        UiLog.logInfo(getTag(), "doDownScroll: ");
        UiLog.logInfo(getTag(), "inScreenPosition: " + inScreenPosition);
        UiLog.logInfo(getTag(), "outScreenPosition: " + outScreenPosition);
        if (!hasData()) {
            return;
        }
        try {
            int realInPosition = toDataPosition(inScreenPosition);
            if (realInPosition >= 0 && realInPosition < items.size()) {
                onChildAttach(realInPosition);
            }
            int realOutPosition = toDataPosition(outScreenPosition);
            if (realOutPosition >= 0 && realOutPosition < items.size()) {
                onChildDetach(realOutPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites any existing stamp, so an item already on screen restarts its span.
     */
    private void onChildAttach(int position) {
        UiLog.logInfo(getTag(), "doChildViewAttach: ");
        UiLog.logInfo(getTag(), "position: " + position);
        if (!hasData()) {
            return;
        }
        try {
            if (position >= 0 && position < items.size()) {
                T item = items.get(position);
                if (item instanceof EVTimeTracker) {
                    ((EVTimeTracker) item).setEVBeginTime(System.currentTimeMillis());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onChildDetach(int position) {
        UiLog.logInfo(getTag(), "doChildViewDetach: ");
        UiLog.logInfo(getTag(), "position: " + position);
        if (!hasData()) {
            return;
        }
        try {
            if (position >= 0 && position < items.size()) {
                T item = items.get(position);
                if (item instanceof EVTimeTracker) {
                    EVTimeTracker tracker =
                            (EVTimeTracker) item;
                    // 这里需要先判断该所属对象是否执行过setEVBegin()方法
                    // 否则，重复执行，会导致setEVBegin()中记录时间为0而生成无效的日志
                    if (tracker.getEVBeginTime() > 0) {
                        // Without a provider the stamp is still zeroed, so the span is not
                        // reported.
                        if (provider != null) {
                            EVBean bean = provider.createBean(item, position);
                            if (bean != null) {
                                EVManager.getInstance().addEvent(bean);
                            }
                        }
                        // 置零
                        tracker.setEVBeginTime(0);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int toDataPosition(int position) {
        UiLog.logInfo(getTag(), "realDataPosition: ");
        try {
            // With headers, a position inside them is returned unchanged: with 2 headers, 5
            // becomes 3 but 1 stays 1.
            if (listView != null && listView.getHeaderViewsCount() > 0) {
                UiLog.logInfo(getTag(), "position: " + position);
                int newPosition = position - listView.getHeaderViewsCount();
                UiLog.logInfo(getTag(), "newPosition: " + newPosition);
                return newPosition >= 0 ? newPosition : position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UiLog.logInfo(getTag(), "position: " + position);
        return position;
    }

    private String getTag() {
        return "ListViewEv_" + this.tag;
    }

    /**
     * The default builds nothing; override createBean to produce an event for an item and its data
     * position.
     */
    public static class EvBeanProvider<T> {
        public EVBean createBean(T item, int position) {
            return null;
        }
    }
}
