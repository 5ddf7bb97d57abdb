/*
 * Fixer returned for devices other than Huawei; release leaves everything untouched.
 */
package com.netease.vopen.util.inputleak;

import android.content.Context;

public class NoopLeakFixer implements LeakFixer {

    @Override
    public void release(Context context) {

    }
}
