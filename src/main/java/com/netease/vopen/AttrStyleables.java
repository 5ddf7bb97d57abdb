/*
 * Gives a public alias for the FlyBanner attribute array; neither class can be instantiated.
 */
package com.netease.vopen;

/**
 * 自定义控件的属性数组，下标与 R.styleable 中的顺序一致
 */
public final class AttrStyleables {

    private AttrStyleables() {
    }

    public static final class Styleable {
        public static final int[] FlyBanner = R.styleable.FlyBanner;

        private Styleable() {
        }
    }
}
