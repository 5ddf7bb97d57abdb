/*
 * Lets the user write and post a comment on the content given by contentId, in a screen that
 * closes when tapped outside the input or when the soft keyboard hides. A send tap first rejects
 * empty text, then sends a logged-out user to LoginActivity and otherwise calls sendPost. A login
 * reported through LoginManager also triggers sendPost, so the pending text is posted after
 * signing in. sendPost validates the trimmed text and hands it to VCmtPercenter, whose outcome
 * returns through the IVCmtView callbacks. finish hands the caller either the unsent draft or an
 * empty one after a successful send.
 */
package com.netease.vopen.cmt.vcmt;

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
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.feature.cmt.vcmt.bean.VCmtBean;
import com.netease.vopen.cmt.vcmt.percenter.VCmtPercenter;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.view.HeightChangedLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送评论界面
 */
public class VCmtSendActivity extends BaseActivity implements IVCmtView
{
    private int contentId;

    private TextView sendView = null;

    private EditText contentView = null;

    private HeightChangedLayout rootView = null;

    private String msg = "";

    private boolean send = false;

    private VCmtPercenter percenter = null;

    private String from = "";

    /**
     * Registered in onCreate and removed in onDestroy; on login it calls sendPost, which posts
     * whatever is in the text box at that moment and still applies check.
     */
    private LoginListener loginCallBack = new LoginListener()
    {
        @Override
        public void login(String account, String username, int id, Bundle extra)
        {
            sendPost();
        }

        @Override
        public void logout()
        {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must run before setContentView, since a window feature cannot be requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmt_post_layout);
        // A draft passed by the caller prefills the text box; initUI copies it in as its last
        // step.
        msg = getIntent().getStringExtra("msg");
        from = getIntent().getStringExtra("from");
        contentId = getIntent().getIntExtra("contentId", 0);
        initUI();
        LoginManager.getInstance().addListener(loginCallBack);
        percenter = new VCmtPercenter(this);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LoginManager.getInstance().removeListener(loginCallBack);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the current text under the same key that the intent extra uses.
        outState.putString("msg", contentView.getText().toString());
    }

    private void initUI()
    {
        contentView = (EditText) findViewById(R.id.content);
        InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentView, 0);
        rootView = (HeightChangedLayout) findViewById(R.id.root_layout);
        rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the root layout outside the input hides the keyboard first and then
                // closes the screen.
                hideImm();
                finish();
            }
        });
        rootView.setOnSoftKeybordChangeLisener(new HeightChangedLayout.SoftKeyboardListener()
        {
            @Override
            public void onSoftkeybordShow()
            {
            }

            @Override
            public void onSoftKetbordHide()
            {
                // Any keyboard hide reported by the layout ends the screen, which returns the
                // current draft through finish.
                finish();
            }
        });
        sendView = (TextView) findViewById(R.id.send);
        sendView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This first test uses the untrimmed text, so whitespace-only input passes here
                // and is rejected later by check inside sendPost.
                if (StringUtils.isEmpty(contentView.getText().toString()))
                {
                    ToastUtil.showToast(R.string.cmt_content_empty);
                }
                else
                {
                    VopenApp.getInstance();
                    if (!VopenApp.isLoggedIn())
                    {
                        // After login, the LoginListener above calls sendPost, so the user does
                        // not have to tap send again.
                        LoginActivity.startForResultWithBundle(VCmtSendActivity.this, 5, 0, null);
                    }
                    else
                    {
                        sendPost();
                    }
                }
            }
        });
        contentView.setText(msg);
    }

    private void hideImm()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
    }

    /**
     * 启动界面
     * 
     * @param activity
     * @param contentId
     * @param msg
     * @param from
     */
    public static void start(Activity activity, int contentId, String msg, String from)
    {
        Intent intent = new Intent(activity, VCmtSendActivity.class);
        intent.putExtra("contentId", contentId);
        intent.putExtra("msg", msg);
        intent.putExtra("from", from);
        // Request code 1; the result code and the msg extra are filled in by finish.
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.cmt_fade_in, R.anim.cmt_fade_out);
    }

    private void sendPost()
    {
        if (check(contentView.getText().toString()))
        {
            // The button is disabled while the request runs so repeated taps cannot post twice;
            // onSendCmtErr re-enables it, and success closes the screen.
            sendView.setText("发送中...");
            sendView.setEnabled(false);
            percenter.sendCmt(contentId, contentView.getText().toString());
        }
    }

    /**
     * 检查内容
     */
    private boolean check(String content)
    {
        boolean bRet = false;
        // Whitespace-only text counts as empty, and the length test uses the trimmed text too, so
        // "a " fails.
        if (StringUtils.isEmpty(content.trim()))
        {
            ToastUtil.showToast("评论内容不能为空");
        }
        else if (content.trim().length() < 2)
        {
            ToastUtil.showToast("内容至少需要两个字");
        }
        else
        {
            // For example "  ab " trims to "ab", of length 2, and passes.
            bRet = true;
        }
        return bRet;
    }

    @Override
    public boolean hasToolbar()
    {
        return false;
    }

    @Override
    public void finish()
    {
        // send picks the payload: after a successful post the msg extra is empty so the caller can
        // drop its draft, otherwise it carries the unsent text.
        Intent intent = new Intent("com.netease.vopen.cmt.su");
        if (send)
        {
            intent.putExtra("msg", "");
        }
        else
        {
            intent.putExtra("msg", contentView.getText().toString());
        }
        // The caller sees resultCode 1 after a send, and -1, the value of Activity.RESULT_OK,
        // otherwise.
        setResult(send ? 1 : -1, intent);
        super.finish();
        overridePendingTransition(R.anim.cmt_fade_in, R.anim.cmt_fade_out);
    }

    /**
     * This screen only posts, so the list and vote callbacks from the shared view interface are
     * left empty.
     */
    @Override
    public void onGetCmtSu(List<VCmtBean> lsit, String cursor, boolean more)
    {

    }

    @Override
    public void onGetCmtErr(String msg)
    {

    }

    @Override
    public void onSendCmtSu()
    {
        ToastUtil.showToast(R.string.v_cmt_su);
        ScreenUtils.hideSoftInput(VopenApp.appContext, sendView);

        Map<String, String> params = new HashMap<String, String>();
        params.put("pageType", from);
        params.put("contentID", "" + contentId);
        Analytics.onEvent(this, "acp_publishSuccess", params);

        // send must be set before finish so that the result is 1 with an empty msg.
        send = true;
        finish();
    }

    @Override
    public void onSendCmtErr(String msg)
    {
        // Restores the idle button label and re-enables it so the user can retry with the same
        // text.
        ToastUtil.showToast(msg);
        sendView.setText("发送");
        sendView.setEnabled(true);
    }

    @Override
    public void onUpSu()
    {

    }

    @Override
    public void onUpErr()
    {

    }

}
