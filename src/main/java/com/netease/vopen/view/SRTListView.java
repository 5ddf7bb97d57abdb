/*
 * A subtitle list that auto-scrolls in step with playback and also lets the user scroll by hand.
 * Callers drive AutoScrollController with a row index and a time in ms. The controller works out
 * the delay to the next line's begin time and posts messages to ScrollHandler: 1 highlights the
 * current row, 2 advances one row and schedules the next advance, and 3 shows the parent's time
 * line. The displayed current row is the given index plus 4. setSelection is overridden to
 * smooth-scroll short jumps with durations fitted to those delays. ScrollListener pauses
 * auto-scroll on manual scrolls and, on the first onScroll with visible rows, records counts, pads
 * the adapter and calls onCleared. The static fields are shared by every instance and read by
 * SRTLayout.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.netease.vopen.R;
import com.netease.vopen.adapter.SrtAdapter;
import com.netease.vopen.player.subtile.SRT;
import com.netease.vopen.player.view.ViewHolder;
import com.netease.vopen.util.TimeFormatUtils;

import java.lang.ref.WeakReference;

/**
 * 字幕列表
 * <p/>
 */
public class SRTListView extends ListView {

    /** 字幕行高 */
    static int itemHeight;
    /** 表中 item 的个数 */
    static int adapterCount;
    /** 当前可见的字幕条目数 */
    private static int visibleItemCount;
    /** 是否应当自动滚屏 */
    public static boolean autoScrollEnabled = true;
    /** 当前高亮显示的项 */
    public static ViewHolder highlightedHolder;

    SrtAdapter adapter;
    SRTLayout parentLayout;
    SRTLayout.SelectionListener selectionListener;
    /** 自动滚屏的控制器 */
    AutoScrollController autoController = new AutoScrollController();
    /**
     * Holds only a weak reference to this view, so queued messages do not keep it alive.
     */
    ScrollHandler handler = new ScrollHandler(this);

    /** 短期内是否应该自动滚屏 */
    boolean scrollAllowed = true;
    /** 暂停字幕的滚动 */
    boolean pendingScrollStop = false;
    /** 判断是否需要显示时间线 */
    boolean timeLineVisible = false;
    /** 判断 adapter 是否加载完毕 */
    boolean adapterReady = false;
    /** 手动滚屏 */
    boolean scrolledByUser = false;
    /** 字幕列表是否停止滚屏 */
    boolean stopped = false;

    public SRTListView(Context context) {
        this(context, null, 0, 0);
    }

    public SRTListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public SRTListView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SRTListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        // Static, so each new instance overwrites the height used by all of them.
        itemHeight = getResources().getDimensionPixelSize(R.dimen.srt_item_height);
        // Construction re-enables the global auto-scroll switch.
        autoScrollEnabled = true;
        setOnScrollListener(new ScrollListener());
    }

    /**
     * 暂停字幕列表滚屏
     *
     * @param showTimeLine 为 true 时，下一次手动滚动不弹出时间线
     */
    public void pauseAutoScroll(boolean showTimeLine) {
        timeLineVisible = false;
        scrollAllowed = false;
        // Dropping a pending message 3 keeps a time line that is already scheduled from appearing.
        handler.removeMessages(3);
        parentLayout.setTimeLineVisible(false);
        // Passing false never clears a flag set by an earlier call.
        if (showTimeLine) {
            pendingScrollStop = showTimeLine;
        }
    }

    public boolean isScrollAllowed() {
        return scrollAllowed;
    }

    void setParentLayout(SRTLayout parentLayout) {
        this.parentLayout = parentLayout;
    }

    void setAdapter(SrtAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    SrtAdapter getListAdapter() {
        return adapter;
    }

    /**
     * 时间线相对列表顶部的偏移量
     */
    int getLineTopMargin() {
        // Three and a half rows below the top, e.g. 210 px when itemHeight is 60.
        return itemHeight * 7 / 2;
    }

    void setSelectionListener(SRTLayout.SelectionListener listener) {
        selectionListener = listener;
    }

    void clearSelectionListener() {
        selectionListener = null;
    }

    /**
     * 获取字幕列表中心的时间位置
     *
     * @return 时间信息字符串
     */
    public String getCurrentFocusTime() {
        if (adapter == null) {
            return "...";
        } else {
            // Reports the begin time of the row four past the first visible one, e.g. row 14 when
            // row 10 is first.
            int focus = getFirstVisiblePosition() + 4;
            return TimeFormatUtils.formatDurationMs(adapter.getSafeItem(focus)
                    .getBeginTime());
        }
    }

    @Override
    public void setSelection(int position) {
        int firstVisible = getFirstVisiblePosition();
        View first = getChildAt(0);
        // With no rows yet, or during a user scroll that is still allowed, the list jumps without
        // animating.
        if (first == null || (scrollAllowed && scrolledByUser)) {
            super.setSelection(position);
            return;
        }
        int firstPop = first.getTop();
        int delta = position - firstVisible;
        if (delta == 0) {
            return;
        }
        // Fifteen or more rows away, the list jumps instead of animating.
        if (Math.abs(delta) >= 15) {
            // 需要滚动的行数太多，直接定位
            super.setSelection(position);
            return;
        }

        // 300 ms per row. A single row takes 800 ms, capped by the pending remainder (which is
        // then consumed) or else by the current delay.
        int duration = Math.abs(delta) * 300;
        if (delta == 1) {
            duration = 800;
            if (autoController.pendingDelay == 0) {
                if (800 >= autoController.delay) {
                    duration = autoController.delay;
                }
            } else {
                if (800 >= autoController.pendingDelay) {
                    duration = autoController.pendingDelay;
                }
                autoController.pendingDelay = 0;
            }
        } else {
            // Example: 3 rows give 900 ms. With delay 600 and a next gap of 2000, the duration
            // becomes 900, the next advance is posted for 900 ms and pendingDelay is set to 1100.
            if (duration > autoController.delay) {
                int newDelay = autoController.computeDelay();
                if (newDelay > 350) {
                    duration = autoController.delay + 300;
                    handler.removeMessages(2);
                    if (autoController.running) {
                        handler.sendEmptyMessageDelayed(2, duration);
                        autoController.pendingDelay = newDelay - duration;
                    }
                } else {
                    duration = autoController.delay;
                }
            }
        }
        // The first child's top is zero or negative. Example: top -20, delta 2, itemHeight 60
        // gives a scroll of 100 px.
        int distance = firstPop + delta * itemHeight;
        smoothScrollBy(distance, duration);
    }

    /**
     * 停止自动滚屏
     */
    public void stopAutoScroll() {
        autoController.stop();
        // Handler messages are ignored from now on; no method in this class clears this flag.
        stopped = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared highlight so no later code recolours a holder from a detached list.
        highlightedHolder = null;
    }

    public class AutoScrollController {

        /** 控制自动滚屏的开关 */
        boolean running;
        /**
         * When false, advanceTo returns at once and setEnabled cancels the pending advance.
         */
        boolean enabled;
        /** 当前正在显示的条目索引 */
        int currentPosition;
        /** 滚动的延时时间 */
        public int delay;
        /** 下一次滚动前剩余的延时 */
        int pendingDelay;

        public AutoScrollController() {
            running = false;
            delay = 0;
            enabled = true;
            pendingDelay = 0;
        }

        public boolean start(int index, int timeMs) {
            running = true;
            enabled = true;
            autoScrollEnabled = true;
            advanceTo(index, timeMs);
            return true;
        }

        /**
         * 定位到指定的字幕条目，并安排下一次滚动
         */
        public void advanceTo(int position, int timeMs) {
            // Skips if disabled, or if the position is at or past the last row while next() has
            // set delay to -1 after equal begin times.
            if (!enabled || (position >= adapterCount - 1 && delay == -1)) {
                return;
            }
            int firstVisible = position + 4;
            SrtAdapter.playingIndex = firstVisible;
            handler.removeMessages(2);
            currentPosition = position + 4;
            // Example: the next line begins at 12000 and timeMs is 11200, so the advance is due in
            // 800 ms.
            delay = adapter.getSafeItem(currentPosition + 1).getBeginTime() - timeMs;
            SRT currItem = adapter.getSafeItem(currentPosition);
            // When not running, only the list position changes and nothing is scheduled.
            if (running) {
                // 把前一个高亮的字幕条目恢复为普通字幕的颜色
                if (highlightedHolder != null
                        && !parentLayout.checkedItems.contains(highlightedHolder.item)
                        && !highlightedHolder.item.equals(currItem)) {
                    highlightedHolder.srtTv.setTextColor(
                            getResources().getColor(R.color.srt5b_grey));
                }
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessageDelayed(2, delay);
            }
            // Makes position + 1 the first visible row; message 2 later targets one row further.
            SRTListView.this.setSelection(position + 1);
        }

        /**
         * 计算下一条字幕与当前字幕的开始时间差，无效时沿用当前延时
         */
        public int computeDelay() {
            int gap = adapter.getSafeItem(currentPosition + 2).getBeginTime() -
                    adapter.getSafeItem(currentPosition + 1).getBeginTime();
            // Example: rows beginning at 13000 and 15000 give 2000. A zero or negative gap keeps
            // the current delay.
            return gap <= 0 ? delay : gap;
        }

        /**
         * Called by message 2 after it scrolls. It moves one row on and schedules the next advance
         * from the begin-time gap. Equal begin times stop the chain, and a smaller next time
         * doubles the old delay.
         */
        void next() {
            currentPosition++;
            int firstVisible = currentPosition;
            SrtAdapter.playingIndex = firstVisible;
            handler.removeMessages(2);
            int nextBeginTime = adapter.getSafeItem(firstVisible + 1).getBeginTime();
            int currBeginTime = adapter.getSafeItem(firstVisible).getBeginTime();
            if (nextBeginTime > currBeginTime) {
                delay = nextBeginTime - currBeginTime;
            } else if (nextBeginTime == currBeginTime) {
                // 开始时间相同，停止滚动
                delay = -1;
                return;
            } else {
                delay = delay * 2;
            }
            handler.sendEmptyMessageDelayed(2, delay);
        }

        public void stop() {
            running = false;
            handler.removeMessages(2);
            delay = 0;
        }

        /**
         * 重置当前位置和播放条目
         */
        public void reset() {
            // Set to 3 so the next call to next() lands on row 4, the same offset advanceTo adds
            // for position 0.
            currentPosition = 3;
            SrtAdapter.playingIndex = 0;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            if (!enabled) {
                handler.removeMessages(2);
            }
        }

        /** refer to advanceTo(int, int) */
        public void seekTo(int position, int timeMs) {
            advanceTo(position, timeMs);
        }
    }

    /**
     * 处理字幕高亮、自动滚动和时间线显示的消息
     */
    static class ScrollHandler extends Handler {

        private WeakReference<SRTListView> viewRef;

        public ScrollHandler(SRTListView view) {
            viewRef = new WeakReference<SRTListView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            SRTListView instance = viewRef.get();
            // Messages are dropped once the view is collected or auto-scroll has been stopped.
            if (instance != null && !instance.stopped) {
                int tmpPos = 0;
                switch (msg.what) {
                    case 1: // 高亮当前播放的条目
                        // The row's index among visible children. Only indexes 1 to
                        // visibleItemCount - 1 are highlighted; row 0 is skipped.
                        tmpPos = instance.autoController.currentPosition -
                                instance.getFirstVisiblePosition();
                        if (tmpPos < visibleItemCount && tmpPos > 0) {
                            View child = instance.getChildAt(tmpPos);
                            if (child != null) {
                                highlightedHolder = (ViewHolder) child.getTag();
                                if (!instance.parentLayout.checkedItems.contains(
                                        highlightedHolder.item)) {
                                    // Checked rows keep their green colour; others turn white.
                                    int color = 0xffffffff;
                                    highlightedHolder.srtTv.setTextColor(color);
                                }
                            }
                        }
                        break;
                    case 2: // 滚动到下一条
                        // Scrolls only while auto-scroll is globally on and the time line is not
                        // showing, targeting currentPosition - 2 as the first visible row.
                        if (autoScrollEnabled && !instance.timeLineVisible) {
                            instance.setSelection(instance.autoController.currentPosition
                                    - 4 + 2);
                        }
                        if (highlightedHolder != null) {
                            if (!instance.parentLayout.checkedItems.contains(
                                    highlightedHolder.item)) {
                                highlightedHolder.srtTv.setTextColor(
                                        instance.getResources().getColor(R.color.srt5b_grey));
                            }
                        }
                        // The new row is highlighted 200 ms later, after the scroll has started,
                        // and next() schedules the following advance.
                        sendEmptyMessageDelayed(1, 200);
                        instance.autoController.next();
                        break;
                    case 3: // 显示时间线
                        instance.parentLayout.setTimeLineVisible(true);
                        break;
                }
            }
        }
    }

    class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Scroll events before the first rows are laid out are ignored.
            if (!adapterReady) {
                return;
            }
            scrollAllowed = true;
            scrolledByUser = true;
            // Settling to idle pauses auto-scroll without setting the pending-stop flag.
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                pauseAutoScroll(false);
            } else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                if (!timeLineVisible && !pendingScrollStop) {
                    timeLineVisible = true;
                    handler.sendEmptyMessageDelayed(3, 100);
                }
                // After a tap the flag is consumed and scrolling stays disallowed, so this drag
                // does not count as an allowed user scroll.
                if (pendingScrollStop) {
                    scrollAllowed = false;
                    pendingScrollStop = false;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // After setup, every scroll refreshes the time line text.
            if (adapterReady || visibleItemCount <= 0) {
                if (parentLayout != null) {
                    parentLayout.setTimeLineTime(getCurrentFocusTime());
                }
            } else {
                // The first onScroll with rows records counts. adapterCount is taken before
                // padding. Example: 9 visible rows add 6 trailing padding rows.
                SRTListView.visibleItemCount = visibleItemCount;
                selectionListener.onCleared();
                SRTListView.adapterCount = adapter.getCount();
                adapterReady = true;
                adapter.addTrailingPadding(visibleItemCount - 3);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
