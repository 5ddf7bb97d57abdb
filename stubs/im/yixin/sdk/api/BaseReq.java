// Stand-in for the Yixin open SDK (im.yixin.sdk.api, not served by Maven Central).
package im.yixin.sdk.api;

public abstract class BaseReq {
    public String transaction;
}
