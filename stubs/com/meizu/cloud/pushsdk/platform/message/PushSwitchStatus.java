// Stand-in for the Meizu push status message PushSwitchStatus (vendor push service not available here).
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
    private String code;
    private String message;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
