package com.netease.mint.platform.utils;

import android.text.InputFilter;

/**
 * Filters for the live room's text inputs.
 */
public final class InputUtils {

    private InputUtils() {
    }

    /** Text longer than maxLength characters is cut. */
    public static InputFilter[] createLengthFilters(int maxLength) {
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
    }
}
