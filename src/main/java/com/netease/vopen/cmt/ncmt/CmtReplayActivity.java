/*
 * Shows a compose screen for a new comment or a reply to a thread, posts it, and reports the
 * outcome back to the caller. start packs the thread, quote, board, reply flag and record ids into
 * the Intent, and onCreate reads them back. The send button first checks the phone-state
 * permission and then login; if the user is logged out, a successful login re-enters sendPost
 * through the registered LoginListener. sendPost validates the text, posts the comment, and fires
 * a separate learning-record request. networkCallBack handles the comment reply and may trigger a
 * bind-phone status check. Every close goes through finish, which sets the result, broadcasts a
 * locally built item only after a successful post, and either keeps or clears the static draft.
 */
package com.netease.vopen.cmt.ncmt;

import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.activity.BasePermissionActivity;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.beans.BindStateBean;
import com.netease.vopen.beans.CmtSendBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.api.ProgressParams;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.crypto.TokenEncryptor;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.HeightChangedLayout;

import java.util.HashMap;

/**
 * 评论回复或新跟帖vc, 包含跟帖页面语跟帖结果回馈
 * 
 */
public class CmtReplayActivity extends BasePermissionActivity implements
        NetworkCallback {
    /**
     * Intent extra key for the entry code. mFrom is compared against the FROM_ constants below to
     * decide which analytics events fire; other values fire none of them.
     */
    public static final String KEY_FROM="key_from";
    public static final int     FROM_VIDEO_DETAIL = 101;       //从视频播放页面进入跟帖
    public static final int     FROM_VOTE_DETAIL = 102;        //从投票页面进入跟帖
    public static final int     FROM_ARTICLE_DETAIL = 103;     //从文章详情页面进入跟帖
    public static final int     FROM_ATLAS_DETAIL = 104;       //从图集详情页面进入跟帖
    public static final int     FROM_AUDIO_DETAIL = 105;       //从音频页面进入跟帖
    /**
     * Static, so the draft is shared across every opening of this screen. finish stores the unsent
     * text here, or null after a successful post, and initUI puts it back into the input.
     */
    public static String msgCache;

    private TextView titleView = null;
    private TextView sendView = null;
    private EditText contentView = null;
    private HeightChangedLayout rootView = null;

    /**
     * Formatted into the comment URL in sendPost; a null thread id becomes the text "null" in the
     * path.
     */
    private String threadId = "";
    private String quote = "";
    /**
     * When empty or null, getPostParams sends "video_bbs" instead.
     */
    private String board = "";
    /**
     * Chooses the input hint, the title, and whether the learning record goes to REPLY_URL or to
     * POST_URL.
     */
    private boolean isReply = false;
    private String msg = "";
    /**
     * mid and pid are passed to ProgressParams to build the learning-record parameters.
     */
    private String mid = "";
    private String pid =  "";
    /**
     * Set only when the server answers code 1. It selects the result code (1 or -1) and whether
     * the draft is cleared.
     */
    private boolean send = false;
    /**
     * Optional bundle supplied by the caller. On success, finish adds the built item to it and
     * attaches it to the result and broadcast Intent.
     */
    private Bundle bundle = null;
    private int mFrom;
    /**
     * Last parsed reply to the comment post; finish reads its code and postid.
     */
    private CmtSendBean postResultBean = null;

    /**
     * 发帖
     */
    public static final int REQUEST_POST_CMT = 0;

    /**
     * 发学习记录
     */
    public static final int REQUEST_POST_LEARN = 1;
    /**
     * 查看绑定手机请求
     */
    public static final int REQUEST_GET_BIND_STATE = 4;

    
    public static final int LOGIN_FLAG_CMT = 2;
    public static final int LOGIN_FLAG_REPLY = 3;
  
    /**
     * Registered in onCreate and removed in onDestroy. Any login event while this screen exists
     * calls sendPost, so a post blocked by a logged-out state goes out once login completes, after
     * passing check again.
     */
    private LoginListener loginCallBack = new LoginListener() {

        @Override
        public void logout() {

        }

        @Override
        public void login(String nickname, String purl, int isThird, Bundle bundle) {

            sendPost();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so this line must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.replay_post_layout);

        msg = getIntent().getStringExtra("msg");
        threadId = getIntent().getStringExtra("threadId");
        quote = getIntent().getStringExtra("quote");
        board = getIntent().getStringExtra("board");
        isReply = getIntent().getBooleanExtra("isReply", false);
        pid = getIntent().getStringExtra("pid");
        mid = getIntent().getStringExtra("mid");
        // Defaults to -1 when absent, which matches no FROM_ constant.
        mFrom = getIntent().getIntExtra(KEY_FROM,-1);
        bundle = getIntent().getBundleExtra("bundle");
        initUI();
        // Paired with removeListener in onDestroy, so a finished screen no longer reacts to
        // logins.
        LoginManager.getInstance().addListener(loginCallBack);
        Logger.d("CmtReplayActivity","from : "+mFrom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(loginCallBack);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
        // Restores the saved draft and puts the cursor at its end; when the cache is null or
        // empty, the cursor goes to position 0.
        contentView.setText(msgCache);
        contentView.setSelection(StringUtils.isEmpty(msgCache) ? 0 : msgCache.length());
        InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentView, 0);
        rootView = (HeightChangedLayout) findViewById(R.id.root_layout);

        // Tapping outside the input closes the screen through finish, which keeps the text as a
        // draft.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hiding the soft keyboard also closes the screen, again keeping the draft through finish.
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
        sendView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only completely empty text is stopped here; whitespace-only text passes this
                // check and is rejected later by check in sendPost.
                if (StringUtils.isEmpty(contentView.getText().toString())) {
                    ToastUtil.showToast(R.string.cmt_content_empty);
                    return;
                }
                // Posting waits for the phone-state permission; getPostParams reads
                // DeviceInfo.getImei for the fingerprint. If the permission is refused, nothing is
                // sent.
                requestPhoneStatePermission(new PermissionCallback() {

                    @Override
                    public void granted() {
                        if (!VopenApp.isLoggedIn()) {//请求登录
                            // A logged-out user is sent to login instead of posting. The post
                            // itself happens later through loginCallBack.
                            LoginActivity.startActivityForResult(CmtReplayActivity.this, 5, 0, null);
                            /* 统计 : 登录 */
                            if(FROM_VIDEO_DETAIL == mFrom){
                                Analytics.onEvent(VopenApp.appContext,"hp_gentie_login",null);
                            }
                        } else {
                            sendPost();
                            /* 统计 : 发表评论 */
                            if(FROM_VIDEO_DETAIL == mFrom){
                                Analytics.onEvent(VopenApp.appContext,"cdp_publish",null);
                            }
                        }
                    }

                    @Override
                    public void ungranted() {
                    }
                });
            }
        });

        titleView.setText(isReply ? R.string.cmt_reply : R.string.cmt_c);
    }

    /**
     * Same as the full overload, but with no extra bundle.
     */
    public static void start(Activity context, String threadId,
            String quote, String board, boolean isReply, String msg,
            String pid, String mid, int from) {
        start(context, null, threadId, quote, board, isReply, msg, pid, mid, from);
    }

    /**
     * Launches the screen for a result with request code 1 and uses the fade transition. The
     * caller later receives result 1 after a successful post, or -1 otherwise, together with the
     * Intent built in finish.
     */
    public static void start(Activity context, Bundle bundle,
            String threadId, String quote, String board, boolean isReply,
            String msg, String pid, String mid, int from) {
        Logger.d("CmtReplayActivity", "threadId : " + threadId + " quote : "
                + quote + " borad : " + board);
        Intent intent = new Intent(context, CmtReplayActivity.class);
        intent.putExtra("threadId", threadId);
        intent.putExtra("quote", quote);
        intent.putExtra("board", board);
        intent.putExtra("isReply", isReply);
        intent.putExtra("msg", msg);
        intent.putExtra("pid", pid);
        intent.putExtra("mid", mid);
        intent.putExtra(KEY_FROM,from);
        intent.putExtra("bundle", bundle);
        context.startActivityForResult(intent, 1);
        context.overridePendingTransition(R.anim.cmt_fade_in,
                R.anim.cmt_fade_out);
    }

    /**
     * 发表跟帖
     */
    private void sendPost() {
        String text = contentView.getText().toString();

        // The two requests are started one after the other without waiting. The learning record is
        // sent even if the comment post later fails. networkCallBack handles only the
        // REQUEST_POST_CMT reply; REQUEST_POST_LEARN falls to its default branch.
        if (check(text)) {
            String url = String.format("https://comment.api.example/api/v1/products/YOUR_PRODUCT_KEY/threads/%1$s/app/comments", threadId);
            Logger.d("CmtReplayActivity", "comment url : " + url);
            NetworkManager.getInstance().request(this, REQUEST_POST_CMT, null,
                    url, getPostParams(), null);
            // Built from pid and mid before the branch, so both the reply and the new-post record
            // use the same parameters.
            HashMap<String, String> params = ProgressParams.getInstance(this).buildParams(pid, mid);
            if (isReply) {
            	if(FROM_VIDEO_DETAIL == mFrom){
            		Analytics.onEvent(VopenApp.appContext,"cdp_gentieAll_reply",null);
                }
            	
              //跟帖回复回馈
                NetworkManager.getInstance().request(this, REQUEST_POST_LEARN,
                        null, ApiUrls.REPLY_URL, params, null);
            } else {
            	if(FROM_VIDEO_DETAIL == mFrom){
            		Analytics.onEvent(VopenApp.appContext,"cdp_gentieAll_publish",null);
                }
            	
                //发跟帖回馈
                NetworkManager.getInstance().request(this, REQUEST_POST_LEARN,
                        null, ApiUrls.POST_URL, params, null);
            }
            
            // Fires for both replies and new posts opened from the vote page.
            if(FROM_VOTE_DETAIL == mFrom){
                Analytics.onEvent(VopenApp.appContext,"vp_publishConfirm_click",null);
            }
        }
    }
    
    @Override
    public boolean hasToolbar() {
        return false;
    }
   
    /**
     * Rejects whitespace-only text and text with fewer than two characters once trimmed.
     */
    private boolean check(String text) {
        // Example: " a " trims to "a", which has length 1, so the two-character toast shows and
        // false is returned. "   " trims to empty, so the empty-content toast shows. Length is
        // counted in Java chars.
        boolean isCommit = true; // 表示是否提交。默认为true，内容为空或字数不足时设置为false
        
        if (StringUtils.isEmpty(text.trim())) {
        	ToastUtil.showToast("评论内容不能为空");
            isCommit = false;
        } else {
            if (text.trim().length() < 2) {
            	ToastUtil.showToast("内容至少需要两个字");
                isCommit = false;
            }
        }
        return isCommit;
    }

    /**
     * @return 组成需要提交的参数
     */
    private HashMap<String, String> getPostParams() {
    	// The body is the untrimmed input text, even though check validated the trimmed text.
    	// quote is added only when it is non-empty.
    	HashMap<String, String> map = new HashMap<String, String>();
    	
    	map.put("urstoken", getEncryptToken(LoginUserInfo.getUserToken()));
    	map.put("ursid", LoginUserInfo.getUserId());
    	map.put("body", contentView.getText().toString());
    	map.put("board",TextUtils.isEmpty(board)?"video_bbs":board);
        map.put("fingerprint", DeviceInfo.getImei());
        map.put("fingerprintType", "android");
    	
    	if(!StringUtils.isEmpty(quote)) map.put("quote", quote);
    	
    	return map;
    }
    
    /**
     * Builds "token=<token>&userip=&encryptResult=0" and passes it to TokenEncryptor. For a token
     * "abc", the encrypted string is "token=abc&userip=&encryptResult=0". A null token is appended
     * as "null".
     */
    private String getEncryptToken(String token) {
		StringBuilder sbToken = new StringBuilder();
		sbToken.append("token=").append(token);
		sbToken.append("&userip=").append("");
		sbToken.append("&encryptResult=").append("0");
		return TokenEncryptor.encrypt(VopenApplicationLike.context(), sbToken.toString());
	}

    @Override
    public void onPreExecute(int requestCode) {
        // Runs at the start of every request code, including the learning and bind-state requests.
        // The button is re-enabled only on the non-success paths of REQUEST_POST_CMT.
        sendView.setEnabled(false);
        sendView.setText(R.string.sending);
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    @Override
    public void networkCallBack(int requestCode, Bundle bundle,
            NetResponse response) {
        switch (requestCode) {
            case REQUEST_POST_CMT:
                switch (response.status) {
                    // Status -1 is treated as a network failure. The button is restored so the
                    // user can retry.
                    case -1:
                        ToastUtil.showToast("跟贴失败，检查网络是否连接");
                        sendView.setEnabled(true);
                        sendView.setText(R.string.send);
                        break;
                    case 200: {
                        // Any parsed 200 reply is stored, whatever its code. Code 1 marks success
                        // and closes the screen through finish.
                        postResultBean = response.parse(CmtSendBean.class);
                        if (postResultBean.code == 1) { // 评论发送成功
                        	ToastUtil.showToast("跟贴成功");
                            send = true;
                            finish();
                        } else {
                            // A rejected post while the stored user token is empty is treated as
                            // an expired session: the login is cleared and login is opened again.
                            if(StringUtils.isEmpty(LoginUserInfo.getUserToken())){
                                LoginUserInfo.clearLoginInfo();
                                LoginActivity.startActivityForResult(this, 5, 0, null);
                                ToastUtil.showToast("登录过期,请重新登录");
                            }else{
                                // Codes -5 and -11 start a GET for the bind-phone status. Its
                                // reply comes back under REQUEST_GET_BIND_STATE, and the server's
                                // message is shown either way.
                                if (postResultBean.code == -5 || postResultBean.code == -11) {
                                    //提示绑定手机流程
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(String.format("https://comment.api.example/api/v1/products/YOUR_PRODUCT_KEY/app/users/bindPhStatus?urstoken=%1$s&ursid=%2$s&ibc=open", LoginUserInfo.getUrsToken(), LoginUserInfo.getUserId()));
                                    NetworkManager.getInstance().requestGet(this, REQUEST_GET_BIND_STATE, null, sb.toString(), null);
                                   ToastUtil.showToast(postResultBean.errMsg);
                                } else {
                                    ToastUtil.showToast(postResultBean.errMsg);
                                }
                            }

                            // Every rejected post re-enables the send button.
                            sendView.setEnabled(true);
                            sendView.setText(R.string.send);
                        }
                    }
                    break;

                    default:
                        ToastUtil.showToast("跟贴失败");
                        sendView.setEnabled(true);
                        sendView.setText(R.string.send);
                        break;
                }
                break;
            case REQUEST_GET_BIND_STATE:
            	
            	// The bind-phone page opens only when switchStatus is above 0 and isBind is 0.
            	// Parse errors are swallowed, so nothing is shown in that case. This case has no
            	// break and falls into default.
            	if(response!=null && response.status == 200){
            		try{
            			BindStateBean bindStateBean = response.parse(BindStateBean.class);
            			if(bindStateBean != null && bindStateBean.switchStatus > 0 && bindStateBean.isBind == 0){
            				BrowserActivity.start(this, ApiUrls.BIND_PHONE_URL);
            			}
            		}catch(Exception ex){
            		}
            	}

            default :
                break;
        }
    }


    @Override
    public void finish() {
        // Every way of closing runs through here: outside tap, keyboard hide, success, and back.
        // The same Intent is used both as the broadcast and as the activity result.
        Intent intent = new Intent("com.netease.vopen.cmt.su");
        // After a successful send, the draft is emptied. Otherwise the current text is returned
        // under "msg" and kept in msgCache for the next opening.
        if (send) {
            intent.putExtra("msg", "");
            msgCache = null;
        } else {
            intent.putExtra("msg", contentView.getText().toString());
            msgCache = contentView.getText().toString();
        }
        // postResultBean is set by any parsed 200 response to the post, whatever its code; the
        // locally built item is broadcast and attached to the result only when the code is 1.
        if (postResultBean != null && postResultBean.code == 1) {
            // A bundle is created when the caller passed none, so target_bean always has somewhere
            // to go.
            if (bundle == null) {
                bundle = new Bundle();
            }
            // The item is built locally from postid, the input text and the login data, not from a
            // server copy. Its time is the local clock at finish.
            CmtItemBean postBean = new CmtItemBean();
            postBean.setPi(postResultBean.postid);
            postBean.setB(contentView.getText().toString());
            postBean.setF("示例网友");
            postBean.setU(LoginUserInfo.getEmail());
            postBean.setTimg("");
            postBean.setT(TimeFormatUtil.formatFullDateTime(System.currentTimeMillis()));
            bundle.putSerializable("target_bean", postBean);
            intent.putExtra("bundle", bundle);

            sendBroadcast(intent);
        }

        // 1 on success, -1 otherwise.
        setResult(send ? 1 : -1, intent);
        super.finish();
        // Applies the same fade transition that start uses for the opening.
        overridePendingTransition(R.anim.cmt_fade_in,
                R.anim.cmt_fade_out);

    }
}
