/*
 * Preset whose saturation of 0 makes the shader output grey; temperature and tint stay at their
 * defaults.
 */
package com.netease.sdk.editor.img.filter;

public class MonochromeFilter extends ImageFilter {
    @Override
    protected void applyParams() {
        super.applyParams();
        setExposure(0.109f);
        setContrast(1.291f);
        setSaturation(0.0f);
        setTemperature(5000.0f);
        setTint(0.0f);
    }
}
