/*
 * Loads the native vopen-sign library when constructed and answers getValue through it.
 */
package com.netease.vopen.sign;

import android.content.Context;

public class SignHelper {

    public SignHelper() {
        System.loadLibrary("vopen-sign");
    }

    public native String getValue(Context context, String key);

}
