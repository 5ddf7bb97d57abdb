/*
 * Runs the horizontal carousel of recommendation cards in the home header. It shows or hides the
 * header block, reports exposure when a card's view attaches, and advances the list one page every
 * five seconds. Paging works without snapping: scrollOffset sums every horizontal scroll delta,
 * pageOffsets holds each page start, and the handler scrolls by the gap to the next start,
 * rewinding to zero after the last page. setData resets the cards and the offset and restarts the
 * timer; a user drag stops it, and the idle state restarts it.
 */
package com.netease.vopen.feature.home.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.hmcategory.bean.CommonCategoryContentBean;
import com.netease.vopen.feature.home.beans.HeaderCardBean;
import com.netease.vopen.feature.home.card.rank.HeaderCardAdapter;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.EVBean;

import java.util.ArrayList;
import java.util.List;

public class HeaderCardManager {

    public Context context;

    /**
     * Delay in milliseconds between auto-advance steps.
     */
    private final int autoPlayInterval = 5 * 1000;
    private RelativeLayout headerLayout;
    private RecyclerView recyclerView;
    private List<HeaderCardBean> cards = new ArrayList<>();
    private HeaderCardAdapter adapter;
    /**
     * Screen width minus 80dp. The adapter sizes cards with it, and page offsets step by it.
     */
    private final int pageWidth;
    /**
     * Horizontal pixels scrolled since the last reset, built from onScrolled deltas. setData
     * resets it to 0 together with scrollToPosition(0).
     */
    private int scrollOffset = 0;
    private final List<Integer> pageOffsets = new ArrayList<>();
    /**
     * Stays null while fewer than two cards have been set, and again after destroy, which turns
     * scheduling into a no-op.
     */
    private AutoPlayHandler autoPlayHandler = null;
    /**
     * Guards startAutoPlay, so a second start, such as the idle event after an auto scroll, does
     * not reset the pending timer.
     */
    private boolean autoPlaying = false;

    public HeaderCardManager(final Activity activity, View root) {
        context = activity;
        headerLayout = (RelativeLayout) root.findViewById(R.id.frag_hm_home_header_card_rl);
        recyclerView = (RecyclerView) root.findViewById(R.id.frag_hm_home_header_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        pageWidth = DeviceUtil.getDisplayWidth(VopenApplicationLike.context()) - DeviceUtil.dpToPxApp(80);
        adapter = new HeaderCardAdapter(activity, pageWidth);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                ViewGroup.LayoutParams l = view.getLayoutParams();
                if (l instanceof RecyclerView.LayoutParams) {
                    // This can be NO_POSITION for a view that is being removed; the range check in
                    // exposeCard drops it.
                    int pos = ((RecyclerView.LayoutParams) l).getViewAdapterPosition();
                    exposeCard(pos);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                UiLog.logInfo("HeaderCardManager", "RecyclerView newState:" + newState);
                // Idle restarts auto-play after a user drag. Dragging stops it so the timer does
                // not scroll under the finger.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startAutoPlay();
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    stopAutoPlay();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Counts in both directions, so scrolling back by the same amount returns it to 0.
                scrollOffset += dx;
            }
        });
    }

    private void exposeCard(int position) {
        if (CollectionUtils2.isEmpty(cards)) {
            return;
        }
        if (position >= 0 && position < cards.size()) {
            HeaderCardBean bean = cards.get(position);
            // Each bean is reported once. hasExpose stays set on that bean, so when its view
            // reattaches after scrolling away, nothing more is reported.
            if (bean == null || bean.hasExpose || CollectionUtils2.isEmpty(bean.moduleContent)) {
                return;
            }
            for (int i = 0; i < bean.moduleContent.size(); i++) {
                // Only the first three content items are reported.
                if (i == 3) {
                    break;
                }
                CommonCategoryContentBean content = bean.moduleContent.get(i);
                EVBean evBean = new EVBean();
                evBean.column = "首页推荐卡片::" + bean.moduleName;
                evBean.ids = getContentId(content);
                evBean.offsets = String.valueOf(i);
                evBean.id = String.valueOf(content.getEVRefreshTime());
                evBean.types = String.valueOf(content.getTypeKt());
                evBean.layout_types = "S";
                evBean._pm = "首页推荐卡片::" + bean.moduleName;
                evBean._pt = "首页";
                GalaxyReporter.reportEv(evBean);
                bean.hasExpose = true;
            }
        }
    }

    /**
     * Content types 1, 13 and 99 report their plid; every other type reports its rid.
     */
    private String getContentId(CommonCategoryContentBean content) {
        if (content.getTypeKt() == 1 ||
            content.getTypeKt() == 13 ||
            content.getTypeKt() == 99) {
            return content.getPlid();
        }
        return content.getRid();
    }

    /**
     * data must be non-null. Auto-play stops first, so no queued step runs against the old pages.
     */
    public void setData(List<HeaderCardBean> data) {
        stopAutoPlay();
        cards.clear();
        cards.addAll(data);
        if (cards.size() > 0) {
            headerLayout.setVisibility(View.VISIBLE);
            // The scroll position and scrollOffset are reset together, because the page math
            // depends on them agreeing.
            recyclerView.scrollToPosition(0);
            scrollOffset = 0;
            adapter.setData(cards);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        // Also runs for an empty list. createHandler then keeps any existing handler, and
        // computeOffsets restarts auto-play.
        createHandler();
        computeOffsets();
    }

    private void createHandler() {
        // With one card or none there is nothing to page through, so no handler is created; an
        // existing handler is kept.
        if (cards.size() <= 1) {
            return;
        }
        if (autoPlayHandler == null) {
            autoPlayHandler = new AutoPlayHandler();
        }
    }

    private void computeOffsets() {
        pageOffsets.clear();
        for (int i = 0; i < cards.size(); i++) {
            // With pageWidth 1000 and three cards this gives 0, 1000 and 2000.
            pageOffsets.add(i * pageWidth);
        }
        startAutoPlay();
    }

    public void startAutoPlay() {

        if (!autoPlaying) {
            UiLog.logInfo("HeaderCardManager", "AutoPlay start");
            // Removes any queued step before scheduling, so at most one step is pending.
            cancelAutoPlay();
            scheduleNext();
            autoPlaying = true;
        }
    }

    private void scheduleNext() {
        if (autoPlayHandler != null) {
            autoPlayHandler.sendEmptyMessageDelayed(0, autoPlayInterval);
        }
    }

    public void stopAutoPlay() {
        UiLog.logInfo("HeaderCardManager", "AutoPlay stop");
        autoPlaying = false;
        cancelAutoPlay();
    }

    private void cancelAutoPlay() {
        if (autoPlayHandler != null) {
            // Passing null removes every queued message and callback of this handler.
            autoPlayHandler.removeCallbacksAndMessages(null);
        }
    }

    public void destroy() {
        UiLog.logInfo("HeaderCardManager", "AutoPlay destroy");
        stopAutoPlay();
        // After this, startAutoPlay schedules nothing until a setData call with more than one card
        // creates a new handler.
        autoPlayHandler = null;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that calls createHandler.
     */
    private class AutoPlayHandler extends Handler {

        /**
         * Set when the loop reaches the last page; the next message then scrolls back by
         * scrollOffset to the start.
         */
        private boolean rewinding = false;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UiLog.logInfo("HeaderCardManager", "AutoPlay");
            int offset;
            // Trace with offsets 0, 1000 and 2000. At scrollOffset 0 it scrolls by 1000. At 1000
            // it reaches index 2, sets rewinding and scrolls by 1000. On the next tick it sees
            // rewinding at index 0 and scrolls by -2000.
            for (int i = 0; i < pageOffsets.size(); i++) {
                offset = pageOffsets.get(i);
                if (rewinding) {
                    recyclerView.smoothScrollBy(-scrollOffset, 0);
                    rewinding = false;
                    break;
                }
                if (i == pageOffsets.size() - 1) {
                    rewinding = true;
                }
                if (scrollOffset < offset) {
                    recyclerView.smoothScrollBy(offset - scrollOffset, 0);
                    break;
                }
            }
            // Reschedules after every message, which keeps the loop running until stopAutoPlay or
            // destroy clears the queue.
            scheduleNext();
        }
    }

}
