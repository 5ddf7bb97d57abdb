/*
 * Turns a downward drag over this coordinator into a clamped pull height, reports it to registered
 * listeners, and animates it back to zero on release. dispatchTouchEvent records the vertical step
 * of every event, onInterceptTouchEvent takes the gesture once the finger has moved down past the
 * touch slop and all readiness checks pass, and onTouchEvent adds each damped step to
 * mPullingHeight. On up or cancel a Scroller runs the height back to 0, and computeScroll passes
 * each frame to listeners and then signals finish. Pulling needs a positive max height, a ready
 * listener whose isReady is true, and an expanded first AppBarLayout child.
 */
package com.netease.vopen.view.coordinator;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.netease.vopen.appbar.AppBarStateListener;
import com.netease.vopen.core.log.UiLog;

import java.util.ArrayList;
import java.util.List;

public class PullCoordinatorLayout extends CoordinatorLayout {

    private static final String TAG = "PullCoordinatorLayout";

    /**
     * Set to EXPANDED in the constructor and afterwards changed only by the AppBarLayout offset
     * listener.
     */
    private AppBarStateListener.State mAppBarState;

    private AppBarLayout mAppBarLayout;

    private OnReadyPullListener mReadyListener;
    private List<OnPullListener> mPullListeners;

    /**
     * Position of the previous event seen by dispatchTouchEvent, used as the base for mYMoveDiff.
     */
    private PointF mLastPoint;
    /**
     * Vertical step since the previous event, positive when moving down; set to 0 for every action
     * other than down and move.
     */
    private float mYMoveDiff;
    /**
     * Y of the last ACTION_DOWN seen while intercepting; the slop check measures total downward
     * travel from here.
     */
    private float mDownY;
    private int mTouchSlop;
    private boolean mIsEnable = true;
    /**
     * Stays 0 until setMaxPullHeight is called, and isAllReady is false while it is 0 or less, so
     * pulling is off by default.
     */
    private int mMaxPullHeight = 0;
    private int mPullingHeight = 0;

    /**
     * Each drag step is divided by this, so a 10 px finger move adds 5 px of pull height.
     */
    private float mSensitive = 2;
    /**
     * Length in milliseconds of the animation that returns the height to 0.
     */
    private int mResetDuration = 500;

    /**
     * True while a drag holds the height above 0; decides whether onTouchEvent consumes the event.
     */
    private boolean mIsPulling = false;
    /**
     * Set while the reset animation runs, so computeScroll sends onPullFinished once when it
     * stops.
     */
    private boolean mIsStartScroll = false;

    /**
     * getContext works here because field initializers run after the super constructor has stored
     * the context.
     */
    private Scroller mScroller = new Scroller(getContext());

    public PullCoordinatorLayout(Context context) {
        this(context, null);
    }

    public PullCoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLastPoint = new PointF();
        mAppBarState = AppBarStateListener.State.EXPANDED;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof AppBarLayout) {
                mAppBarLayout = (AppBarLayout) view;
                break;
            }
        }
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                    mAppBarState = state;
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Actions other than down and move, such as up and cancel, zero the step.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                UiLog.logInfo(TAG, "dispatchTouchEvent: ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                mYMoveDiff = ev.getY() - mLastPoint.y;
                UiLog.logInfo(TAG, "dispatchTouchEvent: ACTION_MOVE mYMoveDiff = " + mYMoveDiff);
                break;
            default:
                mYMoveDiff = 0;
                break;
        }
        // Stored after the step is computed so the next event measures against this one.
        mLastPoint.set(ev.getX(), ev.getY());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                UiLog.logInfo(TAG, "onInterceptTouchEvent: ACTION_DOWN");
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                UiLog.logInfo(TAG, "onInterceptTouchEvent: ACTION_MOVE");
                // Only downward travel counts: down at y=100 with a slop of 8, a move to y=109
                // gives 9 > 8.
                boolean start = ev.getY() - mDownY > mTouchSlop;
                boolean ready = isAllReady();
                UiLog.logInfo(TAG, "onInterceptTouchEvent: start = " + start + " ready = " + ready);
                // The latest step must also point down, so a finger that has turned back up is not
                // taken.
                if (start && mYMoveDiff > 0 && ready) {
                    UiLog.logInfo(TAG, "onInterceptTouchEvent: INTERCEPTED");
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When not ready, every action, including up and cancel, goes to CoordinatorLayout's own
        // handling.
        boolean ready = isAllReady();
        UiLog.logInfo(TAG, "onTouchEvent: ready = " + ready);
        if (!ready) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                UiLog.logInfo(TAG, "onTouchEvent: ACTION_DOWN");
                // A new touch stops the reset animation, and mPullingHeight keeps its last
                // animated value, so the next drag continues from there.
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                UiLog.logInfo(TAG, "onTouchEvent: ACTION_MOVE");
                // isTop tests this layout's own scrollY, not the scroll of its children.
                if (isTop()) {
                    // Adds the damped step and rounds half up: height 40, step 15 and sensitivity
                    // 2 give (int)(40 + 7.5 + 0.5) = 48.
                    int pad = (int) (mPullingHeight + (mYMoveDiff / mSensitive) + 0.5);
                    // At zero or below, the pull ends and the height is set back to 0.
                    if (pad <= 0) {
                        UiLog.logInfo(TAG, "onTouchEvent: height <= 0");
                        mIsPulling = false;
                        mPullingHeight = 0;
                        dispatchPullListenerHeight(0);

                    } else if (pad > mMaxPullHeight) {
                        // Clamped: with a max of 200 and a computed 230, the height stays 200 and
                        // the pull continues.
                        UiLog.logInfo(TAG, "onTouchEvent: height > mMaxPullHeight");
                        mIsPulling = true;
                        mPullingHeight = mMaxPullHeight;
                        dispatchPullListenerHeight(mMaxPullHeight);

                    } else {
                        UiLog.logInfo(TAG, "onTouchEvent: 0 < height < mMaxPullHeight");
                        mIsPulling = true;
                        mPullingHeight = pad;
                        dispatchPullListenerHeight(pad);
                    }
                }
                // While pulling, the move is consumed; otherwise it gets the coordinator's normal
                // handling.
                return mIsPulling || super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                UiLog.logInfo(TAG, "onTouchEvent: ACTION_UP");
                if (mIsPulling) {
                    UiLog.logInfo(TAG, "onTouchEvent: startScroll");
                    // Runs y from the current height down to 0; only the Scroller's y is used, as
                    // the height, and the view itself never scrolls.
                    mScroller.startScroll(0, mPullingHeight, 0, -mPullingHeight, mResetDuration);
                    mIsPulling = false;
                    // Requests a frame so computeScroll starts stepping the animation.
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
            default:
                break;
        }
        return mIsPulling || super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller == null) {
            return;
        }
        // Each running frame sends the current height and asks for another frame; the first call
        // after the animation ends clears the flag and sends onPullFinished once.
        if (mScroller.computeScrollOffset()) {
            mIsStartScroll = true;
            mPullingHeight = mScroller.getCurrY();
            dispatchPullListenerHeight(mPullingHeight);
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (mIsStartScroll) {
            mIsStartScroll = false;
            dispatchPullListenerFinished();
        }
    }

    private boolean isTop() {
        return getScrollY() <= 0;
    }

    private boolean isAllReady() {
        // Every condition must hold; a null ready listener or a max height of 0 is enough to block
        // pulling.
        return mIsEnable
                && mReadyListener != null
                && mReadyListener.isReady()
                && hasAppBarLayoutTop()
                && mMaxPullHeight > 0;
    }

    private boolean hasAppBarLayoutTop() {
        // True only when an AppBarLayout child exists and its last reported state is EXPANDED.
        return mAppBarLayout != null
                && mAppBarState != null
                && mAppBarState == AppBarStateListener.State.EXPANDED;
    }

    public void setMaxPullHeight(int maxPullHeight) {
        this.mMaxPullHeight = maxPullHeight;
    }

    public void setReadyListener(OnReadyPullListener readyListener) {
        this.mReadyListener = readyListener;
    }

    public void addPullListener(OnPullListener pullListener) {
        // The list is created on the first add; listeners are called in the order added, and
        // duplicates are kept.
        if (mPullListeners == null) {
            mPullListeners = new ArrayList<>();
        }
        mPullListeners.add(pullListener);
    }

    /**
     * Receives every height from dragging (0 to mMaxPullHeight) and from each frame of the reset
     * animation.
     */
    public void dispatchPullListenerHeight(int height) {
        UiLog.logInfo(TAG, "dispatchPullListenerHeight: pullingHeight = " + height);
        if (mPullListeners != null) {
            for (OnPullListener listener : mPullListeners) {
                listener.onPullHeight(height);
            }
        }
    }

    public void dispatchPullListenerFinished() {
        UiLog.logInfo(TAG, "dispatchPullListenerFinished ");
        if (mPullListeners != null) {
            for (OnPullListener listener : mPullListeners) {
                listener.onPullFinished();
            }
        }
    }

    /**
     * Heights are in pixels, from 0 up to the max set with setMaxPullHeight.
     */
    public interface OnPullListener {
        void onPullHeight(int height);

        void onPullFinished();
    }

    /**
     * A class, not an interface, whose isReady returns false by default, so a listener that does
     * not override it never enables pulling.
     */
    public static class OnReadyPullListener {
        public boolean isReady() {
            return false;
        }
    }
}
