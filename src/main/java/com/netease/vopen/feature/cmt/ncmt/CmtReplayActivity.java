/*
 * Shows a keyboard-up screen for writing a new comment or a reply on a thread, and sends it once
 * the text passes a length check and the user is logged in. The send button calls sendPost, which
 * fires the comment request and a separate learning-progress request. networkCallBack handles the
 * comment result: it either finishes on success, or restores the send button and routes login,
 * binding or error cases. A login completed while this screen is open re-runs sendPost through the
 * registered listener. finish builds the result intent on every close, keeps unsent text in the
 * static msgCache as a draft and, on success, returns and broadcasts a locally built comment item.
 */
package com.netease.vopen.feature.cmt.ncmt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.api.ProgressParams;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.BindStateBean;
import com.netease.vopen.beans.CmtSendBean;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.crypto.TokenEncryptor;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.view.HeightChangedLayout;

import java.net.URLEncoder;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 评论回复Activity
 */
public class CmtReplayActivity extends BasePermissionActivity implements NetworkCallback {

    private static final String TAG = "CmtReplayActivity";
    /**
     * request code
     */
    public static final int REQUEST_POST_CMT = 0;
    /**
     * Request codes passed to NetworkManager and switched on in networkCallBack to tell the
     * responses apart.
     */
    public static final int REQUEST_POST_LEARN = 1;
    public static final int REQUEST_GET_BIND_STATE = 4;

    public static final int LOGIN_FLAG_CMT = 2;
    public static final int LOGIN_FLAG_REPLY = 3;

    /**
     * Action of the broadcast sent from finish after a successful post; the same intent also
     * serves as the activity result.
     */
    public static final String ACTION_BORADCASE = "com.netease.vopen.feature.cmt.su";

    private TextView titleView = null;
    private TextView sendView = null;
    private EditText contentView = null;
    private HeightChangedLayout rootView = null;

    /**
     * Inserted into the comment URL path and reported as _pk on success.
     */
    private String threadId = "";
    private String quote = "";// 评论id
    private String board = "";// 板块id
    /**
     * Also selects the hint, the title, the learning endpoint and the reported action.
     */
    private boolean isReply = false;// 是否回复评论
    private String msg = "";
    /**
     * mid and pid are handed to ProgressParams to build the learning-progress request.
     */
    private String mid = "";
    private String pid = "";
    /**
     * Set only when the comment request succeeds; finish uses it to clear the draft and to pick
     * the result code.
     */
    private boolean send = false;

    /**
     * Extras supplied by the caller; on success finish adds target_bean to it, creating the bundle
     * if it is null, and returns it.
     */
    private Bundle bundle = null;

    /**
     * Last parsed comment response; finish treats code 1 as success.
     */
    private CmtSendBean postResultBean = null;

    public static final String KEY_FROM = "key_from";
    /**
     * Origin of the screen, read into mFrom; 101 and 102 enable extra analytics events in
     * sendPost, while other values are only logged.
     */
    public static final int FROM_VIDEO_DETAIL = 101;
    public static final int FROM_VOTE_DETAIL = 102;
    public static final int FROM_ARTICLE_DETAIL = 103;
    public static final int FROM_ATLAS_DETAIL = 104;
    public static final int FROM_AUDIO_DETAIL = 105;

    private int mFrom;
    /**
     * Shared static values reported as cloumn and _pm with a successful post, and reset to empty
     * strings in onDestroy.
     */
    public static String cloumn;
    public static String pm;

    @Override
    protected void onCreate(Bundle arg0) {
        // Window features must be requested before content is set, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setContentView(R.layout.replay_post_layout);
        msg = getIntent().getStringExtra("msg");
        threadId = getIntent().getStringExtra("threadId");
        quote = getIntent().getStringExtra("quote");
        board = getIntent().getStringExtra("board");
        isReply = getIntent().getBooleanExtra("isReply", false);
        pid = getIntent().getStringExtra("pid");
        mid = getIntent().getStringExtra("mid");
        // -1 when no origin was passed, which matches none of the FROM_ constants.
        mFrom = getIntent().getIntExtra(KEY_FROM, -1);
        bundle = getIntent().getBundleExtra("bundle");
        initUI();
        // Registered here and removed in onDestroy, so a login finished while this screen exists
        // triggers sendPost.
        LoginManager.getInstance().addListener(loginCallBack);
        UiLog.logInfo(TAG, "from : " + mFrom);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CmtReplayActivity.cloumn="";
        CmtReplayActivity.pm="";
        LoginManager.getInstance().removeListener(loginCallBack);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the typed text in the saved state under the msg key.
        outState.putString("msg", contentView.getText().toString());
    }

    private void initUI() {
        titleView = (TextView) findViewById(R.id.title);
        contentView = (EditText) findViewById(R.id.content);
        if (isReply) {
            contentView.setHint("请回复跟贴……");
        } else {
            contentView.setHint("请输入跟贴内容……");
        }
        // The box starts from the static draft msgCache, not from the msg extra. The cursor goes
        // to its end: a 5-character draft puts it at index 5, and a null or empty draft puts it at
        // 0.
        contentView.setText(msgCache);
        contentView.setSelection(TextUtil.isEmpty(msgCache) ? 0 : msgCache.length());
        InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard at once; the listener below closes the screen when the
        // keyboard hides.
        imm.showSoftInput(contentView, 0);
        rootView = (HeightChangedLayout) findViewById(R.id.root_layout);
        // Tapping the root layout closes the screen, and finish keeps the text as a draft.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        rootView.setOnSoftKeybordChangeLisener(new HeightChangedLayout.SoftKeyboardListener() {
            @Override
            public void onSoftkeybordShow() {
            }
            
            @Override
            public void onSoftKetbordHide() {
                finish();
            }
        });

        sendView = (TextView) findViewById(R.id.send);
        sendView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // First quick check on the raw text; sendPost runs the stricter trimmed check
                // again.
                if (TextUtil.isEmpty(contentView.getText().toString())) {
                    ToastUtil.showShortToast(R.string.cmt_content_empty);
                    return;
                }

                // Without a login, the login screen opens instead; loginCallBack calls sendPost
                // when that login completes, so the send resumes without a second tap.
                if (!LoginHelper.isLogin()) {

                    LoginActivity.startActivity(CmtReplayActivity.this);
                    return;
                }
                sendPost();

            }
        });
        titleView.setText(isReply ? R.string.cmt_reply : R.string.cmt_c);
    }

    /**
     * Overload with no extra bundle.
     */
    public static void start(Activity activity, String threadId, String quote,
            String borad, boolean isReply, String msg, String pid, String mid,int from) {
        start(activity, null, threadId, quote, borad, isReply, msg, pid, mid,from);
    }

    public static void start(Activity activity, Bundle bundle, String threadId, String quote, String borad,
            boolean isReply, String msg, String pid, String mid,int from) {
        UiLog.logInfo(TAG, "threadId : " + threadId + " quote : " + quote + " borad : " + borad);
        Intent intent = new Intent(activity, CmtReplayActivity.class);
        intent.putExtra("threadId", threadId);
        intent.putExtra("quote", quote);
        intent.putExtra("board", borad);
        intent.putExtra("isReply", isReply);
        intent.putExtra("msg", msg);
        intent.putExtra("pid", pid);
        intent.putExtra("mid", mid);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra("bundle", bundle);
        // Request code 1 is fixed. finish sets result code 1 after a successful post and -1
        // otherwise, so callers test for 1 to detect a sent comment; -1 is also the value of
        // Activity.RESULT_OK.
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in_120, R.anim.fade_out_120);
    }

    /**
     * 发送回复
     */
    private void sendPost() {
        // Stops before any request when the trimmed text is blank or a single character.
        if (!check(contentView.getText().toString())) {
            return;
        }
        // threadId fills the single format slot in the URL path.
        String url = String.format("https://comment.api.example/api/v1/products/PRODUCT_KEY_PLACEHOLDER/threads/%1$s/app/comments", threadId);
        UiLog.logInfo(TAG, "comment url : " + url);
        HashMap<String, String> params = getPostParams();
        HashMap<String, String> header = null;
        // Phone logins send the session, user id and token in headers, each encrypted with
        // getEncryptUrsToken.
        if (!TextUtils.isEmpty(LoginUserInfo.getLoginType()) && LoginUserInfo.getLoginType().equals("phone")) {
            header = new HashMap<>();
            header.put("User-ssn", getEncryptUrsToken(LoginUserInfo.getUserSsn()));
            // Only the user id is also URL-encoded, since Base64 output can contain +, / and =.
            header.put("User-id", URLEncoder.encode(getEncryptUrsToken(LoginUserInfo.getUserId())));
            header.put("User-tk", getEncryptUrsToken(LoginUserInfo.getToken()));
        }
        // The cookie is set on the shared NetworkManager before each request, so every request
        // carries the current login cookie.
        NetworkManager.getInstance().setCookie(LoginUserInfo.getCookie());
        NetworkManager.getInstance().request(this, REQUEST_POST_CMT, null, url, params, header);

        // A second request records learning progress from pid and mid. It is sent right away,
        // without waiting for the comment result, and its response is ignored in networkCallBack.
        HashMap<String, String> paramsLearning = ProgressParams.getInstance(this).buildParams(pid, mid);
        if (isReply) {

            if (mFrom == FROM_VIDEO_DETAIL) {
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "cdp_gentieAll_reply", null);
            }
            NetworkManager.getInstance().setCookie(LoginUserInfo.getCookie());
            NetworkManager.getInstance().request(this, REQUEST_POST_LEARN, null,
                    ApiEndpoints.replyPostUrl, paramsLearning, null);
        } else {

            if (mFrom == FROM_VIDEO_DETAIL) {
                OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "cdp_gentieAll_publish", null);
            }

            NetworkManager.getInstance().setCookie(LoginUserInfo.getCookie());
            NetworkManager.getInstance().request(this, REQUEST_POST_LEARN, null,
                    ApiEndpoints.postUrl, paramsLearning, null);
        }

        if (mFrom == FROM_VOTE_DETAIL) {
            OpenEventRecorder.trackEvent(VopenApplicationLike.context(), "vp_publishConfirm_click", null);
        }
    }

    /**
     * Works on trimmed text: " a " trims to "a", which has length 1 and is rejected, while "ab"
     * passes. The untrimmed text is still what gets posted.
     */
    private boolean check(String msg) {
        if (TextUtil.isEmpty(msg.trim())) {
            ToastUtil.showShortToast("评论内容不能为空");
            return false;
        }
        if (msg.trim().length() < 2) {
            ToastUtil.showShortToast("内容至少需要两个字");
            return false;
        }

        return true;
    }

    private HashMap<String, String> getPostParams() {
        HashMap<String, String> params = new HashMap<String, String>();

        // The token is wrapped and encrypted by getEncryptToken, while the user id is sent as is.
        params.put("urstoken", getEncryptToken(LoginUserInfo.getToken()));
        params.put("ursid", LoginUserInfo.getUserId());
        params.put("body", contentView.getText().toString());
        // A null or empty board falls back to video_bbs.
        params.put("board", (TextUtils.isEmpty(board) ? "video_bbs" : board));
        params.put("fingerprint", DeviceInfo.getImei());
        params.put("fingerprintType", "android");
        // Included only when non-empty, so a top-level comment sends no quote field.
        if (!TextUtil.isEmpty(quote)) {
            params.put("quote", quote);
        }
        return params;
    }

    private String getEncryptToken(String token) {
        // Builds token=<token>&userip= with an empty ip, then appends &encryptResult=0 before
        // encrypting; StringBuilder appends a null token as the text null.
        String post = new StringBuilder().append("token=").append(token).
                append("&userip=").append("").toString();
        return TokenEncryptor.encrypt(VopenApplicationLike.context(), post + "&encryptResult=0");
    }

    /**
     * AES in ECB mode with PKCS7 padding from the BC provider, output as Base64. Any failure,
     * including a null input or a missing provider, returns an empty string instead of throwing.
     */
    public static String getEncryptUrsToken (String raw){
        try {
            SecretKeySpec skeySpec = new SecretKeySpec("KEY_PLACEHOLDER_".getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(raw.getBytes());
            // trim removes the newline that Base64.DEFAULT appends at the end; line breaks it
            // inserts every 76 characters stay.
            return Base64.encodeToString(encrypted, Base64.DEFAULT).trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Static draft shared across instances: finish stores unsent text here and clears it after a
     * successful send, and initUI reloads it.
     */
    public static String msgCache;

    @Override
    public void onPreExecute(int requestCode) {
        // Ignores requestCode, so any request that reaches here disables the button; only the
        // failure paths of the comment response re-enable it.
        sendView.setEnabled(false);
        sendView.setText(R.string.sending);
    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle, NetResponse response) {
        switch (requestCode) {
            case REQUEST_POST_CMT:
                // -1 marks a request that got no status; the button is restored so the user can
                // retry.
                if (response.statusCode == -1) {
                    ToastUtil.showShortToast("跟贴失败");
                    sendView.setEnabled(true);
                    sendView.setText(R.string.send);
                    return;
                }
                if (response.statusCode == 200) {
                    postResultBean = response.parse(CmtSendBean.class);
                    // Code 1 is success: report the event, mark the post as sent and close; finish
                    // then returns the new item.
                    if (postResultBean.code == 1) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("id", postResultBean.postid);
                        map.put("action", isReply ? "replay" : "post");
                        map.put("_pt", "视频详情页");
                        map.put("post_type", "普通跟帖");
                        map.put("_pk", threadId);
                        map.put("type",2);
                        map.put("_pm",pm);
                        map.put("cloumn",cloumn);
                        GalaxyReporter.sendEvent("TIE_POST",map);
                        ToastUtil.showShortToast("跟贴成功");
                        send = true;
                        finish();
                        return;
                    } else {
                        // An empty stored token is treated as an expired login, so login info is
                        // cleared and the login screen opened.
                        if (TextUtil.isEmpty(LoginUserInfo.getToken())) {
                            LoginUserInfo.clearLoginInfo();
                            LoginActivity.startActivity(this);
                            ToastUtil.showShortToast("登录过期,请重新登录");
                        } else if (postResultBean.code == -5 || postResultBean.code == -12) {
                            if (!TextUtils.isEmpty(LoginUserInfo.getLoginType()) && LoginUserInfo.getLoginType().equals("phone")) {
                                DialogTool.showTipDialogByResIds(this, R.string.login_logout_change_account_title,
                                        R.string.login_logout_change_account_content, R.string.cb_del_ok,
                                        R.string.login_cancel_get_sms, new DialogTool.OnSureCancelListener() {
                                            @Override
                                            public void onSure(Dialog dialog) {
                                                LoginHelper.logout();
                                                LoginActivity.startActivity(VopenApplicationLike.context());
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onCancel(Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } else {
                                BrowserActivity.start(this, ApiEndpoints.bindingPageUrl);
                            }
                        } else {
                            // Any other code shows the server's errMsg.
                            ToastUtil.showShortToast(postResultBean.errMsg);
                        }
                        sendView.setEnabled(true);
                        sendView.setText(R.string.send);
                        return;
                    }
                }
                // Any status other than -1 and 200 ends here as a plain failure.
                ToastUtil.showShortToast("跟贴失败");
                sendView.setEnabled(true);
                sendView.setText(R.string.send);
                break;
            case REQUEST_POST_LEARN:
                // The learning-progress response needs no handling.
                break;

            case REQUEST_GET_BIND_STATE:
                // Opens the binding page only when binding is switched on and the account is
                // unbound; parse errors are swallowed.
                try {
                    if (response.statusCode == 200) {
                        BindStateBean bean = response.parse(BindStateBean.class);
                        if (bean != null && bean.switchStatus > 0 && bean.isBind == 0) {
                            BrowserActivity.start(this, ApiEndpoints.bindingPageUrl);
                        }
                    }
                } catch (Exception e) {

                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void finish() {
        // The root tap, the keyboard hide and the success path all close through here, so the
        // result intent and the draft are updated on each of them.
        Intent data = new Intent(ACTION_BORADCASE);
        // After a send the draft is cleared; otherwise the current text is kept in msgCache and
        // returned under msg.
        if (send) {
            data.putExtra("msg", "");
            msgCache = null;
        } else {
            data.putExtra("msg", contentView.getText().toString());
            msgCache = contentView.getText().toString();
        }
        // On success, a CmtItemBean is built locally from the returned post id and the typed text
        // so the caller can show the new comment; only this case sends the broadcast.
        if (postResultBean != null && postResultBean.code == 1) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            CmtItemBean bean = new CmtItemBean();
            bean.setPi(postResultBean.postid);
            bean.setB(contentView.getText().toString());
            bean.setF("示例网友");
            bean.setU(LoginUserInfo.getUser());
            bean.setTimg("");
            // The timestamp is the local time of closing, formatted by formatFullDateTime.
            bean.setT(TimeFormatUtil.formatFullDateTime(System.currentTimeMillis()));
            bundle.putSerializable("target_bean", bean);
            data.putExtra("bundle", bundle);

            sendBroadcast(data);
        }
        // The result must be set before super.finish for it to reach the caller.
        setResult(send ? 1 : -1, data);
        super.finish();

        // Applies the same fade animation used when the screen was opened.
        overridePendingTransition(R.anim.fade_in_120, R.anim.fade_out_120);
    }

    /**
     * Fires on any login while registered; check inside sendPost still guards against empty text.
     */
    private LoginListener loginCallBack = new LoginListener() {
        @Override
        public void login(String account, String token, int regType, Bundle json) {
            sendPost();
        }

        @Override
        public void logout() {
        }
    };

    @Override
    public boolean hasToolbar() {
        return false;
    }
}
