/*
 * Estimates whether system notifications use light or dark text. It builds a default notification,
 * inflates its content view layout and reads a text color from it: the title TextView's color, or
 * failing that the result of findTextColor's breadth-first search. detectStyle returns 0 when no
 * content view exists, 2 when the color lies within an RGB distance of 180 from black, and 1
 * otherwise.
 */
package com.netease.vopen.util;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.util.LinkedList;

/**
 * 状态栏样式检测工具类
 *
 */
public class StatusBarStyleDetector {
    public static final int lightTextColor = Color.parseColor("#ccffffff");
    public static final int darkTextColor = Color.parseColor("#4c000000");

    /**
     * @return 0 无法读取, 1 浅色文字, 2 深色文字
     */
    public static int detectStyle(Context context) {
        // -1 is both the unreadable marker and opaque white, so a missing content view confirms it.
        int color = readNotificationTextColor(context);
        // Light text is the default when the color is readable but not close to black.
        int result = 1;
        if (color == -1 && new NotificationCompat.Builder(context, "Default").build().contentView == null) {
            result = 0;
        } else if (isSimilarColor(Color.BLACK, color)) {
            result = 2;
        }
        return result;
    }

    private static int readNotificationTextColor(Context context) {
        Notification notification = new NotificationCompat.Builder(context, "Default")
                .build();
        if (notification.contentView == null) {
            return -1;
        }

        int layoutId = notification.contentView.getLayoutId();
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
                layoutId, null, false);
        // android.R.id.title is the platform's title id in notification layouts.
        if (viewGroup.findViewById(android.R.id.title) != null) {
            return ((TextView) viewGroup.findViewById(android.R.id.title))
                    .getCurrentTextColor();
        } else {
            return findTextColor(viewGroup);
        }
    }

    private static boolean isSimilarColor(int baseColor, int color) {
        // Alpha is forced to opaque so only RGB is compared; #4c000000 and black are 0 apart and
        // count as similar, while white and black are about 441.7 apart and do not.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
        int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
        int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
        double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
        if (value < 180.0) {
            return true;
        }
        return false;
    }

    private static int findTextColor(ViewGroup viewGroup) {
        LinkedList<ViewGroup> nodes = new LinkedList<>();
        nodes.add(viewGroup);
        int resultColor = 0;
        // The list works as a FIFO queue: child groups join the tail and the head is removed once
        // its children are scanned.
        while (nodes.size() > 0) {
            ViewGroup targetNode = nodes.getFirst();
            for (int i = 0; i < targetNode.getChildCount(); i++) {
                if (targetNode.getChildAt(i) instanceof ViewGroup) {
                    nodes.add((ViewGroup) targetNode.getChildAt(i));
                } else if (targetNode.getChildAt(i) instanceof TextView) {
                    // White text is skipped and the last other TextView reached wins; if none is
                    // found the result stays 0, which becomes opaque black in isSimilarColor, so
                    // detectStyle returns 2.
                    if (((TextView) targetNode.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                        resultColor = ((TextView) targetNode.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            nodes.remove(targetNode);
        }
        return resultColor;

    }
}
