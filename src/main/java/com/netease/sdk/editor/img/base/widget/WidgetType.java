/*
 * Tool kinds that each Widget reports through getType().
 */
package com.netease.sdk.editor.img.base.widget;

public enum WidgetType {
    PREVIEW, PAINT, STICKER, MOSAIC, FILTER
}
