/*
 * Holds one mutable directory id in a public field set at construction.
 */
package com.netease.vopen.feature.newplan.wminutes.ui.content.catalog;

@Deprecated
public class DirectoryIdHolder {
    public int directoryId;

    public DirectoryIdHolder(int directoryId) {
        this.directoryId = directoryId;
    }
}
