/*
 * Shows the account screen: the signed-in account name with a login or logout button, and the Sina
 * and Tencent weibo binding rows with bind or unbind buttons. onCreate finds the views, attaches
 * the listeners and prepares the button drawables, then fills in the login state and the bindings.
 * Binding rows come from a cursor over the binding table, with a content observer registered on
 * it. The activity owns that cursor: each reload and onDestroy unregister and close the old one.
 * Results from other screens refresh the login state (request 100) or the bindings (request 101).
 */
package com.netease.vopen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.crash.Logger;
import vopen.db.BindingDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：账号管理界面
 * 
 */
public class AccountManageActivity extends BaseActivity {

	/** 标识当前登录的账号名 */
	String accountName;
	/** 显示当前登录账号名的文本标签{@link TextView} */
	TextView accountNameView;
	/** 登录/注销按钮{@link TextView} */
	TextView loginButton;

	/** 显示新浪微博图标的{@link ImageView} */
	private ImageView sinaIcon;
	/** 显示新浪微博账号的{@link TextView} */
	private TextView sinaTitle;
	/** 显示新浪微博账号属性的{@link TextView} */
	private TextView sinaSummary;
	/** 用于绑定/解绑新浪微博的{@link TextView} */
	private TextView sinaBindButton;

	/** 显示腾讯微博图标的{@link ImageView} */
	private ImageView tencentIcon;
	/** 显示腾讯微博账号的{@link TextView} */
	private TextView tencentTitle;
	/** 显示腾讯微博账号属性的{@link TextView} */
	private TextView tencentSummary;
	/** 用于绑定/解绑腾讯微博的{@link TextView} */
	private TextView tencentBindButton;

	/** 微博绑定/解绑按钮的drawable，要显示在按钮左边的 */
	private Drawable bindIcon, unbindIcon;

	/** 数据库帐定表查询游标 */
	Cursor cursor = null;
	/** 绑定信息数据集 */
	private List bindings;
	/** 数据库帐定表内容观察者 */
	private ContentObserver contentObserver;

	/**
	 * 功能：activity中创建时调用的方法
	 *
	 * @param savedInstanceState
	 *            保存的activity实例状态数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UiHelper.setEnabled(true);
		setContentView(R.layout.activity_account_manage);

		// Order matters here: initListeners needs the views found first, and loadBindings needs
		// contentObserver and the bind/unbind drawables from initListeners; otherwise it would
		// register a null observer and set null icons.
		initViews();

		initListeners();

		updateLoginState();

		loadBindings();
	}

	/**
	 * 功能：初始化布局中的视图元素
	 */
	public void initViews() {
		accountNameView = (TextView) findViewById(R.id.my_account_name);
		loginButton = (TextView) findViewById(R.id.my_account_log);

		sinaIcon = (ImageView) findViewById(R.id.sina_img);
		sinaTitle = (TextView) findViewById(R.id.sina_title);
		sinaSummary = (TextView) findViewById(R.id.sina_summary);
		sinaBindButton = (TextView) findViewById(R.id.sina_bind_unbind);

		tencentIcon = (ImageView) findViewById(R.id.tencent_img);
		tencentTitle = (TextView) findViewById(R.id.tencent_title);
		tencentSummary = (TextView) findViewById(R.id.tencent_summary);
		tencentBindButton = (TextView) findViewById(R.id.tencent_bind_unbind);
	}

	/**
	 * 功能：初始化监听器方法
	 */
	private void initListeners() {
		// The Handler is created on the UI thread, so the observer's callbacks are posted to that
		// thread's looper.
		contentObserver = new AccountObserver(this, new Handler());
		loginButton.setOnClickListener(new LoginClickListener(this));
		sinaBindButton.setOnClickListener(bindClickListener);
		tencentBindButton.setOnClickListener(bindClickListener);

		// drawable配置
		bindIcon = getResources().getDrawable(R.drawable.ico_binding);
		// setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
		// its minimum size; without them the icon would have zero size and not show.
		bindIcon.setBounds(0, 0, bindIcon.getMinimumWidth(),
				bindIcon.getMinimumHeight());
		unbindIcon = getResources().getDrawable(R.drawable.ico_binding2);
		unbindIcon.setBounds(0, 0, unbindIcon.getMinimumWidth(),
				unbindIcon.getMinimumHeight());
	}

	/**
	 * 功能：更新用户登录状态
	 */
	private void updateLoginState() {
		// The login state is refreshed before the name is read, so the name reflects any change
		// made on another screen.
		LoginManager.refresh();
		// 获取登录账号名
		accountName = LoginManager.getAccountName();

		// A null or empty name both count as logged out.
		if (accountName == null || accountName.length() == 0) {
			accountNameView.setText(R.string.account_not_login);
			loginButton.setText(R.string.account_login);
			loginButton.setBackgroundResource(R.drawable.signin_btn_bg);
		} else {
			accountNameView.setText(accountName);
			loginButton.setText(R.string.account_logout);
			loginButton.setBackgroundResource(R.drawable.signout_btn_bg);
		}
	}

	/**
	 * 功能：加载绑定来源
	 */
	final void loadBindings() {
		// The previous cursor is unregistered and closed before a new query, so repeated reloads
		// leave only one open cursor with the observer on it.
		if (cursor != null) {
			cursor.unregisterContentObserver(contentObserver);
			cursor.close();
		}
		cursor = BindingDao.query(this);
		cursor.registerContentObserver(contentObserver);

		// Four placeholder entries with types 1 to 4 are created first, so each type has an entry
		// marked unbound even when the table has no row for it.
		bindings = new ArrayList();
		for (int i = 0; i < 4; i++) {
			BindingInfo bindingInfo = new BindingInfo();
			bindingInfo.type = (i + 1);
			bindings.add(bindingInfo);
		}

		if (cursor.moveToFirst()) {
			do {
				// Column 4 holds the account type and the list index is type minus one; for
				// example a row of type 3 updates entry 2. Rows must have types 1 to 4. If two
				// rows share a type, the later row overwrites the earlier one.
				BindingInfo bindingInfo = (BindingInfo) (bindings
						.get(cursor.getInt(4) - 1));
				if (bindingInfo != null) {
					bindingInfo.id = cursor.getLong(0);
					bindingInfo.name = cursor.getString(2);
					bindingInfo.bound = true;
					bindingInfo.summary = cursor.getString(7);
					bindingInfo.detail = cursor.getString(8);
				}
			} while (cursor.moveToNext());
		}

		BindingInfo neteaseBinding = (BindingInfo) bindings.get(0);
		BindingInfo sinaBinding = (BindingInfo) bindings.get(1);
		// The button's tag carries its BindingInfo. Both buttons share bindClickListener, and the
		// tag is how that listener gets the entry for the button that was clicked.
		sinaBindButton.setTag(sinaBinding);
		// 已绑定新浪
		if (sinaBinding.bound) {
			sinaIcon.setImageResource(R.drawable.binding_sinaweibo);
			sinaTitle.setText(sinaBinding.name);
			sinaSummary.setText(sinaBinding.summary);
			sinaSummary.setVisibility(View.VISIBLE);
			sinaBindButton.setText(R.string.account_weibo_unbind);
			sinaBindButton.setCompoundDrawables(unbindIcon, null, null, null);
		}
		// 未绑定新浪
		else {
			sinaIcon.setImageResource(R.drawable.binding_sinaweibo2);
			sinaTitle.setText(R.string.account_weibo_type_sina);
			sinaSummary.setText("");
			sinaSummary.setVisibility(View.GONE);
			sinaBindButton.setText(R.string.account_weibo_bind);
			sinaBindButton.setCompoundDrawables(bindIcon, null, null, null);
		}

		// Index 2 is type 3, the same value that getAccountTypeName maps to the Tencent name.
		BindingInfo qqBinding = (BindingInfo) bindings.get(2);
		tencentBindButton.setTag(qqBinding);
		// 已绑定腾讯
		if (qqBinding.bound) {
			tencentIcon.setImageResource(R.drawable.binding_qqweibo);
			tencentTitle.setText(qqBinding.name);
			tencentSummary.setText(qqBinding.summary);
			tencentSummary.setVisibility(View.VISIBLE);
			tencentBindButton.setText(R.string.account_weibo_unbind);
			tencentBindButton
					.setCompoundDrawables(unbindIcon, null, null, null);
		}
		// 未绑定腾讯
		else {
			tencentIcon.setImageResource(R.drawable.binding_qqweibo2);
			tencentTitle.setText(R.string.account_weibo_type_tencent);
			tencentSummary.setText("");
			tencentSummary.setVisibility(View.GONE);
			tencentBindButton.setText(R.string.account_weibo_bind);
			tencentBindButton.setCompoundDrawables(bindIcon, null, null, null);
		}
	}

	/**
	 * 功能：绑定/解绑按钮的监听器
	 */
	private View.OnClickListener bindClickListener = new BindClickListener(this);

	/**
	 * 功能：供绑定/解绑按钮的监听器创建用户解绑提示框
	 */
	static AlertDialog createUnbindDialog(AccountManageActivity activity,
			BindingInfo bindingInfo) {
		// This static wrapper lets other classes in the package, such as the click listener, build
		// the dialog even though buildUnbindDialog is private.
		return activity.buildUnbindDialog(bindingInfo);
	}

	/**
	 * 功能：用户解绑提示框
	 *
	 * @param bindingInfo
	 *            所要解绑的微博绑定账户信息
	 * @return 返回创建好的用户解绑提示框
	 */
	private AlertDialog buildUnbindDialog(BindingInfo bindingInfo) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.account_weibo_unbound_dlg_title);
		// The type name is used in the message and is also passed to the positive-button listener,
		// so both use the same text.
		String typeName = getAccountTypeName(this, bindingInfo.type);
		alertDialog.setMessage(getString(
				R.string.account_weibo_unbound_dlg_message, new Object[] { typeName }));

		// 设置确定按钮事件
		DialogInterface.OnClickListener onClickListener = new UnbindDialogListener(this, bindingInfo, typeName);

		alertDialog.setPositiveButton(R.string.account_weibo_unbound_dlg_positive_btn,
			onClickListener);
		// With a null listener the negative button only dismisses the dialog.
		alertDialog.setNegativeButton(R.string.account_weibo_unbound_dlg_negative_btn,
			null);
		return alertDialog.create();
	}

	/**
	 * 功能：根据账号类型值获取整型变量 type 所标识的账户名
	 *
	 * @param context
	 *            上下文
	 * @param type
	 *            账号类型
	 * @return 返回值账户名
	 */
	private String getAccountTypeName(Context context, int type) {
		// Only types 1 to 6 set a resource id. Any other value leaves id at 0, which is not a
		// valid string resource, so getString throws.
		int id = 0;
		switch (type) {

		case 1:
			id = R.string.account_weibo_type_netease;
			break;

		case 2:
			id = R.string.account_weibo_type_sina;
			break;

		case 3:
			id = R.string.account_weibo_type_tencent;
			break;

		case 4:
			id = R.string.account_weibo_type_renren;
			break;

		case 5:
			id = R.string.account_weibo_type_sohu;
			break;

		case 6:
			int id1 = R.string.account_weibo_type_douban;
			id = id1;
			break;

		default:
			break;
		}
		return context.getString(id);
	}

	/**
	 * 功能：处理其他界面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log("AccountManagerActivity", "request code =" + requestCode);
		Logger.log("AccountManagerActivity", "result code =" + resultCode);
		// 用户登录状态改变
		if (requestCode == 100 && resultCode == RESULT_OK) {
			updateLoginState();
		}
		// 账号绑定状态改变
		else if (requestCode == 101 && resultCode == RESULT_OK) {
			loadBindings();
		}
		// The superclass still gets every result after this activity has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 功能：activity销毁时调用的方法
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the cursor and its observer so that change notifications stop reaching a
		// destroyed activity.
		if (cursor != null) {
			cursor.unregisterContentObserver(contentObserver);
			cursor.close();
		}
		LoginManager.detach(this);
	}
}
