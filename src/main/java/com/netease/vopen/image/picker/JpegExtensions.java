/*
 * Extension set for MimeType.JPEG, holding "jpg" and "jpeg".
 */
package com.netease.vopen.image.picker;

import java.util.HashSet;

final class JpegExtensions extends HashSet<String> {
    {
        add("jpg");
        add("jpeg");
    }
}
