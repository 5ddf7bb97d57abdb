/*
 * Wraps one mutable int position, set by the constructor.
 */
package com.netease.vopen.wminutes.ui.content.catalog;

public class CatalogPosition {
    public int position;

    public CatalogPosition(int position) {
        this.position = position;
    }
}
