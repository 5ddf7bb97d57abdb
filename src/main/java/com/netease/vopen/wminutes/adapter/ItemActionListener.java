/*
 * Row callbacks by position: selection, and a download request.
 */
package com.netease.vopen.wminutes.adapter;

public interface ItemActionListener {
    void onItemSelected(int position);

    void onItemDownload(int position);
}
