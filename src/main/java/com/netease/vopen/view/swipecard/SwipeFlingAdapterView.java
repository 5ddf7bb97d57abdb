/*
 * Shows adapter items as a stacked deck of cards. Each layout rebuilds up to maxVisible children
 * from the adapter, plus an optional previous card at position -1 that is parked tilted off the
 * left edge. On release, a horizontal drag past 40 dp decides the gesture: leftward animates the
 * top card out to the left, and rightward brings the previous card back or plays a hint. While an
 * exit animation runs, a worker thread posts progress through animHandler, and applyLeftFling or
 * applyRightFling shift, scale and fade the cards beneath. The isAnimationRunning flag, shared
 * with the listener and runnable classes, blocks overlapping animations and ends the worker loops.
 */
package com.netease.vopen.view.swipecard;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.netease.vopen.R;
import com.netease.vopen.attr.AttrStyleables;
import com.netease.vopen.util.system.DeviceUtil;

public class SwipeFlingAdapterView extends SwipeAdapterViewBase {

    /**
     * 生成 sub view 的 adapter
     */
    private Adapter adapter;
    /**
     * 同时显示的 view 最大个数
     */
    private int maxVisible = 4;
    private int minStackInAdapter = 6;
    /**
     * Tilt in degrees given to the previous card and to the top card as it leaves left; also feeds
     * cosRotation and sinRotation for the off-screen left position.
     */
    private float rotationDegrees = 30.f;
    /**
     * Read by the exit listeners and fling steps without a null check, so it must be set before
     * any swipe or bring-back animation starts.
     */
    FlingListener flingListener;
    private AdapterDataObserver dataSetObserver;
    /**
     * True only inside onLayout, so adding and measuring children there does not schedule another
     * layout.
     */
    private boolean isLayoutSuppressed = false;
    /**
     * Adapter index of the last non-GONE card added; because each card is inserted at child 0, it
     * equals the top card's child index when no item is GONE.
     */
    private int lastPosition = 0;
    /**
     * Used as alpha values, not scales: the resting opacity of the second card (0.5) and third
     * card (0.3).
     */
    private float secondCardScale = 0.5f;
    private float thirdCardScale = 0.3f;
    /**
     * Initialized for the default 30 degrees (cos ≈ 0.866, sin = 0.5) and recomputed by the
     * constructor after it reads the rotation attribute.
     */
    private float cosRotation = (float) Math.cos(Math.toRadians(rotationDegrees));
    private float sinRotation = (float) Math.sin(Math.toRadians(rotationDegrees));
    /**
     * Top card, set by updateSelectedCard and cleared when a left exit ends.
     */
    View selectedView = null;
    /**
     * Previous card built from adapter position -1; null when the adapter reports no item there,
     * and cleared when a bring-back ends.
     */
    View lastView = null;

    /**
     * Package-visible because the listeners clear it and the worker loops poll it; it is true from
     * the start of any card animation until that animation's end callback.
     */
    boolean isAnimationRunning = false;
    /**
     * Holds the top card's x position from ViewHelper.getX, not an angle; bringBackLastCard
     * animates the previous card to it.
     */
    private float initialRotation;
    private float initialTranslationY;
    /**
     * Top card's layout top, captured on the first layout in which both initial values are still
     * zero; fling steps place cards relative to it.
     */
    private int initialTop;
    private int initialLeft;
    /**
     * 只有一个卡片是否可以划走
     */
    private boolean isLastOneSwipe = true;
    /**
     * 是否需要划动
     */
    private boolean isNeedSwipe = true;

    /**
     * Built while the view is constructed, so it uses the constructing thread's looper; worker
     * threads post progress here, and the card changes run on that thread.
     */
    Handler animHandler = new Handler(new FlingMessageHandler(this));
    /**
     * Each exit animation starts a new Thread over the same shared runnable instance.
     */
    Runnable leftExitRunnable = new LeftExitRunnable(this);
    Runnable rightExitRunnable = new RightExitRunnable(this);

    /**
     * X of the last ACTION_DOWN seen by onInterceptTouchEvent; onTouchEvent compares the release X
     * against it.
     */
    private float downX;
    private boolean isDragging;
    private float upX;
    /**
     * Top card size cached by updateSelectedCard, used to compute the off-screen target of a left
     * swipe.
     */
    private int cardWidth;
    private int cardHeight;

    /**
     * Vertical pixel step between stacked cards, from style attribute index 0, default 0.
     */
    private int stackOffset;

    /**
     * When false, a release skips both swipe checks in onTouchEvent.
     */
    public void setIsNeedSwipe(boolean isNeedSwipe) {
        this.isNeedSwipe = isNeedSwipe;
    }

    /**
     * When false, a left swipe is refused if the only children are the top card and the previous
     * card.
     */
    public void setIsLastOneSwipe(boolean isLastOneSwipe) {
        this.isLastOneSwipe = isLastOneSwipe;
    }

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Indices 0 to 3 address the AttrStyleables.SwipeFlingAdapterView array; each field keeps
        // its default when its attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AttrStyleables.SwipeFlingAdapterView, defStyle, 0);

        maxVisible = typedArray.getInt(3, maxVisible);

        minStackInAdapter = typedArray.getInt(2, minStackInAdapter);
        rotationDegrees = typedArray.getFloat(1, rotationDegrees);
        cosRotation = (float) Math.cos(Math.toRadians(rotationDegrees));
        sinRotation = (float) Math.sin(Math.toRadians(rotationDegrees));

        stackOffset = typedArray.getDimensionPixelOffset(0, 0);

        typedArray.recycle();
    }

    @Override
    public View getSelectedView() {
        return selectedView;
    }

    /**
     * 布局子 view 期间不触发重新布局
     */
    @Override
    public void requestLayout() {
        if (!isLayoutSuppressed) {
            super.requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each layout rebuilds every child from scratch: all views are dropped, and the adapter's
        // getView is called with no convertView, so no view is reused.
        super.onLayout(changed, left, top, right, bottom);

        if (adapter != null) {
            isLayoutSuppressed = true;

            final int adapterCount = adapter.getCount();

            // This removal requests no layout; together with the suppressed flag, the rebuild
            // schedules no further pass.
            removeAllViewsInLayout();

            layoutChildren(0, adapterCount);

            // For an empty adapter updateSelectedCard is skipped, so selectedView is not
            // refreshed.
            if (adapterCount != 0) {
                updateSelectedCard();
            }

            tiltLastView();

            isLayoutSuppressed = false;

            // Captured only once: later layouts keep the first top and left as the resting
            // position.
            if (initialTop == 0 && initialLeft == 0 && selectedView != null) {
                initialTop = selectedView.getTop();
                initialLeft = selectedView.getLeft();
            }
        }
    }

    /**
     * Adds adapter items 0 to min(count, maxVisible) - 1, skipping GONE views, then the previous
     * card for position -1; the adapter must accept -1 in getItem and getView. Example: a count of
     * 10 with maxVisible 4 builds items 0 to 3.
     */
    private void layoutChildren(int startingIndex, int adapterCount) {
        int endIndex = Math.min(adapterCount, maxVisible);
        for (int i = startingIndex; i < endIndex; i++) {
            // Inserting each card at child 0 leaves item 0 as the last child of the stack, drawn
            // on top: items 3, 2, 1, 0 fill children 0 to 3.
            View newUnderChild = adapter.getView(i, null, this);
            if (newUnderChild.getVisibility() != GONE) {
                addAndLayoutCard(newUnderChild, i);
                lastPosition = i;
            }
        }

        // 处理最后一张卡片
        if (adapter.getItem(-1) == null) {
            lastView = null;
        } else {
            // The previous card is stored in lastView even when GONE, but it is added only when
            // visible.
            View newUnderChild = lastView = adapter.getView(-1, null, this);
            if (newUnderChild.getVisibility() != GONE) {
                addAndLayoutCard(newUnderChild, -1);
            }
        }
    }

    /**
     * Adds one card and places it by gravity and margins the way FrameLayout would; stack cards go
     * to child 0, beneath the rest, while the previous card (index -1) goes last and is shifted
     * off the left edge.
     */
    @SuppressWarnings("ResourceType")
    private void addAndLayoutCard(View view, int index) {
        // The view needs FrameLayout.LayoutParams, which generateLayoutParams supplies to children
        // inflated against this view; any other type fails this cast.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // addLast
        if (index == -1) {
            addViewInLayout(view, getChildCount(), params, true);
        } else {
            addViewInLayout(view, 0, params, true);
        }

        // A card asking for layout is measured against the specs saved in onMeasure, minus padding
        // and margins; otherwise its layout request state is cleared and its earlier measurement
        // is kept.
        if (view.isLayoutRequested()) {
            int childWidthSpec = getChildMeasureSpec(getWidthMeasureSpec(),
                    getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin,
                    params.width);
            int childHeightSpec = getChildMeasureSpec(getHeightMeasureSpec(),
                    getPaddingTop() + getPaddingBottom() + params.topMargin
                            + params.bottomMargin, params.height);
            view.measure(childWidthSpec, childHeightSpec);
        } else {
            cleanupLayoutState(view);
        }

        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();

        int gravity = params.gravity;
        // -1 is FrameLayout's unspecified gravity, which falls back to top-start here.
        if (gravity == -1) {
            gravity = Gravity.TOP | Gravity.START;
        }

        // getLayoutDirection needs API 17, so older devices are treated as left-to-right.
        int layoutDirection = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
                ? getLayoutDirection()
                : View.LAYOUT_DIRECTION_LTR;
        final int absoluteGravity = GravityCompat.getAbsoluteGravity(gravity, layoutDirection);
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        int childLeft, childTop;
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                // Example: a width of 1080 with no padding or margins and a card 900 wide gives a
                // left of (1080 - 900) / 2 = 90.
                childLeft = (getWidth() + getPaddingLeft() - getPaddingRight() - w) / 2
                        + params.leftMargin - params.rightMargin;
                break;
            case Gravity.RIGHT:
                childLeft = getWidth() + getPaddingRight() - w - params.rightMargin;
                break;
            case Gravity.START:
            // Left gravity and any horizontal gravity not matched above take the left padding plus
            // the left margin.
            default:
                childLeft = getPaddingLeft() + params.leftMargin;
                break;
        }
        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                childTop = (getHeight() + getPaddingTop() - getPaddingBottom() - h) / 2
                        + params.topMargin - params.bottomMargin;
                break;
            case Gravity.BOTTOM:
                childTop = getHeight() - getPaddingBottom() - h - params.bottomMargin;
                break;
            case Gravity.TOP:
            default:
                childTop = getPaddingTop() + params.topMargin;
                break;
        }

        // Stack cards get the stack transform unless tagged as the last card; the previous card's
        // left comes from computeCardLeft, so it sits off screen while tilted.
        if (index != -1) {
            view.layout(childLeft, childTop, childLeft + w, childTop + h);
            if (!isLastCard(view)) {
                applyStackTransform(view, index);
            }
        } else {
            view.layout(computeCardLeft((float) w, (float) h), childTop,
                    computeCardLeft((float) w, (float) h) + w, childTop + h);
        }
    }

    /**
     * Returns minus half of the truncated (w·cos + h·sin + w). At 30° a 900×1200 card gives 779.4
     * + 600 + 900 = 2279.4, truncated to 2279, then -2279 / 2 = -1139.
     */
    private int computeCardLeft(float w, float h) {
        return -(int) (cosRotation * w + sinRotation * h + w) / 2;
    }

    /**
     * Moves a card down by stackOffset per slot and shrinks it by 8% per slot, with slots above 2
     * clamped to 2, then fades it by slot. Example: index 1 with stackOffset 20 moves down 20 px,
     * scales to 0.92 and takes alpha 0.5; index 0 stays at full size and opacity.
     */
    private void applyStackTransform(View view, int index) {
        if (index > -1 && index < maxVisible) {
            int workingIndex = index > 2 ? 2 : index;
            view.offsetTopAndBottom(stackOffset * workingIndex);

            // 计算缩放比例
            ViewHelper.setScaleX(view, 1f - 0.08f * workingIndex);
            ViewHelper.setScaleY(view, 1f - 0.08f * workingIndex);
            if (index > 2) {
                // 4th card is invisible
                ViewHelper.setAlpha(view, 0f);
            } else if (index == 2) {
                ViewHelper.setAlpha(view, thirdCardScale);
            } else if (index == 1) {
                ViewHelper.setAlpha(view, secondCardScale);
            } else {
                ViewHelper.setAlpha(view, 1f);
            }
        }
    }

    /**
     * 向左划过 cards.
     */
    void applyLeftFling(float h) {
        // Runs on the handler thread with h from 0 to about 0.94 while the top card leaves, moving
        // the one or two cards beneath it up one slot by interpolating offset, scale and alpha
        // toward the next slot's values.
        if (isAnimationRunning) {
            flingListener.onFlingProgress(true, h);
            // The previous card is not part of the stack, so it is left out of the count.
            int count = getChildCount();
            if (lastView != null) {
                count--;
            }
            if (count > 1) {
                int index;
                int curIndex = 1;
                // With two cards only child lastPosition-1 moves, from slot 1; with three or more,
                // children lastPosition-2 and lastPosition-1 move from slots 2 and 1.
                if (count == 2) {
                    index = lastPosition - 1;
                } else {
                    index = lastPosition - 2;
                    curIndex = 2;
                }
                // 添加一个卡片
                h = Math.abs(h);
                if (count >= 4) {
                    // With four or more cards, child lastPosition-3, the transparent fourth card,
                    // fades in toward the third card's alpha.
                    View newCard = getChildAt(lastPosition - 3);
                    if (!isLastCard(newCard)) {
                        ViewHelper.setAlpha(newCard, h * thirdCardScale);
                    }
                }
                // 移动卡片
                for (int i = index; i < lastPosition; i++) {
                    View thisCard = getChildAt(i);
                    if (!isLastCard(thisCard)) {
                        // Places the card at initialTop + stackOffset·(slot - h) by offsetting
                        // from its current top. Example: slot 2, stackOffset 20 and h 0.5 give 30
                        // px below initialTop, scale 1 - 0.16 + 0.04 = 0.88 and alpha 0.3 +
                        // 0.2·0.5 = 0.4.
                        thisCard.offsetTopAndBottom((int) (stackOffset * (curIndex - h)) - thisCard.getTop() + initialTop);
                        ViewHelper.setScaleX(thisCard, 1f - 0.08f * curIndex + 0.08f * h);
                        ViewHelper.setScaleY(thisCard, 1f - 0.08f * curIndex + 0.08f * h);
                        if (curIndex == 2) {
                            ViewHelper.setAlpha(thisCard, thirdCardScale + (secondCardScale - thirdCardScale) * h);
                        } else {
                            ViewHelper.setAlpha(thisCard, secondCardScale + (1 - secondCardScale) * h);
                        }
                    }
                    curIndex--;
                }
            }
        }
    }

    /**
     * 向右划过 cards 直到最新的 card.
     */
    final void applyRightFling(float h) {
        // Runs while the previous card returns. h becomes 1 - |h|, so progress 0 to about 0.94
        // maps to 1 down to about 0.06, and cards placed at slot - h start one slot higher and
        // drop toward their resting slot.
        if (isAnimationRunning) {
            flingListener.onFlingProgress(false, h);
            int curIndex;
            int index = 1;
            // Unlike applyLeftFling, this count includes the previous card when one is present.
            int count = getChildCount();
            if (count > 1) {
                // With two children only child lastPosition moves, in slot 1; with more, children
                // lastPosition-1 and lastPosition move in slots 2 and 1.
                if (count == 2) {
                    curIndex = lastPosition;
                } else {
                    curIndex = lastPosition - 1;
                    index = 2;
                }
                h = 1 - Math.abs(h);
                for (int i = curIndex; i <= lastPosition; i++) {
                    View thisCard = getChildAt(i);
                    if (!isLastCard(thisCard)) {
                        thisCard.offsetTopAndBottom((int) (stackOffset * (index - h)) - thisCard.getTop() + initialTop);
                        ViewHelper.setScaleX(thisCard, 1f - 0.08f * index + 0.08f * h);
                        ViewHelper.setScaleY(thisCard, 1f - 0.08f * index + 0.08f * h);
                        if (index == 2) {
                            ViewHelper.setAlpha(thisCard, thirdCardScale + (secondCardScale - thirdCardScale) * h);
                        } else {
                            ViewHelper.setAlpha(thisCard, secondCardScale + (1 - secondCardScale) * h);
                        }
                    }
                    index--;
                }
            }
        }
    }

    /**
     * True only when the card's is_swipe_fling_card_last tag is Boolean true; such cards skip the
     * stack transform and the fling steps. A tag that is present must be a Boolean for the
     * unboxing to succeed.
     */
    private boolean isLastCard(View card) {
        Object lastView = card.getTag(R.id.is_swipe_fling_card_last);
        return lastView != null && (boolean) lastView;
    }

    /**
     * Takes child lastPosition as the top card and, only when a fling listener is set, caches its
     * x, y and size for the swipe and bring-back animations.
     */
    private void updateSelectedCard() {
        if (getChildCount() > 0) {
            selectedView = getChildAt(lastPosition);
            if (selectedView != null && flingListener != null) {
                initialRotation = ViewHelper.getX(selectedView);
                initialTranslationY = ViewHelper.getY(selectedView);
                cardHeight = selectedView.getHeight();
                cardWidth = selectedView.getWidth();
            }
        }
    }

    /**
     * Matches the angle the top card takes when it leaves left, so the returning card starts from
     * the same tilt.
     */
    private void tiltLastView() {
        if (lastView != null) {
            ViewHelper.setRotation(lastView, -rotationDegrees);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes the gesture from the child cards once the horizontal distance from the down point
        // reaches the touch slop; after that the remaining events go to onTouchEvent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diffX = Math.abs(downX - event.getX());
                int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (diffX >= scaledTouchSlop) {
                    isDragging = true;
                } else {
                    isDragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
        }

        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN keeps the gesture here when no child handles it, so the
                // release arrives.
                return true;
            case MotionEvent.ACTION_UP:
                if (!isNeedSwipe) {
                    return super.onTouchEvent(event);
                }
                // Only the release point counts: more than 40 dp to the right brings back the
                // previous card, or plays the first-in hint; more than 40 dp to the left swipes
                // the top card. Example: down at 100 and up at 300, with a threshold of 120 px,
                // gives 200 > 120, the right branch.
                upX = event.getX();
                if (upX - downX > DeviceUtil.dpToPx(getContext(), 40)) {
                    if (lastView != null) {
                        bringBackLastCard();
                    } else {
                        playBreakFirstInAnimation();
                    }
                }
                if (upX - downX < -DeviceUtil.dpToPx(getContext(), 40)) {
                    // Refused when only one child exists, or when the only other child is the
                    // previous card and isLastOneSwipe is false.
                    if (getChildCount() == 1 || (lastView != null && getChildCount() == 2 && !isLastOneSwipe)) {
                        return super.onTouchEvent(event);
                    }
                    // 不用判断动画是否在执行，swipeTopCardLeft中作了处理
                    swipeTopCardLeft();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 把 top card 向左滑到看不见，然后显示下一个 card.
     */
    private void swipeTopCardLeft() {
        // A second release while running does nothing. The top card moves in 120 ms to 150 px left
        // of computeCardLeft, back to its cached y and tilted by -rotationDegrees;
        // LeftExitListener then drives the fling steps and clears the flag.
        if (!isAnimationRunning && selectedView != null) {
            isAnimationRunning = true;
            ViewPropertyAnimator.animate(selectedView)
                    .setDuration(120L)
                    .setInterpolator(new LinearInterpolator())
                    .x((float) (computeCardLeft((float) cardWidth, (float) cardHeight) - 150))
                    .y(initialTranslationY)
                    .rotation(-rotationDegrees)
                    .setListener(new LeftExitListener(this))
                    .start();
        }
    }

    private void bringBackLastCard() {
        // Moves the previous card in 160 ms, with overshoot, to the top card's cached x and y at
        // zero rotation; RightExitListener drives the right fling steps and, at the end, clears
        // lastView and the flag.
        if (!isAnimationRunning && lastView != null) {
            isAnimationRunning = true;
            ViewPropertyAnimator.animate(lastView)
                    .setDuration(160L)
                    .setInterpolator(new OvershootInterpolator(1.5f))
                    .x(initialRotation)
                    .y(initialTranslationY)
                    .rotation(0f)
                    .setListener(new RightExitListener(this))
                    .start();
        }
    }

    /**
     * 播放第一个卡片进入的动画提示
     */
    private void playBreakFirstInAnimation() {
        // A view animation on the top card whose listener only clears the running flag; no
        // progress thread is started for this hint.
        if (!isAnimationRunning && selectedView != null) {
            isAnimationRunning = true;
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.break_card_first_in);
            anim.setAnimationListener(new BreakFirstInListener(this));
            selectedView.startAnimation(anim);
        }
    }

    /**
     * 播放破卡的动画提示
     */
    public void playBreakGuideAnimation() {
        // Same pattern as the first-in hint, with the guide animation resource and
        // BreakGuideListener.
        if (!isAnimationRunning && selectedView != null) {
            isAnimationRunning = true;
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.break_card_guide_anim);
            anim.setAnimationListener(new BreakGuideListener(this));
            selectedView.startAnimation(anim);
        }
    }

    /**
     * 是否正在划动中
     */
    public void setIsAnimationRunning(boolean isAnimationRunning) {
        // Setting it true from outside blocks swipes and hints; setting it false stops a running
        // progress loop at its next check.
        this.isAnimationRunning = isAnimationRunning;
    }

    /**
     * Takes effect on the next layout; cards at index 3 and beyond are laid out fully transparent.
     */
    public void setMaxVisible(int MAX_VISIBLE) {
        this.maxVisible = MAX_VISIBLE;
    }

    public void setMinStackInAdapter(int minAdapterStack) {
        this.minStackInAdapter = minAdapterStack;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Moves the data observer from the old adapter to the new one; passing null only
        // unregisters, and this call itself requests no layout.
        if (this.adapter != null && dataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
            dataSetObserver = null;
        }

        this.adapter = adapter;

        if (this.adapter != null && dataSetObserver == null) {
            dataSetObserver = new AdapterDataObserver();
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    public void setFlingListener(FlingListener onFlingListener) {
        this.flingListener = onFlingListener;
    }

    /**
     * Progress arrives on the handler thread with the raw value, before applyRightFling inverts
     * it; the exit callbacks come from the exit animations' end callbacks.
     */
    public static interface FlingListener {

        public void onLeftCardExit();

        public void onRightCardExit();

        public void onFlingProgress(boolean isLeft, float h);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Both a change and an invalidation trigger a full rebuild through requestLayout, which is
     * ignored while a layout is in progress.
     */
    private class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }

    }
}
