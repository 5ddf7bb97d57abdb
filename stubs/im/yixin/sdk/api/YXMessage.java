// Stand-in for the Yixin open SDK (im.yixin.sdk.api, not served by Maven Central).
package im.yixin.sdk.api;

public class YXMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public YXMessageData messageData;

    public YXMessage() {
    }

    public YXMessage(YXMessageData messageData) {
        this.messageData = messageData;
    }

    public interface YXMessageData {
    }
}
