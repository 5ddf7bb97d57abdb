/*
 * Holds a generic Callback interface that declares no methods.
 */
package com.netease.vopen.mycenter;

public class PCListeners {
    public interface Callback<T> {
    }

}
