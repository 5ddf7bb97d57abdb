/*
 * Checked exception with an empty message; callers must catch it or declare it.
 */
package com.netease.newad.request;

public class RequestException extends Exception {
    private static final long serialVersionUID = 7581606837939081331L;

    public RequestException() {
        super("");
    }
}
