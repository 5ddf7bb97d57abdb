/*
 * A DexClassLoader is built over the patch file, using the app loader as its parent. Reflection
 * then reads the dexElements array from each loader's pathList and writes a combined array back
 * into the app loader, with the patch's elements first. init must run before loadPatch, because
 * the patch's optimized output goes into optimizedDir. Any exception is caught and logged, and the
 * app loader's array is replaced only as the final step.
 */
package com.netease.vopen.patch;

import android.content.Context;

import com.netease.vopen.crash.Logger;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Loads a downloaded patch jar: its classes are put ahead of the app's own, so a patched class
 * replaces the shipped one from the next load on. BaseApplication calls init, then loadPatch.
 */
public class PatchLoader {

    /**
     * This is set by init. Without it, loadPatch throws a NullPointerException, which is caught
     * and logged.
     */
    private static File optimizedDir;

    public static void init(Context context) {
        optimizedDir = context.getDir("patchOpt", Context.MODE_PRIVATE);
    }

    public static void loadPatch(Context context, String patchPath) {
        try {
            ClassLoader appLoader = context.getClassLoader();
            DexClassLoader patchLoader = new DexClassLoader(patchPath, optimizedDir.getAbsolutePath(), null, appLoader);
            Object pathList = field(appLoader, "pathList").get(appLoader);
            Object appElements = field(pathList, "dexElements").get(pathList);
            Object patchPathList = field(patchLoader, "pathList").get(patchLoader);
            Object patchElements = field(patchPathList, "dexElements").get(patchPathList);
            int patchCount = Array.getLength(patchElements);
            int appCount = Array.getLength(appElements);
            // The new array has the app array's element type and holds both sets. For example, 1
            // patch element and 2 app elements give a length of 3, with the patch at index 0.
            Object elements = Array.newInstance(appElements.getClass().getComponentType(), patchCount + appCount);
            System.arraycopy(patchElements, 0, elements, 0, patchCount);
            System.arraycopy(appElements, 0, elements, patchCount, appCount);
            field(pathList, "dexElements").set(pathList, elements);
        } catch (Exception e) {
            Logger.error("PatchLoader", "load patch failed: " + e);
        }
    }

    /**
     * getDeclaredField sees only the fields declared by one exact class, so the search climbs the
     * superclasses until a class declares the name.
     */
    private static Field field(Object owner, String name) throws NoSuchFieldException {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
