/*
 * Maps the string labels "pay" and "free" to two content kinds and back.
 */
package com.netease.vopen.pay.beans;

public enum FreeType {

    PAY("pay"),
    FREE("free");

    private String label;

    private FreeType(String value){
        label = value;
    }

    /**
     * Unknown labels give null; a null argument throws NullPointerException.
     */
    public static FreeType value(String value){
        if (value.equals("pay")){
            return FreeType.PAY;
        }else if (value.equals("free")){
            return FreeType.FREE;
        }
        return null;
    }


    public String getValue(){
        return this.label;
    }

}
