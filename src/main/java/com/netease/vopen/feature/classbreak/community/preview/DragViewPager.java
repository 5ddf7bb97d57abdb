/*
 * Sees touches before the pager does and takes over a mostly vertical downward drag when the shown
 * page is not zoomed. While it has taken over, it moves currentShowView down with the finger. On
 * release it either hands the view to onClose(View) or snaps it back. setCurrentShowView must be
 * called with the page on screen, or no drag starts.
 */
package com.netease.vopen.feature.classbreak.community.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.netease.vopen.R;
import com.netease.vopen.view.photodraweeview.PhotoDraweeView;

/**
 * Pager of the picture preview. Dragging the shown picture (not zoomed) down far enough closes
 * the preview through the ClosePreviewListener; a shorter drag puts it back.
 */
public class DragViewPager extends ViewPager {

    public interface ClosePreviewListener {
        void onClose();

        void onClose(View currentShowView);
    }

    private ClosePreviewListener closePreviewListener;
    private View currentShowView;
    private float downX;
    private float downY;
    private boolean dragging;

    public DragViewPager(Context context) {
        super(context);
    }

    public DragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClosePreviewListener(ClosePreviewListener listener) {
        this.closePreviewListener = listener;
    }

    public void setCurrentShowView(View view) {
        this.currentShowView = view;
    }

    public View getCurrentShowView() {
        return currentShowView;
    }

    public PhotoDraweeView getCurrentPhotoDraweeView() {
        if (currentShowView == null) {
            return null;
        }
        return (PhotoDraweeView) currentShowView.findViewById(R.id.image_preview_photo_view);
    }

    /**
     * A drag is allowed only when there is a shown view and it holds either no photo view or one
     * at scale 1, so a zoomed photo is never dragged away.
     */
    private boolean canDrag() {
        PhotoDraweeView photoView = getCurrentPhotoDraweeView();
        return currentShowView != null && (photoView == null || photoView.getScale() == 1.0f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                float dx = Math.abs(ev.getRawX() - downX);
                // Raw screen coordinates are used. The move must be downward, more than 20 px, and
                // more than twice the horizontal distance: dy 60 with dx 25 starts a drag, but dy
                // 60 with dx 35 does not.
                if (canDrag() && dy > 2 * dx && dy > 20) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        // An IllegalArgumentException from the pager's own handling is swallowed and reported as
        // not intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Until a drag has been intercepted, events go to normal paging.
        if (!dragging) {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        float dy = ev.getRawY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Movement above the start point is clamped to 0, so the view never rises above
                // its resting place.
                currentShowView.setTranslationY(Math.max(0, dy));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Closing needs a pull past a quarter of the pager height (400 px on a 1600 px
                // pager) and a set listener; otherwise the view snaps back to 0.
                if (dy > getHeight() / 4f && closePreviewListener != null) {
                    closePreviewListener.onClose(currentShowView);
                } else {
                    currentShowView.setTranslationY(0);
                }
                return true;
            default:
                return true;
        }
    }
}
