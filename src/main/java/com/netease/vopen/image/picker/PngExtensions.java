/*
 * Extension set for MimeType.PNG, holding only "png".
 */
package com.netease.vopen.image.picker;

import java.util.HashSet;

final class PngExtensions extends HashSet<String> {
    {
        add("png");
    }
}
