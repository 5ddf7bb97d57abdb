// Stand-in for the NIM IM SDK (com.netease.nimlib, not served by any registry; its IM server is not rebuilt): the link state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED
}
