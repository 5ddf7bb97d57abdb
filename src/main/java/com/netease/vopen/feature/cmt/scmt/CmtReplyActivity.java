/*
 * Shows a full-screen input for writing either a new comment on a piece of content or a reply to
 * an existing comment, and sends it through CmtReplyPresenter, which answers through the
 * ICmtReplyView callbacks. Callers launch it with start() or a gotoActivityForResult overload,
 * which pack the target ids into intent extras that onCreate reads back. A static EditCacheBean
 * keeps one unsent draft across launches: initUI restores it when the new target matches, and
 * finish() either saves the current text or clears it after a successful post. On success the new
 * item is broadcast on EventBus as a CmtEvent, the result NET_SEND is set and the screen closes.
 * When the user is not logged in, sending waits for the login listener, which resends the text.
 */
package com.netease.vopen.feature.cmt.scmt;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.CmtSendBean;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.dialog.tip.PushSwitchHelper;
import com.netease.vopen.dialog.tip.PushSwitchHelper.TipType;
import com.netease.vopen.feature.cmt.scmt.m.CmtCommentBean;
import com.netease.vopen.feature.cmt.scmt.m.CmtReplyBean;
import com.netease.vopen.feature.cmt.scmt.p.CmtReplyPresenter;
import com.netease.vopen.feature.cmt.scmt.v.ICmtReplyView;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.feature.newcmt.beans.CmtDetailListBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.publish.util.KeyBoardUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ACTIVEPOSTBean;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.galaxy.bean.PostCommentBean;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.HeightChangedLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class CmtReplyActivity extends BasePermissionActivity implements ICmtReplyView {
    private View sendLayout = null;
    private TextView sendView = null;
    private EditText contentView = null;
    private HeightChangedLayout rootView = null;
    /**
     * onCreate replaces this initial value with the "isReply" extra, whose default there is false.
     */
    private boolean isReply = true;// true回复评论 false发评论
    private Bundle bundle = null;
    private CmtSendBean postResultBean = null;

    private String commentId;
    private String contentId;
    private CmtType type;
    private String parentId;
    private String replyToUserName;
    private String userIdTo;
    private String pt;//这个字段保存从外部进来的pt原生，和postComment的pt区分开来
    /**
     * When true, onCreate also asks KeyBoardUtils to open the keyboard, in addition to the
     * showSoftInput call in initUI.
     */
    private boolean showSoft;

    public String cloumn;
    public String pm;

    private CmtReplyPresenter cmtReplyPresenter = null;
    /**
     * Set from the "syncCommunity" extra, which start() adds only for FREEVIDEO and FREE_AUDIO; a
     * comment carries the community flag only when both this and isShareToCommunity are true.
     */
    private boolean isShowCommunityBtn = false;
    private boolean isShareToCommunity = false;
    private ImageView mShareToCommunityIv;
    private TextView mTipCommunityTv;

    private static final int REQUEST_TO_LOGIN = 8193;
    /**
     * Passed to setResult after a successful post, and also used as the request id of the timeline
     * post, which postToTimeline cancels before reissuing.
     */
    public static final int NET_SEND = 1;
    /**
     * Text captured at send time; the success callbacks copy it into the event payload and
     * postToTimeline sends it, so it must be set before the presenter call.
     */
    private String sendContent;

    /**
     * Becomes true only on a successful post; finish() then clears the draft instead of saving it.
     */
    private boolean send;
    private static final String REPLY_CONTENT = "reply_content";
    private static final long BACK_INTERVAL = 1000;//两次打开页面的最小间隔
    /**
     * Static, so the throttle in start() covers every launch from any caller in the process, and
     * it is updated on each call even when the launch is skipped.
     */
    private static long mBackPressTime;//上一次打开页面的时间

    /**
     * One shared draft for the whole process; each new screen compares its own target against the
     * keys stored here before loading the text.
     */
    public static EditCacheBean mEditCacheBean = new EditCacheBean();

    public static class EditCacheBean {
        private CmtType mCmtType;//当前缓存对应的评论类型
        private String mContentId;
        private String mCommentId;
        private String mReplyId;
        private String mCacheTxt;
        /**
         * Written directly by setEditCacheTxt rather than through setData; isShowCache uses it to
         * keep a reply draft out of a new-comment box.
         */
        private boolean mIsReply;//当前缓存是否为回复

        /**
         * Decides whether the saved draft belongs to the target being opened. A comment draft
         * matches on contentId. A reply with a non-empty parentId other than "0", or with no
         * commentId, matches on parentId. Any other reply matches on commentId, and only a draft
         * that had no parent either. The type must be identical and non-null.
         */
        public boolean isShowCache(CmtType type, boolean isReply,
                String contentId, String commentId, String parentId) {
            if (type == null) {
                return false;
            }
            // Enum identity comparison, so a draft saved for a different type is never shown.
            if (type != mCmtType) {
                return false;
            }
            // With neither id there is nothing to match the draft against.
            if (TextUtils.isEmpty(contentId) && TextUtils.isEmpty(commentId)) {
                return false;
            }

            if (isReply) {
                // A nested reply, or a reply with no comment id, is keyed by parentId, which
                // setData stores as mReplyId.
                if (TextUtils.isEmpty(commentId)
                        || (!TextUtils.isEmpty(parentId) && !parentId.equals("0"))) {
                    if (parentId.equals(mReplyId)) {
                        return true;
                    }
                } else {
                    // A top-level reply, e.g. commentId "42" with parentId "0", matches a draft
                    // saved for comment "42" whose reply id was empty or "0".
                    if (commentId.equals(mCommentId) && (TextUtils.isEmpty(mReplyId) || mReplyId.equals("0"))) {
                        return true;
                    }
                }
            } else {
                return !mIsReply && !TextUtils.isEmpty(contentId) && contentId.equals(mContentId);
            }

            return false;
        }

        /**
         * Records the keys of the screen now open; it runs after isShowCache, so that comparison
         * still sees the previous screen's keys.
         */
        public void setData(CmtType type, String contentId, String commentId,
                String replyId) {
            mCmtType = type;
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
         * Empties the two ids and the text but leaves the type, reply id and reply flag, so a
         * later reply keyed by the same parentId can still match and then loads empty text.
         */
        public void clear() {
            mContentId = "";
            mCommentId = "";
            mCacheTxt = "";
        }
    }

    /**
     * Attached in initUI only after any draft is restored, so it restyles the send button for the
     * user's edits while the initial style is set by hand.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Any non-empty text, even only spaces, turns the button green; the click handler
            // still rejects blank text after trimming.
            if (s.toString().length() > 0) {
                sendView.setBackgroundResource(R.drawable.cmt_43b478_solid_shpe);
                sendView.setTextColor(getResources().getColor(R.color.white));
            } else {
                sendView.setBackgroundResource(R.drawable.cmt_gray_solid_shpe);
                sendView.setTextColor(getResources().getColor(R.color.pay_999999));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only warns; each edit that leaves the text at 1000 characters or more shows the
            // toast again.
            if (s.toString().length() >= 1000) {
                ToastUtil.showShortToast("字数最多1000字噢");
            }
        }
    };
    /**
     * Time of the last accepted send click; later clicks within 1000 ms of it are ignored.
     */
    private long lastClickTime;

    /**
     * Registered in onCreate and removed in onDestroy; when a login finishes while this screen
     * exists, it sends the text now in the box without another tap on send.
     */
    private LoginListener loginCallBack = new LoginListener() {
        @Override
        public void login(String userName, String psw, int loginSource, Bundle bundle) {
            sendContent = contentView.getText().toString();
            if (isReply) {
                String parId = TextUtils.isEmpty(parentId) ? "0" : parentId;
                cmtReplyPresenter.postCmtReply(commentId, parId, sendContent);
            } else {
                // Same rule as the send button: community sharing applies only to new comments,
                // never to replies.
                boolean needCommunity = isShowCommunityBtn && isShareToCommunity;
                if (needCommunity) {
                    doACTIVE_POSTEnent();
                }
                cmtReplyPresenter.postCmtComment(contentId, type == null ? ""
                        : "" + type.getType(), sendContent, "", needCommunity);
            }
            // This is the login call's own bundle, not the field; REPLY_CONTENT is the key the
            // send button uses for the text it passes to LoginActivity, and its value replaces the
            // cached draft.
            if (bundle != null) {
                mEditCacheBean.setCacheTxt(bundle.getString(REPLY_CONTENT));
            }
        }

        @Override
        public void logout() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before the content view is set, since Android rejects window features requested
        // after content is added.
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
        showSoft = getIntent().getBooleanExtra("showSoft", false);
        // The type is read from this nested bundle rather than the top-level "type" extra; start()
        // always adds it, and the next line requires it.
        bundle = getIntent().getBundleExtra("bundle");
        type = (CmtType) bundle.getSerializable("type");
        isShowCommunityBtn = getIntent().getBooleanExtra("syncCommunity", false);
        // Runs after all extras are read, because the hint, the draft match and the community
        // toggle depend on them.
        initUI();
        LoginManager.getInstance().addListener(loginCallBack);

        cmtReplyPresenter = new CmtReplyPresenter(this);

        if (showSoft) {
            KeyBoardUtils.showSoftInput(contentView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate so a later login no longer posts from this destroyed
        // screen.
        LoginManager.getInstance().removeListener(loginCallBack);

        if (contentView != null) {
            DeviceUtil.hideKeyboard(this, contentView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initUI() {
        contentView = (EditText) findViewById(R.id.reply_content);
        rootView = (HeightChangedLayout) findViewById(R.id.root_layout);
        sendLayout = findViewById(R.id.send_layout);
        sendView = (TextView) findViewById(R.id.send);

        mTipCommunityTv = (TextView) findViewById(R.id.tips_community);
        // The tip text and the checkbox flip the same flag and icon, so tapping either one toggles
        // sharing.
        mTipCommunityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareToCommunity) {
                    mShareToCommunityIv.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_button_gray_uncheck));
                    isShareToCommunity = false;
                } else {
                    mShareToCommunityIv.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_button_light_green_check));
                    isShareToCommunity = true;
                }
            }
        });

        mShareToCommunityIv = (ImageView) findViewById(R.id.replay_to_community_checkbox);
        mShareToCommunityIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShareToCommunity) {
                    mShareToCommunityIv.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_button_gray_uncheck));
                    isShareToCommunity = false;
                } else {
                    mShareToCommunityIv.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_button_light_green_check));
                    isShareToCommunity = true;
                }
            }
        });

        if (isShowCommunityBtn) {
            mTipCommunityTv.setVisibility(View.VISIBLE);
            mShareToCommunityIv.setVisibility(View.VISIBLE);
        } else {
            mTipCommunityTv.setVisibility(View.GONE);
            mShareToCommunityIv.setVisibility(View.GONE);
        }

        // Hint first, then the draft; the draft must be restored before the selection and button
        // styling below, which read the box's text.
        setEditHint();
        setEditCacheTxt();

        Editable edit = contentView.getText();
        // The watcher is not attached yet, so the send button is styled here to match the restored
        // text, and the cursor goes to the end of it.
        if (TextUtils.isEmpty(edit)) {
            contentView.setSelection(0);
            sendView.setBackgroundResource(R.drawable.cmt_gray_solid_shpe);
            sendView.setTextColor(getResources().getColor(R.color.pay_999999));
        } else {
            contentView.setSelection(edit.length());
            sendView.setBackgroundResource(R.drawable.cmt_43b478_solid_shpe);
            sendView.setTextColor(getResources().getColor(R.color.white));
        }

        InputMethodManager imm = (InputMethodManager) contentView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentView, 0);

        contentView.addTextChangedListener(textWatcher);
        // Tapping the area around the input closes the screen; finish() keeps the typed text as a
        // draft.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmtReplyActivity.this.finish();
            }
        });

        // Hiding the keyboard also closes the screen, so it stays open only while typing.
        rootView.setOnSoftKeybordChangeLisener(new HeightChangedLayout.SoftKeyboardListener() {
            @Override
            public void onSoftKetbordHide() {
                CmtReplyActivity.this.finish();
            }

            @Override
            public void onSoftkeybordShow() {
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap 400 ms after an accepted one returns here, before the network or
                // login checks run.
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();

                if (!NetworkUtil2.isNetworkConnected(CmtReplyActivity.this)) {
                    ToastUtil.showShortToast("当前未连接网络，请连接！");
                    return;
                }

                // Whitespace-only text counts as empty, but the untrimmed text is what gets sent.
                if (TextUtil.isEmpty(contentView.getText().toString().trim())) {
                    ToastUtil.showShortToast(R.string.cmt_content_empty);
                } else {
                    // Without a login nothing is sent now; loginCallBack sends the text once login
                    // finishes.
                    if (!LoginHelper.isLoggedIn()) {
                        doLoginEvent();
                        Bundle bundle = new Bundle();
                        bundle.putString(REPLY_CONTENT, contentView.getText().toString());
                        bundle.putBoolean("login_bundle_need_bind_phone", true);
                        LoginActivity.startActivity(CmtReplyActivity.this, bundle);
                    } else {
                        sendContent = contentView.getText().toString();
                        boolean needCommunity = isShowCommunityBtn && isShareToCommunity;
                        if (isReply) {
                            // A missing parentId is sent as "0", the value that marks a top-level
                            // reply elsewhere in this class.
                            String parId = TextUtils.isEmpty(parentId) ? "0" : parentId;
                            cmtReplyPresenter.postCmtReply(commentId, parId,
                                    sendContent);
                        } else {
                            if (needCommunity) {
                                doACTIVE_POSTEnent();
                            }
                            cmtReplyPresenter.postCmtComment(contentId, type == null ? ""
                                    : "" + type.getType(), sendContent, "",
                                    needCommunity);
                        }
                    }
                }
                // Runs for every click past the throttle and network check, including blank text
                // and the login redirect, not only actual sends.
                doPostCmtEvent();
            }
        });
    }

    /**
     * @desc 设置【回复】【回复评论】文本框的hint
     */
    private void setEditHint() {
        if (isReply) {// 回复
            // A reply with no target name keeps whatever hint the layout already has.
            if (TextUtils.isEmpty(replyToUserName)) {
                return;
            } else {
                contentView.setHint("回复" + replyToUserName);
            }
        } else {// 发评论
            if (type == null) {
                contentView.setHint(getResources().getString(R.string.cmt_hint_question));
            } else {
                // Listed types get their own hint string; any other type falls to the question
                // hint, as a null type does.
                switch (type) {
                    case FREEVIDEO:
                    case MINITES_VIDEO:
                        contentView.setHint(getResources().getString(R.string.cmt_hint_video));
                        break;
                    case FREE_AUDIO:
                    case MINITES_AUDIO:
                        contentView.setHint(getResources().getString(R.string.cmt_hint_audio));
                        break;
                    case ARTICLE:
                    case MULTI_IMAGE:
                    case SPECIAL:
                        contentView.setHint(getResources().getString(R.string.cmt_hint_article));
                        break;
                    case TIMELINE:
                        contentView.setHint(getResources().getString(R.string.cmt_hint_timeline));
                        break;
                    case COMMUNITY_IDEA:
                        contentView.setHint(getResources().getString(R.string.cmt_hint_idea_dtl));
                        break;
                    case SHORTVIDEO:
                        contentView.setHint(getResources().getString(R.string.dtl_cmt_r));
                        break;
                    case BIBI:
                    case MARK:
                    case VOTE:
                        contentView.setHint(getResources().getString(R.string.cmt_hint_break));
                        break;
                    default:
                        contentView.setHint(getResources().getString(R.string.cmt_hint_question));
                        break;
                }

            }
        }
    }

    private void setEditCacheTxt() {
        // Must compare before setData, which overwrites the stored keys with this screen's target;
        // the draft text itself stays until finish() stores or clears it.
        if (mEditCacheBean.isShowCache(type,
                isReply, contentId, commentId, parentId)) {
            contentView.setText(mEditCacheBean.getCacheTxt());
        }
        mEditCacheBean.setData(type, contentId, commentId, parentId);
        mEditCacheBean.mIsReply = isReply;
    }

    public static void gotoActivityForResult(Activity activity, String commentId,
                                             CmtType type, String contentId, String parentId,
                                             String replyToUserName, boolean isReply,
                                             int requestCode, String pt) {
        // Delegates with an empty userIdTo.
        start(activity, commentId,
                type, contentId, parentId,
                replyToUserName, isReply,
                "", requestCode, pt);
    }

    public static void gotoActivityForResult(Activity activity, String commentId,
                                             CmtType type, String contentId, String parentId,
                                             String replyToUserName, boolean isReply, String userIdTo,
                                             int requestCode, String pt) {
        start(activity, commentId,
                type, contentId, parentId,
                replyToUserName, isReply,
                userIdTo,
                requestCode, pt);
    }

    /**
     * Packs the target into extras and launches for a result with fade animations, unless another
     * launch happened within BACK_INTERVAL.
     */
    public static void start(Activity activity, String commentId,
                             CmtType type, String contentId, String parentId,
                             String replyToUserName, boolean isReply,
                             String userIdTo,
                             int requestCode, String pt) {
        Intent intent = new Intent(activity, CmtReplyActivity.class);
        intent.putExtra("commentId", commentId);
        intent.putExtra("contentId", contentId);
        intent.putExtra("type", type);
        intent.putExtra("parentId", parentId);
        intent.putExtra("replyToUserName", replyToUserName);
        intent.putExtra("isReply", isReply);
        intent.putExtra("userIdTo", userIdTo);
        intent.putExtra("pt", pt);

        // Only these two types get the community-sharing toggle.
        if (type == CmtType.FREEVIDEO || type == CmtType.FREE_AUDIO) {
            intent.putExtra("syncCommunity", true);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        intent.putExtra("bundle", bundle);
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - mBackPressTime;
        // Stored before the check, so every call moves the window: calls at 0 ms, 700 ms and 1400
        // ms launch only the first, since each later interval is 700 ms.
        mBackPressTime = currentTime;

        // 距上次打开超过1秒才跳页面
        if (interval > BACK_INTERVAL) {
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.fade_in_120, R.anim.fade_out_120);
        }
    }

    @Override
    public void onCmtReplySu(String msg, CmtReplyBean bean) {

        // Set only when res is true, so finish() clears the cache only after a real post.
        CmtDetailListBean data = new CmtDetailListBean();
        if (bean != null && bean.res) {
            send = true;
            contentView.setText("");
            ToastUtil.showShortToast("发送成功");

            // parentId, replyId and commentId are parsed as ints, so each must be a numeric
            // string; parseInt throws NumberFormatException otherwise.
            data.parentId = Integer.parseInt(TextUtils.isEmpty(parentId) ? "0" : parentId);
            data.id = Integer.parseInt(bean.replyId);
            data.commentId = Integer.parseInt(commentId);
            data.content = sendContent;
            // Apart from the new id, the reply is built from local state and the logged-in user's
            // info, with counts starting at zero.
            data.dbCreateTime = System.currentTimeMillis();
            data.dbUpdateTime = System.currentTimeMillis();
            data.userNameFrom = LoginUserInfo.getUserName();
            data.userIdFrom = LoginUserInfo.getUserId();
            data.userIdTo = userIdTo;
            data.userPhotoFrom = LoginUserInfo.getUserPhoto();
            data.userNameTo = replyToUserName;
            data.voteCount = 0;
            data.replyCount = 0;
            data.userExtInfo = LoginUserInfo.getUserExtInfo();

            // Listeners receive the reply as a CmtDetailListBean with the reply flag true and no
            // comment bean.
            EventBus.getDefault().post(new CmtEvent(CmtEvent.Type.ADD, true, null, data));
            PushSwitchHelper.showTip(TipType.TYPE_UGC);
            // The result is set before finish() so the caller's onActivityResult sees NET_SEND.
            setResult(NET_SEND);
            finish();
        } else {
            ToastUtil.showShortToast(msg);
        }
    }

    @Override
    public void onCmtReplyError(int code, String error) {
        // Code -1 is treated as a network failure and gets a fixed message; any other code shows
        // the error text from the presenter.
        if (code == -1) {
            ToastUtil.showShortToast("网络环境较差，请稍后再试");
        } else {
            ToastUtil.showShortToast(error);
        }
    }

    @Override
    public void onCmtCommentSu(String msg, CmtCommentBean bean) {
        CmtBean data = new CmtBean();
        if (bean != null && bean.res) {
            send = true;
            contentView.setText("");
            ToastUtil.showShortToast("发送成功");

            data.setVoteCount(0);
            data.setDbCreateTime(System.currentTimeMillis());
            data.setUserName(LoginUserInfo.getUserName());
            data.setUserPhoto(LoginUserInfo.getUserPhoto());
            data.setUserId(LoginUserInfo.getUserId());
            data.setContentId(contentId);

            // The server's commentId must be a numeric string for parseInt.
            data.setId(Integer.parseInt(bean.commentId));
            data.setContent(sendContent);
            data.setUserExtInfo(LoginUserInfo.getUserExtInfo());
            // Only new comments, not replies, are mirrored to the timeline.
            postToTimeline();
            // Same event type as a reply, but with the reply flag false and the comment bean in
            // place of the reply bean.
            EventBus.getDefault().post(new CmtEvent(CmtEvent.Type.ADD, false, data, null));
            PushSwitchHelper.showTip(TipType.TYPE_UGC);
            setResult(NET_SEND);
            finish();
        } else {
            ToastUtil.showShortToast(msg);
        }
    }

    @Override
    public void onCmtCommentError(int code, String error) {
        if (code == -1) {
            ToastUtil.showShortToast("网络环境较差，请稍后再试");
        } else {
            ToastUtil.showShortToast(error);
        }
    }


    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void finish() {
        // The outside tap, keyboard hide, success callbacks and appIsBackground all end here, so
        // each saves or clears the draft.
        super.finish();
        if (send) {
            mEditCacheBean.clear();
        } else {
            mEditCacheBean.setCacheTxt(contentView.getText().toString());
        }

        // Android applies a pending transition only when it is called right after finish().
        overridePendingTransition(R.anim.fade_in_120, R.anim.fade_out_120);

    }

    //发帖接口Event
    private void doPostCmtEvent() {
        PostCommentBean postCommentBean = new PostCommentBean();
        if (isReply) {
            postCommentBean.action = "reply";
            // A nested reply reports its parent as the thread id; a top-level reply reports the
            // comment id.
            if (!TextUtils.isEmpty(parentId) && !"0".equals(parentId)) {
                postCommentBean.tie_id = parentId;
            } else {
                postCommentBean.tie_id = commentId;
            }
        } else {
            postCommentBean.action = "post";
        }
        postCommentBean.type = type != null ? "" + type.getType() : "";
        // String concatenation turns a null contentId into "null".
        postCommentBean.id = "" + contentId;
        postCommentBean.post_type = "普通跟帖";
        postCommentBean._pt = pt;
        postCommentBean._pm = "发布评论";
        GalaxyReporter.reportPostComment(postCommentBean);
    }

    private void doACTIVE_POSTEnent() {
        ACTIVEPOSTBean activePostbean = new ACTIVEPOSTBean();

        // Only reached when needCommunity is true, which start() makes possible only for these two
        // types.
        if (type == CmtType.FREEVIDEO) {
            activePostbean.type = "2";
            activePostbean._pt = "视频详情页";
        } else if (type == CmtType.FREE_AUDIO) {
            activePostbean.type = "6"; //音频
            activePostbean._pt = "免费音频详情页";
        }

        activePostbean.action = "确认发布";
        GalaxyReporter.reportActivePost(activePostbean);
    }

    private void postToTimeline() {
        if (type == null) {
            return;
        }

        // 0 marks a type with no timeline code; each listed type sets its own, e.g. FREEVIDEO
        // sends "26".
        int typeTimeline = 0;

        switch (type) {
            case FREEVIDEO:
                typeTimeline = 26;
                break;

            case MINITES_VIDEO:
                typeTimeline = 35;
                break;

            case FREE_AUDIO:
                typeTimeline = 27;
                break;

            case MINITES_AUDIO:
                typeTimeline = 36;
                break;

            case ARTICLE:
                typeTimeline = 29;
                break;

            case MULTI_IMAGE:
                typeTimeline = 30;
                break;

            case SPECIAL:
                typeTimeline = 28;
                break;
            case TIMELINE:
            case COMMUNITY_IDEA:
                typeTimeline = 34;
                break;

            case ASK:
            case VOTE:
            case MARK:
            case BIBI:
                typeTimeline = 12;
                break;
            case SHORTVIDEO:
                typeTimeline = 39;
                break;
            default:
                break;
        }

        if (typeTimeline == 0) {
            return;
        }

        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("type", String.valueOf(typeTimeline));
        postParams.put("typeId", String.valueOf(contentId));
        postParams.put("contentType", String.valueOf(type.getType()));
        postParams.put("content", sendContent);

        // Cancels any earlier timeline request with the same id before posting this one.
        NetworkManager.getInstance().cancel(null, NET_SEND);
        NetworkManager.getInstance().postRequest(null, NET_SEND, null,
                ApiEndpoints.timelinePostUrl, postParams, null);
    }

    /**
     * Reported when the send button redirects to login, not when login finishes.
     */
    private void doLoginEvent() {
        LoginBean loginBean = new LoginBean();
        loginBean.action = "进入登录页";
        loginBean.plat = "评论";
        GalaxyReporter.reportLogin(loginBean);
    }

    @Override
    public void appIsBackground() {
        super.appIsBackground();
        finish();
    }
}
