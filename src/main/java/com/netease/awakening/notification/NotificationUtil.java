/*
 * Guesses whether the system notification background is dark or light by building an empty
 * notification, inflating its default content layout and reading a text colour from it.
 * getNotificationTheme turns that colour into one of three theme constants, which
 * MediaNotificationManager uses to tint its custom views. White doubles as the "unknown" result: a
 * failure, a missing content view or a white reading all lead to NOTIFICATION_THEME_DEFAULT.
 */
package com.netease.awakening.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.util.LinkedList;

public class NotificationUtil {
    public static final int NOTIFICATION_THEME_DEFAULT = 0;
    public static final int NOTIFICATION_THEME_DARK = 1;
    public static final int NOTIFICATION_THEME_LIGHT = 2;

    public static final int NOTIFICATION_THEME_DARK_BUTTON_COLOR = Color.parseColor("#ccffffff");
    public static final int NOTIFICATION_THEME_LIGHT_BUTTON_COLOR = Color.parseColor("#4c000000");

    public static int getNotificationTheme(Context context) {
        int theme;

        int notificationColor = getNotificationColor(context);
        // Exactly white, which includes the fallback returned on failure, selects the default
        // theme and leaves colours unchanged.
        if (notificationColor == Color.WHITE) {
            theme = NOTIFICATION_THEME_DEFAULT;

            return theme;
        }

        // A text color close to black means the notification background is light
        if (isSimilarColor(Color.BLACK, notificationColor)) {
            theme = NOTIFICATION_THEME_LIGHT;
        } else {
            theme = NOTIFICATION_THEME_DARK;
        }

        return theme;
    }

    /**
     * Get the text color of a notification built with the default layout.
     */
    private static int getNotificationColor(Context context) {
        try {
            // The probe notification has no content set. If the builder gives it no contentView,
            // white is returned and the default theme follows.
            Notification notification = new NotificationCompat.Builder(context, MediaNotificationManager.CHANNLE_ID).build();

            RemoteViews view = notification.contentView;
            if (view == null) {
                return Color.WHITE;
            }
            int layoutId = view.getLayoutId();
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context)
                    .inflate(layoutId, null, false);
            // A text view with the platform title id is preferred, and the hierarchy is searched
            // only when there is none.
            if (viewGroup.findViewById(android.R.id.title) != null) {
                TextView textView = (TextView) viewGroup.findViewById(android.R.id.title);
                return textView.getCurrentTextColor();
            }

            return findColor(viewGroup);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // We couldn't detect the color, so return white as default
        return Color.WHITE;
    }

    /**
     * Alpha is forced to opaque, so only red, green and blue count, compared by straight-line
     * distance. Example: black against (100,100,100) gives sqrt(3×10000) ≈ 173.2, which is below
     * 180, so they are similar; against (110,110,110) it gives ≈ 190.5, so they are not.
     */
    private static boolean isSimilarColor(int color1, int color2) {
        color1 |= 0xFF000000;
        color2 |= 0xFF000000;

        try {
            int redDifference = Color.red(color1) - Color.red(color2);
            int greenDifference = Color.green(color1) - Color.green(color2);
            int blueDifference = Color.blue(color1) - Color.blue(color2);
            double distance = Math.sqrt((redDifference * redDifference)
                    + (greenDifference * greenDifference)
                    + (blueDifference * blueDifference));
            if (distance < 180) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    // Try to find a non-white text color of a TextView in the view hierarchy
    private static int findColor(ViewGroup viewGroup) {
        // Walks the hierarchy breadth-first. Each non-white TextView overwrites color, so the last
        // one in that order wins. If none is found, 0 is returned, which isSimilarColor turns into
        // opaque black, so the theme becomes light.
        int color = 0;

        try {
            LinkedList<ViewGroup> viewsList = new LinkedList<ViewGroup>();
            viewsList.add(viewGroup);
            while (viewsList.size() > 0) {
                ViewGroup view = viewsList.getFirst();
                for (int i = 0; i < view.getChildCount(); i++) {
                    if (view.getChildAt(i) instanceof ViewGroup) {
                        viewsList.add((ViewGroup) view.getChildAt(i));
                    } else if ((view.getChildAt(i) instanceof TextView)) {
                        if (((TextView) view.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                            color = ((TextView) view.getChildAt(i)).getCurrentTextColor();
                        }
                    }
                }
                // remove(Object) deletes the first occurrence, which is the head just processed,
                // so the queue shrinks until the walk ends.
                viewsList.remove(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return color;
    }
}
