/*
 * Builds a new ImageFilter for a FilterType; init() must still be called on it before it draws.
 */
package com.netease.sdk.editor.img.filter;

public class FilterFactory {
    public static ImageFilter create(FilterType type) {
        switch (type) {
            case JAPANESE:
                return new JapaneseFilter();
            case FOOD:
                return new FoodFilter();
            case MONOCHROME:
                return new MonochromeFilter();
            case VINTAGE:
                return new VintageFilter();
            // ORIGIN has no case of its own and lands here, so it gets the base filter with its
            // default parameters.
            default:
                return new ImageFilter();
        }
    }
}
