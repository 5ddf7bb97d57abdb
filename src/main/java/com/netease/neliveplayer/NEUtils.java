/*
 * Loads a native library by its plain name. If that fails, it tries variants with each device ABI
 * as a suffix, then an armeabi variant. If every attempt fails, it throws an UnsatisfiedLinkError
 * that lists the device ABIs and the matching files found in the app's native library directory.
 * findAvailableLibrary is used only to build that error message.
 */
package com.netease.neliveplayer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class NEUtils {
    /**
     * Returns the file names in the native library directory that start with prefix. Any exception
     * is printed, and whatever was collected so far is returned, which may be an empty set.
     */
    private static Set<String> findAvailableLibrary(Context context, String prefix) {
        Set<String> availableLibrary = new HashSet<>();
        try {
            // list the files in the app's native library directory
            String libDir = context.getApplicationInfo().nativeLibraryDir;
            if (!TextUtils.isEmpty(libDir)) {
                File lib = new File(libDir);
                if (lib.isDirectory()) {
                    // listFiles can return null on an I/O error, hence the null check before
                    // iterating.
                    File[] files = lib.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            String filename = file.getName();
                            if (filename.startsWith(prefix)) {
                                availableLibrary.add(filename);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableLibrary;
    }

    public static void loadLibrary(Context context, String libName) throws UnsatisfiedLinkError {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            boolean loadSuccess = false;
            String[] supportedABIS = null;
            // SUPPORTED_ABIS is read only from Lollipop onward; on older devices the array stays
            // null and falls back to the single CPU_ABI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                supportedABIS = Build.SUPPORTED_ABIS;
            }
            if (supportedABIS == null) {
                supportedABIS = new String[]{Build.CPU_ABI};
            }
            // Tries the ABIs in the device's preference order. For example, name "x" on an
            // arm64-v8a device loads "x_arm64-v8a" first, and the first success ends the loop.
            for (String abi : supportedABIS) {
                try {
                    System.loadLibrary(libName + "_" + abi);
                    loadSuccess = true;
                } catch (UnsatisfiedLinkError ule) {
                    ule.printStackTrace();
                }
                if (loadSuccess) {
                    break;
                }
            }
            // This is the last fallback; if the armeabi variant also fails, the thrown error
            // reports the ABIs tried and the candidate files.
            if (!loadSuccess) {
                try {
                    System.loadLibrary(libName + "_armeabi");
                } catch (UnsatisfiedLinkError ule) {
                    StringBuilder supportAbiStr = new StringBuilder();
                    supportAbiStr.append(" Supported ABI[ ");
                    for (String abi : supportedABIS) {
                        supportAbiStr.append(abi).append(" ");
                    }
                    supportAbiStr.append("]");
                    StringBuilder availableLibraryStr = new StringBuilder();
                    availableLibraryStr.append(" Available library[ ");
                    // The prefix "lib" plus libName matches file names such as libx.so and
                    // libx_armeabi.so.
                    for (String library : findAvailableLibrary(context, "lib" + libName)) {
                        availableLibraryStr.append(library).append(" ");
                    }
                    availableLibraryStr.append("]");
                    throw new UnsatisfiedLinkError("Can not load " + libName + " library. \n" +
                            supportAbiStr + availableLibraryStr + "\nPlease use lib" + libName + "_{@link #Build.SUPPORTED_ABIS}.so");
                }
            }
        }
    }
}
