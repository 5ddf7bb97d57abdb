/*
 * Shows one item at a time, right-aligned in a box whose size startDanmu sets. Each item slides up
 * from below the box to its top over 500 ms. scrollOut then waits 2000 ms and slides it up out of
 * the box over 500 ms. When that exit starts, its callback advances the shared DanmuDataManager
 * cursor and brings in the next item, so items keep chaining until cancelAll. Views come from a
 * small cache or the fixed danmu_item layout, and every shown item records an exposure event
 * through EVManager.
 */
package com.netease.vopen.view.danmu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.netease.vopen.R;
import com.netease.vopen.util.galaxy.EVManager;
import com.netease.vopen.util.galaxy.bean.EVBean;
import com.netease.vopen.view.danmu.bean.DanmuData;

import java.util.ArrayList;

public class SingleDanmuView extends ViewGroup {

    private final String areaName = "广场右上角";

    private final ArrayList<View> cachedViews = new ArrayList<View>();

    private final int maxCacheSize = 3;

    /**
     * Set by startDanmu and reported by isRunning; cancelAll leaves it unchanged.
     */
    private boolean running;

    private boolean paused;

    /**
     * Only cancelAll sets this, and startDanmu resets it. Entry animators started in between
     * cancel on their first frame.
     */
    private boolean cancelled;

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {

    }

    public SingleDanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SingleDanmuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.running = false;
        this.paused = false;
        this.cancelled = false;
    }

    /**
     * Box size passed to startDanmu. addDanmu and scrollOut shadow these names with the item's own
     * size, hence the SingleDanmuView.this qualifiers.
     */
    private int width;

    private int height;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Resetting cancelled lets a chain stopped by cancelAll restart at the current cursor.
     */
    public void startDanmu(int width, int height) {
        this.width = width;
        this.height = height;
        this.running = true;
        this.cancelled = false;
        showNext();
    }

    public boolean isRunning() {
        return running;
    }

    private void showNext() {
        // Reads the cursor without advancing it; the advance happens in scrollOut's start
        // callback.
        int index = DanmuDataManager.getInstance().getIndex();
        showItem(index, getCacheView());
    }

    private void showItem(int index, View convertView) {
        DanmuViewHolder holder = null;
        if (convertView != null) {
            holder = (DanmuViewHolder) convertView.getTag(R.id.vopen_danmu_cache);
        }
        if (holder == null) {
            holder = createItemView(index);
        }
        ArrayList<DanmuData> danmuInfos = DanmuDataManager.getInstance().getItems();
        // An out-of-range index skips binding, so a recycled view keeps whatever it last showed.
        if (index < danmuInfos.size()) {
            // The box width is handed to the holder before binding.
            holder.setItemWidth(width);
            holder.bindData(danmuInfos.get(index));
        }
        View view = holder.getView();
        addDanmu(view, index);
    }

    private DanmuViewHolder createItemView(final int index) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.danmu_item, null);
        // index and true are passed through to the holder as given.
        DanmuViewHolder holder = new DanmuViewHolder(view, index, true);
        view.setTag(R.id.vopen_danmu_cache, holder);
        return holder;
    }

    private final ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();

    protected void addDanmu(final View view, final int index) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int width = view.getMeasuredWidth();
        final int height = view.getMeasuredHeight();
        // Right-aligns the item: a box of 600 and an item of 400 give left 200, while an item of
        // 700 gives 0. The right edge is always the box width, so a wider item is laid out at the
        // box width.
        final int left = this.width < width ? 0 : this.width - width;

        // The top moves from the box height to 0; for example, a box height of 90 at percent 0.5
        // puts the top at 45.
        final ValueAnimator animator = ValueAnimator.ofInt(this.height, 0);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // cancelled is checked before paused, so frames after cancelAll stop the entry
                // instead of freezing it.
                if (cancelled) {
                    valueAnimator.cancel();
                } else if (paused) {
                    valueAnimator.pause();
                }
                float percent = valueAnimator.getAnimatedFraction();
                view.layout(
                        left,
                        (int) (SingleDanmuView.this.height * (1 - percent)),
                        SingleDanmuView.this.width,
                        (int) (SingleDanmuView.this.height * (1 - percent)) + height
                );

                // Entry is done: the animator is untracked and the exit phase takes over the same
                // view.
                if (percent >= 1) {
                    animators.remove(animator);
                    scrollOut(view);
                }
            }
        });
        addView(view);

        // Starts just below the box.
        view.layout(left,
                this.height,
                this.width,
                height + this.height);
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

    // after a pause the item scrolls up and out while the next one comes in
    private void scrollOut(final View view) {
        // The measured size comes from addDanmu's measure call, and left is recomputed with the
        // same right-align rule.
        final int width = view.getMeasuredWidth();
        final int height = view.getMeasuredHeight();
        final int left = this.width < width ? 0 : this.width - width;

        ValueAnimator animator = ValueAnimator.ofInt(0, -this.height);
        animator.setDuration(500);
        // The item rests at the top of the box for this delay before leaving.
        animator.setStartDelay(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float percent = valueAnimator.getAnimatedFraction();
                // A left stored under vopen_danmu_change overrides the right-aligned left during
                // the exit.
                int ll = view.getTag(R.id.vopen_danmu_change) != null ? (int) view.getTag(R.id.vopen_danmu_change) : left;
                view.layout(
                        ll,
                        (int) (-SingleDanmuView.this.height * percent),
                        SingleDanmuView.this.width,
                        (int) (-SingleDanmuView.this.height * percent) + height
                );
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Once cancelAll has set cancelled, no next item is chained.
                if (cancelled) {
                    return;
                }
                // Advancing here makes the next item enter while this one leaves, since both
                // phases take 500 ms.
                DanmuDataManager.getInstance().advance();
                showNext();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The tag is cleared so a reused view starts again from the computed left.
                SingleDanmuView.this.removeView(view);
                animators.remove(animator);
                view.setTag(R.id.vopen_danmu_change, null);
                recycleView(view);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
        animators.add(animator);
    }

    private synchronized void recycleView(View view) {
        // Removes the oldest view only when the size exceeds 3, so up to 4 views are kept.
        if (cachedViews.size() > maxCacheSize) {
            cachedViews.remove(0);
        }
        cachedViews.add(view);
    }

    public synchronized View getCacheView() {
        if (cachedViews.size() > 0) {
            return cachedViews.remove(0);
        }
        return null;
    }

    public void cancelAll() {
        // Set first so that callbacks triggered by the cancels below already see it.
        cancelled = true;
        try {
            // Iterating in reverse keeps indexes valid while exit animators' end callbacks remove
            // themselves from the list; views they recycle are dropped by the cache clear below.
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
        // Unlike DanmuView.clearAll, the cache is always emptied here.
        cachedViews.clear();
    }

    public void pause() {
        // Entry frames also check this flag and pause themselves.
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
}
