/*
 * Describes the data sent with an SMS unlock error. from turns missing error data into an empty
 * number and code, and the constructor replaces any null with "", so the getters and toString
 * never return null. toString returns the server's message, which URSdk also uses as the exception
 * message.
 */
package com.netease.loginapi.expose.vo;

import com.netease.loginapi.expose.Reserved;

import org.json.JSONObject;

/**
 * Sent with error 411 (too many SMS requests): the user unlocks by texting unlockCode to number.
 */
public class SmsUnlockCode implements Reserved {

    private final String number;
    private final String unlockCode;
    private final String message;

    public SmsUnlockCode(String number, String unlockCode, String message) {
        this.number = number == null ? "" : number;
        this.unlockCode = unlockCode == null ? "" : unlockCode;
        this.message = message == null ? "" : message;
    }

    public static SmsUnlockCode from(JSONObject data, String message) {
        if (data == null) {
            return new SmsUnlockCode("", "", message);
        }
        // optString returns "" for a missing key.
        return new SmsUnlockCode(data.optString("number"), data.optString("unlockCode"), message);
    }

    public String getNumber() {
        return number;
    }

    public String getUnlockCode() {
        return unlockCode;
    }

    @Override
    public String toString() {
        return message;
    }
}
