/*
 * Course error-report screen. It takes a course name and lesson count from the launching intent
 * and builds a lesson picker. After checking that a lesson and a problem are given, it composes a
 * report line. SubmitTask sends that line with device and app details as a GBK-encoded GET query
 * on a background thread, behind a cancelable progress dialog. A new submit, the cancel button or
 * dismissing the dialog cancels the task still running. Success shows a toast and closes the
 * screen; failure leaves it open for another try.
 */
package com.netease.vopen.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.netease.mobileanalysis.MobileAgent;
import com.netease.vopen.R;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 课程纠错反馈
 */
public class ErrorFeedbackActivity extends Base implements View.OnClickListener {
    private static final String TAG = "ErrorFeedbackActivity";

    private String mCourseName;
    /**
     * Number of lessons; it sizes the lesson spinner.
     */
    private int mCourseNum;
    /**
     * Current account name when signed in, otherwise empty, and sent as the email parameter.
     */
    private String mEmail;

    private Spinner mCourseNumSpinner;
    private Spinner mErrorSpinner;
    private EditText mOtherErrorEditText;
    private Button mSubmitButton;
    private Button mCancelButton;

    /**
     * Most recently started submission; earlier unfinished ones are cancelled before a new one is
     * stored.
     */
    private SubmitTask mSubmitTask;
    private ProgressDialog mProDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mCourseName = intent.getStringExtra("courseName");
        mCourseNum = intent.getIntExtra("courseNum", 0);

        // finish() only schedules closing, so the rest of onCreate still runs.
        if (TextUtils.isEmpty(mCourseName) || mCourseNum == 0) {
            finish();
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.error_feedback);

        set_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // isLogin re-reads preferences, so this captures the account as it is right now.
        mEmail = isLogin() ? account : "";

        findViewsById();
    }

    private void findViewsById() {
        mCourseNumSpinner = (Spinner) findViewById(R.id.error_feedback_course_num);
        mErrorSpinner = (Spinner) findViewById(R.id.error_feedback_course_error);
        mOtherErrorEditText = (EditText) findViewById(R.id.error_feedback_course_error_other);
        mSubmitButton = (Button) findViewById(R.id.error_submit);
        mCancelButton = (Button) findViewById(R.id.error_cancel);

        mSubmitButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // 提供课程数选择
        int N = mCourseNum + 1;
        CharSequence entries[] = new CharSequence[N];
        entries[0] = "未选择";
        for (int i = 1; i < N; i++) {
            entries[i] = "第" + i + "课";
        }
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCourseNumSpinner.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume moves focus off the free-text field onto the error spinner.
        mOtherErrorEditText.clearFocus();
        mErrorSpinner.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmitButton) {
            int courseNumPosition = mCourseNumSpinner.getSelectedItemPosition();
            // Position 0 is the "未选择" placeholder, so no lesson was chosen.
            if (courseNumPosition == 0) {
                Toast.makeText(ErrorFeedbackActivity.this, "请选择第几课，谢谢！", Toast.LENGTH_SHORT).show();
            } else {
                int courseErrorPosition = mErrorSpinner.getSelectedItemPosition();
                String otherErrorMsg = mOtherErrorEditText.getText().toString();
                boolean invalidErrorSpinnerPosition = false;
                // 第一项和最后一项不作为问题描述
                if (courseErrorPosition == 0 || courseErrorPosition == mErrorSpinner.getCount() - 1) {
                    invalidErrorSpinnerPosition = true;
                }
                boolean noOtherMsg = TextUtils.isEmpty(otherErrorMsg);

                // A report needs either a middle entry of the error spinner or typed text; with
                // neither, nothing is sent.
                if (invalidErrorSpinnerPosition && noOtherMsg) {
                    Toast.makeText(ErrorFeedbackActivity.this, "请选择或者输入问题描述，谢谢！", Toast.LENGTH_SHORT).show();
                } else {
                    // With course name X, lesson 2, spinner entry E and text T, the result is
                    // "课程名称：X；第2课；视频格式：mp4；bug描述：E，T". The comma only appears when both parts are
                    // present.
                    StringBuffer sb = new StringBuffer();
                    sb.append("课程名称：").append(mCourseName).append("；")
                            .append(mCourseNumSpinner.getSelectedItem()).append("；")
                            .append("视频格式：").append("mp4").append("；")
                            .append("bug描述：");

                    if (!invalidErrorSpinnerPosition) {
                        sb.append(mErrorSpinner.getSelectedItem());
                        if (!noOtherMsg) {
                            sb.append("，");
                        }
                    }

                    if (!noOtherMsg) {
                        sb.append(otherErrorMsg);
                    }

                    // Device model, OS release and the version_build_no string go with the report;
                    // email may be empty.
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("mtype", Build.MODEL));
                    params.add(new BasicNameValuePair("os", Build.VERSION.RELEASE));
                    params.add(new BasicNameValuePair("appversion", getResources().getString(R.string.version_build_no)));
                    params.add(new BasicNameValuePair("content", sb.toString()));
                    params.add(new BasicNameValuePair("email", mEmail));

                    // The field is copied to a local first. An unfinished earlier submission is
                    // cancelled so at most one request is left in progress.
                    SubmitTask lastTask = mSubmitTask;
                    if (lastTask != null && lastTask.getStatus() != AsyncTask.Status.FINISHED) {
                        lastTask.cancel(true);
                    }
                    // execute returns the task itself, so the cast keeps a handle for later
                    // cancellation.
                    mSubmitTask = (SubmitTask) new SubmitTask().execute(params);
                }
            }
        } else if (v == mCancelButton) {
            // Pending work is cancelled before the screen closes.
            SubmitTask lastTask = mSubmitTask;
            if (lastTask != null && lastTask.getStatus() != AsyncTask.Status.FINISHED) {
                lastTask.cancel(true);
            }
            finish();
        }
    }

    /**
     * Takes the parameter list, publishes no progress, and returns whether the server answered
     * HTTP 200.
     */
    private class SubmitTask extends AsyncTask<ArrayList<NameValuePair>, Object, Boolean> {

        @Override
        protected Boolean doInBackground(ArrayList<NameValuePair>... params) {
            try {
                ArrayList<NameValuePair> p = params[0];
                StringBuffer sb = new StringBuffer("http://so.v.163.com/movie/store/feedback.do");
                // URLEncodedUtils.format percent-encodes names and values as GBK bytes and joins
                // the pairs with "&".
                sb.append("?").append(URLEncodedUtils.format(p, "GBK"));
                HttpGet httpRequest = new HttpGet(sb.toString());
                HttpClient httpclient = new DefaultHttpClient();
                try {
                    HttpResponse httpResponse = httpclient.execute(httpRequest);
                    int status = httpResponse.getStatusLine().getStatusCode();
                    // Only status 200 counts as success and records an analytics event. Any other
                    // status is logged and ends in false.
                    if (status == HttpStatus.SC_OK) {
                        MobileAgent.setEvent(ErrorFeedbackActivity.this, "ERRORTIPS", "课程纠错");
                        return true;
                    } else {
                        Log.e(TAG, "post error feedback error!!! status=" + status);
                    }
                } finally {
                    // Runs on every path, including exceptions, releasing the client's
                    // connections.
                    httpclient.getConnectionManager().shutdown();
                }
            } catch (Exception ex) {
                // Any failure, such as a network error, is logged and reported as false instead of
                // crashing the task.
                Log.e(TAG, "post error feedback error!!!", ex);
            }
            return false;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mProDialog != null && mProDialog.isShowing()) {
                mProDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mProDialog != null && mProDialog.isShowing()) {
                mProDialog.dismiss();
            }
            // The screen only closes on success; on failure the user keeps the input and can
            // resubmit.
            if (result) {
                Toast.makeText(ErrorFeedbackActivity.this, "信息提交成功，谢谢！", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(ErrorFeedbackActivity.this, "信息提交失败！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and cancelable, so the back key can close the dialog while the request
            // runs.
            mProDialog = ProgressDialog.show(ErrorFeedbackActivity.this, "", "正在提交反馈...", true, true);
            mProDialog.setCancelable(true);
            // Closing the dialog cancels a submission that has not finished, so backing out of the
            // dialog aborts the request.
            mProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SubmitTask lastTask = mSubmitTask;
                    if (lastTask != null && lastTask.getStatus() != AsyncTask.Status.FINISHED) {
                        lastTask.cancel(true);
                    }
                }
            });
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }
    }
}
