/*
 * Receives WeChat SDK callbacks for login and for sharing a message. For login, the auth code is
 * exchanged for a token by an HTTP GET tagged "WXEntryActivity". WeChatTokenCallback stores the
 * token fields on this activity and queues the userinfo request built here. WeChatUserInfoCallback
 * then fills loginUser, and finishLogin broadcasts the result and closes the screen. The token,
 * openid and user fields are package-private state that the callbacks write and that
 * buildUserInfoRequest and finishLogin read, so the token step must finish before the userinfo
 * request is built. For sharing, the outcome is posted on the EventBus, broadcast and toasted, and
 * the activity finishes.
 */
package com.netease.vopen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.LoginUser;
import com.netease.vopen.http.HttpRequest;
import com.netease.vopen.http.request.HttpGetRequest;
import com.netease.vopen.net.http.RequestManager;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import de.greenrobot.event.EventBus;

/**
 * 微信登录/分享回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * SDK handle taken from ShareManager; when it is null, the launching intent is not passed on
     * and onResp is not called from here.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Logger.log("WXEntryActivity", "WXEntryActivity");
        ShareManager.getInstance().register(this);

        wxApi = ShareManager.getInstance().getApi();
        if (wxApi != null) {
            wxApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still queued under this tag; the token and userinfo requests are
        // both added with it.
        RequestManager.getInstance().cancelAll("WXEntryActivity");
        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Default share toast: only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED replace it, so
        // ERR_SENT_FAILED and unknown codes show share_fail.
        int stringId = R.string.share_fail;
        Logger.log("WXEntryActivity", "type=" + resp.getType());
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                // The cast below holds because a COMMAND_SENDAUTH response is a SendAuth.Resp;
                // errCode 0 means the user granted the login.
                if (resp.errCode == 0) {
                    SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                    // https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("appid", "YOUR_WECHAT_APP_ID"));
                    params.add(new BasicNameValuePair("secret", "YOUR_WECHAT_APP_SECRET"));
                    params.add(new BasicNameValuePair("code", sendResp.code));
                    params.add(new BasicNameValuePair("grant_type", "authorization_code"));
                    StringBuffer url = new StringBuffer("https://api.weixin.qq.com/sns/oauth2/access_token");
                    // URLEncodedUtils.format joins the pairs as key=value with '&' and encodes
                    // each value in UTF-8, so the code is escaped safely in the query.
                    url.append("?").append(URLEncodedUtils.format(params, "UTF-8"));

                    // Both callbacks get this activity so they can write the token fields and call
                    // finishLogin.
                    HttpGetRequest req = new HttpGetRequest(url.toString(), new WeChatTokenCallback(this), new WeChatTokenErrorCallback(this));
                    RequestManager.getInstance().addRequest(req, "WXEntryActivity");
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                    // Cancel and other errors end the login at once with a failure broadcast and
                    // an analytics event, and no request is sent.
                    finishLogin(false, getString(R.string.login_err_cancel));
                    AnalyticsHelper.trackEvent(VopenApp.appContext, "login_wechat_cancel", null);
                } else {
                    finishLogin(false, getString(R.string.request_error));
                    AnalyticsHelper.trackEvent(VopenApp.appContext, "login_wechat_f", null);
                }
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // 成功
                        EventBus.getDefault().post(new ShareEvent("wechat", "ok"));
                        stringId = R.string.share_success;
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        EventBus.getDefault().post(new ShareEvent("wechat", "cancel"));
                        // 取消
                        stringId = R.string.share_cancel;
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        EventBus.getDefault().post(new ShareEvent("wechat", "fail"));
                        // 授权失败
                        stringId = R.string.share_auth_denied;
                        break;
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                        // 发送失败
                        EventBus.getDefault().post(new ShareEvent("wechat", "fail"));
                        break;
                    default:
                        EventBus.getDefault().post(new ShareEvent("wechat", "fail"));
                        break;
                }
                // Runs for every share outcome, after the matching EventBus post.
                broadcastShareResult(resp.errCode);
                ToastUtils.showShortToastRes(stringId);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads accessToken and openId, so it must run only after WeChatTokenCallback has set them;
     * the response goes to WeChatUserInfoCallback, and a failed request goes to
     * WeChatUserInfoErrorCallback.
     */
    final HttpRequest buildUserInfoRequest() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("access_token", accessToken));
        params.add(new BasicNameValuePair("openid", openId));
        StringBuffer url = new StringBuffer("https://api.weixin.qq.com/sns/userinfo");
        url.append("?").append(URLEncodedUtils.format(params, "UTF-8"));
        return new HttpGetRequest(url.toString(), new WeChatUserInfoCallback(this), new WeChatUserInfoErrorCallback(this));
    }
    
    /**
     * Set by WeChatTokenCallback from the token response; read by buildUserInfoRequest and, on
     * success, by finishLogin.
     */
    String accessToken;
    String refreshToken;
    String openId;
    String scope;
    /**
     * Filled by WeChatUserInfoCallback and null until then; finishLogin puts it in the extras only
     * on success.
     */
    LoginUser loginUser;

    /**
     * Sends the result as an ordered broadcast limited to this app's package, then finishes. On
     * success the extras carry the tokens, openid and user; on failure they carry only msg.
     */
    public void finishLogin(boolean success, String msg) {
        Intent intent = new Intent();
        intent.setAction("com.netease.vopen.login.weixin");
        intent.setPackage(getPackageName());
        intent.putExtra("login_state", success);
        if (success) {
            intent.putExtra("access_token", accessToken);
            intent.putExtra("refresh_token", refreshToken);
            intent.putExtra("open_id", openId);
            intent.putExtra("login_user", loginUser);
        } else
            intent.putExtra("msg", msg);
        sendOrderedBroadcast(intent, null);
        // the main version's login and bind screens listen under the feature package's name
        sendOrderedBroadcast(new Intent(intent).setAction("com.netease.vopen.feature.login.weixin"), null);
        finish();
    }

    /**
     * Tells listeners that a share finished; the intent carries only the action.
     */
    public void broadcastShareResult(int errorCode) {
        Intent intent = new Intent();
        intent.setAction("com.netease.vopen.REQUEST_SHARED");
        sendOrderedBroadcast(intent, null);
    }
}
