/*
 * Screen that shows the signed-in account name read from preferences, or a placeholder, and
 * toggles between a sign-in and a sign-out button.
 */
package com.netease.vopen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.db.DBUtils;

public class AccountSetting extends Base {

    private TextView account_text;
    private Button account_signin;
    private Button account_signout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.accountsetting);

        // Views must be looked up before setListener attaches click handlers to them.
        findViewsById();

        setListener();
        // account was loaded from the "account" preference in Base.onCreate. An empty string means
        // signed out: the placeholder and sign-in button are shown, otherwise the name and
        // sign-out button.
        if (!"".equals(account)) {
            account_text.setText(account);
            account_signin.setVisibility(View.GONE);
            account_signout.setVisibility(View.VISIBLE);
        } else {
            account_text.setText(getResources().getString(R.string.no_account));
            account_signin.setVisibility(View.VISIBLE);
            account_signout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super.onResume sets isback to true first, so the account is re-read on every resume and
        // a sign-in finished in Login shows up on return.
        if (isback) {
            account = set_prefs.getString("account", "");
            if (!"".equals(account)) {
                account_text.setText(account);
                account_signin.setVisibility(View.GONE);
                account_signout.setVisibility(View.VISIBLE);
            } else {
                account_text.setText(getResources().getString(R.string.no_account));
                account_signin.setVisibility(View.VISIBLE);
                account_signout.setVisibility(View.GONE);
            }

        }
    }

    public void findViewsById() {
        account_text = (TextView) findViewById(R.id.account_text);
        account_signout = (Button) findViewById(R.id.account_signout);
        account_signin = (Button) findViewById(R.id.account_signin);
    }

    public void setListener() {
        account_signout.setOnClickListener(signoutListener);
        account_signin.setOnClickListener(signinListener);
    }

    private android.view.View.OnClickListener signoutListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sign-out blanks both account and cookie with two separate synchronous commits, then
            // runs DBUtils.clearFavorityforNet on the app database and switches the buttons back.
            set_prefs.edit().putString("account", "").commit();
            set_prefs.edit().putString("cookie", "").commit();
            DBUtils.clearFavorityforNet(app.getDb());
            account_text.setText(getResources().getString(R.string.no_account));
            account_signin.setVisibility(View.VISIBLE);
            account_signout.setVisibility(View.GONE);
        }
    };

    private android.view.View.OnClickListener signinListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent Loginintent = new Intent(AccountSetting.this, Login.class);
            // Starts Login in a new task, as for a non-activity context.
            Loginintent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Loginintent);
        }
    };
}
