/*
 * Contract for one-call cleanup of leaked references tied to a context.
 */
package com.netease.vopen.recordsync.devicefix;

import android.content.Context;

public interface LeakFixer {
    void fix(Context context);
}
