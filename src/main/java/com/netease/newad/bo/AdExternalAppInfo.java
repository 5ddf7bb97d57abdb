package com.netease.newad.bo;

/**
 * Where a "toApp" link leads: appType "1" an app link, "2" a mini program (path, id, kind).
 */
public class AdExternalAppInfo {

    private String appType;
    private String prgPath;
    private String prgId;
    private String prgMold;

    public String getAppType() {
        return appType;
    }

    public String getPrgPath() {
        return prgPath;
    }

    public String getPrgId() {
        return prgId;
    }

    public String getPrgMold() {
        return prgMold;
    }
}
