/*
 * Maps video clarity levels to integer codes 1 to 4 and back again.
 */
package com.netease.vopen.detail;

public enum ClearNessType {
    SD(1), HD(2), SHD(3), LOCAL(4);

    private int state = 1;

    private ClearNessType(int state) {
        this.state = state;
    }

    /**
     * Any other code, for example 0 or 5, falls back to SD.
     */
    public static ClearNessType getClearness(int state) {
        switch (state){
            case 1:return SD;
            case 2:return HD;
            case 3:return SHD;
            case 4 : return LOCAL;
            default:return SD;
        }
    }

    public int getState(){
        return this.state;
    }
}
