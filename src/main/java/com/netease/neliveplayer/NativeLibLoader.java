/*
 * Loads a native library by name, passing it straight to System.loadLibrary.
 */
package com.netease.neliveplayer;

public class NativeLibLoader {
    NativeLibLoader() {}

    public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
        System.loadLibrary(libName);
    }
}
