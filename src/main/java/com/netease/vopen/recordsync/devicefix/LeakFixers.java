/*
 * Picks the Huawei fixer when the manufacturer is exactly "HUAWEI", and otherwise one that does
 * nothing.
 */
package com.netease.vopen.recordsync.devicefix;

import android.os.Build;

public class LeakFixers {
    public static LeakFixer createFixer(){
        if("HUAWEI".equals(Build.MANUFACTURER)){
            return new HuaweiLeakFixer();
        }
        return new NoOpLeakFixer();
    }
}
