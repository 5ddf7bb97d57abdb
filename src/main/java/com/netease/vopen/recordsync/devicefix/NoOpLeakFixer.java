/*
 * Fixer for devices that need no cleanup; fix ignores its context.
 */
package com.netease.vopen.recordsync.devicefix;

import android.content.Context;

public class NoOpLeakFixer implements LeakFixer {

    @Override
    public void fix(Context context) {
    }
}
