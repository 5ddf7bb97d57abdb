/*
 * Picks the fixer by manufacturer: HuaweiLeakFixer on an exact "HUAWEI" match, otherwise
 * NoopLeakFixer.
 */
package com.netease.vopen.util.inputleak;

import android.os.Build;

public class LeakFixerFactory {
    public static LeakFixer create() {
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            return new HuaweiLeakFixer();
        }
        return new NoopLeakFixer();
    }
}
