/*
 * Wraps a subclass-supplied view with a pull-to-refresh gesture. init builds a FrameLayout wrapper
 * for that view plus header and footer LoadingLayouts, and negative padding keeps the loading
 * layouts outside the visible area until this layout's own scroll reveals them.
 * onInterceptTouchEvent decides when a drag at the view's edge belongs to this layout;
 * onTouchEvent then feeds moves to pullEvent and turns the release into a state change. setState
 * is the only place state changes, and it dispatches to onReset, onPullToRefresh,
 * onReleaseToRefresh or onRefreshing, which drive the loading layouts and smoothScrollTo.
 * Subclasses supply the view and the isReadyForPullStart/End edge checks, and the app ends a
 * refresh with onRefreshComplete.
 */
package com.netease.vopen.view.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.vopen.view.pulltorefresh.internal.LoadingLayout;

/**
 * A vertical (or horizontal) LinearLayout holding a loading header, the refreshable view in a
 * FrameLayout wrapper, and a loading footer. Pulling past the header's size while the refreshable
 * view is at its edge starts a refresh; onRefreshComplete scrolls the header away again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Divides finger travel into scroll distance and also caps the pull: a 200px drag moves the
     * layout 100px, and a 1000px-tall view allows at most 500px.
     */
    static final float FRICTION = 2.0f;
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /**
     * Minimum finger travel in pixels before a move can start a drag, taken from the platform's
     * scaled touch slop.
     */
    private int touchSlop;
    /**
     * Before a drag starts this stays at the DOWN point, so the slop test measures total travel.
     * During a drag pullEvent subtracts it from the initial position to get the pull distance.
     */
    private float lastMotionX, lastMotionY;
    private float initialMotionX, initialMotionY;
    /**
     * Once set, every non-DOWN event is intercepted and handled by onTouchEvent until UP or CANCEL
     * clears it.
     */
    private boolean isBeingDragged = false;
    private State state = State.RESET;
    private Mode mode = Mode.getDefault();
    /**
     * Which end the current pull uses. It is never BOTH: in BOTH mode the drag direction picks
     * PULL_FROM_START or PULL_FROM_END.
     */
    private Mode currentMode;
    protected T mRefreshableView;
    private FrameLayout refreshableViewWrapper;
    /**
     * When false, onRefreshing skips the scroll that keeps the loading layout in view and calls
     * the listener at once.
     */
    private boolean showViewWhileRefreshing = true;
    /**
     * When false, both touch handlers swallow events during a refresh, so the user can neither
     * scroll the view nor pull again.
     */
    private boolean scrollingWhileRefreshingEnabled = false;
    /**
     * When true, a drag starts only if motion along the pull axis is larger than motion across it.
     */
    private boolean filterTouchEvents = true;
    private boolean overScrollEnabled = true;
    /**
     * Keeps the header where it is when a refresh starts without scrolling, instead of scrolling
     * back to 0.
     */
    private boolean keepHeaderLayout = false;
    /**
     * Set when a refresh came from releasing a footer pull. It stays set until
     * resetManualPullToRefresh.
     */
    private boolean manualPullToRefresh = false;
    /**
     * The doScroll flag of the current refresh. setState writes it just before onRefreshing reads
     * it.
     */
    private boolean refreshWithScroll = true;
    private AnimationStyle loadingAnimationStyle = AnimationStyle.getDefault();

    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;

    private OnRefreshListener<T> onRefreshListener;
    /**
     * Only one scroll animation runs at a time: a new smoothScrollTo cancels the previous one, and
     * the cancelled one's finish listener is not called.
     */
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        // The mode must be set before init, because updateUIForMode there adds only the loading
        // layouts this mode shows.
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        this.mode = mode;
        this.loadingAnimationStyle = animStyle;
        init(context, null);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children declared in XML go into the refreshable view when it is a ViewGroup.
        final T refreshableView = getRefreshableView();
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            // A refreshable view that isn't a ViewGroup cannot take XML children. Header, footer
            // and wrapper go through addViewInternal instead, so they never reach this method.
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final boolean getShowViewWhileRefreshing() {
        return showViewWhileRefreshing;
    }

    public final State getState() {
        return state;
    }

    public final boolean isPullToRefreshEnabled() {
        return mode.permitsPullToRefresh();
    }

    public final boolean isPullToRefreshOverScrollEnabled() {
        return overScrollEnabled;
    }

    public final boolean isRefreshing() {
        // MANUAL_REFRESHING comes from setRefreshing and REFRESHING from a released pull; both
        // count as refreshing.
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final boolean isScrollingWhileRefreshingEnabled() {
        return scrollingWhileRefreshingEnabled;
    }

    public boolean isManualPullToRefresh() {
        return manualPullToRefresh;
    }

    public void resetManualPullToRefresh() {
        manualPullToRefresh = false;
    }

    public void setKeepHeaderLayout(boolean keepHeaderLayout) {
        this.keepHeaderLayout = keepHeaderLayout;
    }

    public abstract ScrollDirection getPullToRefreshScrollDirection();

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // In DISABLED and MANUAL_REFRESH_ONLY the gesture is off and children get every event.
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        final int action = event.getAction();
        // The gesture is over: the drag is cleared and the child still receives UP or CANCEL.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once dragging, this layout keeps taking the rest of the gesture.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // While refreshing with scrolling allowed, the refreshable view keeps the events.
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    final float y = event.getY(), x = event.getX();
                    final float diff, oppositeDiff, absDiff;
                    if (getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL) {
                        diff = x - lastMotionX;
                        oppositeDiff = y - lastMotionY;
                    } else {
                        diff = y - lastMotionY;
                        oppositeDiff = x - lastMotionX;
                    }
                    absDiff = Math.abs(diff);
                    // Example with slop 16: a move of dy 30, dx 10 can start a vertical drag, but
                    // dy 30, dx 40 cannot while filtering is on.
                    if (absDiff > touchSlop && (!filterTouchEvents || absDiff > Math.abs(oppositeDiff))) {
                        // A positive diff (finger moving down or right) pulls the header and a
                        // negative one pulls the footer, each only if that end is shown and its
                        // edge is reached.
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == Mode.BOTH) {
                                currentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // The DOWN point is recorded only when some shown end is at its edge.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            }
            default:
                break;
        }
        // Returning true takes the gesture away from the refreshable view.
        return isBeingDragged;
    }

    public final void onRefreshComplete() {
        // Does nothing unless refreshing, so an extra call or a call with no refresh running is
        // harmless.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        // Consumes every event during a refresh so a new pull can't begin.
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        // A DOWN that touches a screen edge (non-zero edge flags) is declined.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Claims the gesture when DOWN reaches this layout at a pullable edge, so the
                // following MOVE events come here.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // A refresh starts only on release past the loading layout's size with a
                    // listener set. The true argument makes onRefreshing scroll the layout into
                    // view.
                    if (state == State.RELEASE_TO_REFRESH && null != onRefreshListener) {
                        if (currentMode == Mode.PULL_FROM_END) {
                            manualPullToRefresh = true;
                        }
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    // A refresh already running just springs back to its header.
                    if (isRefreshing()) {
                        smoothScrollTo(0);
                        return true;
                    }
                    // A short pull, or a release with no listener, scrolls back and resets.
                    setState(State.RESET);
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    public void setFilterTouchEvents(boolean filterEvents) {
        filterTouchEvents = filterEvents;
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        getRefreshableView().setLongClickable(longClickable);
    }

    public final void setMode(Mode mode) {
        // Setting the same mode again does nothing. A new mode makes updateUIForMode re-add the
        // header and footer and recompute the padding.
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    public final void setPullToRefreshEnabled(boolean enable) {
        // Enabling always restores PULL_FROM_START, even if BOTH was set earlier.
        setMode(enable ? Mode.getDefault() : Mode.DISABLED);
    }

    /**
     * Starts a refresh as if the user had pulled: shows the header and calls the refresh
     * listener. Does nothing while a refresh is already running.
     */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            // With doScroll false, onRefreshing doesn't scroll to the loading layout and calls the
            // listener immediately.
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public final void setShowViewWhileRefreshing(boolean showView) {
        showViewWhileRefreshing = showView;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    protected final int getFooterSize() {
        return footerLayout.getContentSize();
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final int getHeaderSize() {
        return headerLayout.getContentSize();
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    protected LoadingLayout createLoadingLayout(Context context, Mode mode) {
        return new LoadingLayout(context, mode);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Called with the view's styled attributes by subclasses that read extra attributes.
     */
    protected void handleStyledAttributes(TypedArray a) {
    }

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    protected void onPullChanged() {
    }

    protected void onPtrRestoreInstanceState(android.os.Bundle savedInstanceState) {
    }

    protected void onPullToRefresh() {
        // currentMode is never BOTH here. The default branch covers DISABLED and
        // MANUAL_REFRESH_ONLY, which cannot be dragged.
        switch (currentMode) {
            case PULL_FROM_END:
                footerLayout.pullToRefresh();
                break;
            case PULL_FROM_START:
                headerLayout.pullToRefresh();
                break;
            default:
                break;
        }
    }

    protected void onRefreshing() {
        final boolean doScroll = refreshWithScroll;
        // Every loading layout the mode shows gets the refreshing look, whichever end was pulled.
        if (mode.showHeaderLoadingLayout()) {
            headerLayout.refreshing();
        }
        if (mode.showFooterLoadingLayout()) {
            footerLayout.refreshing();
        }
        // The listener runs only after the scroll animation ends, so the loading layout is fully
        // in view when onRefresh is called. If another smoothScrollTo cancels that scroll,
        // onRefresh is not called from here.
        if (doScroll && showViewWhileRefreshing) {
            OnScrollFinishedListener listener = new OnScrollFinishedListener() {
                @Override
                public void onScrollFinished() {
                    callRefreshListener();
                }
            };
            switch (currentMode) {
                // The footer is revealed by a positive scroll of its size and the header by a
                // negative one. MANUAL_REFRESH_ONLY has only a footer, and the remaining modes use
                // the header.
                case MANUAL_REFRESH_ONLY:
                case PULL_FROM_END:
                    smoothScrollTo(getFooterSize(), listener);
                    break;
                default:
                case PULL_FROM_START:
                    smoothScrollTo(-getHeaderSize(), listener);
                    break;
            }
        } else {
            if (!keepHeaderLayout) {
                smoothScrollTo(0);
            }
            callRefreshListener();
        }
    }

    /**
     * Called when a refresh ends; manual is true when the app ended it itself.
     */
    protected void onRefreshComplete(boolean manual) {
    }

    protected void onReleaseToRefresh() {
        switch (currentMode) {
            case PULL_FROM_END:
                footerLayout.releaseToRefresh();
                break;
            case PULL_FROM_START:
                headerLayout.releaseToRefresh();
                break;
            default:
                break;
        }
    }

    protected void onReset() {
        // Clearing the drag stops a reset during a gesture from leaving interception on.
        isBeingDragged = false;
        // Scroll back first; the loading layouts return to their idle look once it has finished.
        smoothScrollTo(0, new ScrollFinishedListener(this));
    }

    /**
     * Puts the header and footer back to their idle look after the reset scroll.
     */
    void handleScrollFinished() {
        headerLayout.reset();
        footerLayout.reset();
    }

    private boolean canResize = true;

    /**
     * false keeps the list at its first size when the view's size changes later (as when the soft
     * keyboard opens).
     */
    public void setCanResize(boolean canResize) {
        this.canResize = canResize;
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
        // With canResize false the wrapper is still sized once, on the first layout, when the old
        // size is 0x0.
        if (canResize || (oldw == 0 && oldh == 0)) {
            refreshRefreshableViewSize(w, h);
        }
        // Changing the padding inside onSizeChanged needs another layout pass.
        post(new RequestLayoutRunnable(this));
    }

    protected final void refreshLoadingViewsSize() {
        // The loading layouts are 1.2 times the largest pull, so a full pull never shows past
        // their far edge. A 1000px-tall view gives a 500px pull limit and 600px layouts. Negative
        // padding of that size pushes each shown layout out of the visible area, and an end that
        // isn't shown gets zero padding.
        final int maximumPullScroll = (int) (getMaximumPullScroll() * 1.2f);
        int pLeft = getPaddingLeft();
        int pTop = getPaddingTop();
        int pRight = getPaddingRight();
        int pBottom = getPaddingBottom();
        if (getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL) {
            headerLayout.setWidth(maximumPullScroll);
            footerLayout.setWidth(maximumPullScroll);
            pLeft = mode.showHeaderLoadingLayout() ? -maximumPullScroll : 0;
            pRight = mode.showFooterLoadingLayout() ? -maximumPullScroll : 0;
        } else {
            headerLayout.setHeight(maximumPullScroll);
            footerLayout.setHeight(maximumPullScroll);
            pTop = mode.showHeaderLoadingLayout() ? -maximumPullScroll : 0;
            pBottom = mode.showFooterLoadingLayout() ? -maximumPullScroll : 0;
        }
        setPadding(pLeft, pTop, pRight, pBottom);
    }

    protected final void refreshRefreshableViewSize(int width, int height) {
        // The wrapper gets exactly this view's extent along the pull axis, so it fills the visible
        // area while header and footer sit in the padding. Layout is requested only when the size
        // actually changes.
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshableViewWrapper.getLayoutParams();
        if (getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL) {
            if (lp.width != width) {
                lp.width = width;
                refreshableViewWrapper.requestLayout();
            }
        } else {
            if (lp.height != height) {
                lp.height = height;
                refreshableViewWrapper.requestLayout();
            }
        }
    }

    protected final void setHeaderScroll(int value) {
        final int maximumPullScroll = getMaximumPullScroll();
        // Clamps to plus or minus the pull limit: negative values reveal the header and positive
        // values the footer.
        value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
        if (getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL) {
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    protected final void smoothScrollTo(int scrollValue) {
        smoothScrollTo(scrollValue, null);
    }

    protected final void smoothScrollTo(int newScrollValue, final OnScrollFinishedListener listener) {
        // Cancelling first means two animations never fight over the scroll position.
        if (null != scrollAnimator) {
            scrollAnimator.cancel();
        }
        final int oldScrollValue = getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL ? getScrollX() : getScrollY();
        // If the layout is already at the target, the listener runs at once, so callers get the
        // callback either way.
        if (oldScrollValue == newScrollValue) {
            if (null != listener) {
                listener.onScrollFinished();
            }
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(oldScrollValue, newScrollValue);
        scrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setHeaderScroll, so animated values are clamped too.
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // onAnimationEnd also runs after a cancel; this flag keeps the finish listener
                // from firing in that case.
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && null != listener) {
                    listener.onScrollFinished();
                }
            }
        });
        scrollAnimator.start();
    }

    protected void updateUIForMode() {
        final LinearLayout.LayoutParams lp = getLoadingLayoutLayoutParams();
        // Removing and re-adding keeps the header at index 0 and the footer last, around the
        // wrapper, and drops a loading layout the new mode no longer shows.
        if (this == headerLayout.getParent()) {
            removeView(headerLayout);
        }
        if (mode.showHeaderLoadingLayout()) {
            addViewInternal(headerLayout, 0, lp);
        }
        if (this == footerLayout.getParent()) {
            removeView(footerLayout);
        }
        if (mode.showFooterLoadingLayout()) {
            addViewInternal(footerLayout, lp);
        }
        refreshLoadingViewsSize();
        // BOTH starts as PULL_FROM_START, and the drag direction picks the real end later.
        currentMode = (mode != Mode.BOTH) ? mode : Mode.PULL_FROM_START;
    }

    protected final void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    /**
     * The optional boolean is the doScroll flag for the two refreshing states; leaving it out
     * means true. onPullChanged runs after every state change, RESET included.
     */
    final void setState(State state, final boolean... params) {
        this.state = state;
        switch (state) {
            case RESET:
                onReset();
                onRefreshComplete(true);
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                refreshWithScroll = params.length == 0 || params[0];
                onRefreshing();
                break;
            default:
                break;
        }
        onPullChanged();
    }

    private void addRefreshableView(Context context, T refreshableView) {
        // The wrapper is added with addViewInternal, so it becomes this layout's child instead of
        // being routed into the refreshable view by the addView override.
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addViewInternal(refreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    private void callRefreshListener() {
        if (null != onRefreshListener) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // This runs from the base constructor, so the subclass's getPullToRefreshScrollDirection
        // and createRefreshableView run before the subclass's own field initializers and must not
        // rely on them.
        if (getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL) {
            setOrientation(LinearLayout.HORIZONTAL);
        } else {
            setOrientation(LinearLayout.VERTICAL);
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, mRefreshableView);
        // Header and footer must exist before updateUIForMode, which adds them and sets the
        // padding.
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END);
        updateUIForMode();
    }

    private boolean isReadyForPull() {
        // Checks only the ends the mode shows. BOTH is ready at either edge, and DISABLED and
        // MANUAL_REFRESH_ONLY are never ready.
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    /**
     * Moves the header or footer with the finger (at half speed) and switches between "pull" and
     * "release" once the pull passes the loading layout's size.
     */
    private void pullEvent() {
        final int newScrollValue;
        final int itemDimension;
        final float initialMotionValue, lastMotionValue;
        if (getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL) {
            initialMotionValue = initialMotionX;
            lastMotionValue = lastMotionX;
        } else {
            initialMotionValue = initialMotionY;
            lastMotionValue = lastMotionY;
        }
        switch (currentMode) {
            case PULL_FROM_END:
                newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0) / FRICTION);
                itemDimension = getFooterSize();
                break;
            case PULL_FROM_START:
            default:
                // A start pull moves the finger away from the start, so initial minus last is
                // negative, and min keeps moving back past the DOWN point at 0. Down at y=100 and
                // now at y=300 gives -200/2 = -100. End pulls mirror this with positive values.
                newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
                itemDimension = getHeaderSize();
                break;
        }
        setHeaderScroll(newScrollValue);
        // During a refresh the layout still follows the finger, but the loading layout's look and
        // the state don't change.
        if (newScrollValue != 0 && !isRefreshing()) {
            // The pull as a fraction of the loading layout's content size: a 100px pull on an 80px
            // header gives 1.25.
            float scale = Math.abs(newScrollValue) / (float) itemDimension;
            if (currentMode == Mode.PULL_FROM_END) {
                footerLayout.onPull(scale);
            } else {
                headerLayout.onPull(scale);
            }
            // A pull within the size gives PULL_TO_REFRESH, and passing the size switches to
            // RELEASE_TO_REFRESH only from PULL_TO_REFRESH, so each change fires once. With an
            // 80px header, 80 stays PULL_TO_REFRESH, 81 becomes RELEASE_TO_REFRESH, and moving
            // back to 79 returns to PULL_TO_REFRESH.
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private LinearLayout.LayoutParams getLoadingLayoutLayoutParams() {
        if (getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL) {
            // Wraps along the pull axis and fills the cross axis.
            return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private int getMaximumPullScroll() {
        if (getPullToRefreshScrollDirection() == ScrollDirection.HORIZONTAL) {
            // Half the view's extent, rounded, which is 0 before the first layout.
            return Math.round(getWidth() / FRICTION);
        }
        return Math.round(getHeight() / FRICTION);
    }

    public enum AnimationStyle {
        ROTATE,
        FLIP;

        static AnimationStyle getDefault() {
            return ROTATE;
        }
    }

    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH,
        MANUAL_REFRESH_ONLY;

        static Mode getDefault() {
            return PULL_FROM_START;
        }

        boolean permitsPullToRefresh() {
            // Touch pulls are blocked in MANUAL_REFRESH_ONLY, but setRefreshing can still start a
            // refresh there.
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            // MANUAL_REFRESH_ONLY keeps the footer, which onRefreshing scrolls into view.
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum ScrollDirection {
        VERTICAL,
        HORIZONTAL
    }

    public enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        MANUAL_REFRESHING
    }

    public interface OnLastItemVisibleListener {
        void onLoadMore();
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    interface OnScrollFinishedListener {
        void onScrollFinished();
    }
}
