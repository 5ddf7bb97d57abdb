/*
 * Receives favorite results; isDir marks directory changes rather than single-item changes.
 */
package com.netease.vopen.mvp.view;

public interface IStoreView {
    void onStoreStatusChanged(boolean isStore, boolean isDir);

    void onStoreFailed(String msg);
}
