/*
 * Registers a new account from a username and password form. The click listener validates the
 * input on the main thread. A RegisterHandler thread then posts the two fields as a UTF-8 form and
 * maps the reply to a code. Every outcome is reported through registerHandler, which closes the
 * progress dialog and shows a tip. On success it returns the username to the caller with RESULT_OK
 * and finishes.
 */
package com.netease.vopen.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.netease.vopen.R;
import com.netease.vopen.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.apache.http.util.EntityUtils;

public class Vregister extends Base {

	private EditText regUserName;
	private EditText regPassword;
	private Button regSubmit;
	private CheckBox register_box;

	private boolean loginsuccess;// 用来记录发送请求是否访问成功

	private ProgressDialog proDialog;
	private String username;
	private String password;

	/**
	 * Message codes for registerHandler; each value must stay distinct because handleMessage
	 * switches on them.
	 */
	private final int UNACTIVIENET = 0;
	private final int USERNAMENULL = 1;
	private final int INVALIDUSERNAME = 2;
	private final int PASSWORDNULL = 3;
	private final int INVALIDPASSWORD = 4;
	private final int REGSUCCESS = 5;
	private final int USEREXIST = 6;
	private final int REGFAIL = 7;
	private final int REGACCOUNTINVAILD = 8;

	private String rst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vregister);

		findViewsById();
		regSubmit.setOnClickListener(registerListener);
		register_box.setOnCheckedChangeListener(passwordVisiblyListener);
		regUserName.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The username field takes focus first and the soft keyboard opens for it at once.
		imm.showSoftInput(regUserName, 0);
	}

	/*
	 * 初始化视图
	 */
	private void findViewsById() {
		regUserName = (EditText) findViewById(R.id.regusername);
		regPassword = (EditText) findViewById(R.id.regpassword);
		regSubmit = (Button) findViewById(R.id.do_reg_button);
		register_box = (CheckBox) findViewById(R.id.register_box);

	}

	
	/**
	 * 点击注册按钮
	 */
	private View.OnClickListener registerListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 检查用户名和密码的合法性
			username = regUserName.getText() == null ? "" : regUserName
					.getText().toString();
			// A null Editable is read as empty, which checkAccountInfor reports as an empty field.
			password = regPassword.getText() == null ? "" : regPassword
					.getText().toString();
			if (checkAccountInfor()) {
                boolean isconnect = Tools.CheckNetwork(Vregister.this);
                // The dialog is indeterminate and cancelable, and cancelling it only hides it
                // while the thread keeps running. Without a network, the tip goes through
                // registerHandler like a server reply.
                if (isconnect) {
					// 显示圆形进度条
					proDialog = ProgressDialog.show(Vregister.this, "", "正在注册...",
							true, true);
					Thread registerThread = new Thread(new RegisterHandler());
					registerThread.start();
				} else {
					// 发送消息，显示提示功效
					registerHandler.sendEmptyMessage(UNACTIVIENET);
				}
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener passwordVisiblyListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checked shows the password as plain text; unchecked masks it again.
			if (isChecked) {
				regPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				regPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}

		}
	};

	/**
	 * Returns true only when every check passes. On failure it sends exactly one message, for the
	 * first failing check in this order: empty username, empty password, username format, password
	 * length.
	 */
	private boolean checkAccountInfor() {
		boolean check = false;
		// A null username passes the equals test but fails the null test, so it is reported as
		// empty too.
		if (!"".equals(username) && username != null) {
			if (!"".equals(password)&&password!=null) {
				//长度为6-18位，字母开头
				Pattern pattern = Pattern.compile("^[a-zA-Z]+[a-zA-Z0-9_]{4,16}[a-zA-Z0-9]+$");
				// The pattern needs a leading letter, then 4 to 16 letters, digits or underscores,
				// then a final letter or digit, so at least 6 characters. Its + parts allow longer
				// names, which the length test caps at 18. Example: "abc_12" matches, "ab_cd_"
				// fails on the trailing underscore, and "1abcde" fails on the leading digit.
				Matcher matcher = pattern.matcher(username);
				if (!matcher.find()||username.length() < 6 || username.length()>18) {
					registerHandler.sendEmptyMessage(INVALIDUSERNAME);
				} else {
					// The password is checked only for length: 6 to 16 characters of any kind.
					if (password.length() < 6 || password.length()>16) {
						registerHandler.sendEmptyMessage(INVALIDPASSWORD);
					} else {
						check = true;
					}
				}
			} else {
				registerHandler.sendEmptyMessage(PASSWORDNULL);
			}
		} else {
			registerHandler.sendEmptyMessage(USERNAMENULL);
		}
		return check;
	}

	/**
	 * Created while the activity is built on the main thread, so messages sent from the
	 * registration thread are handled there and may touch views.
	 */
	Handler registerHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message dismisses the dialog, including validation messages sent when none is
			// showing.
			if (proDialog != null) {
				proDialog.dismiss();
			}
			switch (msg.what) {
			case UNACTIVIENET:
				Tips("网络异常，请检查网络");
				break;
			case INVALIDUSERNAME:
				Tips("用户名不合法");
				break;
			case INVALIDPASSWORD:
				Tips("密码不合法");
				break;
			case USERNAMENULL:
				Tips("用户名不能为空");
				break;
			case PASSWORDNULL:
				Tips("密码不能为空");
				break;
			case REGSUCCESS:
				Tips("注册成功");
				// The caller receives the registered username in the "username" extra.
				Intent i = new Intent();
				i.putExtra("username", username);
				setResult(RESULT_OK, i);
				Vregister.this.finish();
				break;
			case USEREXIST:
				Tips("用户名已经存在");
				break;
			case REGFAIL:
				Tips("注册失败,请稍候尝试");
				break;
			case REGACCOUNTINVAILD:
				Tips("用户名不合法");
				break;
			}
		};
	};

	/**
	 * 注册
	 */
	class RegisterHandler implements Runnable {
		public void run() {
			// The fields are read again here, so the request sends what the boxes hold when the
			// thread starts.
			username = regUserName.getText().toString();
			password = regPassword.getText().toString();

			DefaultHttpClient httpClient = null;

			try {
				HttpPost httpRequest = new HttpPost("https://api.example/urs/reg");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", username));
				params.add(new BasicNameValuePair("password", password));
				httpRequest.setEntity(new UrlEncodedFormEntity(params,
						HTTP.UTF_8));
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 60000;
				// Both the connection and the wait for data are limited to 60000 ms. A silent
				// server therefore ends in an exception and REGFAIL.
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 60000;
				HttpConnectionParams
						.setSoTimeout(httpParameters, timeoutSocket);
				httpClient = new DefaultHttpClient(httpParameters);

				HttpResponse httpResponse = httpClient.execute(httpRequest);
				Log.e("statusLine",
						"status = "
								+ httpResponse.getStatusLine().getStatusCode());
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String status = EntityUtils.toString(httpResponse
							.getEntity());
					Log.e("status", "status =" + status);

					// A body shorter than three characters makes substring throw, and the catch
					// turns that into REGFAIL.
					String resultString = status.substring(0, 3);
					Log.e("resultString", "resultString=" + resultString);
					// Example: a body starting with "421" sends USEREXIST, while any code other
					// than 200, 401 or 421 sends REGFAIL.
					if ("200".equals(resultString)) {// 200 注册成功
						loginsuccess = true;
						registerHandler.sendEmptyMessage(REGSUCCESS);
					} else if ("401".equals(resultString)) { // 401 不合法账号

						loginsuccess = false;

						registerHandler.sendEmptyMessage(REGACCOUNTINVAILD);
					} else if ("421".equals(resultString)) { // 421 用户已存在

						loginsuccess = false;

						registerHandler.sendEmptyMessage(USEREXIST);
					} else {// 其他类型的失败
						loginsuccess = false;
						registerHandler.sendEmptyMessage(REGFAIL);
					}
				} else {
					// An HTTP status other than 200 is treated like any other failure.
					loginsuccess = false;
					registerHandler.sendEmptyMessage(REGFAIL);
				}
			} catch (Exception e) {
				registerHandler.sendEmptyMessage(REGFAIL);
				e.printStackTrace();
			} finally {
				// Shutting down the connection manager releases the client's connections whichever
				// branch ran.
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the screen is destroyed is dismissed here.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
		super.onDestroy();
	}

}
