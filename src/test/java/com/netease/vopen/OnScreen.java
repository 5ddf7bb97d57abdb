package com.netease.vopen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/** What a user sees before tapping: the view shows, has a size and lies wholly within the screen. */
public final class OnScreen {
    private OnScreen() {
    }

    public static <T extends View> T assertOnScreen(T v) {
        DisplayMetrics screen = v.getResources().getDisplayMetrics();
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        String where = v.getResources().getResourceEntryName(v.getId() > 0 && v.getId() >>> 24 != 0 ? v.getId() : android.R.id.empty)
                + " at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight()
                + " on a " + screen.widthPixels + "x" + screen.heightPixels + " screen";
        assertTrue(where, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(new Rect())
                && at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= screen.widthPixels && at[1] + v.getHeight() <= screen.heightPixels);
        return v;
    }

    /** The view is on screen, and nothing drawn after it (a later sibling of it or of a parent, but an empty frame) lies over it. */
    public static <T extends View> T assertUncovered(T v) {
        Rect at = new Rect(), other = new Rect();
        assertOnScreen(v).getGlobalVisibleRect(at);
        for (View child = v; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
                View over = parent.getChildAt(i);
                boolean empty = over instanceof ViewGroup && ((ViewGroup) over).getChildCount() == 0 && over.getBackground() == null; // an empty overlay's frame draws nothing
                assertFalse(over + " over " + v, !empty && over.isShown() && over.getGlobalVisibleRect(other) && Rect.intersects(at, other));
            }
        }
        return v;
    }

    /** Each view is on screen and uncovered, none over another. */
    public static void assertApart(View... views) {
        Rect[] at = new Rect[views.length];
        for (int i = 0; i < views.length; i++) {
            assertUncovered(views[i]).getGlobalVisibleRect(at[i] = new Rect());
            for (int j = 0; j < i; j++)
                assertFalse(views[i] + " " + at[i] + " over " + views[j] + " " + at[j], Rect.intersects(at[i], at[j]));
        }
    }
}
