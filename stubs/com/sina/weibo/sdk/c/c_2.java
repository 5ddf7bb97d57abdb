// Stand-in for the Sina Weibo SDK (obfuscated, not served by Maven Central): a failed Weibo call.
package com.sina.weibo.sdk.c;

public class c_2 extends RuntimeException {
    public c_2(String message) {
        super(message);
    }
}
