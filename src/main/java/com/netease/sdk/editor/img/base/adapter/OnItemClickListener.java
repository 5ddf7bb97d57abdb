/*
 * Reports a tapped list row with its view and adapter position.
 */
package com.netease.sdk.editor.img.base.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
