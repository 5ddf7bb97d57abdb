/*
 * Extension set for MimeType.GIF, holding only "gif".
 */
package com.netease.vopen.image.picker;

import java.util.HashSet;

final class GifExtensions extends HashSet<String> {
    {
        add("gif");
    }
}
