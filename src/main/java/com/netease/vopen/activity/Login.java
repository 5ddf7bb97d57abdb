/*
 * Signs a user in by posting the credentials as a UTF-8 form over HTTPS on a worker thread and
 * keeping a session cookie from the reply. It then merges local favourites with the server copy.
 * submitListener completes the user name and checks the network, and LoginHandler sends the
 * request and parses the Set-Cookie headers. On success it stores the account and cookie in
 * preferences and uploads the local favourites from a second thread. Results return to the main
 * thread through loginHandler for login failures and UIHandler for sync progress and outcome.
 * Fields such as isNetError, NetErrorInfo, rst and jsonarray are written by the workers and read
 * by the handlers, so their values depend on that order.
 */
package com.netease.vopen.activity;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.netease.vopen.R;
import com.netease.vopen.db.DBUtils;
import com.netease.vopen.util.DataCenter;
import com.netease.vopen.util.Dict;
import com.netease.vopen.util.StringUtil;
import com.netease.vopen.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录/注册
 * 
 */
public class Login extends Base {
    /**
     * Request code for the registration screen; onActivityResult matches on it to pick up the new
     * user name.
     */
    public static final int REGISTER_OK = 100101;

    private EditText view_userName;

    private EditText view_password;

    private Button view_loginSubmit;

    private Button view_register;

    private View syn_favordata;

    /**
     * Read from the view on the worker thread; after success it is also the account name passed to
     * the sync call.
     */
    private String username;

    private String password;

    /**
     * Accumulates the matching cookie segments, then is cut down to the NTES_SESS part before it
     * is saved as "cookie" and passed to the sync call.
     */
    private String rst = "";

    /**
     * Suffix appended to the network-failure toast, e.g. "code:504"; it is reset to "" only when
     * the outer catch runs.
     */
    private String NetErrorInfo = "";

    /**
     * True for transport failures and non-200 statuses, false after a 200 reply, so a 200 without
     * the needed cookies is reported as wrong credentials.
     */
    private boolean isNetError;

    private ProgressDialog proDialog;

    /**
     * Server favourites returned by the sync call; UIHandler reads it when what 1 arrives.
     */
    private JSONArray jsonarray;

    private boolean loginsuccess;

    private boolean isonlylogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        findViewsById();
        setListener();

        view_userName.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view_userName, 0);
    }

    private void findViewsById() {
        view_userName = (EditText) findViewById(R.id.loginusername);
        view_password = (EditText) findViewById(R.id.loginpassword);
        view_loginSubmit = (Button) findViewById(R.id.do_login_button);
        view_register = (Button) findViewById(R.id.do_register_button);
    }

    private void setListener() {
        // 登录
        view_loginSubmit.setOnClickListener(submitListener);

        // 注册
        view_register.setOnClickListener(registerListener);
    }

    private OnClickListener submitListener = new OnClickListener() {

        public void onClick(View v) {
        	String un;
            // A missing text is treated as empty, so contains() below has a string to check.
            if (view_userName.getText() == null) {
            	un="";
            } else {
                un=view_userName.getText().toString();
            }
            
            // A name without "@" gets a fixed domain suffix written back into the field;
            // LoginHandler later reads the completed text from the view.
            if(!un.contains("@")){
            	view_userName.setText(un+"@corp.example");
            }
            
            // Only when Tools.CheckNetwork returns true are the dialog shown and the worker
            // started; otherwise the failure path runs at once, without a request.
            boolean isNetAvailable = Tools.CheckNetwork(Login.this); 
            if (isNetAvailable) {
                proDialog = ProgressDialog.show(Login.this, "", "正在登录...", true, true);
                Thread loginThread = new Thread(new LoginHandler());
                loginThread.start();
            } else {
                // Reuses loginHandler with the network flag set, which gives the same toast as a
                // timeout; NetErrorInfo keeps whatever an earlier attempt left in it.
                isNetError = true;
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNetError", isNetError);
                message.setData(bundle);
                loginHandler.sendMessage(message);
            }

        }
    };

    private OnClickListener registerListener = new OnClickListener() {

        public void onClick(View v) {
            Intent i = new Intent(Login.this, Vregister.class);
            // The chosen user name comes back in onActivityResult under this request code.
            startActivityForResult(i, REGISTER_OK);
        }
    };
    /**
     * Runs the whole login off the main thread; execute below can block for up to the configured
     * timeouts.
     */
    class LoginHandler implements Runnable {

        public void run() {
            username = view_userName.getText().toString();
            password = view_password.getText().toString();
            // Clears state left by a previous attempt, since the same activity fields serve every
            // click.
            rst = "";
            loginsuccess = false;
            try {
                HttpPost httpRequest = new HttpPost("https://reg.corp.example/logins.jsp");
                // 所需的全部参数
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("username", username));
                params.add(new BasicNameValuePair("password", password));
                params.add(new BasicNameValuePair("product", "t"));
                params.add(new BasicNameValuePair("type", "1"));
                httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                HttpParams httpParameters = new BasicHttpParams();
                // 连接超时时间
                int timeoutConnection = 60 * 1000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 60 * 1000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                DefaultHttpClient regclient = new DefaultHttpClient(httpParameters);
                try {
                    org.apache.http.HttpResponse httpResponse = regclient.execute(httpRequest);
                    // 返回成功
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        Header[] hds = httpResponse.getAllHeaders();
                        int isok = 0;
                        for (int index = 0; index < hds.length; index++) {
                            if ("Set-Cookie".equals(hds[index].getName())) {
                                String value = hds[index].getValue();
                                // Splits each Set-Cookie value into segments and each segment at
                                // "="; only segments named exactly P_INFO, NTES_SESS or S_INFO are
                                // kept, and attributes such as " Path=/" keep a leading space, so
                                // they never match.
                                String[] vs = value.split(";");
                                for (int i = 0; i < vs.length; i++) {
                                    String[] vss = vs[i].split("=");
                                    if ("P_INFO".equals(vss[0]) || "NTES_SESS".equals(vss[0])
                                            || "S_INFO".equals(vss[0])) {
                                        rst += vs[i] + ";";
                                        isok++;
                                    }
                                }

                            }
                        }

                        // 全部信息合格
                        loginsuccess = true;
                        // Success needs exactly three matches; isok counts segments, not distinct
                        // names, so two P_INFO and one NTES_SESS would also pass, while four
                        // matches fail.
                        if (isok != 3)
                            loginsuccess = false;
                        // 只保留NTES_SESS
                        if (loginsuccess) {
                            // After success, rst holds exactly three segments, so the loop bound
                            // of 3 stays in range: "P_INFO=a;NTES_SESS=b;S_INFO=c;" leaves
                            // "NTES_SESS=b;".
                            String[] info = rst.split(";");
                            String temp = "";
                            for (int j = 0; j < 3; j++) {
                                if (info[j].contains("NTES_SESS"))
                                    temp += info[j] + ";";
                            }
                            rst = temp;
                        }
                        isNetError = false;
                    } else {
                        // 网络异常或超时
                        if (httpResponse.getStatusLine().getStatusCode() == 504) {
                            isNetError = true;
                            NetErrorInfo = "code:504";
                        } else if (httpResponse.getStatusLine().getStatusCode() == 404) {
                            isNetError = true;
                            NetErrorInfo = "code:404";
                        } else if (httpResponse.getStatusLine().getStatusCode() == 502) {
                            isNetError = true;
                            NetErrorInfo = "code:502";
                        } else if (httpResponse.getStatusLine().getStatusCode() == 503) {
                            isNetError = true;
                            NetErrorInfo = "code:503";
                        } else {
                            isNetError = true;
                            NetErrorInfo = "code:" + httpResponse.getStatusLine().getStatusCode();
                        }

                    }
                } catch (Exception e) {
                    // A failure while executing keeps the previous NetErrorInfo, whereas an
                    // exception before the client is built clears it below.
                    isNetError = true;
                    e.printStackTrace();
                } finally {
                    // Releases the client's connections whether execute returned or threw.
                    regclient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                isNetError = true;
                NetErrorInfo = "";
            }

            if (loginsuccess) {
                if (proDialog != null)
                    proDialog.dismiss();
                // 记录到preferences
                if(!username.contains("@")){
                	username=username+"@corp.example";
                }
                // Stored in two separate commits; the "cookie" value is the single session segment
                // kept above.
                set_prefs.edit().putString("account", username).commit();
                set_prefs.edit().putString("cookie", rst).commit();
                if(!isonlylogin){
                    
                }
                // 将原有收藏的视频同步到网络（执行收藏生效）

                List<HashMap<String, Object>> localfavorlist = DBUtils
                        .getAllFavority(app.getDb(), screentype);
                sendarray = new JSONArray();

                for (int index = 0; index < localfavorlist.size(); index++) {
                    HashMap<String, Object> map = localfavorlist.get(index);
                    String plid = (String) map.get(Dict.plid);
                    String storetime = (String) map.get(Dict.storetime);
                    try {
                        JSONObject jobj = new JSONObject();
                        jobj.put("playid", plid);
                        jobj.put("storetime", storetime);
                        sendarray.put(jobj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                syn_favordata = findViewById(R.id.syn_favordata);
                // What 10 is queued before the sync thread starts, so the progress view is shown
                // before case 1 can hide it.
                UIHandler.sendEmptyMessage(10);

                // A second worker makes the sync call; a null result counts as failure and is
                // reported as what 404.
                new Thread() {
                    public void run() {
                        jsonarray = DataCenter.executeSyncStore(username, sendarray.toString(), rst);
                        if (jsonarray != null) {
                            UIHandler.sendEmptyMessage(1);
                        } else {
                            UIHandler.sendEmptyMessage(404);
                        }
                    }
                }.start();

            } else {
                // The flag goes into a Bundle because loginHandler reads it from the message
                // rather than from the field.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNetError", isNetError);
                message.setData(bundle);
                loginHandler.sendMessage(message);
            }
        }
    }

    /**
     * Dismisses any progress dialog and shows the text stored under "errorinfo" in a toast.
     */
    Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (proDialog != null)
                proDialog.dismiss();
            String errorinfo = msg.getData().getString("errorinfo");
            Toast.makeText(Login.this, errorinfo, Toast.LENGTH_SHORT).show();
        }
    };

    Handler loginHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Reading the flag from the message restores the value it had when the failure was
            // reported.
            isNetError = msg.getData().getBoolean("isNetError");
            if (proDialog != null)
                proDialog.dismiss();
            if (isNetError) {
                Toast.makeText(Login.this, "登录失败:网络异常或超时!" + NetErrorInfo, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Login.this, "登录失败:请输入正确的用户名和密码!", Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Created during construction, so its cases run on the main thread, where the views, the
     * DBUtils calls and finish() are used.
     */
    private Handler UIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // 成功
                    syn_favordata.setVisibility(View.GONE);
                    // The server-side favourites are cleared and rebuilt only when
                    // StringUtil.checkObj accepts the array; the screen closes in either case.
                    if (StringUtil.checkObj(jsonarray)) {
                        DBUtils.clearFavorityforNet(app.getDb());
                        // 将网络收藏的同步到本地
                        for (int index = 0; index < jsonarray.length(); index++) {
                            try {
                                JSONObject jobj = jsonarray.getJSONObject(index);
                                String plid = (String) jobj.get("playid");
                                String storetime = (String) jobj.get("storetime");
                                JSONObject detailobj = DataCenter.getVDetail(app.getDb(), plid,
                                        screentype);
                                if (detailobj != null)
                                    DBUtils.addFavorityforNet(app.getDb(), plid, storetime,
                                            detailobj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Login.this.finish();
                    break;
                // A sync failure shows a tip and leaves the screen open, while the login stays
                // saved in preferences.
                case 404:
                    Login.this.Tips(getResources().getString(R.string.inner_dataloading_failed));
                    break;
                case 10:
                    // Hides the keyboard using the window token of the focused view, then shows
                    // the sync progress view.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Login.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    syn_favordata.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    private JSONArray sendarray;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code is accepted; a null Intent leaves the user name field unchanged.
        if (requestCode == REGISTER_OK && data != null) {
            String un = data.getStringExtra("username");
            view_userName.setText(un);
        }
    }
}
