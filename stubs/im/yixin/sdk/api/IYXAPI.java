// Stand-in for the Yixin open SDK (im.yixin.sdk.api, not served by Maven Central).
package im.yixin.sdk.api;

public interface IYXAPI {
    boolean registerApp();

    boolean isYXAppInstalled();

    boolean sendRequest(BaseReq req);
}
