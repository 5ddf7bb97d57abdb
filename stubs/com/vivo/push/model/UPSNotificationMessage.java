// Stand-in for the Vivo notification message (vendor push service not available here).
package com.vivo.push.model;

public class UPSNotificationMessage {
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
