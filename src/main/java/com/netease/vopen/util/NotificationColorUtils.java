package com.netease.vopen.util;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Guesses whether the system notification theme is light or dark from the text color of a default
 * notification layout.
 */
public class NotificationColorUtils {
    public static final int LIGHT_COLOR = Color.parseColor("#ccffffff");

    public static final int DARK_COLOR = Color.parseColor("#4c000000");

    /**
     * Detect current notification theme from the notification text color.
     *
     * @param ctx
     * @return 0 if the text color is white or can't be read, 2 if it is close to black, 1 otherwise
     */
    public static int getThemeMode(Context ctx) {
        // Detect text color
        int textColor = detectTextColor(ctx);

        // Only exact opaque white maps to 0. A near-white color falls through to 1.
        if (textColor == Color.WHITE) {
            return 0;
        } else if (isColorSimilar(Color.BLACK, textColor)) {
            return 2;
        }

        return 1;
    }

    /**
     * Test current color and verify if color is similar to other color
     * (euclidean RGB distance below 180)
     *
     * @param baseColor
     * @param colorToTest
     * @return boolean
     */
    private static boolean isColorSimilar(int baseColor, int colorToTest) {
        // Alpha never affects the result, because only the red, green and blue channels are
        // compared.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = colorToTest | 0xff000000;
        int diffRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
        int diffGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
        int diffBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);

        // Example: black against (100,100,100) gives √30000 ≈ 173 and is similar. Against
        // (110,110,110) it gives ≈ 190 and is not.
        return Math.sqrt(diffBlue * diffBlue + (diffRed * diffRed + diffGreen * diffGreen)) < 180.0;
    }

    /**
     * Detect what text color a notification is using.
     * Returns Color.WHITE if the notification has no content view.
     *
     * @param context is Activity or Service context
     * @return text color used in notification
     */
    private static int detectTextColor(Context context) {
        // An empty notification is built only to read the default layout its builder chooses. It
        // is never posted.
        Notification prompt = new NotificationCompat.Builder(context).build();
        /* !!! We use trick here - TextViews style uses default setting for notifications and we can
         * use it to detect text color. !!!
         */
        if (prompt.contentView == null) {
            return Color.WHITE;
        }
        int layoutTemplate = prompt.contentView.getLayoutId();

        // Inflated without a parent, only to read text colors.
        ViewGroup promptView = (ViewGroup) (LayoutInflater.from(context)
                .inflate(layoutTemplate, null, false));

        int textColor;
        TextView titleTextView;

        // First try the text view with the known title id
        if (promptView.findViewById(android.R.id.title) != null) {
            titleTextView = ((TextView) promptView.findViewById(android.R.id.title));
            textColor = titleTextView.getCurrentTextColor();
        } else {
            textColor = findTextColor(promptView);

        }
        return textColor;
    }

    /**
     * Search the notification template breadth-first for a non-white text color
     *
     * @param root
     * @return last non-white text color found, or Color.TRANSPARENT if none
     */
    private static int findTextColor(ViewGroup root) {
        TextView titleTextView;
        LinkedList<ViewGroup> queue = new LinkedList<ViewGroup>();
        queue.add(root);
        int textColor = Color.TRANSPARENT;
        while (queue.size() > 0) {

            ViewGroup group = queue.getFirst();

            for (int index = 0; index < group.getChildCount(); index++) {
                if (group.getChildAt(index) instanceof ViewGroup) {
                    queue.add((ViewGroup) group.getChildAt(index));
                } else if (group.getChildAt(index) instanceof TextView) {
                    if (((TextView) group.getChildAt(index)).getCurrentTextColor() != Color.WHITE) {
                        // This can be title
                        titleTextView = (TextView) group.getChildAt(index);
                        textColor = titleTextView.getCurrentTextColor();
                    }
                }
            }

            // The group is the queue's head, so this removes it before its queued children are
            // processed.
            queue.remove(group);
        }
        return textColor;
    }
}
