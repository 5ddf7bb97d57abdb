/*
 * Lets the user edit one profile field chosen by the int type extra, where 0 is the signature and
 * 1 is the school. start() packs the type and the initial text into the intent, and handleIntent
 * reads them back. The title, hint, length limit and send action then all switch on that same
 * type. Sending posts the text to the user-info update URL under request code 100 or 101, and the
 * network callbacks route on that code to show a loading dialog and then handle the reply. On a
 * 200 reply the saved value goes back to the caller through setResult and the screen closes.
 */
package com.netease.vopen.mycenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.mycenter.activity.BasePublishActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;

import java.util.HashMap;

public class EditUserInfoActivity extends BasePublishActivity {
    /**
     * Opens the editor for a result. The caller receives it under reqCode, with the saved value
     * stored under the key "signature" or "school".
     */
    public static void start(int type, Activity act, int reqCode, String defaultValue) {
        Intent intent = new Intent(act, EditUserInfoActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_DEFAULT_VALUE, defaultValue);
        act.startActivityForResult(intent, reqCode);
    }

    private static final String KEY_TYPE = "key_type";

    private static final String KEY_DEFAULT_VALUE = "key_default_value";

    private int type;

    // 编辑框初始文本
    private String defaultValue;

    @Override
    protected void handleIntent() {
        Intent intent = getIntent();
        // A missing type falls back to 100, which matches no case. The screen then keeps its
        // default title, an empty hint and a 400-character limit, and send does nothing.
        type = intent.getIntExtra(KEY_TYPE, 100);
        defaultValue = intent.getStringExtra(KEY_DEFAULT_VALUE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyTitle();

        // Shows the current value so the user edits it rather than retyping it.
        editText.setText(defaultValue);
    }

    protected void applyTitle() {
        switch (type) {
            case 0:
                setTitle(R.string.user_info_edit_sig_title);
                break;
            case 1:
                setTitle(R.string.user_info_edit_school_title);
                break;
            default:
                break;
        }
    }

    @Override
    protected String getSendMenuText() {
        return getString(R.string.save);
    }

    @Override
    protected String getHintText() {
        String hint = "";
        switch (type) {
            case 0:
                hint = getString(R.string.user_info_signature_hint);
                break;
            case 1:
                hint = getString(R.string.user_info_school_hint);
                break;
            default:
                break;
        }
        return hint;
    }

    @Override
    public int getMaxTextCount() {
        // Signatures allow 400 characters and schools 40, and any other type keeps 400.
        int count = 400;

        switch (type) {
            case 1:
                count = 40;
                break;
            default:
                break;
        }

        return count;
    }

    @Override
    protected int getMinTextCount() {
        return 0;
    }

    @Override
    protected void onClickSend() {
        String text = getText();

        switch (type) {
            case 0:
                submitSignature(text);
                break;
            case 1:
                submitSchool(text);
                break;
            default:
                break;
        }
    }

    /**
     * The bundle holds the text that was sent under the same key, so handleSignatureResult can
     * return it from the bundle given to networkCallBack instead of re-reading the edit box.
     */
    private void submitSignature(String sig) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("signature", sig);
        map.put("operator", "signature");

        Bundle bundle = new Bundle();
        bundle.putString("signature", sig);

        // Request code 100 marks a signature update, and onPreExecute and networkCallBack use it
        // to pick the loading text and the result handler.
        NetworkManager.getInstance().startRequest(this, 100, bundle, ApiUrls.URL_UPDATE_USER_INFO, map, null);
    }

    private void submitSchool(String school) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("school", school);
        map.put("operator", "school");

        Bundle bundle = new Bundle();
        bundle.putString("school", school);

        NetworkManager.getInstance().startRequest(this, 101, bundle, ApiUrls.URL_UPDATE_USER_INFO, map, null);
    }

    @Override
    public void onPreExecute(int what) {
        super.onPreExecute(what);
        switch (what) {
            case 100:
                showDialogLoadingCancelable(getString(R.string.setting_signature));
                break;
            case 101:
                showDialogLoadingCancelable(getString(R.string.setting_school));
                break;
            default:
                break;
        }
    }

    @Override
    public void networkCallBack(int what, Bundle bundle, NetResponse nr) {
        super.networkCallBack(what, bundle, nr);
        // The loading dialog is dismissed for every reply before the result is handled.
        stopDialogLoading();
        switch (what) {
            case 100:
                handleSignatureResult(nr, bundle);
                break;
            case 101:
                handleSchoolResult(nr, bundle);
                break;
            default:
                break;
        }
    }

    public void handleSignatureResult(NetResponse nr, Bundle bundle) {
        // Code -1 shows the network-error toast. Code 200 returns the signature with RESULT_OK and
        // closes the screen. Any other code shows the server's message and leaves the editor open
        // for another try.
        switch (nr.code) {
            case -1:
                ToastUtil.showToast(R.string.network_error);
                break;
            case 200:
                Intent intent = new Intent();
                intent.putExtra("signature", bundle.getString("signature"));
                setResult(RESULT_OK, intent);
                ToastUtil.showToast(R.string.set_signature_su);
                finish();
                break;
            default:
                ToastUtil.showToast(nr.message);
                break;
        }
    }

    /**
     * Handled the same way as the signature reply, but the value is returned under the key
     * "school".
     */
    public void handleSchoolResult(NetResponse nr, Bundle bundle) {
        switch (nr.code) {
            case -1:
                ToastUtil.showToast(R.string.network_error);
                break;
            case 200:
                Intent intent = new Intent();
                intent.putExtra("school", bundle.getString("school"));
                setResult(RESULT_OK, intent);
                ToastUtil.showToast(R.string.set_school_su);
                finish();
                break;
            default:
                ToastUtil.showToast(nr.message);
                break;
        }
    }

    @Override
    public void onCancelled(int what) {
        super.onCancelled(what);
    }

}
