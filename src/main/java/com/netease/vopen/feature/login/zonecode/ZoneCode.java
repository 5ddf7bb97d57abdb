package com.netease.vopen.feature.login.zonecode;

/**
 * A country or region and its phone calling code, passed between screens as "name|code".
 */
public class ZoneCode {
    public final String name;
    public final int code;

    public ZoneCode(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Reads "name|code"; anything else gives mainland China (86).
     */
    public static ZoneCode parse(String text) {
        if (text != null) {
            int split = text.lastIndexOf('|');
            if (split >= 0) {
                try {
                    return new ZoneCode(text.substring(0, split), Integer.parseInt(text.substring(split + 1).trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return new ZoneCode("中国", 86);
    }

    @Override
    public String toString() {
        return name + "|" + code;
    }
}
