// Stand-in for the Yixin open SDK (im.yixin.sdk.api, not served by Maven Central).
package im.yixin.sdk.api;

import android.app.Activity;

/**
 * The page the Yixin client calls back into; subclasses give the API and handle the answers.
 */
public abstract class BaseYXEntryActivity extends Activity {
    protected abstract IYXAPI getIYXAPI();

    public abstract void onReq(BaseReq req);

    public abstract void onResp(BaseResp resp);
}
