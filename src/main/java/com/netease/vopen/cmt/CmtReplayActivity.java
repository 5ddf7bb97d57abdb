/*
 * Lets the user write a new comment or a reply for a thread, then posts it. Send first requires
 * text, then a login; without one it opens LoginActivity, and loginCallBack posts once login
 * completes. sendPost issues two requests, the comment itself (REQUEST_POST_CMT) and a publish or
 * reply record (REQUEST_POST_LEARN), and only the first one's response drives the screen. An
 * unsent draft survives in the static msgCache between openings. finish reports the outcome as an
 * activity result and, after a 200 response, as a broadcast carrying a CmtItemBean built from the
 * post.
 */
package com.netease.vopen.cmt;

import com.netease.vopen.feature.cmt.ncmt.CmtItemBean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.AppContext;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.CmtSendBean;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.params.CommentParams;
import com.netease.vopen.user.session.UserSession;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.util.date.DateFormatUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.encrypt.EncryptUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.HeightChangedLayout;

import java.util.HashMap;

public class CmtReplayActivity extends BaseActivity implements NetworkCallback {

	/**
	 * Compared with mFrom to pick tracking events; in this class only video and vote detail
	 * trigger any.
	 */
	public static final int FROM_VIDEO_DETAIL = 0x65;
	public static final int FROM_VOTE_DETAIL = 0x66;
	public static final int FROM_ARTICLE_DETAIL = 0x67;
    public static final int FROM_ATLAS_DETAIL = 0x68;

	/**
	 * Request codes for the two calls in sendPost; networkCallBack acts only on REQUEST_POST_CMT.
	 */
	public static final int REQUEST_POST_CMT = 0;
	public static final int REQUEST_POST_LEARN = 1;

	/**
	 * 登陆对应
	 */
	public static final int LOGIN_FLAG_CMT = 2;
	public static final int LOGIN_FLAG_REPLY = 3;

	private TextView titleView = null;
	private TextView sendView = null;
	EditText contentView = null;
	private HeightChangedLayout rootView = null;

	/**
	 * These defaults are replaced in onCreate by getStringExtra, which yields null for an absent
	 * extra.
	 */
	private String threadId = "";
	private String quote = "";
	private String board = "";
	private boolean isReply = false;
	private String msg = "";
	
	private String mid = "";
	private String pid = "";//回复楼层id

	/**
	 * True only after the server answers code 1; finish then clears the draft and returns result
	 * 1.
	 */
	private boolean send = false;
	
	private Bundle bundle = null;
	/**
	 * Set by any 200 comment response, successful or not; when non-null, finish broadcasts a bean
	 * built from it.
	 */
	private CmtSendBean postResultBean = null;

    public static final String KEY_FROM = "key_from";
    /**
     * Caller tag read from KEY_FROM, -1 when the extra is absent.
     */
    int mFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must come before setContentView, since window features can't be requested once content
		// is added.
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
        mFrom = getIntent().getIntExtra(KEY_FROM, -1);
        bundle = getIntent().getBundleExtra("bundle");

		initUI();
		
		// Paired with removeListener in onDestroy, so a destroyed screen no longer reacts to
		// logins.
		LoginManager.getInstance().addListener(loginCallBack);

        Logger.debug("CmtReplayActivity", "from : " + mFrom);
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

		// The editor starts from the static msgCache, not the msg extra. A null cache gives an
		// empty field with the cursor at 0; otherwise the cursor goes to the end.
		contentView.setText(msgCache);
		contentView.setSelection(StringUtils.isEmpty(msgCache) ? 0 : msgCache
				.length());

		InputMethodManager imm = (InputMethodManager) contentView.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(contentView, 0);

		rootView = (HeightChangedLayout) findViewById(R.id.root_layout);
		// Tapping the background or hiding the keyboard both finish the screen, and finish keeps
		// the typed text in msgCache, so the draft survives.
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rootView.setOnSoftKeybordChangeLisener(new HeightChangedLayout.KeyboardChangeListener() {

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

				// Only emptiness is tested here; the trimmed-length rules run later in check.
				if (StringUtils.isEmpty(contentView.getText().toString())) {
					ToastUtils.show(R.string.cmt_content_empty);
					return;
				}
				// Without a login, the post waits for loginCallBack, which calls sendPost after a
				// successful login.
				if (VopenApp.getInstance().isLogin()) {
					sendPost();


                    if (mFrom == FROM_VIDEO_DETAIL)
                        EventTracker.onEvent(VopenApp.appContext, "cdp_publish", null);
				} else {
					LoginActivity.start(CmtReplayActivity.this, 5, 0, null);

                    if (mFrom == FROM_VIDEO_DETAIL)
                        EventTracker.onEvent(VopenApp.appContext, "hp_gentie_login", null);
				}

			}
		});
		titleView.setText(isReply ? R.string.cmt_reply : R.string.cmt_c );
	}

	public static void start(Activity activity, String threadId, String quote,
			String board, boolean isReply, String msg,
			String pid, String mid, int from) {
		start(activity, null, threadId, quote, board, isReply, msg, pid, mid, from);
	}

	public static void start(Activity activity, Bundle bundle, String threadId, String quote,
							 String board, boolean isReply, String msg,
							 String pid, String mid, int from) {
		Logger.debug("CmtReplayActivity", "threadId : " + threadId
				+ " quote : " + quote + " borad : " + board);

		Intent intent = new Intent(activity, CmtReplayActivity.class);
		intent.putExtra("threadId", threadId);
		intent.putExtra("quote", quote);
		intent.putExtra("board", board);
		intent.putExtra("isReply", isReply);
		intent.putExtra("msg", msg);
		intent.putExtra("pid", pid);
		intent.putExtra("mid", mid);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra("bundle", bundle);
		// Request code 1. finish sets result 1 after a successful post and -1 otherwise.
		activity.startActivityForResult(intent, 1);
		activity.overridePendingTransition(R.anim.cmt_fade_in,
				R.anim.cmt_fade_out);
	}

	final void sendPost() {

		String post = contentView.getText().toString();

		if (check(post)) {
			// threadId fills the %1$s placeholder of the comment path.
			String url = String
					.format("https://comment.api.example/api/v1/products/YOUR_PRODUCT_KEY/threads/%1$s/app/comments",
							threadId);

			Logger.debug("CmtReplayActivity", "comment url : " + url);

			// The comment body and encrypted token go out first under REQUEST_POST_CMT, and this
			// response alone decides success.
			NetworkManager.getInstance().request(this, REQUEST_POST_CMT, null,
					url, getPostParams(), null);

			// The second request sends pid and mid to the reply or publish endpoint, chosen by
			// isReply; networkCallBack takes no action on its response.
			HashMap<String, String> params = CommentParams.of(this)
                    .build(pid, mid);
			if (isReply) {
                if (mFrom == FROM_VIDEO_DETAIL)
                    EventTracker.onEvent(VopenApp.appContext, "cdp_gentieAll_reply", null);

				NetworkManager.getInstance().request(this, REQUEST_POST_LEARN,
						null, ApiUrls.REPLY_URL, params, null);
			} else {
                if (mFrom == FROM_VIDEO_DETAIL)
                    EventTracker.onEvent(VopenApp.appContext, "cdp_gentieAll_publish", null);

				NetworkManager.getInstance().request(this, REQUEST_POST_LEARN,
						null, ApiUrls.PUBLISH_URL, params, null);
			}

            if (mFrom == FROM_VOTE_DETAIL) {
                EventTracker.onEvent(VopenApp.appContext, "vp_publishConfirm_click", null);
            }
		}
	}

	/**
	 * Returns true only when the trimmed text has at least two characters, e.g. "  ab " passes;
	 * each rejection shows its own toast.
	 */
	private boolean check(String post) {

		boolean flag = false;

		// Both tests use the trimmed text: "a" and " a" are rejected.
		if (StringUtils.isEmpty(post.trim())) {
			ToastUtils.show("评论内容不能为空");
		} else if (post.trim().length() < 2) {
			ToastUtils.show("内容至少需要两个字");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * The body is the untrimmed editor text. The request's board value is fixed, while the
	 * intent's board field goes only to CmtToken.getCommentToken. quote is added only when
	 * non-empty.
	 */
	private HashMap<String, String> getPostParams() {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("urstoken" ,getEncryptToken(UserSession.getToken()));
		params.put(
				"ursid",
				  UserSession.getUserId());
		params.put("body", contentView.getText().toString());
		params.put("board", "video_bbs");
        params.put("fingerprint", DensityUtil.getFingerprint());
        params.put("fingerprintType", "android");
        CmtToken.getCommentToken(VopenApp.appContext, mApp.getTokenId(), mApp.getTokenKey(), board, threadId, contentView.getText().toString());

		if (!StringUtils.isEmpty(quote)) {
			params.put("quote", quote);
		}

		return params;
	}

	
	/**
	 * Builds token=<token>&userip=&encryptResult=0 with an empty userip and returns that whole
	 * string encrypted.
	 */
	private String getEncryptToken(String token){
		StringBuilder req = new StringBuilder();
		req.append("token=").append(token).append("&userip=").append("").append("&encryptResult=").append("0");
		return EncryptUtils.encrypt(AppContext.getInstance(), req.toString());
	}
	@Override
	public boolean hasToolbar() {
		return false;
	}

	/**
	 * Posts automatically after login, so check runs again on whatever the editor holds at that
	 * moment.
	 */
	private LoginListener loginCallBack = new LoginListener() {

		@Override
		public void login(String bid, String token, int avatar, Bundle bundle) {
			sendPost();
		}

		@Override
		public void logout() {

		}
	};

    /**
     * Draft shared by every instance: finish stores unsent text here and clears it after a
     * successful post, and initUI reads it back.
     */
    public static String msgCache = null;

	@Override
	public void onPreExecute(int requestCode) {
		// Runs for both request codes. The button is re-enabled in networkCallBack when the
		// comment request does not succeed.
		sendView.setEnabled(false);
		sendView.setText(R.string.sending);
	}

	@Override
	public void networkCallBack(int requestCode, Bundle bundle,
			NetResponse response) {

		switch (requestCode) {
		case REQUEST_POST_CMT: {

			switch (response.code) {
			case 200: {
				postResultBean = response.parse(CmtSendBean.class);
				// Code 1 is success. Otherwise an empty token clears the session and reopens
				// login, while a present token shows the server's errMsg; either way the send
				// button is re-enabled.
				if (postResultBean.code == 1) {
					ToastUtils.show("跟贴成功");
					send = true;
					finish();
				} else {
					if (StringUtils.isEmpty(UserSession.getToken())) {
                        UserSession.clear();
						LoginActivity.start(this, 5, 0, null);
						ToastUtils.show("登录过期,请重新登录");
					} else {
						ToastUtils.show(postResultBean.errMsg);
					}
					sendView.setEnabled(true);
					sendView.setText(R.string.send);

				}
				break;
			}
			// -1 marks a network failure.
			case -1: {
				ToastUtils.show("跟贴失败，检查网络是否连接");
				sendView.setEnabled(true);
				sendView.setText(R.string.send);
				break;
			}
			}

			break;
		}
		
		}

	}

	public void onCancelled(int requestCode) {

	}

	@Override
	public void finish() {

		// The broadcast and the result share this intent; its msg extra is empty after success and
		// holds the current draft otherwise.
		Intent intent = new Intent("com.netease.vopen.cmt.su");

		if (send) {
			intent.putExtra("msg", "");
			msgCache = null;
		} else {
			intent.putExtra("msg", contentView.getText().toString());
            msgCache = intent.getStringExtra("msg");
		}

		// postResultBean exists only after a 200 response, so only then is a broadcast sent. The
		// caller's bundle, or a new one, carries the built bean under target_bean.
		if(postResultBean!=null){

			if(bundle==null){
				bundle = new Bundle();
			}
			CmtItemBean bean =new CmtItemBean();
			bean.setPi(postResultBean.postid);
			bean.setB(contentView.getText().toString());

			bean.setF("示例网友");


			bean.setU( UserSession.getUserName());


			bean.setTimg("");

			bean.setT( DateFormatUtil.format(System.currentTimeMillis()));

			bundle.putSerializable("target_bean", bean);
			intent.putExtra("bundle", bundle);
			sendBroadcast(intent);
		}

		// The fade transition matches the one used when start opened this screen.
		setResult(send ? 1 : -1, intent);
		super.finish();
		overridePendingTransition(R.anim.cmt_fade_in, R.anim.cmt_fade_out);
	}

}
