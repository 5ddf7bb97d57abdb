/*
 * Shows the text passed in the errMessage extra. When the user taps has_known it sets RESULT_OK
 * before going back, so the caller that started it for a result can close as well.
 */
package com.netease.vopen.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;

/**
 * 功能：注销账号失败提示语
 */
public class LogoutAccountErrorActivity extends BaseActivity {

    private TextView errorText;

    /**
     * Starts the screen for a result, so the requestCode comes back to the caller's
     * onActivityResult; that is why an Activity, not a plain Context, is required.
     */
    public static void launch(Activity activity, String errMessage, int requestCode) {
        Intent intent = new Intent(activity, LogoutAccountErrorActivity.class);
        intent.putExtra("errMessage", errMessage);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_account_error);
        errorText = findViewById(R.id.logout_account_error);
        // A missing extra yields null, which TextView shows as empty text.
        errorText.setText(getIntent().getStringExtra("errMessage"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 我知道了
            case R.id.has_known:
                // The result is set before going back, because finishing delivers whatever result
                // is set at that moment.
                setResult(Activity.RESULT_OK);
                onBackPressed();
                break;
        }
    }

}
