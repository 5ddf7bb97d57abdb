/*
 * Runs the sign-in screen, with one click listener per login option. Every token login needs a
 * stored id and key: requestLoginParams fetches them as task 1, and saveIdAndKey keeps them in
 * LoginSettings. A third-party token, such as the one LoginReceiver takes from a broadcast, goes
 * to loginWithToken, which posts encrypted params together with the id and key as task 2.
 * saveUserInfo then stores the returned user and login type. finishLogin tells LoginEventManager
 * about the login, passing the caller's loginFrom and bundle, then returns RESULT_OK and closes
 * the screen.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mam.org.apache.http.NameValuePair;
import com.netease.mam.org.apache.http.client.utils.URLEncodedUtils;
import com.netease.mam.org.apache.http.message.BasicNameValuePair;
import com.netease.vopen.R;
import com.netease.vopen.account.settings.LoginSettings;
import com.netease.vopen.api.ApiConstants;
import com.netease.vopen.beans.LoginUser;
import com.netease.vopen.event.LoginEventManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.RequestManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.share.SinaHelper;
import com.netease.vopen.share.WeixinHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.encrypt.ParamsEncryptor;
import com.netease.vopen.util.log.AppLogger;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements NetworkCallback {
    private LinearLayout ursLoginLayout;
    private LinearLayout wechatLoginLayout;
    private LinearLayout sinaLoginLayout;
    private TextView titleText;
    private ImageView headImage;
    private ImageView chatImage;

    /**
     * Both values come from the launch Intent in initLoginHint and are passed on unchanged by
     * finishLogin; loginFrom stays -1 when the extra is absent, and loginBundle stays null.
     */
    private Bundle loginBundle = null;
    private int loginFrom = -1;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only while
     * this activity exists.
     */
    private LoginReceiver receiver;

    /**
     * The result arrives in the activity's onActivityResult under requestCode; bundle is handed
     * back to listeners through LoginEventManager on success.
     */
    public static final void start(Activity activity, int from, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("login_from", from);
        intent.putExtra("login_bundle", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * No bundle is attached, so loginBundle stays null; the result is delivered to the fragment's
     * onActivityResult.
     */
    public static final void startFromFragment(Fragment fragment, int from, int requestCode){
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        intent.putExtra("login_from", from);
        fragment.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        setClickListeners();
        initLoginHint();
        registerLoginReceiver();
    }

    private void initViews() {
        ursLoginLayout = (LinearLayout) findViewById(R.id.urs_login);
        wechatLoginLayout = (LinearLayout) findViewById(R.id.wechat_login);
        sinaLoginLayout = (LinearLayout) findViewById(R.id.sina_login);
        titleText = (TextView) findViewById(R.id.login_head_title);
        headImage = (ImageView) findViewById(R.id.login_head_img);
        chatImage = (ImageView) findViewById(R.id.login_head_chat_img);
    }

    private void setClickListeners() {
        ursLoginLayout.setOnClickListener(new UrsLoginClickListener(this));

        sinaLoginLayout.setOnClickListener(new SinaLoginClickListener(this));

        wechatLoginLayout.setOnClickListener(new WechatLoginClickListener(this));
    }

    private void initLoginHint(){

        loginFrom = getIntent().getIntExtra("login_from", -1);

        // loginFrom 4 shows the chat title and chat image; every other value, including the
        // default -1, shows the collect-sync title and head image.
        if (loginFrom == 4) {
            titleText.setText(R.string.login_info_chat);
            headImage.setVisibility(View.GONE);
            chatImage.setVisibility(View.VISIBLE);
        }else{
            titleText.setText(R.string.login_info_collect_sync);
            headImage.setVisibility(View.VISIBLE);
            chatImage.setVisibility(View.GONE);
        }

        loginBundle = getIntent().getBundleExtra("login_bundle");
        // 尚未获取 id 和 key 时先请求
        if (LoginSettings.isIdKeyEmpty()) {
            requestLoginParams();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to SinaHelper's auth handler whenever one is set, before the
        // requestCode check below.
        if (SinaHelper.authHandler != null) {
            SinaHelper.authHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // A RESULT_OK for request 100 ends the login at once, without the token exchange that task
        // 2 performs.
        if (resultCode == RESULT_OK && requestCode == 100) {

            finishLogin();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    final void loginWeixin() {
        // register is called before the install check; if the app is missing only a tip shows, and
        // a null api returns without showing the wait dialog.
        WeixinHelper.getInstance().register(this);

        if (!WeixinHelper.getInstance().isInstalled()) {
            showTip("未安装微信");
            return;
        }

        if (WeixinHelper.getInstance().getApi() == null) {
            return;
        }

        // The cancelable wait dialog stays up until LoginReceiver, a network callback or
        // finishLogin calls stopWaiting.
        waitingSomethingCancelable(getString(R.string.login_ing));
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "sample_app";
        WeixinHelper.getInstance().getApi().sendReq(req);
    }

    final void loginSina() {
        waitingSomething(getString(R.string.login_ing));

        // SinaLoginListener receives the outcome; unlike loginWeixin, this wait dialog is not
        // cancelable.
        SinaHelper.getInstance().login(this, new SinaLoginListener(this));
    }

    private void registerLoginReceiver(){
        receiver =  new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter("com.netease.vopen.login.weixin");
        // Because a broadcast permission is given, only senders that hold it can reach this
        // receiver.
        registerReceiver(receiver, intentFilter, "com.netease.vopen.permission.RECEIVE_MSG", null);
    }

    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing login_state counts as failure; the dialog is dropped and the msg extra is
            // shown as a toast.
            boolean loginSuccess = intent.getBooleanExtra("login_state", false);
            if (!loginSuccess) {
                stopWaiting();
                ToastUtil.show(intent.getStringExtra("msg"));
            }else {
                String accessToken = intent.getStringExtra("access_token");
                String refreshToken = intent.getStringExtra("refresh_token");
                String openID = intent.getStringExtra("open_id");
                LoginUser user = intent.getParcelableExtra("login_user");
                // Target 13 is the value for which loginWithToken appends openid and which
                // saveUserInfo records as wechat.
                loginWithToken(13, accessToken, refreshToken, openID, user);
            }

        }
    }

    @Override
    public void onPreExecute(int taskId) {

    }

    @Override
    public void networkCallBack(int taskId, Bundle parameters, NetResponse response) {

        // Only code 200 dispatches; the data is turned into a string and parsed by the handler for
        // that task id.
        if (response.code == 200) {

            switch (taskId) {
                case 1:

                    saveIdAndKey(response.data.toString());

                    break;
                case 2:

                    saveUserInfo(parameters, response.data.toString());

                    break;
            }
        } else {
            // Any failure drops the wait dialog; a failed id/key fetch (task 1) stays silent,
            // while other tasks show the server message.
            stopWaiting();

            if(taskId != 1)
                showTip(response.message);
        }
    }

    /**
     * 请求登录参数
     */
    private void requestLoginParams() {

        List<NameValuePair> list = new LinkedList<NameValuePair>();
        list.add(new BasicNameValuePair("product", LoginSettings.getProduct()));
        list.add(new BasicNameValuePair("pdtVersion", DeviceInfo.getAppVersion(this)));
        list.add(new BasicNameValuePair("mac", DeviceInfo.getMac(this)));
        list.add(new BasicNameValuePair("deviceType", DeviceInfo.getDeviceType()));
        list.add(new BasicNameValuePair("systemName", DeviceInfo.getSystemName()));
        list.add(new BasicNameValuePair("systemVersion", DeviceInfo.getSystemVersion()));
        list.add(new BasicNameValuePair("resolution", DeviceInfo.getResolution(this)));
        list.add(new BasicNameValuePair("uniqueID", DeviceInfo.getUniqueId(this)));

        // The pairs above are URL-encoded as UTF-8 and appended after '?', forming a GET query on
        // the id/key endpoint.
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConstants.URL_GET_ID_KEY).append("?");
        sb.append(URLEncodedUtils.format(list, "UTF-8"));

        // Task 1 routes the reply to saveIdAndKey; no parameters bundle is needed because only the
        // response body is read.
        RequestManager.getInstance().get(this, 1, null, sb.toString());
    }

    /**
     * 登录
     *
     * @param target 平台类型
     * @param openId 微信用必传
     */
    final void loginWithToken(int target, String token, String refreshToken, String openId, LoginUser user) {

        // With no stored id and key, only the fetch runs and this login is not posted; nothing
        // here resends it once saveIdAndKey completes.
        if (LoginSettings.isIdKeyEmpty()) {
            requestLoginParams();
        } else {

            // Example: target 13, token "t", refresh "r", openId "o" gives
            // target=13&access_token=t&refresh_token=r&openid=o; any other target, or an empty
            // openId, leaves out the openid part. The whole string is encrypted into the params
            // field.
            StringBuilder sb = new StringBuilder();
            sb.append("target=").append(target);
            sb.append("&access_token=").append(token);
            sb.append("&refresh_token=").append(refreshToken);

            if (target == 13 && !TextUtils.isEmpty(openId))
                sb.append("&openid=").append(openId);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", LoginSettings.getId());
            map.put("params", ParamsEncryptor.encrypt(sb.toString()));
            map.put("key", LoginSettings.getKey());
            map.put("nickName", user.screenName);
            map.put("picUrl", user.userImg);


            // target travels in the parameters bundle so that saveUserInfo, on the task 2 reply,
            // can record which platform was used.
            Bundle bundle = new Bundle();
            bundle.putInt("target", target);

            RequestManager.getInstance().post(this, 2, bundle, ApiConstants.URL_MOB_LOGIN, map, null);
        }
    }

    /**
     * 保存 id 和 key
     */
    private void saveIdAndKey(String responseStr) {
        try {
            JSONObject jsonObject = new JSONObject(responseStr);

            // getString throws JSONException when either field is missing; then nothing is stored,
            // but stopWaiting still runs.
            String id = jsonObject.getString("id");
            String key = jsonObject.getString("key");

            LoginSettings.setId(id);
            LoginSettings.setKey(key);

            AppLogger.debug("LoginActivity", "id and key stored");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        stopWaiting();
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(Bundle parameters, String responseStr) {

        // Stays -1 when the bundle is null or lacks target; the switch below records that case as
        // urs.
        int target = -1;

        if(parameters != null){
            target = parameters.getInt("target", -1);
        }

        try {
            JSONObject jsonObject = new JSONObject(responseStr);

            String userName = jsonObject.getString("username");
            String nickName = jsonObject.getString("nickName");
            String picUrl = jsonObject.getString("picUrl");
            String token = jsonObject.getString("mobToken");

            LoginSettings.setUser(userName, nickName);
            LoginSettings.setAvatarUrl(picUrl);
            LoginSettings.setMobToken(token);

            // 3 maps to sina_weibo, 13 to wechat, and any other value, including -1, to urs.
            switch (target){
                case 3:
                    LoginSettings.setLoginType("sina_weibo");
                    break;
                case 13:
                    LoginSettings.setLoginType("wechat");
                    break;
                default:
                    LoginSettings.setLoginType("urs");
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLogger.debug("LoginActivity", "获取mob-token成功");
        finishLogin();
    }

    private void finishLogin(){
        // Listeners are notified before the result is set and the activity finishes, receiving
        // loginFrom and the caller's bundle.
        LoginEventManager.getInstance().notifyLoginChanged(true, loginFrom, loginBundle);

        stopWaiting();

        setResult(RESULT_OK);
        finish();
    }

}
