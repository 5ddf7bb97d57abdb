/*
 * Runs an email-and-password sign-in screen. Two text watchers keep the login button and the clear
 * icons in step with the inputs, and an autocomplete adapter offers completed addresses. doLogin
 * hands the credentials to emailPresenter once loginHelper is ready. Presenter callbacks carry the
 * flow on: onVerified either binds the account (loginFrom 100) or stores the token and id and
 * checks phone binding, and onPhoneBound routes to phone login or to onLoginSuccess. For loginFrom
 * 430, onLoginSuccess syncs the cookie, notifies LoginManager, uploads local collections in the
 * background and finishes with RESULT_OK; otherwise it posts a login_success event.
 */
package com.netease.vopen.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.vopen.R;
import com.netease.vopen.activity.RegisterActivity;
import com.netease.vopen.app.AppTracker;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.CollectInfoItem;
import com.netease.vopen.beans.CollectVideoInfoItem;
import com.netease.vopen.beans.StoreSyncBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.config.CookieConstants;
import com.netease.vopen.db.AudioDbHelper;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.login.presenter.BindPresenter;
import com.netease.vopen.login.presenter.LoginPresenter;
import com.netease.vopen.login.presenter.SmsCodePresenter;
import com.netease.vopen.login.beans.LoginMergeBean;
import com.netease.vopen.login.beans.PhoneUrsBean;
import com.netease.vopen.login.view.AccountCheckView;
import com.netease.vopen.login.view.LoginCallback;
import com.netease.vopen.login.helper.LoginHelper;
import com.netease.vopen.login.widget.LoginMergeDialogFragment;
import com.netease.vopen.storage.prefs.AccountPrefs;
import com.netease.vopen.storage.prefs.UserManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.push.PushHelper;
import com.netease.vopen.unicorn.UnicornHelper;
import com.netease.vopen.util.PhoneMaskUtils;
import com.netease.vopen.util.RecordSyncUploader;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.StringCodecUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.display.DensityUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.LoginBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailLoginActivity extends BaseLoginActivity implements View.OnClickListener, LoginCallback, AccountCheckView, NetworkCallback {
    /**
     * Completion endings for SuggestAdapter's filter: each entry that starts with the typed text
     * after "@" is appended to the text before "@".
     */
    private static final String[] emailSuffixes = new String[]{"", "", "", "", "", "", "", ""};
    private ImageView showPwdButton;
    private ImageView closeButton;
    private AutoCompleteTextView emailInput;
    private ImageView clearPwdButton;
    private TextView forgetPwdText;
    private TextView loginButton;
    private EditText pwdInput;
    private ImageView clearEmailButton;
    private LoginHelper loginHelper;
    private SuggestAdapter suggestAdapter;
    private String account;
    private String password;
    private SmsCodePresenter emailPresenter;
    private BindPresenter bindPresenter;
    private LoginPresenter accountPresenter = null;
    private Bundle loginBundle;
    /**
     * Stays -1 when the intent has no "login_from" extra. 100 selects the bind branches in
     * initEvents and onVerified, and 430 selects the full success path in onLoginSuccess.
     */
    private int loginFrom = -1;
    protected Map<String, String> loginParams = new HashMap<>();
    private ImageView emailCodeIcon;
    private ImageView pwdIcon;
    private TextView errorText;
    /**
     * Starts true. The show-password click flips it, and a click made while it is true switches
     * the field to plain text.
     */
    private boolean pwdVisible = true;
    /**
     * Posted 500 ms after prefillAccount. If the last login type was not 0, or no last account is
     * stored, it focuses the account field. Otherwise the account is already filled in, so it
     * moves focus and the keyboard to the password field.
     */
    Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (AccountPrefs.getLastLoginType() != 0 || UserManager.getLastAccount() == null || TextUtils.isEmpty(UserManager.getLastAccount())) {
                emailInput.setFocusable(true);
                emailInput.setFocusableInTouchMode(true);
                emailInput.requestFocus();
                DensityUtil.showKeyboard(VopenApp.appContext, emailInput);
            } else {
                emailInput.clearFocus();
                pwdInput.setFocusable(true);
                pwdInput.setFocusableInTouchMode(true);
                pwdInput.requestFocus();
                DensityUtil.showKeyboard(VopenApp.appContext, pwdInput);
            }
        }
    };
    /**
     * Password length seen at the previous change. pwdWatcher compares against it so that the
     * error text is hidden only when the length really changes.
     */
    private int lastTextLength;

    private TextView titleText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntent must run before initEvents, because initEvents reads loginFrom to choose the
        // title. The presenters are created last and are used only from clicks and callbacks that
        // come later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login_layout);
        readIntent();
        initViews();
        initEvents();
        accountPresenter = new LoginPresenter(EmailLoginActivity.this);
        emailPresenter = new SmsCodePresenter(EmailLoginActivity.this);
        bindPresenter = new BindPresenter(EmailLoginActivity.this);

    }

    @Override
    public void showTip(String text) {
        ToastUtil.showText(EmailLoginActivity.this, text);
    }

    @Override
    public void showTip(int textId) {
        ToastUtil.showTextRes(EmailLoginActivity.this, textId);
    }

    private void readIntent() {
        // A missing extra gives -1, which matches neither the 100 nor the 430 branch.
        loginFrom = getIntent().getIntExtra("login_from", -1);
        loginParams.put("loginLocation", loginFrom + "");
        // May be null if the activity was started without this extra. Both startForResult
        // overloads always put a Bundle. It is passed on unchanged to LoginManager.onLoginResult.
        loginBundle = getIntent().getBundleExtra("login_bundle");
    }

    private void initViews() {
        errorText = (TextView) findViewById(R.id.tv_email_error);
        closeButton = (ImageView) findViewById(R.id.login_email_close);
        emailInput = (AutoCompleteTextView) findViewById(R.id.act_login_email_account);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        emailCodeIcon = (ImageView) findViewById(R.id.iv_email_code_icon);
        showPwdButton = (ImageView) findViewById(R.id.iv_login_show_pwd);
        clearPwdButton = (ImageView) findViewById(R.id.iv_clear_input_pwd);
        pwdIcon = (ImageView) findViewById(R.id.iv_pwd_icon);
        clearEmailButton = (ImageView) findViewById(R.id.iv_clear_account);
        forgetPwdText = (TextView) findViewById(R.id.tv_forget_pwd);
        loginButton = (TextView) findViewById(R.id.tv_login_email);
        titleText = (TextView) findViewById(R.id.tv_email_title);

        // initEvents calls init on this helper. doLogin checks isReady and calls prepare instead
        // of logging in while it is not ready.
        loginHelper = new LoginHelper.Builder().setActivity(this).build();
    }

    private void initEvents() {
        PhoneMaskUtils.setHint(this, emailInput, 16, R.string.login_netease_email_code);
        PhoneMaskUtils.setHint(this, pwdInput, 16, R.string.login_netease_email_pwd);

        setupAccountInput();
        showPwdButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        clearEmailButton.setOnClickListener(this);
        clearPwdButton.setOnClickListener(this);

        final View rootView = findViewById(R.id.rl_email_root);
        // A touch on the background hides the keyboard and moves focus to the root, so neither
        // input keeps focus. Returning true consumes the event.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DensityUtil.hideKeyboard(EmailLoginActivity.this, v);
                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
                return true;
            }
        });


        // The bind flow (100) shows the bind title; every other source shows the email login
        // title.
        if (loginFrom == 100) {
            titleText.setText(R.string.login_quick_bind_email);
        } else {
            titleText.setText(R.string.login_email_login);
        }

        // The helper is initialised before prefillAccount schedules focus, and before any login
        // click can query isReady.
        loginHelper.init();

        prefillAccount();
    }

    private void prefillAccount(){
        // Type 0 is the value onPhoneBound records after a successful email login. With type 0 and
        // a stored account, the account is filled in and focus is scheduled. With type 0 and no
        // account, nothing is scheduled and neither field gets automatic focus.
        if (AccountPrefs.getLastLoginType() == 0) {
            String account = UserManager.getLastAccount();
            if (account != null) {
                emailInput.setText(account);
                // The focus and keyboard request runs 500 ms later on the main thread, after the
                // text has been set.
                new Handler().postDelayed(focusRunnable, 500);
            }
        } else {
            new Handler().postDelayed(focusRunnable, 500);
        }
    }

    /**
     * Shared by both inputs. Any focus change, gained or lost, asks for the keyboard on the
     * password field.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            DensityUtil.showKeyboard(EmailLoginActivity.this, pwdInput);
            if (v == emailInput) {
                if (emailInput.getText().toString() == null) {
                }
            }
        }
    };

    private void setupAccountInput() {
        emailInput.setOnFocusChangeListener(focusListener);
        // A threshold of 1 makes completions appear after the first typed character.
        emailInput.setThreshold(1);
        suggestAdapter = new SuggestAdapter();
        emailInput.setAdapter(suggestAdapter);
        // Choosing a completion fills in the account and moves the cursor straight to the password
        // field.
        emailInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                pwdInput.requestFocus();
            }
        });//自动提示
        // Each watcher updates the login button, so editing either field refreshes it.
        emailInput.addTextChangedListener(accountWatcher);
        pwdInput.addTextChangedListener(pwdWatcher);
        pwdInput.setOnFocusChangeListener(focusListener);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doLogin();

            }
        });
        forgetPwdText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The forgot-password link opens RegisterActivity; this screen stays on the back
                // stack.
                RegisterActivity.start(EmailLoginActivity.this, 2);


            }
        });
    }

    private void doLogin() {
        //统计邮箱登录点击次数
        Analytics.onEvent(VopenApp.appContext, "login_163", null);

        // The watchers already disable the button while either field is empty, so this check
        // repeats that rule here.
        if(emailInput.getText().toString().equals("") || pwdInput.getText().toString().equals("")){
            showTip(getString(R.string.login_cannot_null));
        } else {
            // If the helper is not ready, only prepare runs and no login request is sent, so the
            // user has to tap again.
            if (loginHelper != null && !loginHelper.isReady()) {
                loginHelper.prepare();
            } else {
                // Kept in fields so that onPhoneBound and onLoginSuccess can later save the
                // account that was used.
                account = emailInput.getText().toString();
                password = pwdInput.getText().toString();
                emailPresenter.login(account, password);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    public static final void startForResult(Activity act, int loginFrom, int requestCode) {
        // Passes an empty Bundle, so loginBundle is not null for launches made through this
        // overload.
        startForResult(act, loginFrom, requestCode, new Bundle());
    }

    public static final void startForResult(Activity act, int loginFrom, int requestCode, Bundle bundle) {
        Intent intent = new Intent(act, EmailLoginActivity.class);
        intent.putExtra("login_from", loginFrom);
        intent.putExtra("login_bundle", bundle);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_email_close) {
            finish();
        } else if (id == R.id.iv_clear_account) {
            emailInput.setText("");
        } else if (id == R.id.iv_clear_input_pwd) {
            pwdInput.setText("");
        } else if (id == R.id.iv_login_show_pwd) {
            // While the flag is true, the click reveals the text with
            // HideReturnsTransformationMethod; otherwise it masks the text again. Either way the
            // cursor is put back at the end after the transformation changes.
            if (pwdVisible) {
                pwdVisible = !pwdVisible;
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                showPwdButton.setImageResource(R.drawable.login_email_show_pwd);
                pwdInput.setSelection(pwdInput.getText().length());
            } else {
                pwdVisible = !pwdVisible;
                pwdInput.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                showPwdButton.setImageResource(R.drawable.login_email_hide_pwd);
                pwdInput.setSelection(pwdInput.getText().length());
            }
        }

    }

    @Override
    public void onStart(int type) {

    }

    @Override
    public void onInputError(String error) {

    }

    @Override
    public void onCodeError(int errorCode) {

    }

    @Override
    public void onCodeSent() {

    }

    @Override
    public void onSmsError(String error) {

    }

    @Override
    public void onSmsSent() {

    }

    @Override
    public void onUnlockRequired(int code, SmsUnlockCode unlockCode, String error) {

    }

    @Override
    public void onUnlockSuccess() {

    }

    @Override
    public void onUnlockError(int errorCode) {

    }

    @Override
    public void onVerified() {
        // In the bind flow, the NEConfig token and id are bound to the current UserManager user.
        // Otherwise they are stored as the login token and URS id before asking bindPresenter
        // whether a phone is bound; the third argument is "-1".
        if (loginFrom == 100) {
            accountPresenter.bindAccount(NEConfig.getToken(), UserManager.getUserId(), NEConfig.getId());
        } else {
            UserManager.setLoginToken(NEConfig.getToken());
            UserManager.setUrsId(NEConfig.getId());
            bindPresenter.checkPhoneBind(NEConfig.getId(), NEConfig.getToken(), "-1");
        }
    }

    @Override
    public void onPhoneError(String error) {
        // Only reveals the error view. pwdWatcher hides it again on the next change in password
        // length.
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPhoneBound(int type, PhoneUrsBean response) {
        // When getBindPhone is 0, the account is saved and LoginActivity opens with 35 and request
        // code 11, while this screen stays open. Otherwise the login completes here.
        // setLastLoginType(0) still runs after a finish inside onLoginSuccess, because finish does
        // not stop the current method.
        if (response.getBindPhone() == 0) {
            UserManager.setBindPhone("");
            if(account!=null&&!TextUtils.isEmpty(account)){
                UserManager.saveLoginAccount(account);
            }
            LoginActivity.startForResult(EmailLoginActivity.this, 35, 11);
        } else {
            UserManager.setBindPhone("");
            onLoginSuccess();
            AccountPrefs.setLastLoginType(0);
            showTip(R.string.login_phone_success);
            Intent intent = new Intent();
            // Other screens can react to this broadcast action; it is sent after the success
            // toast.
            intent.setAction("com.login.finish");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onBindError(String error) {
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPreExecute(int paramInt) {

    }

    @Override
    public void networkCallBack(int paramInt, Bundle requestParams, NetResponse response) {

    }

    @Override
    public void onCancelled(int paramInt) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both fields are asked to hide the keyboard, because either one may hold focus when the
        // screen pauses.
        DensityUtil.hideKeyboard(this, emailInput);
        DensityUtil.hideKeyboard(this, pwdInput);
    }


    private TextWatcher pwdWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Going from "ab" to "abc" changes the length from 2 to 3, so the error is hidden.
            // Replacing one selected character with another leaves the length at 3, so the error
            // stays visible.
            if (lastTextLength != s.length()) {
                errorText.setVisibility(View.INVISIBLE);
            }
            lastTextLength = s.length();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when both fields hold text, and its background switches
            // to match. accountWatcher repeats the same rule.
            if (emailInput.getText().toString().equals("") || pwdInput.getText().toString().equals("")) {
                loginButton.setEnabled(false);
                loginButton.setBackgroundResource(R.drawable.login_btn_bg_unclick);
            } else {
                loginButton.setEnabled(true);
                loginButton.setBackgroundResource(R.drawable.login_btn_bg_click);
            }
            // The clear-password icon is gone while the field is empty, so there is never a button
            // that clears nothing.
            if (pwdInput.getText().toString().equals("")) {
                clearPwdButton.setVisibility(View.GONE);
            } else {
                clearPwdButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextWatcher accountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (emailInput.getText().toString().equals("") || pwdInput.getText().toString().equals("")) {
                loginButton.setEnabled(false);
                loginButton.setBackgroundResource(R.drawable.login_btn_bg_unclick);
            } else {
                loginButton.setEnabled(true);
                loginButton.setBackgroundResource(R.drawable.login_btn_bg_click);
            }
            // The clear-account icon follows the same rule for the account field.
            if (emailInput.getText().toString().equals("")) {
                clearEmailButton.setVisibility(View.GONE);
            } else {
                clearEmailButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Backs the account autocomplete with a list that only its Filter rebuilds. getView reuses
     * convertView and caches the row's TextView in its tag, so findViewById runs once per inflated
     * row.
     */
    private class SuggestAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        private List<String> suggestions;

        public SuggestAdapter() {
            inflater = LayoutInflater.from(EmailLoginActivity.this);
            suggestions = new ArrayList<String>();
        }

        @Override
        public int getCount() {
            return suggestions.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns null instead of throwing.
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
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_username_suggest, null);
                view.setTag((TextView) view.findViewById(R.id.suggest_text));
            }
            TextView text = (TextView) view.getTag();
            String suggestion = (String) getItem(position);
            text.setText(suggestion);
            return view;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is returned on every call. performFiltering, which runs off the main
            // thread, only passes the constraint through. The suggestions list is rebuilt in
            // publishResults on the main thread, so the adapter's list is changed only there.
            return new Filter() {
                private String prefix = "";
                private String suffix = "";

                private void filterSuggestions(String text) {
                    if (text != null) {
                        // For "tom@ex" the prefix is "tom" and the suffix is "@ex". With no "@",
                        // the suffix is empty and every entry matches, because startsWith("") is
                        // true.
                        int p = text.indexOf("@");
                        if (p != -1) {
                            prefix = text.substring(0, p);
                            suffix = text.substring(p);
                        } else {
                            prefix = text;
                            suffix = "";
                        }
                    } else {
                        prefix = "";
                        suffix = "";
                    }
                    suggestions.clear();
                    // An empty prefix, as from "@ex" or a null constraint, leaves no suggestions
                    // at all.
                    if (prefix.length() > 0) {
                        // The loop variable hides the field, so this.suffix is the typed part
                        // after "@" and suffix is the candidate ending.
                        for (String suffix : emailSuffixes) {
                            if (suffix.startsWith(this.suffix)) {
                                suggestions.add(prefix + suffix);
                            }
                        }
                    }
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // The raw constraint travels in values; its count is set only after
                    // publishResults rebuilds the list.
                    results.values = constraint;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    filterSuggestions((String) results.values);
                    results.count = suggestions.size();
                    // Tells the dropdown to redraw from the rebuilt list.
                    notifyDataSetChanged();
                }
            };
        }
    }

    @Override
    public void onMergeStatus(int type, LoginMergeBean response) {

    }

    @Override
    public void onMergeCancel(int type) {

    }

    @Override
    public void onEmailError(String error) {

    }

    @Override
    public void onEmailSent(String s) {

    }

    @Override
    public void onMergeEmail(String account, LoginMergeBean response) {

    }

    @Override
    public void onEmailCode(String account) {

    }

    @Override
    public void onMergeConflict(String account, LoginMergeBean mergeBean) {

    }

    @Override
    public void onMergeMessage(String account) {

    }

    @Override
    public void onBindSuccess() {
        // Records bind state 1 and posts the "bind_sucess" event, with that spelling, which
        // onMergeCheck also posts, then closes the screen.
        UserManager.setBindState(1);
        EventBus.getDefault().post(new LoginEvent("bind_sucess"));
        finish();
    }

    @Override
    public void onBindCancel() {

    }

    @Override
    public void onMergeCheck(final LoginMergeBean mergeBean) {
        // When merge is 1, a dialog that cannot be cancelled offers the choice. Any other value is
        // treated like a plain bind success.
        if (mergeBean.getMerge() == 1) {
            final LoginMergeDialogFragment mergeDialog = new LoginMergeDialogFragment();
            mergeDialog.show(getFragmentManager(), "loginMergeDialog");
            Bundle bundle = new Bundle();
            bundle.putSerializable("login_merge_info", mergeBean);
            mergeDialog.setArguments(bundle);
            mergeDialog.setCancelable(false);
            mergeDialog.setCallback(new LoginMergeDialogFragment.LoginMergeDialogCallback() {
                @Override
                public void onCancel() {
                    // Cancelling only dismisses the dialog. No merge runs and this screen stays
                    // open.
                    mergeDialog.dismiss();
                }

                @Override
                public void onChoose(int choice) {
                    // The MoToken is stored in UserManager and in NetworkManager before any merge
                    // call. Choice 100 merges the current account's raw data and 200 the
                    // conflicting one's; other values only store the token.
                    UserManager.setMoToken(mergeBean.getMoToken());
                    NetworkManager.getInstance().setMoToken(mergeBean.getMoToken());
                    if (choice == 100) {
                        accountPresenter.mergeAccount(mergeBean.getCurrent().getMergeRaw());
                    } else if (choice == 200) {
                        accountPresenter.mergeAccount(mergeBean.getConflict().getMergeRaw());
                    }
                }
            });
        } else {
            UserManager.setBindState(1);
            EventBus.getDefault().post(new LoginEvent("bind_sucess"));
            finish();
        }
    }

    @Override
    public void onMessage(String msg) {
        showTip(msg);
    }

    @Override
    public void onJump(long uid) {
        jumpAfterLogin(uid);
    }

    @Override
    public void onTip(String msg) {

    }

    private void reportLoginType() {
        LoginBean loginBean = new LoginBean();
        // An empty login type is reported straight away. Otherwise the type is compared with
        // "wechat", "sina_weibo" and "phone" to fill loginBean.type before reporting through
        // GalaxyReporter.
        if (TextUtils.isEmpty(UserManager.getLoginType())) {

            loginBean.type = "";
            loginBean.action = "";
            GalaxyReporter.report(loginBean);
        } else {
            if (UserManager.getLoginType().equals("")) {
                loginBean.type = "";
            } else if (UserManager.getLoginType().equals("wechat")) {
                loginBean.type = "";
            } else if (UserManager.getLoginType().equals("sina_weibo")) {
                loginBean.type = "";
            } else if (UserManager.getLoginType().equals("phone")) {
                loginBean.type = "";
            } else {
                loginBean.type = "";
            }

            loginBean.action = "";
            GalaxyReporter.report(loginBean);
        }
    }

    private void jumpAfterLogin(long uid) {
        // The first-login flag is cleared before tracking, so AppTracker.onFirstLogin fires once
        // per install state kept by AccountPrefs.
        if (AccountPrefs.isFirstLogin()) {
            AccountPrefs.setFirstLogin(false);
            AppTracker.onFirstLogin(this, uid);
        }
    }

    private void onLoginSuccess() {
        // The account is saved whatever loginFrom is, so the next visit can prefill it.
        if(account!=null&&!TextUtils.isEmpty(account)){
            UserManager.saveLoginAccount(account);
        }
        if (loginFrom == 430) {
            reportLoginType();
            UserManager.setLoginSource("");
            if(accountPresenter != null){
                accountPresenter.clear();
            }
            // The cookie is set before the uploads that follow, so the NetworkManager posts made
            // by syncCollects carry the URS id and token.
            syncUserCookie();
            LoginManager.getInstance().onLoginResult(true, loginFrom, loginBundle);
            UnicornHelper.updateUserInfo(VopenApp.appContext);
            stopLoading();
            PushHelper.onLogin();
            // On SDK levels above 11 the task runs on the app's executor; on lower levels it falls
            // back to execute().
            if (Build.VERSION.SDK_INT > 11) {
                new LocalDataLoadTask().executeOnExecutor(VopenApp.getExecutor());
            } else {
                new LocalDataLoadTask().execute();
            }
            RecordSyncUploader.upload();
            // RESULT_OK is reported to the activity that called startForResult.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            EventBus.getDefault().post(new LoginEvent("login_success"));
        }

    }

    /**
     * Loads stored and collected items from AudioDbHelper off the main thread, then posts them for
     * server sync on the main thread.
     */
    private class LocalDataLoadTask extends AsyncTask<Void, Void, Map<Integer, List>> {

        public LocalDataLoadTask() {
            // A new task cancels any earlier one that has not finished and registers itself, so a
            // cancelled older task skips onPostExecute and never syncs.
            if (localDataTask != null && localDataTask.getStatus() != Status.FINISHED) {
                localDataTask.cancel(true);
                localDataTask = null;
            }
            localDataTask = this;
        }

        protected Map<Integer, List> loadLocalData(Void... params) {
            Map<Integer, List> dataMap = new HashMap<Integer, List>();
            // Key 2 holds store items and key 1 holds collect items. The same numbers are passed
            // to syncCollects as storeType.
            dataMap.put(2,
                    AudioDbHelper.queryStoreItems(EmailLoginActivity.this));
            dataMap.put(1,
                    AudioDbHelper.queryCollectItems(EmailLoginActivity.this));
            return dataMap;
        }

        protected void applyLocalData(Map<Integer, List> dataMap) {
            syncCollects(dataMap.get(2), 2);
            syncCollects(dataMap.get(1), 1);
            // Cleared once applied, so the next constructor finds nothing to cancel.
            localDataTask = null;
        }

        @Override
        protected Map<Integer, List> doInBackground(Void... params) {
            return loadLocalData(params);
        }

        @Override
        protected void onPostExecute(Map<Integer, List> result) {
            applyLocalData(result);
        }
    }

    private void syncUserCookie() {
        // Builds BASE_COOKIE plus the ntes_open_client_ursid and ntes_open_client_urstoken pairs.
        StringBuilder cookie = new StringBuilder(CookieConstants.BASE_COOKIE);
        try {
            if (TextUtils.isEmpty(UserManager.getUrsToken())) {
                // With no URS token stored, one is derived by encoding the login token and saved
                // for later calls.
                UserManager.setUrsToken(StringCodecUtil.encode(UserManager.getLoginToken()));
            }
            cookie.append(";").append("ntes_open_client_ursid=").append(UserManager.getUrsId())
                    .append(";").append("ntes_open_client_urstoken=").append(UserManager.getUrsToken());
        } catch (Exception e) {
        }
        // An exception inside the try leaves only the parts appended before it, possibly just the
        // base cookie, and that string is still set.
        NetworkManager.getInstance().setCookie(cookie.toString());
    }

    private LocalDataLoadTask localDataTask = null;

    /**
     * Turns local items into StoreSyncBeans and posts them as JSON in "playJson". A null or empty
     * list sends nothing, and items of other classes are skipped.
     */
    private void syncCollects(List data, int type) {
        if (data != null && data.size() != 0) {
            List<StoreSyncBean> syncList = new ArrayList<StoreSyncBean>();
            StoreSyncBean syncInfo = null;
            for (Object item : data) {
                syncInfo = new StoreSyncBean();
                if (item instanceof CollectInfoItem) {
                    CollectInfoItem collect = (CollectInfoItem) item;
                    syncInfo.plid = collect.plid;
                    syncInfo.type = collect.type;
                    syncInfo.storeTime = collect.storeTime;
                    syncList.add(syncInfo);
                } else if (item instanceof CollectVideoInfoItem) {
                    CollectVideoInfoItem collectV = (CollectVideoInfoItem) item;
                    // Video items have no plid, so their mid goes into the plid field of the sync
                    // bean.
                    syncInfo.plid = collectV.mid;
                    syncInfo.type = collectV.type;
                    syncInfo.storeTime = collectV.storeTime;
                    syncList.add(syncInfo);
                }
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("playJson", GsonHolder.getGson().toJson(syncList));
            params.put("storeType", String.valueOf(type));
            int requestId = 0;
            // storeType 1 uses request id 3 and any other type uses 4. Responses arrive at
            // networkCallBack on this activity.
            if (type == 1) {
                requestId = 3;
            } else {
                requestId = 4;
            }
            NetworkManager.getInstance().post(this, requestId, null, ApiUrls.STORE_SYNC_URL, params, null);
        }
    }

    @Override
    public void onError(String error) {
        // Any presenter error ends the loading state that stopLoading controls.
        stopLoading();
    }
}
