/*
 * Pull layout whose center is a RecyclerView and whose right side is the inflated "more" menu. The
 * base class's inflate step runs setup and initListeners through ConfigManager. setup builds the
 * two views, and initListeners adds a drag listener that passes progress, capped at 1, to the menu
 * and to the vibration check. The scroll listener is attached in onPullStart, when bounce is
 * enabled, and removed in onPullEnd. When a fling comes to rest at the last item with no finger
 * down, it asks ConfigManager to play the bounce.
 */
package com.netease.vopen.feature.newplan.entrance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.entrance.widget.base.HorizontalPullLayout;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.core.log.UiLog;

// 向右滑动的支持
public class RightPullRecyclerView extends HorizontalPullLayout {

    private RecyclerView recyclerView;
    private MenuMoreView menuView;
    private RecyclerView.OnScrollListener scrollListener;

    public RightPullRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightPullRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setup() {
        // 右侧View: 普通控件
        menuView = (MenuMoreView) LayoutInflater.from(getContext()).inflate(R.layout.layout_plan_status_animate_more, this, false);
        RelativeLayout.LayoutParams menuLp = (RelativeLayout.LayoutParams) menuView.getLayoutParams();
        menuLp.addRule(ALIGN_PARENT_RIGHT);
        menuView.setLayoutParams(menuLp);

        // 中间View: 负责横向滚动
        recyclerView = new RecyclerView(getContext());
        LayoutParams listLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutParams(listLp);
        // Center goes in first and the menu second; setContentViews clears any earlier children.
        setContentViews(recyclerView, menuView);
    }

    @Override
    public void initListeners() {
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acts only once scrolling has settled, the list cannot move further right, and no
                // touch is active, so a finger-driven pull is left to the touch handling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollHorizontally(1) && !touching) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Bounces only when the last adapter item is visible.
                    if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        ToastUtil.showShortToast("Fling触发Bounce 效果");
                        if (configManager != null) {
                            configManager.triggerBounce();
                        }
                    }
                }
            }
        };
        addDragListener(new SimpleDragListener() {
            @Override
            public void onProgress(float progress, int source) {
                UiLog.logInfo("PULL", "onDragProgressUpdate: progress = " + progress);
                // Capped so the menu never grows past full size; the vibration check also receives
                // the capped value.
                if (progress > 1.0f) {
                    progress = 1.0f;
                }
                if (menuView != null) {
                    menuView.applyPullProgress(progress, source);
                }
                // initListeners is called from configManager.initialize, so configManager exists
                // here.
                configManager.vibrateAtThreshold(progress);
            }
        });
    }

    @Override
    public void onPullStart() {
        if (recyclerView != null && scrollListener != null) {
            // ConfigManager calls this only when bounce switches from off to on, so the listener
            // is added once per enable.
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onPullEnd() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

}
