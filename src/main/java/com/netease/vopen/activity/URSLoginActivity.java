/*
 * Runs a username and password login screen: the user types a name with email-suffix suggestions,
 * presses login, and the activity posts encrypted credentials, then stores the returned profile
 * and token and finishes with RESULT_OK. A login can only be posted once an id/key pair is stored,
 * so when LoginSettings reports the pair missing, a device-registration GET is sent instead and
 * its reply saved. networkCallBack routes replies by tag: 1 for device registration and 2 for
 * login. The text watcher refills the suggestion list owned by UsernameSuggestAdapter, and the
 * drop-down click handler splices the chosen suffix into the field.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import c.a.b_2;
import org.json.JSONObject;

import com.netease.mam.org.apache.http.NameValuePair;
import com.netease.mam.org.apache.http.client.utils.URLEncodedUtils;
import com.netease.mam.org.apache.http.message.BasicNameValuePair;
import com.netease.vopen.R;
import com.netease.vopen.app.AppContextHolder;
import com.netease.vopen.config.ApiConstants;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.RequestManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.settings.account.LoginSettings;
import com.netease.vopen.util.device.DeviceInfo;
import com.netease.vopen.util.encrypt.ParamsEncryptor;
import com.netease.vopen.util.encrypt.PasswordEncryptor;
import com.netease.vopen.util.log.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Login for URS
 */
public class URSLoginActivity extends BaseActivity implements NetworkCallback {

	static final String[] emailSuffixes = new String[] { "@163.com",
			"@126.com", "@yeah.net", "@vip.163.com", "@vip.126.com",
			"@popo.163.com", "@188.com", "@vip.188.com" };

	AutoCompleteTextView usernameInput;
	EditText passwordInput;
	TextView loginButton;
	private TextView registerButton;
	private TextView forgetPwdButton;
	private ImageView usernameError;
	private ImageView passwordError;

	private UsernameSuggestAdapter suggestAdapter;
	/**
	 * Copies of the field values taken when login was last submitted.
	 */
	private String username;
	private String password;

	/**
	 * The caller receives RESULT_OK only from onLoginSuccess; leaving the screen another way sets
	 * no result here.
	 */
	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, URSLoginActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_urs_login);
		// Views must be looked up before setupViews attaches listeners to them, and checkAutoLogin
		// runs last so the registration request starts only once the screen is built.
		initViews();
		setupViews();
		checkAutoLogin();
	}

	private void initViews() {
		usernameInput = (AutoCompleteTextView) findViewById(R.id.login_username);
		usernameError = (ImageView) findViewById(R.id.login_username_error);

		passwordInput = (EditText) findViewById(R.id.login_password);
		passwordError = (ImageView) findViewById(R.id.login_password_error);

		loginButton = (TextView) findViewById(R.id.login_button);
		registerButton = (TextView) findViewById(R.id.login_register_button);
		forgetPwdButton = (TextView) findViewById(R.id.forget_pwd);
	}

	private void setupViews() {

		usernameError.setVisibility(View.INVISIBLE);
		passwordError.setVisibility(View.INVISIBLE);

		usernameInput.setOnFocusChangeListener(focusListener);
		// A threshold of 1 lets the drop-down open after a single typed character.
		usernameInput.setThreshold(1);
		suggestAdapter = new UsernameSuggestAdapter();
		usernameInput.setAdapter(suggestAdapter);
		usernameInput.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UsernameSuggestAdapter adapter = (UsernameSuggestAdapter) parent
						.getAdapter();
				String msg = (String) adapter.getItem(position);
				CharSequence current = usernameInput.getText();
				usernameInput.setText(current.subSequence(0,
						indexOf(current, '@')) + msg);
				CharSequence text = usernameInput.getText();

				// setText leaves the cursor at the start, so it is moved to the end of the
				// completed address.
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}

				usernameInput.dismissDropDown();
			}

			// Returns the length when the character is absent, so subSequence keeps the whole text
			// rather than failing on -1.
			private int indexOf(CharSequence i, char c) {
				for (int index = 0; index < i.length(); index++) {
					if (i.charAt(index) == c) {
						return index;
					}
				}
				return i.length();
			}
		});

		usernameInput.addTextChangedListener(textWatcher);

		passwordInput.setOnFocusChangeListener(focusListener);
		passwordInput.addTextChangedListener(textWatcher);
		registerButton.setText(Html.fromHtml(getString(R.string.login_register_text)));

		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				login();
			}
		});

		registerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The register and forget-password buttons both open a web address from a string
				// resource in URLJumpActivity.
				String registerurl = getString(R.string.reg_url);
				Intent urlAddressIntent = new Intent(URSLoginActivity.this,URLJumpActivity.class);
				urlAddressIntent.putExtra(URLJumpActivity.EXTRAWEBURL, registerurl);
				startActivity(urlAddressIntent);
			}
		});

		forgetPwdButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String retrieveurl = getString(R.string.retrieve_url);
				Intent urlAddressIntent = new Intent(URSLoginActivity.this,URLJumpActivity.class);
				urlAddressIntent.putExtra(URLJumpActivity.EXTRAWEBURL, retrieveurl);
				startActivity(urlAddressIntent);
			}
		});
	}

	/**
	 * Only fetches the device id/key pair when it is missing; it never logs in by itself.
	 */
	private void checkAutoLogin() {
		if (LoginSettings.needsAuthKeys()) {
			requestDeviceParams();
		}
	}

	final void login() {

		if (usernameInput.getText().toString().equals("")
				|| passwordInput.getText().toString().equals("")) {

			showTip(getString(R.string.login_cannot_null));

		} else {

			String username;

			if (usernameInput.getText() == null) {
				username = "";
			} else {
				username = usernameInput.getText().toString();
			}

			if (username.contains("@")) {
			} else {
				usernameInput.setText(username + "@163.com");
			}

			this.username = usernameInput.getText().toString();
			this.password = passwordInput.getText().toString();

			AppLogger.debug("URSLoginActivity","开始urs登录...用户名" + this.username);

			doLogin(this.username, this.password);
			// The wait indicator is cleared by stopWaiting in saveAuthKeys, onLoginSuccess or the
			// failure branch of networkCallBack.
			waitingSomething(getString(R.string.login_ing));

		}
	}

	@Override
	public void onPreExecute(int tag) {
		// Error icons are hidden as each login request starts, so a marker from an earlier attempt
		// does not linger.
		if (tag == 2) {
			usernameError.setVisibility(View.INVISIBLE);
			passwordError.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void networkCallBack(int tag, Bundle bundle, NetResponse result) {

		// Any code other than 200 counts as failure. A failed registration (tag 1) only stops
		// waiting and shows no message.
		if (result.code == 200) {
			if (tag == 1) {
				saveAuthKeys(result.data.toString());
			} else if (tag == 2) {
				onLoginSuccess(bundle, result.data.toString());
			}
		} else {
			stopWaiting();

			if (tag == 2) {
				String err = result.data.toString();
				// The error body is searched for the substrings "420" and "460", so a body such as
				// "...460..." marks the password field and shows the password error.
				if (err.contains(String.valueOf(420))) {
					// 用户名不存在
					usernameError.setVisibility(View.VISIBLE);
					showTip(R.string.login_no_userid);
				} else if (err.contains(String.valueOf(460))) {
					// 密码错误
					passwordError.setVisibility(View.VISIBLE);
					showTip(R.string.login_password_err);
				} else {
					// A code of -1 shows the network error tip; every other failure shows the
					// generic login failure tip.
					if (result.code == -1) {
						// 网络访问异常
						showTip(R.string.network_error);
					} else {
						showTip(R.string.login_failed);
					}
				}
			}
		}

	}

	/**
	 * Builds a GET query of device details encoded as UTF-8 and sends it with tag 1 and a null
	 * bundle; its reply goes to saveAuthKeys.
	 */
	private void requestDeviceParams() {

		List<NameValuePair> pairs = new LinkedList<NameValuePair>();

		pairs.add(new BasicNameValuePair("product", LoginSettings.getProduct()));
		pairs.add(new BasicNameValuePair("pdtVersion", DeviceInfo.getAppVersion(this)));
		pairs.add(new BasicNameValuePair("mac", DeviceInfo.getMacAddress(this)));
		pairs.add(new BasicNameValuePair("deviceType", DeviceInfo.getDeviceType()));
		pairs.add(new BasicNameValuePair("systemName", DeviceInfo.getSystemName()));
		pairs.add(new BasicNameValuePair("systemVersion", DeviceInfo.getSystemVersion()));
		pairs.add(new BasicNameValuePair("resolution", DeviceInfo.getResolution(this)));
		pairs.add(new BasicNameValuePair("uniqueID", DeviceInfo.getUniqueId(this)));

		StringBuilder sb = new StringBuilder(ApiConstants.DEVICE_REGISTER_URL);
		sb.append("?").append(URLEncodedUtils.format(pairs, "UTF-8"));

		RequestManager.getInstance().sendGet(this, 1, null, sb.toString());
	}

	private void doLogin(String username, String password) {

		// Without a stored id/key pair this branch only requests them; the login itself is not
		// posted on this call.
		if (LoginSettings.needsAuthKeys()) {
			requestDeviceParams();
		} else {
			// The plain parameter string holds the username, the encrypted password and the device
			// id; that whole string is then encrypted again by ParamsEncryptor before it is
			// posted.
			StringBuilder sb = new StringBuilder();
			sb.append("username=").append(username);
			sb.append("&password=").append(PasswordEncryptor.encrypt(password));
			sb.append("&uniqueID=").append(DeviceInfo.getUniqueId(AppContextHolder.getContext()));

			HashMap<String, String> nameValuePairs = new HashMap<String, String>();
			nameValuePairs.put("id", LoginSettings.getAuthId());
			nameValuePairs.put("params", ParamsEncryptor.encrypt(AppContextHolder.getContext(), sb.toString()));
			nameValuePairs.put("key", LoginSettings.getAuthKey());

			// Tag 2 routes the reply to onLoginSuccess or to the login error handling in
			// networkCallBack.
			RequestManager.getInstance().sendPost(this, 2, null, "https://auth.example/mob/auth/login.do", nameValuePairs,
					null);
		}
	}

	private void saveAuthKeys(String json) {

		try {
			JSONObject jo = new JSONObject(json);
			// optString yields an empty string for a missing key, so an incomplete reply stores
			// empty values.
			String id = jo.optString("id");
			String key = jo.optString("key");
			LoginSettings.setAuthId(id);
			LoginSettings.setAuthKey(key);

			AppLogger.debug("URSLoginActivity", "id and key stored");

		} catch (b_2 e) {
			e.printStackTrace();
		}

		// Saving the keys ends the wait without posting the login that was pending.
		stopWaiting();

	}

	private void onLoginSuccess(Bundle params, String rawText) {
		// A null bundle or one without "target" gives -1, which records the login type as "urs"; 3
		// and 13 select the other two types below.
		int targetType = params == null ? -1 : params.getInt("target", -1);
		try {
			JSONObject root = new JSONObject(rawText);
			String userId = root.optString("username");
			String nickname = root.optString("nickName");
			String iconUrl = root.optString("picUrl");
			String token = root.optString("mobToken");
			LoginSettings.saveUser(userId, nickname);
			LoginSettings.setAvatarUrl(iconUrl);
			LoginSettings.setMobToken(token);
			switch (targetType) {
			case 3:
				LoginSettings.setLoginType("sina_weibo");
				break;
			case 13:
				LoginSettings.setLoginType("wechat");
				break;
			default:
				LoginSettings.setLoginType("urs");
			}
		} catch (b_2 e) {
			// A parse failure is only printed; the activity still stops waiting, sets RESULT_OK
			// and finishes.
			e.printStackTrace();
		}
		AppLogger.debug("URSLoginActivity", "获取mob-token成功");

		stopWaiting();
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Shared by both fields; an error icon is hidden once its field loses focus.
	 */
	private OnFocusChangeListener focusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v == usernameInput) {
				if (!hasFocus) {
					usernameError.setVisibility(View.INVISIBLE);
				}
			} else if (v == passwordInput) {
				if (!hasFocus) {
					passwordError.setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	/**
	 * Attached to both fields, so onTextChanged returns early unless the changed text is the
	 * username's.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Password edits leave the username drop-down and suggestions alone.
			if (s != usernameInput.getText()) {
				return;
			}

			// The drop-down stays open while no '@' has been typed and closes once one is present.
			if (usernameInput.getText().toString().contains("@")) {
				usernameInput.dismissDropDown();
			} else {
				usernameInput.showDropDown();
			}

			String input = s.toString();

			int atIndex = -1;
			// The loop does not stop at the first match, so atIndex ends at the last '@'.
			for (int i = 0; i < input.length(); i++) {
				if (input.charAt(i) == '@') {
					atIndex = i;
				}
			}

			// The list is rebuilt only when there is no '@' or the '@' is the last character; with
			// text after the '@' the previous suggestions are kept.
			if (atIndex < 0 || atIndex == input.length() - 1) {
				suggestAdapter.suggestions.clear();
				if (atIndex >= 0 && atIndex == input.length() - 1) {
					for (String suffix : emailSuffixes) {
						// substring(atIndex) is just "@" here, which every suffix contains, so
						// "tom@" lists all eight.
						if (suffix.contains(input.substring(atIndex))) {
							suggestAdapter.suggestions.add(suffix);
						}
					}
				} else {
					suggestAdapter.suggestions.addAll(Arrays
							.asList(emailSuffixes));
				}
				suggestAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Its suggestions list is filled directly by the text watcher, which then calls
	 * notifyDataSetChanged.
	 */
	class UsernameSuggestAdapter extends BaseAdapter implements Filterable {

		private LayoutInflater inflater = LayoutInflater
				.from(URSLoginActivity.this);

		List<String> suggestions = new ArrayList<String>();

		public UsernameSuggestAdapter() {
		}

		@Override
		public int getCount() {
			return suggestions.size();
		}

		@Override
		public Object getItem(int position) {
			// An out-of-range position gives null instead of throwing.
			return position >= 0 && position < suggestions.size() ? suggestions
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_item_username_suggest, null);
				// The inner TextView is stored as the row's tag, so a recycled row skips the
				// findViewById lookup.
				convertView.setTag((TextView) convertView
						.findViewById(R.id.suggest_text));
			}

			String raw = (String) getItem(position);
			TextView suggestText = (TextView) convertView.getTag();
			suggestText.setText(raw);

			return convertView;

		}

		@Override
		public Filter getFilter() {
			// A new filter object is made on every call.
			return new UsernameSuggestFilter(this);
		}

	}

}
