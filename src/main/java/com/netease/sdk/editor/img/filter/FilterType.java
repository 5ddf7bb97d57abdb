/*
 * Filter choices; ORIGIN is the starting value in both FilterRenderer and FilterWidget.
 */
package com.netease.sdk.editor.img.filter;

public enum FilterType {
    ORIGIN,
    JAPANESE,
    FOOD,
    MONOCHROME,
    VINTAGE
}
