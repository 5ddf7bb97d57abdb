// Stand-in for the Sina Weibo SDK (obfuscated, not served by Maven Central): answer of a Weibo API request (response text or exception).
package com.sina.weibo.sdk.net;

public interface e {
    void a(String response);

    void a(com.sina.weibo.sdk.c.c_2 exception);
}
