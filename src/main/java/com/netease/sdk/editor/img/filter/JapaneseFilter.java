/*
 * Preset that overrides all seven parameters. Temperature 4445.503 gives a factor near -0.222, and
 * tint -44.141 is sent as -0.44141.
 */
package com.netease.sdk.editor.img.filter;

public class JapaneseFilter extends ImageFilter {
    @Override
    protected void applyParams() {
        super.applyParams();
        setExposure(0.49f);
        setContrast(0.823f);
        setSaturation(1.125f);
        setHighlights(0.651f);
        setShadows(1.305f);
        setTemperature(4445.503f);
        setTint(-44.141f);
    }
}
