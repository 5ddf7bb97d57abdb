/*
 * Makes the back transition from the image preview land on the right grid cell. onReenter records
 * the index the preview closed on, and the exit shared-element callback installed by init then
 * swaps the mapped view for that grid child. setNineGridLayoutParent must supply the grid before
 * this can happen.
 */
package com.netease.vopen.feature.classbreak.community.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;

import java.util.List;
import java.util.Map;

/**
 * 九宫格图片与大图预览之间的共享元素返回动画：预览页退出时回到当前所看图片对应的格子
 */
public class ShareElementHelper {

    // The preview screen's (PicturePreviewActivity) shared-element name, exit result code and index extra.
    private static final String KEY_SHARE_ELEMENT = "transition_view";
    private static final int KEY_SHARE_EXIT_RESULT_CODE = 100;
    private static final String KEY_SHARE_EXIT_INDEX = "image_index";

    private ViewGroup nineGridParent;
    /** 预览页退出时所看图片的下标，-1 表示没有 */
    private int exitIndex = -1;

    public void init(Activity activity, boolean enable) {
        if (!enable) {
            return;
        }
        ActivityCompat.setExitSharedElementCallback(activity, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Remaps only for a valid index inside the grid. For example, index 4 with nine
                // children uses child 4, while index 9 or -1 leaves the default mapping.
                if (exitIndex >= 0 && nineGridParent != null && exitIndex < nineGridParent.getChildCount()) {
                    sharedElements.clear();
                    sharedElements.put(KEY_SHARE_ELEMENT, nineGridParent.getChildAt(exitIndex));
                }
                // Reset after each mapping, so a later transition without a fresh onReenter keeps
                // its default view.
                exitIndex = -1;
            }
        });
    }

    /**
     * 预览页返回：记下其退出时的图片下标
     */
    public void onReenter(int resultCode, Intent data) {
        if (resultCode == KEY_SHARE_EXIT_RESULT_CODE && data != null) {
            exitIndex = data.getIntExtra(KEY_SHARE_EXIT_INDEX, -1);
        }
    }

    public void setNineGridLayoutParent(ViewGroup parent) {
        nineGridParent = parent;
    }
}
