// Stand-in for the carrier free-flow authentication SDK's answer interface (obfuscated, not served): success or a failure code.
package com.netease.a.a;

public interface a_2 {
    /** The line is authenticated. */
    void a();

    /** Authentication failed with the carrier's code and message. */
    void a(String code, String message);
}
