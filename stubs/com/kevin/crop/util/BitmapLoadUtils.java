// Stand-in for the image crop library com.kevin.crop (a uCrop fork no registry serves): closes what a crop opened.
package com.kevin.crop.util;

import java.io.Closeable;
import java.io.IOException;

public final class BitmapLoadUtils {
    private BitmapLoadUtils() {
    }

    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
