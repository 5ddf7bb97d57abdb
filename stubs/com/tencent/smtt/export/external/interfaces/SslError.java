// Stand-in for the X5 web view SDK's SslError (SDK not served by Maven Central): wraps the system one.
package com.tencent.smtt.export.external.interfaces;

/** The certificate problem a page load ran into. */
public class SslError {
    private final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }

    public int getPrimaryError() {
        return error.getPrimaryError();
    }

    public String getUrl() {
        return error.getUrl();
    }
}
