// Stand-in for the NIM IM SDK (com.netease.nimlib, not served by any registry; its IM server is not rebuilt): what an observer hears.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T event);
}
