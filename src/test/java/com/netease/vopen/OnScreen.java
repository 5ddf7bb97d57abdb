package com.netease.vopen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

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

    /** Each view is on screen as above, and none of them lies over another. */
    public static void assertApart(View... views) {
        Rect[] boxes = new Rect[views.length];
        for (int i = 0; i < views.length; i++) {
            int[] at = new int[2];
            assertOnScreen(views[i]).getLocationOnScreen(at);
            boxes[i] = new Rect(at[0], at[1], at[0] + views[i].getWidth(), at[1] + views[i].getHeight());
            for (int j = 0; j < i; j++) {
                assertFalse(name(views[j]) + " " + boxes[j] + " over " + name(views[i]) + " " + boxes[i], Rect.intersects(boxes[i], boxes[j]));
            }
        }
    }

    private static String name(View v) {
        return v instanceof TextView ? "'" + ((TextView) v).getText() + "'"
                : v.getId() != View.NO_ID ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
    }
}
