// Stand-in for the Yixin open SDK (im.yixin.sdk.api, not served by Maven Central).
package im.yixin.sdk.api;

public abstract class BaseResp {
    /** 0 success, -2 cancelled, -3 failed, -4 denied. */
    public int errCode;
}
