// Stand-in for the Sina Weibo SDK (obfuscated, not served by Maven Central): answer of an authorisation (token bundle, exception, cancel).
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c_2 {
    void a(Bundle values);

    void a(com.sina.weibo.sdk.c.c_2 exception);

    void a();
}
