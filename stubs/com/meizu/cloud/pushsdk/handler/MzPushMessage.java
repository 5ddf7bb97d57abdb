// Stand-in for the Meizu push message (vendor push service not available here).
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
    private String content;
    private String selfDefineContentString;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getSelfDefineContentString() { return selfDefineContentString; }
    public void setSelfDefineContentString(String value) { this.selfDefineContentString = value; }
}
