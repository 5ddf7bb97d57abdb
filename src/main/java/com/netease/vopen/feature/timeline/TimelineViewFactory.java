/*
 * Maps numeric timeline item types to TimeLineBaseView subclasses and builds fresh instances of
 * them by reflection. The static block fills two structures in step: a SparseArray from type to
 * view class, and a list of types in registration order whose indexes serve as adapter view-type
 * positions. A caller turns an item into a position with indexOfType and passes that position to
 * createView to get a new view. A type that was never registered falls back to type 0 in both
 * lookups.
 */
package com.netease.vopen.feature.timeline;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.timeline.beans.TimelineBean;
import com.netease.vopen.feature.timeline.ui.view.TimeLineBaseView;
import com.netease.vopen.feature.timeline.ui.view.TimeLineMediaView;
import com.netease.vopen.feature.timeline.ui.view.TimeLinePicView;
import com.netease.vopen.feature.timeline.ui.view.TimeLineShareView;
import com.netease.vopen.feature.timeline.ui.view.TimeLineUnKownView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：根据不同的type返回不同的view
 */
public class TimelineViewFactory {

    /**
     * Type to view class; several types share one class.
     */
    private static SparseArray<Class<? extends TimeLineBaseView>> viewClasses = new SparseArray<>();
    /**
     * Registration order. The index of each type is its view-type position, and the 39 distinct
     * types registered give positions 0 through 38.
     */
    private static List<Integer> viewTypes = new ArrayList<>();

    static {
        // Type 0 must be registered for the fallback to work. Because it is registered first, its
        // position is 0.
        register(0, TimeLineUnKownView.class);
        register(2, TimeLinePicView.class);
        register(3, TimeLinePicView.class);
        register(4, TimeLinePicView.class);
        register(11, TimeLinePicView.class);
        register(8, TimeLinePicView.class);
        register(16, TimeLinePicView.class);
        register(21, TimeLinePicView.class);
        register(17, TimeLinePicView.class);
        register(25, TimeLinePicView.class);
        register(1, TimeLineShareView.class);
        register(13, TimeLineShareView.class);
        register(12, TimeLineShareView.class);
        register(6, TimeLineShareView.class);
        register(9, TimeLineShareView.class);
        register(10, TimeLineShareView.class);
        register(20, TimeLineShareView.class);
        register(23, TimeLineShareView.class);
        register(24, TimeLineShareView.class);
        register(5, TimeLineMediaView.class);
        register(22, TimeLineMediaView.class);
        register(15, TimeLineMediaView.class);
        register(18, TimeLineMediaView.class);
        register(19, TimeLineMediaView.class);
        register(7, TimeLineMediaView.class);

        register(26, TimeLineMediaView.class);
        register(27, TimeLineMediaView.class);
        register(28, TimeLineShareView.class);
        register(29, TimeLineMediaView.class);
        register(30, TimeLineShareView.class);
        register(35, TimeLineMediaView.class);
        register(36, TimeLineMediaView.class);
        register(31, TimeLineShareView.class);
        register(32, TimeLineShareView.class);
        register(33, TimeLineShareView.class);
        register(34, TimeLineShareView.class);
        register(37, TimeLineShareView.class);
        register(38, TimeLineMediaView.class);
        register(39, TimeLineMediaView.class);
    }

    public static int indexOfType(TimelineBean item) {
        // Worked example: type 14 is not registered, so indexOf returns -1 and the item falls back
        // to type 0's position, 0.
        int position = viewTypes.indexOf(item.getItemType());
        if (position == -1) {
            position = viewTypes.indexOf(0);
        }
        return position;
    }

    public static View createView(int position) {
        // A position outside 0 to 38 makes get throw. Positions should come from indexOfType.
        int itemType = viewTypes.get(position);
        return newViewInstance(itemType);
    }

    private static void register(int itemType, Class<? extends TimeLineBaseView> cls) {
        viewClasses.put(itemType, cls);
        viewTypes.add(itemType);
    }

    private static Class<? extends TimeLineBaseView> getViewClass(int itemType) {
        Class<? extends TimeLineBaseView> cls = viewClasses.get(itemType);
        if (null == cls) {
            cls = viewClasses.get(0);
        }
        return cls;

    }

    private static View newViewInstance(int itemType) {
        View view = null;

        try {
            Class<? extends TimeLineBaseView> viewCls = getViewClass(itemType);
            // Each registered class needs a constructor taking only a Context, or the lookup
            // throws.
            Constructor<? extends TimeLineBaseView> constructor = viewCls.getDeclaredConstructor(Context.class);
            // Views are built with the application context rather than an activity context.
            view = constructor.newInstance(VopenApplicationLike.context());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

}
