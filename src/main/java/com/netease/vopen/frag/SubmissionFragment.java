/*
 * A submission page: the user writes free text plus an optional phone number or email, and the
 * text is posted to the submission endpoint. Each edit re-invalidates the options menu, so
 * onPrepareOptionsMenu enables the send item only while the text has non-blank content. Each edit
 * also hides the matching error label. Tapping send runs both checks, which show their error
 * labels, and publishes only if both pass. The reply to request code 1 is shown as a toast, and
 * the activity finishes on success. Analytics record a page view on resume and the time spent on
 * the page before pause.
 */
package com.netease.vopen.frag;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.stats.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 投稿页面Fragment
 */
public class SubmissionFragment extends BaseFragment implements NetworkCallback {

    /**
     * Used for the counter text and its colour; the counter turns red only when the length equals
     * this value exactly.
     */
    private static final int MAX_CHAR = 200;

    private EditText contentEdit = null;
    private EditText telEdit = null;
    TextView countView = null;

    /**
     * Shown by checkContent and hidden again by the content watcher on the next edit; telErr pairs
     * the same way with checkTel and the phone watcher.
     */
    TextView contentErr = null;
    private TextView telErr = null;

    /**
     * Stays 0 until the first onResume, so daBeforePause skips the retention event if the page was
     * never resumed.
     */
    private long resumeTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().setTitle("投稿");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_submission_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onEvent(getActivity(), "bhp_contribute_click", null);
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void daBeforePause() {
        super.daBeforePause();
        // Reports milliseconds since the last onResume as a string, e.g. resumed at 1000 and
        // paused at 6000 gives "5000".
        if (resumeTime != 0) {
            Map<String, String> map = new HashMap<>();
            map.put("pageretentionTime",
                    (System.currentTimeMillis() - resumeTime) + "");
            Analytics.onEvent(VopenApp.appContext, "pageRetention_contributePage", map);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.submission_send, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs after each supportInvalidateOptionsMenu from the watchers, so send stays disabled
        // while hasContent is false.
        menu.findItem(R.id.send).setEnabled(hasContent());
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.send:
                // Both checks run once on their own first because the && below stops after the
                // first failure, and both error labels must still show.
                checkContent();
                checkTel();
                if (checkContent() && checkTel()) {
                    publish();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * 初始化控件
     */
    private void initViews(View root) {
        contentEdit = (EditText) root.findViewById(R.id.content_view);
        telEdit = (EditText) root.findViewById(R.id.tel_view);
        countView = (TextView) root.findViewById(R.id.count_view);

        contentErr = (TextView) root.findViewById(R.id.content_err);
        telErr = (TextView) root.findViewById(R.id.tel_err);

        // 文字变化监听
        TextWatcher contentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the menu so the send item's enabled state follows the new text.
                getActivity().supportInvalidateOptionsMenu();

                int num = s.toString().length();
                updateCount(num);

                // Any length other than MAX_CHAR, shorter or longer, gets the normal colour.
                if (num == MAX_CHAR) {
                    countView.setTextColor(getResources().getColor(R.color.red));
                } else {
                    countView.setTextColor(getResources().getColor(R.color.content_color));
                }

                contentErr.setVisibility(View.INVISIBLE);
            }
        };

        // 电话变化监听
        TextWatcher telWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getActivity().supportInvalidateOptionsMenu();
                telErr.setVisibility(View.INVISIBLE);
            }
        };

        contentEdit.addTextChangedListener(contentWatcher);
        telEdit.addTextChangedListener(telWatcher);

        // Fills the counter before any typing, e.g. 0 of MAX_CHAR.
        updateCount(0);
    }

    /**
     * 刷新计数文字
     */
    void updateCount(int count) {
        countView.setText(getString(R.string.publish_count, count, MAX_CHAR));
    }

    /**
     * 是否存在内容
     */
    private boolean hasContent() {
        String content = contentEdit.getText().toString();
        String tel = telEdit.getText().toString();
        // Only the content decides this; text of only spaces, such as "   ", leaves send disabled.
        return !StringUtils.isEmpty(content.trim());
    }

    /**
     * 检查内容
     */
    private boolean checkContent() {
        boolean result = true;

        String content = contentEdit.getText().toString();
        // Counts raw length, spaces included, so 9 characters fail and 10 pass. It only shows the
        // label and never hides it.
        if (content.length() < 10) {
            contentErr.setVisibility(View.VISIBLE);
            result = false;
        }

        return result;
    }

    /**
     * 检查电话号码
     */
    private boolean checkTel() {
        boolean result = true;

        String tel = telEdit.getText().toString();
        // Empty input passes because contact is optional; anything else must match a mobile number
        // or an email address.
        if (!StringUtils.isEmpty(tel) && !StringUtils.isMobileNumber(tel) && !StringUtils.isEmailAddress(tel)) {
            telErr.setVisibility(View.VISIBLE);
            result = false;
        }

        return result;
    }

    /**
     * 发表投稿
     */
    private void publish () {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", contentEdit.getText().toString());
        params.put("contact", telEdit.getText().toString());
        // Request code 1 is the code that networkCallBack matches. The success event below is
        // logged when the request starts, before any reply.
        NetworkManager.getInstance().startPostRequest(this, 1, null, ApiUrls.URL_SUBMISSION, params, null);
        Analytics.onEvent(VopenApp.appContext, "cp_publish_success", null);
    }

    @Override
    public void onPreExecute(int requestCode) {}

    @Override
    public void networkCallBack(int requestCode, Bundle data, NetResponse response) {
        switch (requestCode) {
            case 1:
                switch (response.status) {
                    // Status -1 shows the network error toast; any status other than -1 or 200
                    // shows the server's message.
                    case -1:
                        ToastUtil.showToast(R.string.network_error);
                        break;
                    case 200:
                        ToastUtil.showToast(R.string.submission_su);
                        // The reply can arrive after the fragment is detached, when getActivity
                        // returns null.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        break;
                    default:
                        ToastUtil.showMessage(response.message);
                        break;
                }
                break;
            default:break;
        }
    }

    @Override
    public void onCancelled(int requestCode) {}

}
