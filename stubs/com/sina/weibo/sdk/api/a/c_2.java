// Stand-in for the Sina Weibo SDK (obfuscated, not served by Maven Central): the share handler's answer interfaces.
package com.sina.weibo.sdk.api.a;

public interface c_2 {
    interface a_2 {
    }
}
