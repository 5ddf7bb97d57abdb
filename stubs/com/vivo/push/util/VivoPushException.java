// Stand-in for the Vivo push exception (vendor push service not available here).
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
