/*
 * Shows a small input screen for writing either a comment on a piece of content or a reply to a
 * comment, then sends it and tells the rest of the app about the result. start() packs the ids
 * into an Intent, onCreate reads them back, and initUI restores any draft from the static
 * EditCacheBean and wires up the send button. Sending checks the network, non-blank text and
 * login; a logged-out user is sent to login, and loginCallBack posts the text once login
 * completes. The presenter reports back through onCmtReplySu or onCmtCommentSu, which build a
 * local bean, post a CmtEvent, set result 1 and finish. finish() either clears the shared draft or
 * saves the current text into it, so a draft outlives this activity instance.
 */
package com.netease.vopen.cmt.scmt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.beans.CmtSendBean;
import com.netease.vopen.cmt.scmt.m.CmtCommentBean;
import com.netease.vopen.cmt.scmt.m.CmtReplyBean;
import com.netease.vopen.cmt.scmt.p.CmtReplyPresenter;
import com.netease.vopen.cmt.scmt.v.ICmtReplyView;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.dialog.tip.PushSwitchHelper;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.newcmt.beans.CmtDetailListBean;
import com.netease.vopen.newcmt.beans.CmtType;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.galaxy.bean.PostCommentBean;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.HeightChangedLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论回复页
 */
public class CmtReplyActivity extends BaseActivity implements ICmtReplyView {

    /**
     * Comment being replied to; on a successful reply it goes through Integer.parseInt, so it must
     * then be a numeric string.
     */
    private String commentId;
    private String contentId;
    /**
     * Reply being answered; an empty value is sent as "0", which means a direct reply to the
     * comment.
     */
    private String parentId;
    /**
     * The true default never takes effect, because onCreate always overwrites it with the
     * "isReply" extra, which defaults to false.
     */
    private boolean isReply = true;
    private String replyToUserName;

    private String userIdTo;
    /**
     * Text captured at send time. The success callbacks build their local bean from it because the
     * field on screen is cleared by then.
     */
    private String sendContent;

    private View sendLayout = null;
    private TextView sendView = null;
    private EditText contentView = null;
    private HeightChangedLayout rootView = null;

    private Bundle bundle = null;

    public final static int NET_SEND = 1;

    private CmtSendBean postResultBean = null;

    /**
     * Bundle key for the draft text that goes through the login screen and is read back in
     * onActivityResult.
     */
    private static final String REPLY_CONTENT = "reply_content";
    /**
     * Becomes true only in a success callback; finish() reads it to choose between clearing and
     * saving the draft.
     */
    private boolean send;

    private CmtType type;

    private CmtReplyPresenter cmtReplyPresenter = null;

    /**
     * Static time of the last start() call, shared by all callers; start() uses it to drop
     * launches that come within BACK_INTERVAL of the previous one.
     */
    private static long mBackPressTime;
    private static final long BACK_INTERVAL = 1 * 1000;

    /**
     * One static draft for the whole process: each instance checks it on open and writes to it in
     * finish().
     */
    public static EditCacheBean mEditCacheBean = new EditCacheBean();

    /**
     * Holds a single draft text together with the key it was written under (type, content, comment
     * and reply ids, reply flag).
     */
    public static class EditCacheBean {
        private CmtType mCmtType;
        private String mContentId;
        private String mCommentId;
        private String mReplyId;
        private String mCacheTxt;
        private boolean mIsReply;//当前缓存是否为回复

        /**
         * The type must be the same enum constant and at least one of the two ids must be set.
         * Example: a comment draft saved for content "42" is shown again for a new comment on
         * "42", but only if the saved draft was not a reply; a reply to comment "7" with parent
         * "0" matches only a draft saved for comment "7" with no parent.
         */
        public boolean isShowCache(CmtType cmtType, boolean isReply, String contentId, String commentId, String replyId) {
            if (cmtType == null || cmtType != mCmtType) {
                return false;
            }
            if (TextUtils.isEmpty(contentId) && TextUtils.isEmpty(commentId)) {
                return false;
            }

            if (isReply) {
                // A reply with no parent, where the parent is empty or "0", matches on the comment
                // id, and only a cached draft that also had no parent. A reply to a reply matches on
                // the reply id instead.
                if (!TextUtils.isEmpty(commentId) && (TextUtils.isEmpty(replyId) || replyId.equals("0"))) {
                    return commentId.equals(mCommentId) && (TextUtils.isEmpty(mReplyId) || mReplyId.equals("0"));
                } else {
                    return replyId.equals(mReplyId);
                }

            } else {
                if (!mIsReply && !TextUtils.isEmpty(contentId) && contentId.equals(mContentId)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Leaves mCacheTxt and mIsReply alone; the caller sets mIsReply directly, and the text is
         * replaced later in finish().
         */
        public void setData(CmtType cmtType, String contentId, String commentId, String replyId) {
            mCmtType = cmtType;
            mContentId = contentId;
            mCommentId = commentId;
            mReplyId = replyId;
        }

        public String getCacheTxt() {
            return mCacheTxt;
        }

        public void setCacheTxt(String cacheTxt) {
            mCacheTxt = cacheTxt;
        }

        /**
         * Keeps type, reply id and reply flag, so a later match on the reply id restores only the
         * now-empty text.
         */
        public void clear() {
            mContentId = "";
            mCommentId = "";
            mCacheTxt = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, which is why it comes ahead of the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmt_reply_layout);

        commentId = getIntent().getStringExtra("commentId");
        contentId = getIntent().getStringExtra("contentId");
        isReply = getIntent().getBooleanExtra("isReply", false);
        parentId = getIntent().getStringExtra("parentId");
        replyToUserName = getIntent().getStringExtra("replyToUserName");
        userIdTo = getIntent().getStringExtra("userIdTo");
        pt = getIntent().getStringExtra("pt");
        // start() always puts this nested bundle, and the type is read from it rather than from
        // the top-level "type" extra.
        bundle = getIntent().getBundleExtra("bundle");
        type = (CmtType) bundle.getSerializable("type");

        initUI();

        // Registered so that a login started from this screen posts the pending text; onDestroy
        // removes it again.
        LoginManager.getInstance().addLoginListener(loginCallBack);
        cmtReplyPresenter = new CmtReplyPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeLoginListener(loginCallBack);
        if (contentView != null) {
            DensityUtil.hideSoftInput(this, contentView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    private void initUI() {
        contentView = (EditText) findViewById(R.id.reply_content);
        rootView = (HeightChangedLayout) findViewById(R.id.root_layout);
        sendLayout = findViewById(R.id.send_layout);
        sendView = (TextView) findViewById(R.id.send);

        setEditHint();

        // This can fill the field before textWatcher is attached further down, so the send button
        // colors below are set by hand once.
        setEditCacheTxt();

        // Empty text puts the cursor at 0 and shows the gray button; a restored draft moves the
        // cursor to its end and shows the active button.
        Editable editable = contentView.getText();
        if (TextUtils.isEmpty(editable)) {
            contentView.setSelection(0);
            sendView.setBackgroundResource(R.drawable.cmt_gray_solid_shpe);
            sendView.setTextColor(getResources().getColor(R.color.pay_999999));
        } else {
            contentView.setSelection(editable.length());
            sendView.setBackgroundResource(R.drawable.cmt_43b478_solid_shpe);
            sendView.setTextColor(getResources().getColor(R.color.white));
        }

        // 弹出输入框
        final InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentView, 0);

        contentView.addTextChangedListener(textWatcher);

        // Tapping outside the input closes the screen, and finish() then saves whatever text is in
        // the field as the draft.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hiding the keyboard also closes the screen, so the input never stays open without a
        // keyboard.
        rootView.setOnSoftKeybordChangeLisener(new HeightChangedLayout.SoftKeyboardListener() {
            @Override
            public void onSoftkeybordShow() {
            }

            @Override
            public void onSoftKetbordHide() {
                finish();
            }

        });

        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a second tap that comes within one second of the last one, so the same
                // text is not posted twice.
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (!NetworkUtil2.isNetworkAvailable(CmtReplyActivity.this)) {
                    ToastUtil.showToast("当前未连接网络，请连接！");
                } else {
                    // Text that is only whitespace is rejected, but the text that gets sent is the
                    // untrimmed original.
                    if (StringUtils.isEmpty(contentView.getText().toString().trim())) {
                        ToastUtil.showToastRes(R.string.cmt_content_empty);
                    } else {
                        VopenApp.getInstance();
                        // Saves the text in a bundle for the login screen; the post itself happens
                        // later in loginCallBack.login.
                        if (!VopenApp.isLoggedIn()) {
                            doLoginEvent();
                            Bundle mBundle = new Bundle();
                            mBundle.putString(REPLY_CONTENT, contentView.getText().toString()); // 临时保存页面信息
                            LoginActivity.startForResultWithBundle(CmtReplyActivity.this, 5, REQUEST_TO_LOGIN, mBundle);
                        } else {
                            sendContent = contentView.getText().toString();
                            if (isReply) {
                                // Replies are keyed by the comment id plus a parent id, where "0"
                                // means the reply goes straight to the comment.
                                cmtReplyPresenter.postCmtReply(commentId, TextUtils.isEmpty(parentId) ? "0" : parentId, sendContent);
                            } else {
                                // A null type is sent as an empty string.
                                cmtReplyPresenter.postCmtComment(contentId, type == null ? "" : type.getType() + "", sendContent, "");
                            }
                        }
                    }
                    // Runs whenever the network is available, whether or not the post went out
                    // (empty text, login redirect) and before any server answer.
                    doPostCmtEvent();
                }
            }
        });
    }

    /**
     * A reply shows "回复" plus the user name when one is given and otherwise keeps the layout's
     * hint; a comment gets a hint chosen by content type, falling back to the question hint.
     */
    private void setEditHint() {
        if (isReply) {
            if (!TextUtils.isEmpty(replyToUserName)) {
                contentView.setHint("回复" + replyToUserName);
            }
        } else {
            if (type == null) {
                contentView.setHint(getResources().getString(R.string.cmt_hint_question));
            } else {
                switch (type) {
                    case BIBI:
                    case MARK:
                    case VOTE:
                        contentView.setHint(getResources().getString(R.string.cmt_hint_break));
                        break;
                    case ARTICLE:
                    case MULTI_IMAGE:
                    case SPECIAL:
                        contentView.setHint(getResources().getString(R.string.cmt_hint_article));
                        break;
                    case FREE_AUDIO:
                    case MINITES_AUDIO:
                        contentView.setHint(getResources().getString(R.string.cmt_hint_audio));
                        break;
                    case FREEVIDEO:
                    case MINITES_VIDEO:
                        contentView.setHint(getResources().getString(R.string.cmt_hint_video));
                        break;
                    case COMMUNITY_IDEA:
                        contentView.setHint(getResources().getString(R.string.cmt_hint_idea_dtl));
                        break;
                    case TIMELINE:
                        contentView.setHint(getResources().getString(R.string.cmt_hint_timeline));
                        break;
                    case SHORTVIDEO:
                        contentView.setHint(getResources().getString(R.string.dtl_cmt_r));
                        break;
                    default:
                        contentView.setHint(getResources().getString(R.string.cmt_hint_question));
                        break;
                }
            }
        }
    }

    /**
     * The check must come before setData, because setData overwrites the key that the check
     * compares against.
     */
    private void setEditCacheTxt() {
        if (mEditCacheBean.isShowCache(type, isReply, contentId, commentId, parentId)) {
            contentView.setText(mEditCacheBean.getCacheTxt());
        }
        mEditCacheBean.setData(type, contentId, commentId, parentId);
        mEditCacheBean.mIsReply = isReply;
    }

    /**
     * Same as the overload below but with an empty userIdTo.
     */
    public static void gotoActivityForResult(Activity activity, String commentId, CmtType type, String contentId, String parentId, String replyUserName, boolean isReply, int requestCode, String pt) {
        start(activity, commentId, type, contentId, parentId, replyUserName, isReply, "", requestCode, pt);
    }

    public static void gotoActivityForResult(Activity activity, String commentId, CmtType type, String contentId, String parentId, String replyUserName, boolean isReply, String userIdTo, int requestCode, String pt) {
        start(activity, commentId, type, contentId, parentId, replyUserName, isReply, userIdTo, requestCode, pt);
    }

    /**
     * interval is taken before the timestamp is updated, and the timestamp is updated even when
     * the launch is dropped. Example: calls at 1000, 1500 and 2400 ms give intervals of 500 and
     * 900, so only the first call opens the screen.
     */
    public static void start(Activity activity, String commentId, CmtType type, String contentId, String parentId, String replyUserName, boolean isReply, String userIdTo, int requestCode, String pt) {
        Intent intent = new Intent(activity, CmtReplyActivity.class);
        intent.putExtra("commentId", commentId);
        intent.putExtra("contentId", contentId);
        // The type goes in both as a plain extra and inside the "bundle" extra; onCreate reads
        // only the bundle copy.
        intent.putExtra("type", type);
        intent.putExtra("parentId", parentId);
        intent.putExtra("replyToUserName", replyUserName);
        intent.putExtra("isReply", isReply);
        intent.putExtra("userIdTo", userIdTo);
        intent.putExtra("pt", pt);

        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        intent.putExtra("bundle", bundle);

        long interval = System.currentTimeMillis() - mBackPressTime;
        mBackPressTime = System.currentTimeMillis();
        if (interval > BACK_INTERVAL) {
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.cmt_fade_in, R.anim.cmt_fade_out);
        }
    }

    /**
     * Used for every exit: tap outside, keyboard hidden, or success. Only a successful send clears
     * the draft; every other exit stores the current text.
     */
    @Override
    public void finish() {
        super.finish();
        if (send) {
            mEditCacheBean.clear();
        } else {
            mEditCacheBean.setCacheTxt(contentView.getText().toString());
        }
        overridePendingTransition(R.anim.cmt_fade_in, R.anim.cmt_fade_out);
    }

    @Override
    public void onCmtReplySu(String msg, CmtReplyBean cmtReplyBean) {
        // Set only when the server reports success, so a later finish() clears the draft only then.
        CmtDetailListBean cmtDetailListBean = new CmtDetailListBean();
        if (cmtReplyBean != null && cmtReplyBean.res) {
            this.send = true;
            contentView.setText("");
            ToastUtil.showToast("发送成功");
            // These ids go through Integer.parseInt, so a non-numeric parentId, replyId or
            // commentId throws NumberFormatException here.
            cmtDetailListBean.parentId = Integer.parseInt(TextUtils.isEmpty(parentId) ? "0" : parentId);
            cmtDetailListBean.id = Integer.parseInt(cmtReplyBean.replyId);
            cmtDetailListBean.commentId = Integer.parseInt(commentId);
            cmtDetailListBean.content = sendContent;
            cmtDetailListBean.dbCreateTime = System.currentTimeMillis();
            cmtDetailListBean.dbUpdateTime = System.currentTimeMillis();
            cmtDetailListBean.userNameFrom = LoginUserInfo.getUserName();
            cmtDetailListBean.userIdFrom = LoginUserInfo.getUserId();
            cmtDetailListBean.userIdTo = userIdTo;
            cmtDetailListBean.userPhotoFrom = LoginUserInfo.getUserPhoto();
            cmtDetailListBean.userNameTo = replyToUserName;
            cmtDetailListBean.voteCount = 0;
            cmtDetailListBean.replyCount = 0;
            // Reply flag true with only the detail bean set; the comment bean stays null.
            EventBus.getDefault().post(new CmtEvent(CmtEvent.Type.ADD, true, null, cmtDetailListBean));
            PushSwitchHelper.showTip(PushSwitchHelper.TipType.TYPE_UGC);
            // Result 1 tells the calling activity that something was posted.
            setResult(1);
            finish();
        } else {
            ToastUtil.showToast(msg);
        }

    }

    @Override
    public void onCmtReplyError(int code, String error) {
        // Code -1 is treated as a network failure and gets a generic message; any other code shows
        // the server's error text.
        if (code == -1) {
            ToastUtil.showToast("网络环境较差，请稍后再试");
        } else {
            ToastUtil.showToast(error);
        }
    }

    @Override
    public void onCmtCommentSu(String msg, CmtCommentBean cmtCommentBean) {
        CmtBean cmtBean = new CmtBean();
        if (cmtCommentBean != null && cmtCommentBean.res) {
            this.send = true;
            contentView.setText("");
            ToastUtil.showToast("发送成功");
            cmtBean.setVoteCount(0);
            cmtBean.setDbCreateTime(System.currentTimeMillis());
            cmtBean.setUserName(LoginUserInfo.getUserName());
            cmtBean.setUserPhoto(LoginUserInfo.getUserPhoto());
            cmtBean.setUserId(LoginUserInfo.getUserId());
            cmtBean.setContentId(contentId);
            // The new comment id from the server must be numeric for parseInt.
            cmtBean.setId(Integer.parseInt(cmtCommentBean.commentId));
            cmtBean.setContent(sendContent);
            // Uses sendContent and contentId, so it has to run while both still hold this post's
            // values.
            postToTimeline();
            EventBus.getDefault().post(new CmtEvent(CmtEvent.Type.ADD, false, cmtBean, null));
            PushSwitchHelper.showTip(PushSwitchHelper.TipType.TYPE_UGC);
            setResult(1);
            finish();
        } else {
            ToastUtil.showToast(msg);
        }

    }

    @Override
    public void onCmtCommentError(int code, String error) {
        if (code == -1) {
            ToastUtil.showToast("网络环境较差，请稍后再试");
        } else {
            ToastUtil.showToast(error);
        }
    }

    private long lastClickTime;

    /**
     * Switches the send button between active and gray as the field becomes non-empty or empty. At
     * 1000 or more characters it only shows a toast and leaves the text as it is.
     */
    TextWatcher textWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 0) {
                sendView.setBackgroundResource(R.drawable.cmt_43b478_solid_shpe);
                sendView.setTextColor(getResources().getColor(R.color.white));
            } else {
                sendView.setBackgroundResource(R.drawable.cmt_gray_solid_shpe);
                sendView.setTextColor(getResources().getColor(R.color.pay_999999));
            }
        }

        public void afterTextChanged(Editable s) {
            if (s.toString().length() >= 1000) {
                ToastUtil.showToast("字数最多1000字噢");
            }
        }
    };

    /**
     * Request code for the login screen; onActivityResult uses it to pick the draft text out of
     * the result.
     */
    private static final int REQUEST_TO_LOGIN = 8193;

    /**
     * Writes the returned text into the shared draft cache only; the field on this screen is not
     * changed here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_TO_LOGIN:
                if (data == null) {
                    return;
                }
                Bundle mBundle = data.getExtras();
                if (mBundle != null) {
                    mEditCacheBean.setCacheTxt(mBundle.getString(REPLY_CONTENT));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the field's current text as soon as login succeeds, the same way the send button does,
     * but without its network, empty-text or double-tap checks.
     */
    private LoginListener loginCallBack = new LoginListener() {

        @Override
        public void login(String user, String token, int loginType, Bundle args) {
            sendContent = contentView.getText().toString();
            if (isReply) {
                cmtReplyPresenter.postCmtReply(commentId, TextUtils.isEmpty(parentId) ? "0" : parentId, sendContent);
            } else {
                cmtReplyPresenter.postCmtComment(contentId, type == null ? "" : type.getType() + "", sendContent, "");
            }
        }

        @Override
        public void logout() {
        }
    };


    /**
     * Reports the send tap. For a reply, tie_id is the parent id when it is set and not "0"
     * (parent "15" gives "15"); otherwise it is the comment id. A top-level comment leaves tie_id
     * unset.
     */
    private void doPostCmtEvent() {
        PostCommentBean bean = new PostCommentBean();
        if (isReply) {
            bean.action = "reply";
            if (!TextUtils.isEmpty(parentId) && !"0".equals(parentId)) {
                bean.tie_id = parentId;
            } else {
                bean.tie_id = commentId;
            }
        } else {
            bean.action = "post";
        }
        bean.type = type == null ? "" : type.getType() + "";
        bean.id = "" + contentId;
        bean.post_type = "普通跟帖";
        bean._pt = pt;
        bean._pm = "发布评论";
        GalaxyReporter.reportPostComment(bean);
    }

    public String pm;
    public String cloumn;

    private String pt;

    /**
     * Maps the content type to a numeric code; types without a mapping, or a null type, send
     * nothing. Several types share one code, for example BIBI, ASK, MARK and VOTE.
     */
    private void postToTimeline() {
        if (type == null) {
            return;
        }
        int contentType = 0;
        switch (type) {
            case BIBI:
                contentType = 12;
                break;
            case SPECIAL:
                contentType = 28;
                break;
            case FREE_AUDIO:
                contentType = 27;
                break;
            case FREEVIDEO:
                contentType = 26;
                break;
            case ARTICLE:
                contentType = 29;
                break;
            case MULTI_IMAGE:
                contentType = 30;
                break;
            case ASK:
                contentType = 12;
                break;
            case MARK:
                contentType = 12;
                break;
            case VOTE:
                contentType = 12;
                break;
            case SHORTVIDEO:
                contentType = 39;
                break;
            case MINITES_AUDIO:
                contentType = 36;
                break;
            case MINITES_VIDEO:
                contentType = 35;
                break;
            case TIMELINE:
            case COMMUNITY_IDEA:
                contentType = 34;
                break;
            default:
                contentType = 0;
        }
        if (contentType != 0) {
            Map<String, String> params = new HashMap<>();
            params.put("type", String.valueOf(contentType));
            params.put("typeId", String.valueOf(contentId));
            params.put("contentType", String.valueOf(type.getType()));
            params.put("content", sendContent);
            // The cancel call comes before startRequest and passes the same null and 1 arguments.
            NetworkManager.getInstance().cancelRequest(null, 1);
            NetworkManager.getInstance().startRequest(null, 1, null, ApiUrls.POST_TIMELINE, params, null);
        }
    }

    /**
     * Reports the jump to the login screen from the comment input.
     */
    private void doLoginEvent() {
        LoginBean bean = new LoginBean();
        bean.action = "进入登录页";
        bean.plat = "评论";
        GalaxyReporter.reportLogin(bean);
    }
}
