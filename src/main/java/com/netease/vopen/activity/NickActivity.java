/*
 * Lets the user edit their nickname: the field starts with the current name, and the save item is
 * enabled only while the trimmed text is not empty. Saving validates the text, then posts it to
 * the user-info endpoint with request code 2. onPreExecute and networkCallBack match that code to
 * show and stop a loading dialog. On a 200 response, the nickname sent, carried in the request
 * bundle, goes back to the caller with RESULT_OK and the activity finishes. Other codes show a
 * toast and keep the screen open.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.user.info.UserManager;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 设置用户昵称界面
 */
public class NickActivity extends BaseActivity implements NetworkCallback {

    public String TAG = NickActivity.class.getSimpleName();
    /**
     * Whether the trimmed text is non-empty; onPrepareOptionsMenu enables the save item from it.
     */
    private boolean hasText = false;
    private EditText nickEditText = null;

    /**
     * 启动activity
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, NickActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nick_layout);
        initViews();
    }

    /**
     * 初始化控制器
     */
    public void initViews() {
        nickEditText = (EditText) findViewById(R.id.nick_text);
        // Attached before setText so the prefilled name passes through afterTextChanged and
        // enables save at once.
        addTextWatcher();
        nickEditText.setText(UserManager.getNickName());
        nickEditText.requestFocus();
        // Puts the cursor after the prefilled name.
        nickEditText.setSelection(nickEditText.length());
    }

    /**
     * 给输入框添加监听事件
     */
    private void addTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text made only of spaces counts as empty. The menu is invalidated
                // only when the state flips; for example, typing a second letter after "a" changes
                // nothing.
                String text = s.toString().trim();
                int length = text.length();
                if (length < 1 && hasText) {
                    hasText = false;
                    NickActivity.this.supportInvalidateOptionsMenu();
                } else if (length >= 1 && hasText == false) {
                    hasText = true;
                    NickActivity.this.supportInvalidateOptionsMenu();
                }
            }

        };
        nickEditText.addTextChangedListener(textWatcher);
    }

    /**
     * actionbar完成按键决定其是否可点击
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (hasText) {
            menu.findItem(R.id.action_save).setEnabled(true);
        } else {
            menu.findItem(R.id.action_save).setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nick_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 对actionbar的完成按键进行响应
        if (item.getItemId() == R.id.action_save) {
            String nick = nickEditText.getText().toString();
            // The text is validated and sent as typed, without trimming. A failed check leaves the
            // screen open after its toast and still consumes the click.
            if (validateNick(nick) == false) {
                return true;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("name", nick);
            params.put("operator", "name");
            Bundle bundle = new Bundle();
            // Carries the nick to networkCallBack so the result holds exactly the value that was
            // posted.
            bundle.putString("nick", nick);
            NetworkManager.getInstance().post(NickActivity.this,
                    2, bundle, ApiUrls.URL_UPDATE_USER_INFO, params, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPreExecute(int requestCode) {
        switch (requestCode) {
            case 2:
                showLoadingCancelable(getString(R.string.setting_nick));
                break;

            default:
                break;
        }
    }

    /**
     * 处理服务器请求数据
     */
    @Override
    public void networkCallBack(int requestCode, Bundle bundle,
                                NetResponse response) {

        switch (requestCode) {
            case 2:
                stopLoading();
                switch (response.code) {
                    // -1 is treated as a network failure; any code other than -1 and 200 shows the
                    // server's message.
                    case -1:
                        ToastUtil.showToast(R.string.network_error);
                        break;
                    case 200:
                        ToastUtil.showToast(R.string.set_nick_su);
                        // Returned under the "nick" extra to the activity that started this
                        // through start().
                        String nick = bundle.getString("nick");
                        Intent intent = new Intent();
                        intent.putExtra("nick", nick);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        ToastUtil.showText(response.message);
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {

    }

    /**
     * 校验昵称是否符合要求
     */
    private boolean validateNick(String nick) {
        // Checks run in order and stop at the first failure, each with its own toast.
        if (StringUtils.isEmpty(nick)) {
            ToastUtil.showToast(R.string.nick_null);
            return false;
        }

        try {
            // The limit is 16 bytes in GBK, where Chinese characters take two bytes and ASCII one.
            // So 8 Chinese characters (16 bytes) pass, 9 (18 bytes) fail, and 16 ASCII letters
            // pass.
            if (nick.getBytes("GBK").length > 16) {
                ToastUtil.showToast(R.string.nick_length);
                return false;
            }
        } catch (UnsupportedEncodingException e1) {
        } catch (Exception e2) {
        }

        // Each character must pass the Chinese, letter, digit or underscore check; the first one
        // that passes none ends validation. If GBK encoding threw above, the length check was
        // skipped and only this loop applies.
        for (int i = 0; i < nick.length(); i++) {
            char c = nick.charAt(i);
            if (StringUtils.isChinese(c) || StringUtils.isLetter(c)
                    || StringUtils.isDigit(c) == true
                    || Character.toString(c).equals("_") == true) {

            } else {
                ToastUtil.showToast(R.string.nick_emoji);
                return false;
            }
        }
        return true;
    }

}
