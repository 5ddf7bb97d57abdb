/*
 * Preset whose temperature of 8504 gives a shader factor of 0.21024; its tint of -17.1 is sent as
 * -0.171.
 */
package com.netease.sdk.editor.img.filter;

public class VintageFilter extends ImageFilter {
    @Override
    protected void applyParams() {
        super.applyParams();
        setExposure(0.245f);
        setContrast(1.313f);
        setSaturation(1.42f);
        setTemperature(8504.0f);
        setTint(-17.1f);
    }
}
