// Stand-in for the Xiaomi MiPush message (vendor push service not available here).
package com.xiaomi.mipush.sdk;

public class MiPushMessage implements java.io.Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
