// Stand-in for the X5 web view SDK's SslErrorHandler (SDK not served by Maven Central): wraps the system one.
package com.tencent.smtt.export.external.interfaces;

/** Lets the page go on despite a certificate problem, or stops it. */
public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
    }
}
