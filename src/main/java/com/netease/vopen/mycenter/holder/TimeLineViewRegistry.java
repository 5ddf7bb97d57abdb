/*
 * Static registry mapping timeline item type codes to the view classes that render them.
 * Registration order assigns each type a position, and the adapter's view-type positions come from
 * it: indexOf turns an item into a position, and createView turns a position back into a new view.
 * Any type that is not registered falls back to the view registered for type 0. Views are built by
 * reflection through a constructor that takes one Context, using the application context.
 */
package com.netease.vopen.mycenter.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.mycenter.view.TimeLineBaseView;
import com.netease.vopen.mycenter.view.TimeLineIAView;
import com.netease.vopen.mycenter.view.TimeLineNormalView;
import com.netease.vopen.mycenter.view.TimeLineShareView;
import com.netease.vopen.mycenter.view.TimeLineUnKownView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class TimeLineViewRegistry {
    /**
     * Type code to view class; several types share one class.
     */
    private static SparseArray<Class<? extends TimeLineBaseView>> viewClasses = new SparseArray<>();
    /**
     * A type's index in this list is its position; getCount is this list's size.
     */
    private static List<Integer> viewTypes = new ArrayList<>();

    static {
        //默认未知类型
        register(0, TimeLineUnKownView.class);
        // The 25 registrations cover types 0 through 24 once each, so type 0 is position 0, type
        // 14 position 1, type 2 position 2, and so on.
        register(14, TimeLineNormalView.class);
        register(2, TimeLineIAView.class);
        register(3, TimeLineIAView.class);
        register(4, TimeLineIAView.class);
        register(11, TimeLineIAView.class);
        register(8, TimeLineIAView.class);
        register(16, TimeLineIAView.class);
        register(21, TimeLineIAView.class);

        register(1, TimeLineShareView.class);
        register(13, TimeLineShareView.class);
        register(12, TimeLineShareView.class);
        register(6, TimeLineShareView.class);
        register(7, TimeLineShareView.class);
        register(5, TimeLineShareView.class);
        register(9, TimeLineShareView.class);
        register(10, TimeLineShareView.class);
        register(15, TimeLineShareView.class);
        register(17, TimeLineIAView.class);
        register(18, TimeLineShareView.class);
        register(19, TimeLineShareView.class);
        register(20, TimeLineShareView.class);
        register(22, TimeLineShareView.class);
        register(23, TimeLineShareView.class);
        register(24, TimeLineShareView.class);
    }

    /**
     * Registering an existing type again replaces its class in the map but appends a second list
     * entry; getCount grows, and indexOf still returns the first position.
     */
    public static void register(int type, Class<? extends TimeLineBaseView> viewCls) {
        viewClasses.put(type, viewCls);
        viewTypes.add(type);
    }

    public static int getCount() {
        return viewTypes.size();
    }

    /**
     * For example, type 14 gives 1, and an unregistered type 99 gives type 0's position 0. This
     * returns -1 only if type 0 itself is absent.
     */
    public static int indexOf(TimeLineItem tli) {
        int index = viewTypes.indexOf(tli.type);
        if (index == -1) {
            index = viewTypes.indexOf(0);
        }
        return index;
    }

    /**
     * Returns null on any failure: a position outside 0 to getCount() minus 1, a class without a
     * (Context) constructor, or an exception during construction, since classForPosition runs
     * inside the try.
     */
    public static View createView(int position) {
        TimeLineBaseView view = null;
        try {
            Class<?> cls = classForPosition(position);
            Constructor<?> constructor = cls.getDeclaredConstructor(Context.class);
            view = (TimeLineBaseView) constructor.newInstance(VopenApp.appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Unlike createView, this throws for an out-of-range position.
     */
    public static Class<? extends TimeLineBaseView> classForPosition(int position) {
        int type = viewTypes.get(position);
        return classForType(type);
    }

    /**
     * For example, type 99 has no entry, so the type 0 class, TimeLineUnKownView, is returned.
     */
    public static Class<? extends TimeLineBaseView> classForType(int type) {
        Class<? extends TimeLineBaseView> viewCls = viewClasses.get(type);
        if (viewCls == null) {
            viewCls = viewClasses.get(0);
        }
        return viewCls;
    }

    /**
     * Looks up by the item's type directly, without going through positions; any failure is
     * printed and yields null.
     */
    public static View createItemView(TimeLineItem tli) {
        TimeLineBaseView view = null;
        try {
            Class<?> cls = classForType(tli.type);
            Constructor<?> constructor = cls.getDeclaredConstructor(Context.class);
            view = (TimeLineBaseView) constructor.newInstance(VopenApp.appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
