/*
 * Base callback for chained popups; onNext does nothing unless a subclass overrides it.
 */
package com.netease.vopen.feature.homepop;

import java.io.Serializable;

public class PopCallback implements Serializable {
    public static final long serialVersionUID = 1L;

    public void onNext(boolean isCancelled) {
    }
}
