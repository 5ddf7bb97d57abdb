// Stand-in for the Yixin open SDK (im.yixin.sdk.api, not served by Maven Central).
package im.yixin.sdk.api;

public class SendMessageToYX {
    public static class Req extends BaseReq {
        public static final int YXSceneSession = 0;
        public static final int YXSceneTimeline = 1;

        public YXMessage message;
        public int scene;
    }
}
