/*
 * Strategy for releasing context references held by framework objects.
 */
package com.netease.vopen.util.inputleak;

import android.content.Context;

public interface LeakFixer {
    void release(Context context);
}
