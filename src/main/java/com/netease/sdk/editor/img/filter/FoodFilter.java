/*
 * Preset over the base defaults; its temperature of 5585.8 maps to a shader factor of about 0.035.
 */
package com.netease.sdk.editor.img.filter;

public class FoodFilter extends ImageFilter {
    @Override
    protected void applyParams() {
        super.applyParams();
        setExposure(0.245f);
        setContrast(1.204f);
        setSaturation(1.512f);
        setTemperature(5585.8f);
        setShadows(1.0f);
    }
}
