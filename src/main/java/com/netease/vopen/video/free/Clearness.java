/*
 * Lists the playback quality levels with the integer codes 1 to 4 used to store or pass them, and
 * maps a code back to its level.
 */
package com.netease.vopen.video.free;

public enum Clearness {
    SD(1), HD(2), SHD(3), LOCAL(4);

    private int state = 1;

    Clearness(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    public static Clearness getClearness(int state) {
        switch (state) {
            case 1:
                return SD;
            case 2:
                return HD;
            case 3:
                return SHD;
            case 4:
                return LOCAL;
            default:
                // Any code outside 1 to 4, such as 0, falls back to SD.
                return SD;
        }
    }
}
