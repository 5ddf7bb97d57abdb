// Stand-in for the URS one-tap (carrier) log-in SDK com.netease.urs.android.sfl (not served by Maven Central).
package com.netease.urs.android.sfl;

public enum OperatorType {
    CM,
    CT,
    CU,
    UNKNOWN
}
