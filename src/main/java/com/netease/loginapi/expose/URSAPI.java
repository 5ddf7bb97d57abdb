package com.netease.loginapi.expose;

/**
 * The sign-in SDK's requests; each names its path on the sign-in server and comes back in
 * URSAPICallback so the host can tell the results apart.
 */
public enum URSAPI implements Reserved {
    INIT_MOB_APP("/urs/initMobApp"),
    LOGIN("/urs/login"),
    MOBILE_LOGIN("/urs/mobileLogin"),
    MOBILE_REGISTER("/urs/mobileRegister"),
    AQUIRE_SMS_CODE("/urs/sms/aquire"),
    AQUIRE_SMS_CODE_FOR_MOBILE_REGISTER("/urs/sms/aquireForRegister"),
    VERTIFY_SMS_CODE("/urs/sms/vertify");

    private final String path;

    URSAPI(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
