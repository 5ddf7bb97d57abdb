/*
 * Declares an empty marker interface that @Keep preserves during shrinking.
 */
package com.netease.nis.quick_pass_libary.utils.urs;

import androidx.annotation.Keep;

@Keep
public interface ErrorCode {
}
