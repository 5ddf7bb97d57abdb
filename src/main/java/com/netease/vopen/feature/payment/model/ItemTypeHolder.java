/*
 * Holds one integer item type, set at construction and publicly mutable.
 */
package com.netease.vopen.feature.payment.model;

public class ItemTypeHolder {
    public int itemType;

    public ItemTypeHolder(int itemType) {
        this.itemType = itemType;
    }
}
