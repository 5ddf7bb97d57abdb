/*
 * Shows the username and password form for email-account login, hands the credentials to a
 * LoginPresenter, and reports success to the caller through the activity result. onCreate binds
 * the views, wires the listeners and then creates the presenter, which requests app info first.
 * While the user types, one shared TextWatcher enables the login button only when both fields are
 * non-empty, and one shared focus listener shows an error icon on a field that is left empty.
 * SuggestAdapter offers the name completed with each known mail domain once "@" is typed. The
 * presenter answers through the LoginView callbacks, which stop loading and, on success, finish
 * with RESULT_OK.
 */
package com.netease.vopen.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.activity.RegisterActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.login.presenter.LoginPresenter;
import com.netease.vopen.login.view.LoginView;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.stats.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class URSLoginActivity extends BaseActivity implements LoginView {

    private LoginPresenter presenter = null;

    AutoCompleteTextView usernameInput;
    private ImageView usernameError;
    EditText passwordInput;
    private ImageView passwordError;
    TextView loginButton;
    private TextView registerButton;
    private TextView forgetPasswordButton;

    private String username;
    private String password;

    // 邮箱后缀提示
    static final String[] EMAIL_SUFFIXES = new String[] { "@163.com",
            "@126.com", "@yeah.net", "@vip.163.com", "@vip.126.com",
            "@popo.163.com", "@188.com", "@vip.188.com" };

    private SuggestAdapter suggestAdapter;

    /**
     * Launches for a result; from is stored as login_from and is read back only on success for the
     * event report, where a missing value becomes -1.
     */
    public static void start(Activity context, int requestCode, int from) {
        Intent intent = new Intent(context, URSLoginActivity.class);
        intent.putExtra("login_from", from);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urs_login);

        bindViews();
        setupViews();

        // Created after setupViews; only login() uses it, so any listener that fires earlier does
        // not touch it.
        presenter = new LoginPresenter(this);
        presenter.requestAppInfoIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void bindViews() {
        usernameInput = (AutoCompleteTextView) findViewById(R.id.login_username);
        usernameError = (ImageView) findViewById(R.id.login_username_error);
        passwordInput = (EditText) findViewById(R.id.login_password);
        passwordError = (ImageView) findViewById(R.id.login_password_error);
        loginButton = (TextView) findViewById(R.id.login_button);
        registerButton = (TextView) findViewById(R.id.login_register_button);
        forgetPasswordButton = (TextView) findViewById(R.id.forget_pwd);
    }

    private void setupViews() {
        // 隐藏错误图标
        usernameError.setVisibility(View.INVISIBLE);
        passwordError.setVisibility(View.INVISIBLE);

        // 用户名输入提示
        usernameInput.setOnFocusChangeListener(focusListener);
        // A threshold of 1 lets the filter run from the first character, though suggestions appear
        // only once the text contains "@".
        usernameInput.setThreshold(1);
        suggestAdapter = new SuggestAdapter();
        usernameInput.setAdapter(suggestAdapter);
        usernameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // A picked suggestion is a complete address, so the error icon is cleared and
                // focus moves to the password.
                usernameError.setVisibility(View.INVISIBLE);
                passwordInput.requestFocus();
            }
        });
        usernameInput.addTextChangedListener(textWatcher);
        // 密码输入
        passwordInput.setOnFocusChangeListener(focusListener);
        passwordInput.addTextChangedListener(textWatcher);
        // 免费注册
        registerButton.setText(Html.fromHtml(getString(R.string.login_register_text)));

        // 登录按钮
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // 免费注册
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument tells RegisterActivity whether this is registration (1) or
                // password recovery (2, below).
                RegisterActivity.start(URSLoginActivity.this, 1);
            }
        });
        // 忘记密码
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.start(URSLoginActivity.this, 2);
            }
        });
    }


    /**
     * Shared by both inputs and told apart by view id; any other view leaves img null and is
     * ignored.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            ImageView img = null;
            boolean valid = true;
            if (v.getId() == R.id.login_username) {
                img = usernameError;
                valid = checkUserName(usernameInput.getText().toString());
            } else if (v.getId() == R.id.login_password) {
                img = passwordError;
                valid = checkPassword(passwordInput.getText().toString());
            }

            if (img == null) {
                return;
            }
            // 获得焦点时隐藏错误图标,失去焦点时校验输入
            if (hasFocus || valid) {
                img.setVisibility(View.INVISIBLE);
            } else {
                img.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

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
            // One watcher serves both inputs, so both fields are reread on every change, and the
            // button is enabled only when neither is empty.
            if (loginButton != null) {
                loginButton
                        .setEnabled(checkUserName(usernameInput.getText()
                                .toString())
                                && checkPassword(passwordInput.getText()
                                .toString()));
            }
        }
    };

    private boolean checkUserName(String name) {
        return !TextUtils.isEmpty(name);
    }

    private boolean checkPassword(String pwd) {
        return !TextUtils.isEmpty(pwd);
    }

    @SuppressWarnings("unchecked")
    final void login() {
        String password = passwordInput.getText().toString();
        String username = usernameInput.getText().toString();
        // Repeats the emptiness rule so that login() refuses empty input even when called
        // directly; a name made only of spaces is not empty and passes.
        if (username.equals("") || password.equals("")) {
            showTip(getString(R.string.login_cannot_null));
            return;
        }

        // 如果用户名没有@,提交用户名时手动补上@163.com
        String usernameStr = usernameInput.getText() == null ? "" : usernameInput.getText().toString();
        if (!usernameStr.contains("@")) {
            usernameInput.setText(usernameStr + EMAIL_SUFFIXES[0]);
        }

        // Read again after the possible append, so the presenter and the stored fields get the
        // completed address.
        username = usernameInput.getText().toString();
        this.username = username;
        this.password = password;

        Logger.log("URSLoginActivity", "开始urs登录..." + "用户名" + username);

        // The outcome arrives later through the LoginView callbacks; the error icons are cleared
        // and the keyboard hidden without waiting for it.
        presenter.login(username, password);

        usernameError.setVisibility(View.INVISIBLE);
        passwordError.setVisibility(View.INVISIBLE);

        // 隐藏键盘
        DensityUtil.hideSoftInput(this, passwordInput);
    }

    @Override
    public void onLoginSucceeded(int from) {
        // The from argument is not used; the reported location comes from the launch extra.
        int loginFrom = getIntent().getIntExtra("login_from", -1);
        Map<String, String> param = new HashMap<String, String>();
        param.put("loginLocation", "" + loginFrom);
        EventTracker.onEvent(URSLoginActivity.this, "login_163Success", param);

        LoginUserInfo.saveLoginType("urs");
        stopLoading();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFailed(String reason) {
        ToastUtils.showToast(reason);
        stopLoading();
    }

    /**
     * The bind and account-type success callbacks route here, and it only stops loading, without
     * setting a result or finishing.
     */
    public void onLoginComplete() {
        stopLoading();
    }

    @Override
    public void onAppInfoUpdated() {
    }

    @Override
    public void onBindSucceeded(int target) {
        onLoginComplete();
    }

    @Override
    public void onAccountTypeSucceeded(int target) {
        onLoginComplete();
    }

    /**
     * Bind and account-type failures reuse the login-failure path: a toast with the message, then
     * stop loading.
     */
    @Override
    public void onBindFailed(String msg) {
        onLoginFailed(msg);
    }

    @Override
    public void onAccountTypeFailed(String msg) {
        onLoginFailed(msg);
    }


    /**
     * Keeps the current suggestions in a list that only publishResults refills; getCount, getItem
     * and getView read that list.
     */
    class SuggestAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        List<String> suggestions;

        public SuggestAdapter() {
            inflater = LayoutInflater.from(URSLoginActivity.this);
            suggestions = new ArrayList<String>();
        }

        @Override
        public int getCount() {
            return suggestions.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions outside the list yield null rather than throwing.
            if (position < 0 || position >= suggestions.size()) {
                return null;
            }
            return suggestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: the TextView is found once and kept in the row's tag, so later
            // calls skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_username_suggest, null);
                TextView suggestText = (TextView) convertView.findViewById(R.id.suggest_text);
                convertView.setTag(suggestText);
            }
            String suggest = (String) getItem(position);
            ((TextView) convertView.getTag()).setText(suggest);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // Without "@" the results stay empty, so typing a bare name clears the list.
                    if (constraint != null && constraint.toString().contains("@")) {
                        List<String> options = new ArrayList<String>();
                        for (String str : EMAIL_SUFFIXES) {
                            String option = constraint.toString().trim()
                                    .replaceAll("@.*", "") + str;
                            options.add(option);
                        }

                        results.count = options.size();
                        results.values = options;
                        if (constraint.toString().matches("[a-zA-Z0-9]+@[a-zA-Z0-9]+$")) {
                            results.values = new ArrayList<String>();
                            results.count = 0;
                        }
                    }
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The list is cleared even for empty results. The error icon is updated only
                    // when there are suggestions, and it shows whether the name field is empty.
                    suggestions.clear();
                    if (results != null && results.count > 0) {
                        suggestions.addAll((List<String>) results.values);
                        boolean suc = checkUserName(usernameInput.getText().toString());
                        usernameError.setVisibility(suc ? View.INVISIBLE : View.VISIBLE);
                    }
                    notifyDataSetChanged();
                }
            };
        }

    }
}
