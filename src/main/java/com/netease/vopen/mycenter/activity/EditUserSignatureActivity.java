/*
 * Reuses the BaseInputActivity input screen to edit one profile text field. The type extra 0
 * selects the signature and 1 selects the school. The type picks the title, hint, length limit and
 * which request submit sends. Both requests go to the user-info URL. networkCallBack routes the
 * response by request code. On a 200 response the screen returns the saved text to its caller as a
 * result extra and finishes.
 */
package com.netease.vopen.mycenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.vopen.R;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtils;

import java.util.HashMap;

public class EditUserSignatureActivity extends BaseInputActivity {
    /**
     * Intent extra carrying the edit type; only 0 (signature) and 1 (school) are handled by the
     * switches below.
     */
    private static final String KEY_TYPE = "key_type";
    public static final String KEY_DEFAULT_VALUE = "key_default_value";

    /**
     * Network request codes; they are distinct so onPreExecute and networkCallBack can tell the
     * two submissions apart (signature is 100, school is 101).
     */
    private static final int REQ_SETTING_SIGNATURE = 100;
    private static final int REQ_SETTING_SCHOOL = REQ_SETTING_SIGNATURE + 1;

    private int editType;
    private String defaultValue;

    /**
     * The caller receives the outcome in onActivityResult under requestCode; on success the data
     * intent holds the "signature" or "school" extra.
     */
    public static void start(int type, Activity activity, int requestCode,String value) {
        Intent intent = new Intent(activity, EditUserSignatureActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_DEFAULT_VALUE, value);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void initExtras() {
        Intent intent = getIntent();
        // A missing type extra yields 100, which no switch handles: title and hint are not set
        // here, the limit stays 400 and submit sends nothing.
        editType = intent.getIntExtra(KEY_TYPE, 100);
        defaultValue = intent.getStringExtra(KEY_DEFAULT_VALUE);
    }


    @Override
    protected void applyTitle() {
        switch (editType) {
            case 0:
                titleView.setText(R.string.user_info_edit_sig_title);
                break;
            case 1:
                titleView.setText(R.string.user_info_edit_school_title);
                break;
        }

    }

    @Override
    protected void applyConfirmText() {
        confirmButton.setText(R.string.save);
    }

    @Override
    protected void applyHint() {
        switch (editType) {
            case 0:
                inputEdit.setHint(R.string.user_info_signature_hint);
                break;
            case 1:
                inputEdit.setHint("");
                break;
        }
    }

    @Override
    protected boolean isTextRequired() {
        return true;
    }

    @Override
    protected void fillDefaultText() {
        super.fillDefaultText();
        // Prefills the current value and puts the cursor at its end, so for "abc" the selection
        // index is 3.
        if (defaultValue != null) {
            inputEdit.setText(defaultValue);
            inputEdit.setSelection(defaultValue.length());
        }
    }

    @Override
    public int getMaxLength() {
        // Signature and any unhandled type allow 400 characters; school is cut to 40.
        int maxLength = 400;
        switch (editType){
            case 1:
                maxLength = 40;
                break;
        }
        return maxLength;
    }

    @Override
    protected void submit() {
        switch (editType){
            case 0:
                submitSignature();
                break;
            case 1:
                submitSchool();
                break;
        }
    }

    /**
     * desc:设置用户签名
     */
    private void submitSignature() {
        // The text goes into two places: the request parameters sent to the server, and a Bundle
        // that handleSignatureResult later reads back to build the result intent.
        HashMap<String, String> _params = new HashMap<String, String>();
        _params.put("signature", inputEdit.getText().toString());
        _params.put("operator", "signature");
        Bundle param = new Bundle();
        param.putString("signature", inputEdit.getText().toString());
        NetworkManager.getInstance().request(this, REQ_SETTING_SIGNATURE, param,
                ApiUrls.USER_INFO_URL, _params, null);
    }

    /**
     * desc:设置毕业院校
     */
    private void submitSchool() {
        // Same two-part shape as submitSignature, keyed by "school" and tagged with
        // REQ_SETTING_SCHOOL.
        HashMap<String, String> _params = new HashMap<String, String>();
        _params.put("school", inputEdit.getText().toString());
        _params.put("operator", "school");
        Bundle param = new Bundle();
        param.putString("school", inputEdit.getText().toString());
        NetworkManager.getInstance().request(this, REQ_SETTING_SCHOOL, param,
                ApiUrls.USER_INFO_URL, _params, null);
    }


    @Override
    public void onPreExecute(int reqCode) {
        switch (reqCode) {
            case REQ_SETTING_SIGNATURE:
                showLoadingCancelable(getString(R.string.setting_signature));
                break;
            case REQ_SETTING_SCHOOL:
                showLoadingCancelable(getString(R.string.setting_school));
                break;
        }
    }

    @Override
    public void networkCallBack(int reqCode, Bundle param, NetResponse result) {
        // The loading dialog is closed before any outcome, including unknown request codes.
        stopLoading();
        switch (reqCode) {
            case REQ_SETTING_SIGNATURE:
                handleSignatureResult(result, param);
                break;
            case REQ_SETTING_SCHOOL:
                handleSchoolResult(result,param);
                break;
        }
    }

    /**
     * 处理签名设置返回的结果
     */
    public void handleSignatureResult(NetResponse result, Bundle param) {
        // Code -1 shows the generic network error, 200 returns the submitted signature with
        // RESULT_OK and closes the screen, and any other code shows the server's message while the
        // screen stays open for another try.
        switch (result.code) {
            case -1:
                ToastUtils.showToast(R.string.network_error);
                break;
            case 200:
                Intent in = new Intent();
                in.putExtra("signature", param.getString("signature"));
                setResult(Activity.RESULT_OK, in);
                ToastUtils.showToast(R.string.set_signature_su);
                finish();
                break;
            default: {
                ToastUtils.showToast(result.message);
            }
            break;
        }
    }

    /**
     * 处理学校设置返回结果
     */
    public void handleSchoolResult(NetResponse result, Bundle param) {
        // Mirrors handleSignatureResult for the school field, returning the "school" extra on
        // success.
        switch (result.code) {
            case -1:
                ToastUtils.showToast(R.string.network_error);
                break;
            case 200:
                Intent in = new Intent();
                in.putExtra("school", param.getString("school"));
                setResult(Activity.RESULT_OK, in);
                ToastUtils.showToast(R.string.set_school_su);
                finish();
                break;
            default: {
                ToastUtils.showToast(result.message);
            }
            break;
        }
    }
}
