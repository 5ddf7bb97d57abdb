/*
 * Account binding screen: it shows bind state for email, phone, WeChat and Weibo from
 * LoginUserInfo and starts an authorization flow when an unbound row is tapped. WeChat results
 * come back as a broadcast and Weibo results through a listener; both pass their tokens to the
 * AccountMergeManager, which reports back through the AccountBindCallback methods. A successful
 * bind either updates the stored state directly or, when the server reports a conflicting account,
 * opens a merge dialog and waits for onVopenMergeAccountSu. Every success path writes the new
 * state to LoginUserInfo before calling refreshBindStatus, which redraws the rows from that stored
 * state.
 */
package com.netease.vopen.feature.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.LoginUser;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.event.LoginEvent;
import com.netease.vopen.feature.login.beans.LoginMergeBean;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.presenter.AccountBindCallback;
import com.netease.vopen.feature.login.presenter.AccountMergeManager;
import com.netease.vopen.feature.login.widget.LoginMergeDialog;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.PhoneFormatUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.wbsdk.WeiboAuthManager;
import com.netease.vopen.wbsdk.listener.WeiboAuthListener;
import com.netease.vopen.wbsdk.bean.WbAccessToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

/**
 * 账号绑定界面
 */
public class AccountBindActivity extends BaseActivity implements View.OnClickListener, AccountBindCallback {
    /**
     * Passed to EmailLoginActivity as its first int argument when binding an email;
     * ACCOUNT_BIND_RQUEST_CODE is the request code for that launch.
     */
    public static final int WHICH_ACCOUNT_BIND_EMAIL = 100;
    public static final int ACCOUNT_BIND_RQUEST_CODE = 200;

    private RelativeLayout weixinLayout = null;//微信授权和未授权布局
    private RelativeLayout weiboLayout = null;//微博授权和未授权布局
    private RelativeLayout phoneLayout;//手机绑定布局
    private RelativeLayout emailLayout;//邮箱绑定布局
    /**
     * Third-party type (13 or 3) from the latest onAccountBindSu, kept so onVopenMergeAccountSu,
     * which gets no type, knows which state to set.
     */
    private int bindType;//当前绑定类型
    private TextView emailStatus;//email绑定状态
    private TextView phoneNumber;//手机号码
    private TextView phoneNumberStatus;//手机号码状态
    private TextView weixinStatus = null;//微信已授权和未授权
    private TextView weiboStatus = null;//微博已授权和未授权
    private TextView emailStatusIcon;//email绑定状态图标
    private TextView weixinStatusIcon;//微信绑定状态
    private TextView weiboStatusIcon;//微博绑定状态
    private AccountMergeManager loginPresenter = null;
    /**
     * Only assigned in the merge branch of onAccountBindSu; onVopenMergeAccountSu and the dialog's
     * cancel handler dismiss this instance.
     */
    private LoginMergeDialog mergeDialog;//合并账号对话框
    /**
     * 监听登录结果
     */
    private LoginResultReceiver loginResultReceiver;

    /**
     * Read by the receiver on a failed login: the activity finishes only when this is false, so
     * with the default true a failure just shows a toast.
     */
    protected boolean finishOnFailure = true;
    //微博授权进行中，需转发onActivityResult
    private boolean weiboAuthPending = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
     * this screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountBindActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so LoginEvent refreshes reach the screen
        // for its whole lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.account_bind_layout);
        initViews();
        // Runs after initViews so the status views exist; the null guard in refreshBindStatus
        // returns early otherwise.
        refreshBindStatus();
        registerLoginReceiver();
        // The receiver's success branch uses loginPresenter; registerReceiver with no handler
        // delivers onReceive on the main thread, which is busy until onCreate returns, so this
        // assignment is done before any broadcast is handled.
        loginPresenter = new AccountMergeManager(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pairs with registerLoginReceiver in onCreate; calling it without that registration would
        // throw IllegalArgumentException.
        unregisterReceiver(loginResultReceiver);
        loginResultReceiver = null;
    }


    /**
     * 初始化布局
     */
    private void initViews() {
        phoneLayout = (RelativeLayout) findViewById(R.id.phone_status);
        emailLayout = (RelativeLayout) findViewById(R.id.netease_email);
        weixinLayout = (RelativeLayout) findViewById(R.id.weixin_content);
        weiboLayout = (RelativeLayout) findViewById(R.id.weibo_content);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        phoneNumber = (TextView) findViewById(R.id.phone_number);
        phoneNumberStatus = (TextView) findViewById(R.id.phone_number_status);
        emailStatus = (TextView) findViewById(R.id.email_status);
        weixinStatus = (TextView) findViewById(R.id.weixin_status);
        weiboStatus = (TextView) findViewById(R.id.weibo_status);
        emailStatusIcon = (TextView) findViewById(R.id.email_bind_status_icon);
        weixinStatusIcon = (TextView) findViewById(R.id.weichat_bind_status_icon);
        weiboStatusIcon = (TextView) findViewById(R.id.weibo_bind_status_icon);
        // Sets the formatted phone once here; onResume later decides whether the number or the
        // unbound status text is visible.
        phoneNumber.setText(PhoneFormatUtils.formatPhone(LoginUserInfo.getPhone()));
    }

    /**
     * 绑定成功后更新UI
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.type == "bind_sucess") {
            refreshBindStatus();
        }
    }

    /**
     * 刷新绑定状态
     */
    private void refreshBindStatus() {
        // Returns without any change if any of the six status views is missing, so a partly
        // inflated layout cannot crash the refresh.
        if (emailStatusIcon == null || emailStatus == null || weixinStatusIcon == null || weixinStatus == null || weiboStatusIcon == null || weiboStatus == null) {
            return;
        }
        // 刷新网易邮箱绑定状态
        int emailBindState = LoginUserInfo.getEmailBindState();
        // States 1 and 2 draw the same bound style; 0 draws the unbound style; any other value
        // matches no case and leaves the row as it was.
        switch (emailBindState) {
            case 0:
                Drawable drawableLeft = getResources().getDrawable(R.drawable.login_email_unbind_icon);
                Drawable drawableRight = getResources().getDrawable(R.drawable.login_unbind_phone_icon);
                emailStatusIcon.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                emailStatus.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
                // setCompoundDrawablePadding takes pixels: 20 between the left icon and its label,
                // 12 beside the status text.
                emailStatusIcon.setCompoundDrawablePadding(20);
                emailStatus.setCompoundDrawablePadding(12);
                emailStatus.setText("未绑定");
                // Unbound rows use the pay_333333 color and bound rows use login_third_text, so
                // color and text change together.
                emailStatus.setTextColor(getResources().getColor(R.color.pay_333333));
                break;
            case 1:
                drawableLeft = getResources().getDrawable(R.drawable.login_email_bind_icon);
                drawableRight = getResources().getDrawable(R.drawable.login_bind_phone_icon);
                emailStatusIcon.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                emailStatus.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
                emailStatusIcon.setCompoundDrawablePadding(20);
                emailStatus.setCompoundDrawablePadding(12);
                emailStatus.setText("已绑定");
                emailStatus.setTextColor(getResources().getColor(R.color.login_third_text));
                break;
            case 2:
                drawableLeft = getResources().getDrawable(R.drawable.login_email_bind_icon);
                drawableRight = getResources().getDrawable(R.drawable.login_bind_phone_icon);
                emailStatusIcon.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                emailStatus.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
                emailStatusIcon.setCompoundDrawablePadding(20);
                emailStatus.setCompoundDrawablePadding(12);
                emailStatus.setText("已绑定");
                emailStatus.setTextColor(getResources().getColor(R.color.login_third_text));
                break;
        }

        // 刷新微信绑定状态
        int weixinBindState = LoginUserInfo.getWeixinBindState();
        // Same mapping as the email row: 0 is unbound, 1 and 2 both show bound, other values leave
        // the views untouched.
        switch (weixinBindState) {
            case 0:
                Drawable drawableLeft = getResources().getDrawable(R.drawable.login_weichat_unbind_icon);
                Drawable drawableRight = getResources().getDrawable(R.drawable.login_unbind_phone_icon);
                weixinStatusIcon.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                weixinStatus.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
                weixinStatusIcon.setCompoundDrawablePadding(20);
                weixinStatus.setCompoundDrawablePadding(12);
                weixinStatus.setText("未绑定");
                weixinStatus.setTextColor(getResources().getColor(R.color.pay_333333));
                break;
            case 1:
                drawableLeft = getResources().getDrawable(R.drawable.login_weichat_bind_icon);
                drawableRight = getResources().getDrawable(R.drawable.login_bind_phone_icon);
                weixinStatusIcon.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                weixinStatus.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
                weixinStatusIcon.setCompoundDrawablePadding(20);
                weixinStatus.setCompoundDrawablePadding(12);
                weixinStatus.setText("已绑定");
                weixinStatus.setTextColor(getResources().getColor(R.color.login_third_text));
                break;
            case 2:
                drawableLeft = getResources().getDrawable(R.drawable.login_weichat_bind_icon);
                drawableRight = getResources().getDrawable(R.drawable.login_bind_phone_icon);
                weixinStatusIcon.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                weixinStatus.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
                weixinStatusIcon.setCompoundDrawablePadding(20);
                weixinStatus.setCompoundDrawablePadding(12);
                weixinStatus.setText("已绑定");
                weixinStatus.setTextColor(getResources().getColor(R.color.login_third_text));
                break;
        }

        // 刷新微博绑定状态
        int weiboBindState = LoginUserInfo.getWeiboBindState();
        // Same mapping again for Weibo, with the Weibo icons; the three switches differ only in
        // icons and target views.
        switch (weiboBindState) {
            case 0:
                Drawable drawableLeft = getResources().getDrawable(R.drawable.login_weibo_unbind_icon);
                Drawable drawableRight = getResources().getDrawable(R.drawable.login_unbind_phone_icon);
                weiboStatusIcon.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                weiboStatus.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
                weiboStatusIcon.setCompoundDrawablePadding(20);
                weiboStatus.setCompoundDrawablePadding(12);
                weiboStatus.setText("未绑定");
                weiboStatus.setTextColor(getResources().getColor(R.color.pay_333333));
                break;
            case 1:
                drawableLeft = getResources().getDrawable(R.drawable.login_weibo_bind_icon);
                drawableRight = getResources().getDrawable(R.drawable.login_bind_phone_icon);
                weiboStatusIcon.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                weiboStatus.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
                weiboStatusIcon.setCompoundDrawablePadding(20);
                weiboStatus.setCompoundDrawablePadding(12);
                weiboStatus.setText("已绑定");
                weiboStatus.setTextColor(getResources().getColor(R.color.login_third_text));
                break;
            case 2:
                drawableLeft = getResources().getDrawable(R.drawable.login_weibo_bind_icon);
                drawableRight = getResources().getDrawable(R.drawable.login_bind_phone_icon);
                weiboStatusIcon.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
                weiboStatus.setCompoundDrawablesWithIntrinsicBounds(drawableRight, null, null, null);
                weiboStatusIcon.setCompoundDrawablePadding(20);
                weiboStatus.setCompoundDrawablePadding(12);
                weiboStatus.setText("已绑定");
                weiboStatus.setTextColor(getResources().getColor(R.color.login_third_text));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each row starts a flow only when its stored state is 0, except the phone row, which
        // always opens LoginActivity.
        switch (v.getId()) {
            /**
             * email绑定状态
             */
            case R.id.netease_email:
                if (LoginUserInfo.getEmailBindState() == 0) {
                    // The result for this launch reaches onActivityResult, which only forwards
                    // data to the Weibo manager while a Weibo auth is pending; the email row is
                    // instead redrawn when a bind_sucess LoginEvent arrives.
                    EmailLoginActivity.startActivityForResult(this, WHICH_ACCOUNT_BIND_EMAIL, ACCOUNT_BIND_RQUEST_CODE);
                }
                break;
            /**
             * 手机绑定状态
             */
            case R.id.phone_status:
                LoginActivity.startActivity(this, 6);
                break;
            /**
             * 微博绑定状态
             */
            case R.id.weibo_content:
                if (LoginUserInfo.getWeiboBindState() == 0) {
                    // canAuthorize gates the flow; if it returns false the tap does nothing and no
                    // loading dialog appears.
                    if (WeiboAuthManager.getInstance().canAuthorize(this)) {
                        loginWithWeibo();
                    }
                }
                break;
            /**
             * 微信绑定状态
             */
            case R.id.weixin_content:
                if (LoginUserInfo.getWeixinBindState() == 0) {
                    //微信绑定
                    ShareManager.getInstance().register(VopenApplicationLike.context());
                    if (ShareManager.getInstance().getWxApi() == null || !ShareManager.getInstance().getWxApi().isWXAppInstalled()) {
                        ToastUtil.showShortToast(R.string.login_uninstall_weixin);
                        // Returns from onClick straight away, so no loading dialog is shown when
                        // WeChat is not available.
                        return;
                    }
                    loginWithWeixin();
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        // Runs on every return to the screen, so a phone bound in LoginActivity shows as soon as
        // this screen resumes.
        super.onResume();
        //手机号绑定状态
        String phoneNumber = LoginUserInfo.getPhone();
        //绑定手机号后页面只显示手机号设置状态
        if (phoneNumber != null && !TextUtil.isEmpty(phoneNumber) && this.phoneNumber != null) {
            // A non-empty phone shows the formatted number and hides the status text; a null or
            // empty phone does the reverse.
            this.phoneNumber.setText(PhoneFormatUtils.formatPhone(phoneNumber));
            this.phoneNumber.setVisibility(View.VISIBLE);
            phoneNumberStatus.setVisibility(View.GONE);
        } else {
            this.phoneNumber.setVisibility(View.GONE);
            phoneNumberStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is set in loginWithWeibo and cleared on the first result, so only one result is
        // forwarded per authorize call and later results, such as from the email screen, are not.
        if (weiboAuthPending) {
            weiboAuthPending = false;
            WeiboAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 注册登录结果接收器
     */
    private void registerLoginReceiver() {
        loginResultReceiver = new LoginResultReceiver();

        // Only intents with this action are received, and the permission argument accepts only
        // senders holding RECEIVE_MSG.
        IntentFilter intentFilter = new IntentFilter("com.netease.vopen.feature.login.weixin");
        registerReceiver(loginResultReceiver, intentFilter, "com.netease.vopen.permission.RECEIVE_MSG", null);
    }

    /**
     * 接收登录结果广播
     */
    class LoginResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing login_state extra reads as false and takes the failure path.
            boolean isLoginSucess = intent.getBooleanExtra("login_state", false);
            if (!isLoginSucess) {
                // Closes the cancelable dialog opened by loginWithWeixin before showing the
                // sender's message.
                stopDialogLoading();
                String msg = intent.getStringExtra("msg");
                ToastUtil.showShortToast(msg);
                if (!finishOnFailure) {
                    finish();
                }
            } else {
                String access_token = intent.getStringExtra("access_token");
                String refresh_token = intent.getStringExtra("refresh_token");
                LoginUser loginUser = intent.getParcelableExtra("login_user");
                String openId = intent.getStringExtra("open_id");
                String unionId = intent.getStringExtra("unionid");
                // Type 13 marks a WeChat bind: onAccountBindSu, onAccountunBindSu and the merge
                // callbacks all map 13 to the WeChat state; open_id and unionid go along with both
                // tokens.
                loginPresenter.bindThirdPartyWithUnionId(13, access_token, refresh_token, openId, unionId);
            }
        }
    }


    protected void loginWithWeixin() {
        final ShareManager wxHelper = ShareManager.getInstance();
        // Registers with the activity itself; the onClick path registered with the application
        // context before calling here.
        wxHelper.register(this);
        if (!wxHelper.isWeixinInstalled()) {
            showTip("未安装微信客户端");
            return;
        }

        if (wxHelper.getWxApi() == null) {
            return;
        }
        // The dialog is cancelable because the WeChat reply arrives later through the broadcast
        // receiver, which closes it on failure.
        showDialogLoadingCancelable(getString(R.string.login_ing));
        SendAuth.Req req = new SendAuth.Req();
        // Requests the snsapi_userinfo scope; state is a fixed string sent with the request.
        req.scope = "snsapi_userinfo";
        req.state = "netease_vopen";
        wxHelper.getWxApi().sendReq(req);
    }

    /****************************
     * 微博授权登录
     ************************/
    private void loginWithWeibo() {
        // Set before authorize so onActivityResult forwards the result of any activity the Weibo
        // manager starts.
        weiboAuthPending = true;
        // Unlike the WeChat dialog this one is not cancelable; it is closed by onCancel, onError,
        // or the presenter callbacks after onComplete.
        showDialogLoading(getString(R.string.login_ing));
        WeiboAuthManager.getInstance().authorize(this, new WeiboAuthListener() {
            @Override
            public void onComplete(WbAccessToken token) {
                // Type 3 marks a Weibo bind; no extra id is passed, unlike the WeChat call that
                // also sends openId and unionId.
                loginPresenter.bindThirdParty(3, token.getToken(), token.getRefreshToken(), null);
            }

            @Override
            public void onCancel() {
                stopDialogLoading();
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "login_weibo_cancel", null);
                UiLog.logInfo("loginSina", "授权被用户取消");
                showTip(R.string.login_err_cancel);
            }

            @Override
            public void onError(String code, String msg) {
                // When a code is present it is appended, so msg "failed" with code "500" is shown
                // as "failed,错误码:500"; an empty code shows msg alone.
                if (!TextUtils.isEmpty(code)) {
                    msg = msg + ",错误码:" + code;
                }
                showTip(msg);
                stopDialogLoading();
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "login_weibo_f", null);
                UiLog.logInfo("loginSina", msg);
            }
        });
    }

    @Override
    public void onAccountBindSu(final int thirdType, final LoginMergeBean bean) {
        // Saved for onVopenMergeAccountSu, which arrives after the merge dialog and gets no type
        // of its own.
        bindType = thirdType;
        stopDialogLoading();
        // A null bean only closes the loading dialog; no state is stored and the rows are not
        // redrawn.
        if (bean != null) {
            //需要合并时弹出合并对话框，否则直接提示绑定成功
            if (bean.getMerge() == 1) {
                mergeDialog = new LoginMergeDialog();
                mergeDialog.show(getFragmentManager(), "loginMergeDialog");
                Bundle bundle = new Bundle();
                bundle.putSerializable("login_merge_info", bean);
                mergeDialog.setArguments(bundle);
                // Not cancelable, so the user must leave through onChoose or the dialog's own
                // cancel callback.
                mergeDialog.setCancelable(false);
                mergeDialog.setListener(new LoginMergeDialog.LoginMergeListener() {

                    @Override
                    public void onChoose(int choose) {
                        // The token from the merge bean is stored and handed to
                        // NetworkManager.removeToken before mergeAccount runs.
                        LoginUserInfo.saveMoToken(bean.getMoToken());
                        NetworkManager.getInstance().removeToken(bean.getMoToken());
                        // 100 merges using the current account's raw data and 200 using the
                        // conflicting account's; any other value skips the merge but still marks
                        // the service bound below.
                        if (choose == 100) {
                            loginPresenter.mergeAccount(bean.getCurrent().getMergeRaw());
                        } else if (choose == 200) {
                            loginPresenter.mergeAccount(bean.getConflict().getMergeRaw());
                        }
                        //更新绑定状态
                        if (thirdType == 13) {
                            // The state is stored as bound before the merge result arrives; the
                            // rows are only redrawn later in onVopenMergeAccountSu.
                            LoginUserInfo.setWeixinBindState(1);
                        } else if (thirdType == 3) {
                            LoginUserInfo.setWeiboBindState(1);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling stores the service as unbound and calls the empty
                        // onAccountBindCancel hook; the rows are not redrawn here.
                        mergeDialog.dismiss();
                        //更新绑定状态
                        if (thirdType == 13) {
                            LoginUserInfo.setWeixinBindState(0);
                        } else if (thirdType == 3) {
                            LoginUserInfo.setWeiboBindState(0);

                        }
                        onAccountBindCancel();
                    }
                });
            } else {
                //更新绑定状态
                ToastUtil.showShortToast("绑定成功");
                // No conflict: the state is stored and the rows are redrawn at once, with no merge
                // step.
                if (thirdType == 13) {
                    LoginUserInfo.setWeixinBindState(1);
                } else if (thirdType == 3) {
                    LoginUserInfo.setWeiboBindState(1);
                }
                // Any type other than 13 is named Weibo in this message.
                ToastUtil.showShortToast("绑定" + (thirdType == 13 ? "微信" : "微博") + "成功");
                refreshBindStatus();
            }
        }
    }

    @Override
    public void onAccountunBindSu(final int type) {
        stopDialogLoading();
        if (type == 13) {
            LoginUserInfo.setWeixinBindState(0);
        } else if (type == 3) {
            LoginUserInfo.setWeiboBindState(0);
        }
        ToastUtil.showShortToast("解绑" + (type == 13 ? "微信" : "微博") + "成功");
        refreshBindStatus();
    }

    /**
     * Empty hook called when the merge dialog is cancelled; it is public and not an override, so a
     * subclass can add behavior.
     */
    public void onAccountBindCancel() {

    }

    @Override
    public void onAccountBindErr(String errMsg) {
        // Bind errors close the loading dialog and show the server message; rows and stored state
        // stay unchanged.
        stopDialogLoading();
        ToastUtil.showShortToast(errMsg);
    }

    @Override
    public void onAccountUnbindErr(String msg) {
        // Unbind errors only close the dialog, with no message shown.
        stopDialogLoading();
    }

    /**
     * The empty callbacks below belong to the AccountBindCallback flows for server time, phone
     * change, phone bind and token exchange, which this screen does not start.
     */
    @Override
    public void onGetServerTimeSu(long time) {

    }

    @Override
    public void onGetServerTimeError(String msg) {

    }

    @Override
    public void onChangePhoneSu(String msg, final LoginMergeBean bean) {

    }

    @Override
    public void onChangePhoneErr(String msg) {

    }

    @Override
    public void onVopenMergeAccountSu() {
        // Dismisses the dialog created in onAccountBindSu; this callback follows mergeAccount,
        // which is only called from that dialog's onChoose.
        mergeDialog.dismiss();
        ToastUtil.showShortToast("绑定成功");
        //更新绑定状态
        if (bindType == 13) {
            LoginUserInfo.setWeixinBindState(1);
        } else if (bindType == 3) {
            LoginUserInfo.setWeiboBindState(1);
        }
        ToastUtil.showShortToast("绑定" + (bindType == 13 ? "微信" : "微博") + "成功");
        refreshBindStatus();
    }

    @Override
    public void onVopenMergeAccountErr() {
        // On merge failure the dialog stays open and the state set in onChoose is kept.
        ToastUtil.showShortToast("数据合并失败");
    }


    @Override
    public void onVopenPhoneBindSu(String msg, final LoginMergeBean bean) {

    }


    @Override
    public void onVopenPhoneBindErr(String errMsg) {

    }

    @Override
    public boolean hasToolbar() {
        // Tells BaseActivity that this screen shows a toolbar.
        return true;
    }

    @Override
    public void onbindPassPortSu(LoginMergeBean bean) {

    }

    @Override
    public void onbindPassPortErr(String errMsg) {
        // Unlike the other unused callbacks, a passport bind error is still shown to the user.
        ToastUtil.showShortToast(errMsg);
    }

    @Override
    public void onThirdChangeTokenErr(String errMsg) {

    }

    @Override
    public void onThirdChangeTokenSu(int changeType) {

    }
}
