/*
 * Reads the column id, draft text and source page from the launch Intent, fills the input with the
 * draft and opens the soft keyboard. A send tap goes through an empty check, a login check and
 * checkContent before VCmtPercenter.sendCmt is called with the content id and text. The IVCmtView
 * callbacks onSendCmtSu and onSendCmtErr handle the outcome. A login reported to the registered
 * LoginListener also runs sendComment, so a send held back for login goes on once login succeeds.
 * Tapping the background or hiding the keyboard closes the screen.
 */
package com.netease.vopen.feature.column;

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
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.feature.cmt.vcmt.IVCmtView;
import com.netease.vopen.feature.cmt.vcmt.bean.VCmtBean;
import com.netease.vopen.feature.cmt.vcmt.percenter.VCmtPercenter;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.stat.OpenEventRecorder;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.HeightChangedLayout;

import java.util.HashMap;
import java.util.List;

/**
 * Comment compose screen opened through start(). It hands the input text back to the caller
 * through the result set in finish(), except after a successful send.
 */
public class VCmtSendActivity extends BaseActivity implements IVCmtView {

    /**
     * Used here only as the action of the result Intent built in finish().
     */
    static public final String ACTION_BORADCASE = "com.netease.vopen.feature.cmt.su";

    private TextView sendButton = null;
    private EditText contentInput = null;
    private HeightChangedLayout rootLayout = null;

    /**
     * Initial draft taken from the "msg" extra; it is written into the input at the end of
     * initViews.
     */
    private String message = "";
    private int contentId;
    /**
     * Set to true only in onSendCmtSu. finish() then returns an empty draft with RESULT_FIRST_USER
     * instead of the typed text with RESULT_OK.
     */
    private boolean discardContent = false;
    private VCmtPercenter presenter = null;

    private String sourcePage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmt_post_layout);
        message = getIntent().getStringExtra("msg");
        sourcePage = getIntent().getStringExtra("from");
        contentId = getIntent().getIntExtra("contentId", 0);
        initViews();
        // Registered here and removed in onDestroy, so login events reach this screen only while
        // it exists.
        LoginManager.getInstance().addListener(loginListener);
        presenter = new VCmtPercenter(this);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(loginListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("msg", contentInput.getText().toString());
    }

    private void initViews() {
        contentInput = (EditText) findViewById(R.id.content);
        InputMethodManager im = (InputMethodManager) contentInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(contentInput, 0);

        rootLayout = (HeightChangedLayout) findViewById(R.id.root_layout);
        // A tap on the root layout around the input hides the keyboard and closes the screen. The
        // typed text still goes back to the caller through finish().
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });

        rootLayout.setOnSoftKeybordChangeLisener(new HeightChangedLayout.SoftKeyboardListener() {

            @Override
            public void onSoftkeybordShow() {

            }

            @Override
            public void onSoftKetbordHide() {
                // Closing the keyboard in any way closes the whole screen, with the draft returned
                // as on any other finish.
                finish();
            }
        });

        sendButton = (TextView) findViewById(R.id.send);

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The emptiness test here uses the untrimmed text. For example, "  " passes it and
                // is rejected later in checkContent.
                if (TextUtil.isEmpty(contentInput.getText().toString())) {
                    ToastUtil.showShortToast(R.string.cmt_content_empty);
                } else if (!LoginHelper.isLogin()) {
                    LoginActivity.startActivity(VCmtSendActivity.this);
                } else {
                    sendComment();
                }
            }
        });
        contentInput.setText(message);
    }

    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
    }

    /**
     * Uses request code 1, and fade animations replace the default transition. The caller gets the
     * draft back in onActivityResult.
     */
    public static void start(Activity context, int coolumnId, String msg, String sourcePage) {
        Intent intent = new Intent(context, VCmtSendActivity.class);
        intent.putExtra("contentId", coolumnId);
        intent.putExtra("msg", msg);
        intent.putExtra("from", sourcePage);
        context.startActivityForResult(intent, 1);
        context.overridePendingTransition(R.anim.fade_in_120, R.anim.fade_out_120);
    }

    private void sendComment() {
        if (!checkContent(contentInput.getText().toString()))
            return;
        // The button stays disabled while the request is pending. Only onSendCmtErr restores its
        // label and enables it again; on success the screen closes.
        sendButton.setText("发送中...");
        sendButton.setEnabled(false);
        presenter.sendCmt(contentId, contentInput.getText().toString());
    }

    /**
     * Whitespace-only text is rejected first. Then the trimmed length must be at least 2: "a"
     * and " a" fail.
     */
    private boolean checkContent(String content) {
        if (TextUtil.isEmpty(content.trim())) {
            ToastUtil.showShortToast("评论内容不能为空");
            return false;
        }
        if (content.trim().length() < 2) {
            ToastUtil.showShortToast("内容至少需要两个字");
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        // Every finish path, including background taps and keyboard hides, builds this result, so
        // the caller always receives the "msg" extra.
        Intent intent = new Intent(ACTION_BORADCASE);
        if (discardContent)
            intent.putExtra("msg", "");
        else
            intent.putExtra("msg", contentInput.getText().toString());
        // RESULT_FIRST_USER signals a sent comment whose draft should be dropped; RESULT_OK
        // carries unsent text the caller can keep as a draft.
        setResult(discardContent ? RESULT_FIRST_USER : RESULT_OK, intent);
        super.finish();
        overridePendingTransition(R.anim.fade_in_120, R.anim.fade_out_120);
    }

    @Override
    public void onSendCmtSu() {

        ToastUtil.showShortToast(R.string.v_cmt_su);
        DeviceUtil.hideKeyboard(VopenApplicationLike.context(), sendButton);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageType", sourcePage);
        params.put("contentID", contentId + "");
        OpenEventRecorder.trackEvent(this, "acp_publishSuccess", params);
        // Must be set before finish(), because finish() reads it to pick the empty draft and the
        // result code.
        discardContent = true;
        finish();
    }

    @Override
    public void onGetCmtSu(List<VCmtBean> positiveCmt, String commentId, boolean isLast) {

    }

    @Override
    public void onUpSu() {

    }

    @Override
    public void onSendCmtErr(String error) {
        // Shows the error from the callback and re-enables sending, so the user can retry with the
        // same text still in the input.
        ToastUtil.showShortToast(error);
        sendButton.setText("发送");
        sendButton.setEnabled(true);
    }

    @Override
    public void onGetCmtErr(String error) {

    }

    @Override
    public void onUpErr() {

    }


    /**
     * Any login reported while this screen exists triggers a send attempt. checkContent still runs
     * first, so an empty or one-character draft only shows a toast.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void login(String account, String nickname, int state, Bundle extra) {
            sendComment();
        }

        @Override
        public void logout() {

        }

    };
}
