/*
 * Collects a free-text feedback message and an optional contact email, checks the text, and sends
 * it as a GBK-encoded GET query on a worker thread. The query also carries the device model, OS
 * release and app build number. The click listener validates the text and saves the email to
 * preferences, then postEditMessage makes the request and reports the outcome as a what=1 message
 * whose arg1 is 0 for success and 1 for failure. reflashormoreDataHandler turns that into a
 * thank-you toast and closes the screen, or forwards an error text to httpHandler for display. The
 * message field is written on the UI thread at each click and read by the worker.
 */
package com.netease.vopen.activity;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.vopen.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 技术问题反馈
 * 
 */
public class FeedBackActivity extends Base {

    private Button do_feedback_button;

    private EditText edit_feedbackmessage;

    private EditText feedback_email;

    private TextView feedback_desc;

    private InputMethodManager imm;

    /**
     * Holds the text captured at the last submit click; postEditMessage sends it untrimmed as the
     * content parameter, although validation looks at its trimmed form.
     */
    private String message = "";

    private ProgressDialog proDialog;

    private Message cancelmsg;
    
    /**
     * Built in onCreate as "[android_<version>_<model>_<release>]" from the version string
     * resource and the Build fields.
     */
    private String headinfo = "";  
    
    private SharedPreferences set_prefs;
    
    private String email = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback);
        set_prefs=PreferenceManager.getDefaultSharedPreferences(this);
        
        email=set_prefs.getString("feedback_email", "");
        // A stored email wins; only when the saved value is empty does the field fall back to
        // account, and only if isLogin() reports true, otherwise it stays empty.
        email="".equals(email)?(isLogin()?account:""):email;
        
        findViewsById();
        
        cancelmsg = new Message();
        cancelmsg.what = 2;
        
        headinfo="[android_"+getResources().getString(R.string.version)
        +"_"+Build.MODEL+"_"+Build.VERSION.RELEASE+"]";
        
        // Focus the message box and ask the input method to show the keyboard so typing can start
        // at once.
        edit_feedbackmessage.requestFocus();  
        imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);  
        imm.showSoftInput(edit_feedbackmessage, 0);  

        setListener();
    }

    private void findViewsById() {
        edit_feedbackmessage = (EditText) findViewById(R.id.edit_feedbackmessage);
        do_feedback_button = (Button) findViewById(R.id.do_feedback_button);
        feedback_desc = (TextView) findViewById(R.id.feedback_desc);
        // Shows the same model, release and build number that postEditMessage later sends.
        feedback_desc.setText("您的设备是："+Build.MODEL+"，系统版本是："+Build.VERSION.RELEASE+"，使用的公开课版本是："+getResources().getString(R.string.version_build_no));
        feedback_email=(EditText)findViewById(R.id.feedback_email);
        // Pre-fills with the email resolved in onCreate, which sets email before calling this
        // method.
        feedback_email.setText(email);
        edit_feedbackmessage.requestFocus();
    }

    private void setListener() {
        // 提交反馈
        do_feedback_button.setOnClickListener(feedbackListener);
    }

    private OnClickListener feedbackListener = new OnClickListener() {

        public void onClick(View v) {
            message = edit_feedbackmessage.getText().toString();
            // The dialog is shown before validation, so each rejecting branch below has to dismiss
            // it again.
            proDialog = ProgressDialog.show(FeedBackActivity.this, "", "正在提交反馈...", true, true);
            proDialog.setCancelable(true);
            // The email is saved on every click, even when the message is then rejected, so the
            // next visit pre-fills it.
            set_prefs.edit().putString("feedback_email", feedback_email.getText().toString()).commit();
            // Blank or whitespace-only text such as "   " is refused with a toast, and no request
            // is sent.
            if (null == message || "".equals(message.trim())) {
                if (proDialog != null && proDialog.isShowing()) {
                    proDialog.dismiss();
                }
                Toast.makeText(FeedBackActivity.this, "请填写反馈信息，谢谢您的支持！", Toast.LENGTH_SHORT).show();
                do_feedback_button.setEnabled(true);
            } else if (message.trim().length() > 500) {
                Toast.makeText(FeedBackActivity.this, "内容请不要超过500字，谢谢！", Toast.LENGTH_SHORT).show();
                if (proDialog != null && proDialog.isShowing()) {
                    proDialog.dismiss();
                }
            } else {
                // Each accepted click starts a new worker thread.
                postEditMessage pe = new postEditMessage();
                pe.start();
            }
        }
    };

    /**
     * 提交反馈信息
     */
    class postEditMessage extends Thread {
    	
    	/**
    	 * A field initializer runs in the constructor, which is called from the click handler, so
    	 * the email view is read on the UI thread rather than on the worker.
    	 */
    	final String email_=feedback_email.getText().toString();

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            DefaultHttpClient httpclient = null;
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                //设备型号
                params.add(new BasicNameValuePair("mtype", Build.MODEL));
                //系统版本
                params.add(new BasicNameValuePair("os", Build.VERSION.RELEASE));
                //app版本号
                params.add(new BasicNameValuePair("appversion", getResources().getString(R.string.version_build_no)));
                //反馈内容
                params.add(new BasicNameValuePair("content", message));
                //邮箱
                params.add(new BasicNameValuePair("email", email_));
                StringBuffer sb = new StringBuffer("http://so.v.corp.example/movie/store/feedback.do");
                // URLEncodedUtils encodes every name and value with GBK, so Chinese feedback
                // becomes GBK percent escapes in the query string.
                sb.append("?").append(URLEncodedUtils.format(params, "GBK"));
                HttpGet httpRequest = new HttpGet(sb.toString());
                
                httpclient = new DefaultHttpClient();
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                // Only status 200 counts as success; any other status, or any exception while
                // building or executing the request, sets arg1 to 1.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                	msg.arg1 = 0;
                } else {
                    msg.arg1 = 1;
                }
            } catch (Exception e) {
                msg.arg1 = 1;
            } finally {
                // Releases the client's connections whether the request succeeded or threw; the
                // client is null when the exception came before it was created.
                if (httpclient != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }
            // Sent after the finally block, so the handler learns the result only once the
            // connection is shut down.
            reflashormoreDataHandler.sendMessage(msg);
        }
    }

    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread and may
     * touch the dialog and views.
     */
    Handler reflashormoreDataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // On failure, the error text travels in a Bundle under "errorinfo", the key
                    // httpHandler reads.
                    if (msg.arg1 == 1) {
                        if (proDialog != null) {
                            proDialog.dismiss();
                        }
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("errorinfo", "提交反馈失败！");
                        message.setData(bundle);
                        httpHandler.sendMessage(message);
                    } else {   
                        // 成功
                        if (proDialog != null) {
                            proDialog.dismiss();
                        }
                        Toast.makeText(FeedBackActivity.this, "感谢您提供的反馈！", Toast.LENGTH_SHORT).show();
                        // Pauses the thread running this handler for one second after queuing the
                        // toast, then closes the screen.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        FeedBackActivity.this.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads the "errorinfo" string that reflashormoreDataHandler puts in the bundle.
            String errorinfo = msg.getData().getString("errorinfo");
            Toast.makeText(FeedBackActivity.this, errorinfo, Toast.LENGTH_SHORT).show();
        }
    };

    private OnClickListener cancelListener = new OnClickListener() {

        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, including Back, re-enables the submit button before normal key handling.
        do_feedback_button.setEnabled(true);

        return super.onKeyDown(keyCode, event);
    }

}
