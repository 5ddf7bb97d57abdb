/*
 * Scrolls item views from the right edge to off the left edge at 200 px per second, each in a
 * numbered horizontal row. addDanmu measures a view and lays it out on every frame from its own
 * animator, since onLayout does nothing. Once a gap has opened behind an item, it asks the adapter
 * for that row's next item. When the scroll finishes, the view is removed and cached for
 * getCacheView. Each added item records an exposure event through EVManager, and pause, resume and
 * clearAll act on every tracked animator.
 */
package com.netease.vopen.view.danmu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.netease.vopen.R;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.view.danmu.bean.DanmuData;

import java.util.ArrayList;

public class DanmuView extends ViewGroup {

    private final String areaName = "社区弹幕区";

    private DanmuAdapter adapter;

    /**
     * The scroll distance is the window width from DeviceUtil, not the measured width.
     */
    private int viewWidth;

    /**
     * 24dp, used only as the gap that must open behind an item before the row's next dispatch.
     */
    private int itemHeight;

    /**
     * 8dp; one spacing is added above each row.
     */
    private int rowSpacing;

    private final int speed = 200;

    private final ArrayList<View> cachedViews = new ArrayList<View>();

    /**
     * recycleView drops the oldest view only when the size exceeds this, so up to 11 views are
     * kept.
     */
    private final int maxCacheSize = 10;

    private boolean paused;

    private final ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {

    }

    public DanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DanmuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.paused = false;
        initSizes();
    }

    private void initSizes() {
        viewWidth = DeviceUtil.getWindowWidth(getContext());
        itemHeight = DeviceUtil.dpToPx(getContext(), 24);
        rowSpacing = DeviceUtil.dpToPx(getContext(), 8);
    }

    public void setAdapter(DanmuAdapter adapter) {
        this.adapter = adapter;
        adapter.setDanmuView(this);
    }

    public int getDanmuViewWidth() {
        return viewWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void addDanmu(final View view, final int row, final int index) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int width = view.getMeasuredWidth();
        final int height = view.getMeasuredHeight();

        final ValueAnimator animator = ValueAnimator.ofInt(viewWidth, -width);
        // Pixels travelled divided by pixels per second. For example, viewWidth 1080 and width 320
        // give 1400 * 1000 / 200 = 7000 ms.
        animator.setDuration((viewWidth + width) * 1000 / speed);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Also catches frames that arrive, or items that are added, after pause() ran.
                if (paused) {
                    valueAnimator.pause();
                }
                float percent = valueAnimator.getAnimatedFraction();
                // A width stored under vopen_danmu_change overrides the measured width for both
                // layout and the dispatch threshold.
                int itemWidth = (view.getTag(R.id.vopen_danmu_change) != null ? ((int) view.getTag(R.id.vopen_danmu_change)) : width);
                // Row r spans rowSpacing*r + height*(r-1) to rowSpacing*r + height*r. With spacing
                // 24 and height 72, row 1 is 24–96 and row 2 is 120–192.
                view.layout(
                        (int) (viewWidth - (viewWidth + itemWidth) * percent),
                        rowSpacing * row + height * (row - 1),
                        (int) (viewWidth - (viewWidth + itemWidth) * percent) + itemWidth,
                        rowSpacing * row + height * row
                );

                // once the item has fully entered plus a gap, the next one for this row is dispatched
                int value = (int) valueAnimator.getAnimatedValue();
                // For example, with viewWidth 1080, itemWidth 320 and itemHeight 72, dispatch
                // happens at value 688, when the item's right edge is 72px inside the view's edge.
                if (value <= viewWidth - itemWidth - itemHeight) {
                    // The vopen_danmu_show tag limits this to one dispatch per pass.
                    if (view.getTag(R.id.vopen_danmu_show) == null) {
                        adapter.startDispatch(row);
                    }
                    view.setTag(R.id.vopen_danmu_show, true);
                }

                if (percent >= 1) {
                    removeView(view);
                    animators.remove(animator);
                    // Clearing both tags lets the recycled view dispatch again and use its
                    // measured width.
                    view.setTag(R.id.vopen_danmu_show, null);
                    view.setTag(R.id.vopen_danmu_change, null);
                    recycleView(view);
                }
            }
        });
        addView(view);

        // Starts just past the right edge, so nothing shows before the first frame.
        view.layout(viewWidth, (row - 1) * height
                        + rowSpacing * row,
                viewWidth + width,
                height * row
                        + rowSpacing * row);
        animator.start();
        animators.add(animator);

        EVBean evBean = new EVBean();
        evBean.column = "社区::广场";
        ArrayList<DanmuData> danmuInfos = DanmuDataManager.getInstance().getItems();
        // id, offset and type are filled in only while the index is still in range; the other
        // fields are fixed labels.
        if (index < danmuInfos.size()) {
            evBean.ids = danmuInfos.get(index).getId();
            evBean.offsets = String.valueOf(index);
            evBean.types = String.valueOf(danmuInfos.get(index).getType());
        }
        evBean._pt = "广场列表页";
        evBean._pm = areaName;
        EVManager.getInstance().addEvent(evBean);
    }

    private synchronized void recycleView(View view) {
        if (cachedViews.size() > maxCacheSize) {
            cachedViews.remove(0);
        }
        cachedViews.add(view);
    }

    public synchronized View getCacheView() {
        if (cachedViews.size() > 0) {
            // Returns the oldest view first; null tells the adapter to inflate a new one.
            return cachedViews.remove(0);
        }
        return null;
    }

    public void clearAll(boolean clear) {
        try {
            // Errors while cancelling are ignored. Cancelled animators never reach the end branch,
            // so their views are detached by removeAllViews rather than recycled.
            for (int i = animators.size() - 1; i >= 0; i--) {
                ValueAnimator animator = animators.get(i);
                if (animator != null) {
                    animator.cancel();
                }
            }
        } catch (Exception e) {
        }
        animators.clear();
        removeAllViews();
        // scheduleNext passes false to keep cached views, while stop passes true.
        if (clear) {
            cachedViews.clear();
        }
    }

    public void pause() {
        // The flag also pauses any animator whose next frame arrives after this call.
        paused = true;
        for (ValueAnimator animator : animators) {
            if (animator != null) {
                animator.pause();
            }
        }
    }

    public void resume() {
        paused = false;
        for (ValueAnimator animator : animators) {
            if (animator != null) {
                animator.resume();
            }
        }
    }

    /**
     * DanmuAdapter uses this to compute row 2's start delay.
     */
    public int getSpeed() {
        return speed;
    }
}
