/*
 * Root layout of a short video page that turns touches into gestures. A rightward drag either
 * slides the page toward closing or pulls a hidden author-info view back in, a leftward drag
 * pushes that info view off screen, an upward drag grows a bottom load-more view, and single taps
 * are told apart from double taps. onInterceptTouchEvent records the down point and claims the
 * gesture once it passes minDist. onTouchEvent then fixes a direction and drags views; on release
 * a Scroller animates to an end position, and computeScroll drives each frame and reports the
 * outcome through VideoUpListener.
 */
package com.netease.vopen.shortvideo.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.crash.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:  小视频页面根布局
 */
public class VideoUpView extends RelativeLayout {

    /**
     * 小视频右滑关闭、上滑和刷新回调
     */
    public interface VideoUpListener {
        /**
         * 小视频信息拉起
         */
        void onVideoInfoVisibilityChanged(boolean visible);

        /**
         * 显示关闭页面
         */
        void onClose();

        /**
         * 取消关闭
         */
        void onCloseCancel();

        /**
         * fling关闭页面
         */
        void onFlingClose();

        /**
         * 右滑关闭开始拖拽
         */
        void onRightMoveStart();

        /**
         * 开始上滑刷新
         */
        void onMoveUpRelease();

        void onClick();

        void onDoubleClick(int x, int y);
    }

    public String TAG = "VideoUpView";//log tag
    /**
     * Set only by onInterceptTouchEvent on ACTION_DOWN; onTouchEvent measures every drag from this
     * point.
     */
    int downX, downY; // 手指按下位置
    /**
     * Computed as downX minus the current x, so it is positive when the finger moves left and
     * negative when it moves right: down at 500 and now at 300 gives 200.
     */
    private int currentDistX;// 距离起始位置x轴移动距离
    private int currentDistY;// 距离起始位置y轴移动距离
    /**
     * Converted to pixels once at construction; movement must exceed this before a direction is
     * chosen or the gesture is intercepted.
     */
    private int minDist = DensityUtil.dip2px(getContext(), 15);// 最小区分距离
    private int maxMoveUpHeight = DensityUtil.dip2px(getContext(), 70);// 上滑刷新布局高度
    private boolean videoInfoShown = true;// 小视频信息是否显示
    private TextView moreView;// 上滑刷新布局
    private View videoInfoView;// 小视频右下方作者信息布局
    private int moveDirection = 0;// 0滑动初始   1，右滑 -1，左滑 2，上滑
    /**
     * Also tells computeScroll where the Scroller's x goes: mode 1 scrolls videoInfoView, and mode
     * 2 scrolls this layout.
     */
    private int scrollMode = 0;// 0滑动无效  1，小视频信息滑动 2，右滑关闭
    /**
     * Set when a release commits to closing; computeScroll then reports onFlingClose and onClose,
     * and clears it after onClose.
     */
    private boolean isFlingClose = false;// 页面被fling关闭
    /**
     * Set when a close drag is released short of the threshold; it suppresses onRightMoveStart
     * until computeScroll reports onCloseCancel and clears it.
     */
    private boolean closePending = false;// 页面关闭取消
    private Scroller scroller; // 视频信息拉动
    private boolean rightMoveToClose = true;// 右滑关闭是否有效
    private boolean moveUpLoadMore = false;// 上拉刷新是否有效
    private boolean interceptEnabled = true;// 分发是否有效
    private VideoUpListener onAction;// 回调
    private long lastClickTime;// 上次点击时间
    /**
     * Posted 300 ms after a tap; a second tap in time cancels it with removeMessages(1), so
     * onClick fires only for taps without a follow-up. The message code is not checked here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (onAction != null) {
                onAction.onClick();
            }
        }
    };// 点击事件

    /**
     * Holds the view given to setExcludeView; taps released inside it are not treated as clicks.
     */
    private List<View> touchViews = new ArrayList<>();// 分发时排除的view

    public VideoUpView(Context context) {
        super(context);
        scroller = new Scroller(getContext());
    }

    public VideoUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(getContext());
    }

    public VideoUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation because moveUpView resizes it, so the layout must contain
        // buttom_more_view.
        moreView = (TextView) findViewById(R.id.buttom_more_view);
    }

    /**
     * 小视频信息隐藏
     */
    private void hideVideoInfo() {
        if (videoInfoShown) {
            // The threshold is 40% of the screen width. With a width of 1080, a left drag past 432
            // px slides the info view the rest of the way to 1080 and marks it hidden; a shorter
            // drag animates it back to 0.
            if (currentDistX > DensityUtil.screenWidth * 4 / 10) {
                Logger.debug(TAG, "隐藏小视频信息");
                scrollMode = 1;
                if (onAction != null) {
                    onAction.onVideoInfoVisibilityChanged(false);
                }
                scroller.startScroll(currentDistX, 0, (DensityUtil.screenWidth) - currentDistX, 0, 500);
                // Called directly to apply the first frame; later frames follow from
                // postInvalidate inside computeScroll.
                computeScroll();
                videoInfoShown = false;
            } else {
                Logger.debug(TAG, "取消隐藏小视频信息");
                scrollMode = 1;
                scroller.startScroll(currentDistX, 0, -currentDistX, 0, 500);
                computeScroll();
            }
        }
    }

    /**
     * 页面或小视频信息拖动释放，直接显示或关闭页面
     */
    private void settleDrag() {
        // Right drags give negative distances, so this tests a rightward drag past 40% of the
        // screen width.
        if (currentDistX < -DensityUtil.screenWidth * 4 / 10) {
            if (scrollMode == 2) {// 页面关闭
                Logger.debug(TAG, "关闭页面");
                isFlingClose = true;
                // Animates from the current offset to -screenWidth, moving the whole layout off to
                // the right: on a 1080 px screen it goes from -500 by -580 to -1080.
                scroller.startScroll(currentDistX, 0, -currentDistX - DensityUtil.screenWidth, 0, 500);
                computeScroll();
            } else if (!videoInfoShown) {// 小视频信息拉起
                videoInfoShown = true;
                Logger.debug(TAG, "显示小视频信息");
                if (onAction != null) {
                    onAction.onVideoInfoVisibilityChanged(true);
                }
                // The hidden info view rests at scroll x = screenWidth, and the drag has moved it
                // to screenWidth + currentDistX; this animates that position back to 0.
                scroller.startScroll(DensityUtil.screenWidth + currentDistX, 0, -(DensityUtil.screenWidth + currentDistX), 0, 500);
                computeScroll();
            }

        } else {// 取消
            if (scrollMode == 2) {// 页面未关闭
                Logger.debug(TAG, "取消关闭");
                closePending = true;
                // Matches the clamped position moveContent gave the layout when the finger moved
                // back past the start.
                if (currentDistX > 0) {
                    currentDistX = 0;
                }
                scroller.startScroll(currentDistX, 0, -currentDistX, 0, 500);
                computeScroll();
            } else {// 小视频信息未拉起
                Logger.debug(TAG, "小视频信息滑动取消");
                // Returns the info view from screenWidth + currentDistX to screenWidth, so it
                // stays hidden.
                scroller.startScroll(DensityUtil.screenWidth + currentDistX, 0, -currentDistX, 0, 500);
                computeScroll();
            }

        }
    }

    /**
     * 上拉底部刷新布局跟随手指拉动
     */
    private void moveUpView(int currentDistY) {
        Logger.debug(TAG, "move up " + currentDistY);
        // The height follows the upward distance, clamped to 0..maxMoveUpHeight. With 70 dp at 3x
        // density (210 px), a 300 px drag shows 210 px.
        RelativeLayout.LayoutParams params = (LayoutParams) moreView.getLayoutParams();
        if (currentDistY > maxMoveUpHeight) {
            currentDistY = maxMoveUpHeight;
        }
        if (currentDistY < 0) {
            currentDistY = 0;
        }
        params.height = currentDistY;
        moreView.setLayoutParams(params);
    }

    /**
     * 小视频作者信息同步拖动
     */
    private void moveVideoInfo(int currentDistX) {
        if (videoInfoShown) {// 作者信息在屏幕内，拖动作者信息
            scrollMode = 1;
            videoInfoView.scrollTo(currentDistX, 0);
        } else {// 作者信息不在屏幕内，无操作
            scrollMode = 0;
        }
    }

    /**
     * 小视频同步拖动，直至fling关闭页面
     */
    private void moveContent(int currentDistX) {
        if (!videoInfoShown) {// 作者信息不在屏幕内，拖动小视频信息
            scrollMode = 1;
            videoInfoView.scrollTo(DensityUtil.screenWidth + currentDistX, 0);
        } else if (rightMoveToClose) {// 小视频内容可滑动
            scrollMode = 2;
            // Only rightward offsets are applied; a drag back past the start holds the layout at
            // 0.
            if (currentDistX > 0) {
                currentDistX = 0;
            }
            // Reported on every move event of a close drag, except while a cancelled close is
            // still animating back.
            if (!closePending && onAction != null) {
                onAction.onRightMoveStart();
            }
            scrollTo(currentDistX, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent interceptTouchEvent) {
        // While disabled, this method leaves every event to the children.
        if (interceptEnabled) {
            switch (interceptTouchEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 记录当前位置
                    downX = (int) interceptTouchEvent.getX();
                    downY = (int) interceptTouchEvent.getY();
                    moveDirection = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentDistX = downX - (int) interceptTouchEvent.getX();
                    currentDistY = downY - (int) interceptTouchEvent.getY();
                    Logger.debug("VideoUpView", "MIN_DIST " + minDist + "currentDistX " + currentDistX + " currentDistY "
                            + currentDistY + " upMoveToLoadData " + moveUpLoadMore);
                    // Horizontal movement is claimed first. Upward movement is claimed only when
                    // load-more is on, and downward movement is left to the children. Returning
                    // true sends the rest of the gesture to onTouchEvent.
                    if (Math.abs(currentDistX) > minDist) {
                        return true;
                    } else if (currentDistY > minDist) {
                        return moveUpLoadMore;
                    } else if (currentDistY < -minDist) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 排除区域内或排除的view上抬起时不拦截
                    if ((interceptTouchEvent.getY() > getHeight() / 2
                            && interceptTouchEvent.getX() > getWidth() * 5 / 6)
                            || interceptTouchEvent.getY() > DensityUtil.screenHeight - DensityUtil.dip2px(getContext(), 60)
                            || (interceptTouchEvent.getX() < getWidth() * 1 / 4
                            && interceptTouchEvent.getY() > DensityUtil.screenHeight * 3 / 4)
                            || (interceptTouchEvent.getX() > getWidth() * 6 / 7
                            && interceptTouchEvent.getY() < getHeight() / 8)
                            || !isOutsideViews((int) interceptTouchEvent.getX(), (int) interceptTouchEvent.getY())) {
                        return false;
                    }
                    // A second tap within 300 ms cancels the pending single click and reports a
                    // double tap. Resetting lastClickTime to 0 makes a third quick tap start a new
                    // pair instead of another double.
                    if ((System.currentTimeMillis() - lastClickTime) < 300) {
                        handler.removeMessages(1);
                        if (onAction != null) {
                            onAction.onDoubleClick((int) interceptTouchEvent.getX(), (int) interceptTouchEvent.getY());
                        }
                        lastClickTime = 0;
                    } else {
                        handler.sendEmptyMessageDelayed(1, 300);
                        lastClickTime = System.currentTimeMillis();
                    }
                    break;
            }
            // Tap detection does not consume the event; the default result still lets children
            // receive the ACTION_UP.
            return super.onInterceptTouchEvent(interceptTouchEvent);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.debug("VideoUpView1", "onTouchEvent");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the ACTION_DOWN; downX and downY were already
                // recorded by onInterceptTouchEvent.
                currentDistX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                currentDistX = downX - (int) event.getX();
                currentDistY = downY - (int) event.getY();
                // The direction is chosen once per gesture and kept until the next ACTION_DOWN.
                // Upward is checked last, so it overrides a horizontal choice made on the same
                // event.
                if (moveDirection == 0) {
                    if (currentDistX > minDist) {
                        moveDirection = -1;
                    }
                    if (currentDistX < -minDist) {
                        moveDirection = 1;
                    }
                    if (moveUpLoadMore && currentDistY > minDist) {
                        moveDirection = 2;
                    }
                }
                if (moveDirection == 1) {
                    moveContent(currentDistX);
                } else if (moveDirection == -1) {
                    moveVideoInfo(currentDistX);
                } else if (moveDirection == 2) {
                    moveUpView(currentDistY);
                }
                Logger.debug(TAG, "MotionEvent.ACTION_MOVE" + "currentDistX " + currentDistX + " moveDirection "
                        + moveDirection + " videoInfoShow " + videoInfoShown + " foxs " + scrollMode);
                break;
            case MotionEvent.ACTION_UP:
                Logger.debug(TAG, "MotionEvent.ACTION_UP");
                if (moveDirection == 1) {
                    settleDrag();
                } else if (moveDirection == -1) {
                    hideVideoInfo();
                }
                // The load-more release is reported on every ACTION_UP while enabled, whatever the
                // drag direction, and the bottom view is collapsed afterwards.
                if (moveUpLoadMore) {
                    if (onAction != null) {
                        onAction.onMoveUpRelease();
                    }
                }
                moveUpView(0);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset advances the animation and returns false once it has ended; while it
        // runs, x is applied to the view that scrollMode selects.
        boolean b = scroller.computeScrollOffset();
        int x = scroller.getCurrX();
        if (b) {
            if (scrollMode == 1) {
                videoInfoView.scrollTo(x, 0);
            } else if (scrollMode == 2) {
                scrollTo(x, 0);
            }
            // Reaching -screenWidth means the layout has slid fully off screen during a close.
            if (scrollMode == 2 && x == -DensityUtil.screenWidth) {
                if (isFlingClose && onAction != null) {
                    onAction.onFlingClose();
                }
            }
            // postInvalidate schedules another draw, which calls computeScroll again for the next
            // frame.
            postInvalidate();
            super.computeScroll();
        } else {
            // Once the animation ends, the outcome is reported: onClose for a committed close and
            // onCloseCancel for a cancelled one, with each flag cleared when reported. An
            // info-view slide just resets scrollMode to 0.
            if (isFlingClose) {
                if (scrollMode == 2 && onAction != null) {
                    onAction.onClose();
                    isFlingClose = false;
                }
            } else if (closePending) {
                if (scrollMode == 2 && onAction != null) {
                    onAction.onCloseCancel();
                    closePending = false;
                }
            } else {
                if (scrollMode == 1) {
                    scrollMode = 0;
                }
            }
        }
        Logger.debug(TAG, ">>>>>>>>>>>>> computeScroll x : " + x + " isFlingclose " + isFlingClose + " b " + b);
    }

    public void setInterceptEnabled(boolean enabled) {
        this.interceptEnabled = enabled;
    }

    /**
     * Must be set before any horizontal drag, because the drag and animation code scroll
     * videoInfoView directly.
     */
    public void setVIdeoInfoView(View videoInfoView) {
        this.videoInfoView = videoInfoView;
    }

    public void setOnAction(VideoUpListener onAction) {
        this.onAction = onAction;
    }

    public void setRightMoveToClose(boolean rightMoveToClose) {
        this.rightMoveToClose = rightMoveToClose;
    }

    public void setMoveUpLoadMore(boolean moveUpToLoadData) {
        this.moveUpLoadMore = moveUpToLoadData;
    }

    /**
     * Returns false only when the point lies inside one of touchViews; a null entry ends the
     * search with true.
     */
    private boolean isOutsideViews(int x, int y) {
        int size = touchViews.size();
        for (int i = 0; i < size; i++) {
            View v = touchViews.get(i);
            if (v == null) {
                return true;
            }

            if (isPointInView(x, y, v)) {
                return false;
            }
        }

        return true;
    }

    private boolean isPointInView(int x, int y, View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        int left = location[0];
        int top = location[1];
        int right = left + v.getWidth();
        int bottom = top + v.getHeight();
        // Bounds come from the view's position on screen, and the edges themselves count as
        // outside.
        return left < x && right > x && y > top && y < bottom;
    }

    /**
     * Replaces any previously excluded view rather than adding to it.
     */
    public void setExcludeView(View view) {
        touchViews.clear();
        touchViews.add(view);
    }
}
