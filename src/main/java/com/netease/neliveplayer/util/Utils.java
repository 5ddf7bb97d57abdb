/*
 * Loads a native library. If the plain name fails, it tries names with an ABI suffix and then an
 * armeabi suffix. When every attempt fails, it throws an error that lists the device ABIs and the
 * matching library files that are packaged.
 */
package com.netease.neliveplayer.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Utils {
    /**
     * Scans the app's native library directory for file names that start with the given prefix.
     * Any exception is printed and the names collected so far are returned, possibly an empty set,
     * so the error report never fails here.
     */
    private static Set<String> findAvailableLibrary(Context context, String libraryName) {
        Set<String> libraryList = new HashSet<String>();
        try {
            String librotyPath = context.getApplicationInfo().nativeLibraryDir;
            if (!TextUtils.isEmpty(librotyPath)) {
                File libDir = new File(librotyPath);
                if (libDir.isDirectory()) {
                    File[] files = libDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            String fileName = file.getName();
                            if (fileName.startsWith(libraryName)) {
                                libraryList.add(fileName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return libraryList;
    }

    /**
     * suppose the libraryName has several CPU architecture versions, such as: libxxx.so libxxx_armeabi.so libxxx_armeabi-v7a.so libxxx_x86.so
     * the rule is: according to Build.SDK_INT >= 21 ? {@link Build#SUPPORTED_ABIS} : {@link Build#CPU_ABI}, decide to use which suffix architecture library,
     * falling back to the armeabi one
     *
     * @param libraryName The target library which need to be loaded
     */
    public static void loadLibrary(Context context, String libraryName) throws UnsatisfiedLinkError {
        try {
            // The plain name is tried first, and only its UnsatisfiedLinkError starts the attempts
            // with suffixes.
            System.loadLibrary(libraryName);
        } catch (UnsatisfiedLinkError error) {
            boolean loaded = false;
            String[] abis = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                abis = Build.SUPPORTED_ABIS;
            }

            // Below Lollipop, SUPPORTED_ABIS is not read, so the single CPU_ABI value is used as
            // the list.
            if (null == abis) {
                abis = new String[]{Build.CPU_ABI};
            }

            // ABIs are tried in the order the platform lists them, and the loop stops at the first
            // success. For example, with abis {arm64-v8a, armeabi-v7a} and the name foo, it tries
            // foo_arm64-v8a and then foo_armeabi-v7a.
            for (String abi : abis) {
                try {
                    System.loadLibrary(libraryName + "_" + abi);
                    loaded = true;
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                }

                if (loaded) {
                    break;
                }
            }

            if (!loaded) {
                try {
                    // This armeabi attempt is the last resort, made whatever the device ABI is. If
                    // it fails too, the method throws a new UnsatisfiedLinkError instead of the
                    // first one.
                    System.loadLibrary(libraryName + "_" + "armeabi");
                } catch (UnsatisfiedLinkError ex) {
                    StringBuilder supportedAbis = new StringBuilder(" Supported ABI[ ");
                    for (String abi : abis) {
                        supportedAbis.append(abi).append(" ");
                    }
                    supportedAbis.append("]");

                    StringBuilder availableLibrary = new StringBuilder(" Available library[ ");
                    // The "lib" prefix matches the file names that System.loadLibrary maps library
                    // names to, such as libfoo_x86.so for foo_x86.
                    Set<String> results = findAvailableLibrary(context, "lib" + libraryName);
                    for (String result : results) {
                        availableLibrary.append(result).append(" ");
                    }
                    availableLibrary.append("]");

                    // The message lists the device ABIs and the files starting with "lib" + libraryName.
                    throw new UnsatisfiedLinkError("Can not load " + libraryName + " library. " + "\n" + supportedAbis + availableLibrary + "\n" + "Please use lib" + libraryName + "_{@link #Build.SUPPORTED_ABIS}" + ".so");
                }
            }
        }
    }
}
