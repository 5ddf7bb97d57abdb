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

    /** No view drawn after it (one that shows something or takes a tap) lies over its middle: a finger there reaches it. */
    public static <T extends View> T assertUncovered(T v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        View top = topAt(v.getRootView(), at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2), p = top;
        while (p != null && p != v) p = p.getParent() instanceof View ? (View) p.getParent() : null;
        assertTrue(v + " lies under " + top, p == v);
        return v;
    }

    private static View topAt(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        if (!v.isShown() || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View top = topAt(((ViewGroup) v).getChildAt(i), x, y);
            if (top != null) return top;
        }
        return v.isClickable() || v.getBackground() != null || !(v instanceof ViewGroup) ? v : null;
    }

    /** Each view is on screen and uncovered, none over another. */
    public static void assertApart(View... views) {
        Rect[] at = new Rect[views.length];
        for (int i = 0; i < views.length; i++) {
            assertUncovered(assertOnScreen(views[i])).getGlobalVisibleRect(at[i] = new Rect());
            for (int j = 0; j < i; j++)
                assertFalse(views[i] + " " + at[i] + " over " + views[j] + " " + at[j], Rect.intersects(at[i], at[j]));
        }
    }

    /** Its words lie on a panel of their own: it or a group between it and frame (the window's content, or the page it lies over) draws a background. */
    public static <T extends View> T assertOnPanel(T v, View frame) {
        View p = v;
        while (p != null && p != frame && p.getBackground() == null) p = p.getParent() instanceof View ? (View) p.getParent() : null;
        assertTrue(v + " lies on no panel over " + frame, p != null && p != frame);
        return v;
    }

    /** Its words read on the placeholder picture the code gives it (src/main/res/drawable), or its state's in a selector:
     * their colour, as drawn over the picture's, at 3:1 or more against it. */
    public static <T extends android.widget.TextView> T assertReadable(T v) {
        String name = v.getResources().getResourceEntryName(org.robolectric.Shadows.shadowOf(v.getBackground().getCurrent()).getCreatedFromResId());
        int bg, fg = v.getCurrentTextColor(), a = fg >>> 24, drawn = 0;
        try {
            java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.io.File("src/main/res/drawable/" + name + ".png"));
            bg = picture.getRGB(picture.getWidth() / 2, picture.getHeight() / 2);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < 24; i += 8) drawn |= ((((fg >> i) & 255) * a + ((bg >> i) & 255) * (255 - a)) / 255) << i;
        double l1 = luminance(drawn), l2 = luminance(bg), ratio = (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
        assertTrue(String.format("'%s' in #%08x on %s #%06x: %.1f:1", v.getText(), fg, name, bg & 0xFFFFFF, ratio), ratio >= 3);
        return v;
    }

    static double luminance(int rgb) {
        double l = 0, weight[] = {0.0722, 0.7152, 0.2126};
        for (int i = 0; i < 3; i++) {
            double c = ((rgb >> (8 * i)) & 255) / 255.0;
            l += weight[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }
}
