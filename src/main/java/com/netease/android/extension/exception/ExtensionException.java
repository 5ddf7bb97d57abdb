/*
 * Checked exception for extension errors, created with or without a message.
 */
package com.netease.android.extension.exception;

public class ExtensionException extends Exception {
    public ExtensionException() {
        super();
    }

    public ExtensionException(String message) {
        super(message);
    }
}
