/*
 * Serializable data holder for one CDN entry: a type, a switch value, two CDN strings and a
 * percent, filled through setters or by Gson. The int constants name values declared beside type
 * and switchX, but nothing here checks that the fields hold them.
 */
package com.netease.vopen.freecard.open.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FreeCardCdnBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_PIC = 3;

    public static final int SWITCH_ONLINE = 1;
    public static final int SWITCH_TEST = 2;

    private int type;

    /**
     * switch is a Java keyword, so the field is named switchX and this annotation binds it to the
     * JSON key "switch".
     */
    @SerializedName("switch")
    private int switchX;

    private String orignCdn;

    private String freeCdn;

    private int percent;


    @Override
    public String toString() {
        // Prints only type, switchX and both CDN strings; percent is left out, and a null string
        // appears as "null".
        StringBuffer buffer = new StringBuffer();

        buffer.append("type: ").append(type)
                .append(" switchX: ").append(switchX)
                .append(" orignCdn: ").append(orignCdn)
                .append(" freeCdn: ").append(freeCdn);

        return buffer.toString();
    }

    public FreeCardCdnBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSwitchX() {
        return switchX;
    }

    public void setSwitchX(int switchX) {
        this.switchX = switchX;
    }

    public String getOrignCdn() {
        return orignCdn;
    }

    public void setOrignCdn(String orignCdn) {
        this.orignCdn = orignCdn;
    }

    public String getFreeCdn() {
        return freeCdn;
    }

    public void setFreeCdn(String freeCdn) {
        this.freeCdn = freeCdn;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
