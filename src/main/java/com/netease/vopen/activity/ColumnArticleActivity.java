/*
 * Shows a paid column article in a ColumnArticleFragment, with a buy bar that is visible while the
 * article is unpaid. onCreate builds the views, registers the activity as a login listener and
 * adds a fragment for the "key_url" extra. Article details arrive through the base class's
 * onArticleInfoResponse hook, which fills the article field and shows or hides the buy bar.
 * Tapping buy opens payment when the user is logged in, or starts LoginActivity otherwise. After
 * login, the login callback asks the server whether the column is paid, and networkCallBack then
 * marks the article purchased or opens payment. A successful payment result (request code 100)
 * posts a PayOffEvent and hides the buy bar. The article field is shared by all these paths and
 * stays null until details arrive.
 */
package com.netease.vopen.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ColumnBean;
import com.netease.vopen.beans.PayArticleBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.PayOffEvent;
import com.netease.vopen.frag.BaseWebViewFragment;
import com.netease.vopen.frag.ColumnArticleFragment;
import com.netease.vopen.helper.ArticleHelper;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.payment.PayActivity;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 专栏文章详情页面
 */
public class ColumnArticleActivity extends BaseWebActivity implements LoginListener {

    private TextView orderButton;
    private View orderView;
    private LoadingView loadingView;
    private ColumnArticleFragment articleFragment;

    /**
     * Null until a successful article-info response. The buy click, the login callback and the
     * pause stats all check it first.
     */
    private PayArticleBean article;
    private long pageStartTime;

    /**
     * Fixed to COLUMN_ARTICLE and handed to the base class through getBrowserType.
     */
    private BrowserActivity.BrowserType pageType = BrowserActivity.BrowserType.COLUMN_ARTICLE;

    public static void start(Context context, String url) {
        Intent in = new Intent(context, ColumnArticleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        in.putExtras(bundle);
        context.startActivity(in);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_article);
        orderView = findViewById(R.id.order_view);
        orderButton = (TextView) findViewById(R.id.btn_order);
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        // The activity itself is the click listener. onClick calls super first, so clicks on views
        // the base class handles still reach it.
        orderButton.setOnClickListener(this);
        // Paired with removeListener in onDestroy, so the manager stops calling back once the
        // activity is gone.
        LoginManager.getInstance().addListener(this);
        // The loading view stays up until onArticleInfoResponse hides it or a page error swaps it
        // for the error view.
        loadingView.showLoading();
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingView.showLoading();
                // Retry shows loading again and reloads the fragment's URL.
                articleFragment.loadUrl();
            }
        });
        // FLAG_SECURE blocks screenshots and hides the window's content in the recent-apps view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initFragment();
    }

    /**
     * 初始化
     */
    public void initFragment() {
        // The fragment is wired the same way as in BrowserActivity: an ArticleHelper handles its
        // JS calls and uses the base class's helper listener.
        articleFragment = ColumnArticleFragment.newInstance(
                getIntent().getStringExtra("key_url"));
        ArticleHelper articleHelper = new ArticleHelper(this);
        articleHelper.setFragment(articleFragment);
        articleHelper.setListener(getHelperListener());
        articleFragment.setJsCallHandler(articleHelper);
        articleFragment.setPageListener(new BaseWebViewFragment.WebPageListener() {
            @Override
            public void onPageStarted(WebView view, String url) {
            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error view appears only while loading is still shown. Errors after the
                // loading view is hidden leave the page as it is.
                if (loadingView.isLoading()) {
                    loadingView.showErrorView();
                }
            }
        });
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.content_frag, articleFragment);
        // commit is asynchronous, so the fragment is attached after onCreate returns, not at this
        // line.
        transaction.commit();
    }

    @Override
    protected BrowserActivity.BrowserType getBrowserType() {
        return pageType;
    }

    @Override
    protected String getCurrentUrl() {
        return articleFragment == null ? null : articleFragment.getCurrentUrl();
    }

    @Override
    protected String getPageUrl() {
        return getCurrentUrl();
    }

    @Override
    protected void onNetError() {

    }

    @Override
    protected void onBack() {

    }

    @Override
    protected void reloadData() {
        if (articleFragment != null) {
            articleFragment.initData();
        }
    }

    @Override
    protected void callJs(String function, String jsonStr) {
        if (articleFragment != null) {
            articleFragment.callJsFunction(function, jsonStr);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_order:
                // The network check comes before the login check. The idp_buy event is sent
                // whenever the article is present, even with no network. A null article gives a
                // transaction-failure toast and no event.
                if (article != null) {
                    if (!NetUtils.isNetworkAvailable(this)) {
                        ToastUtil.showToast(R.string.network_error);
                    } else {
                        if (VopenApp.isLogin()) {
                            // Request code 100 is the one onActivityResult checks for a finished
                            // payment.
                            PayActivity.start(this, 100, article);
                        } else {
                            LoginActivity.startForResult(this, -1, 402);
                        }
                    }
                    Analytics.onEvent(this, "idp_buy", null);
                } else {
                    ToastUtil.showToast(R.string.transaction_fail);
                }
                break;
        }
    }

    public void onShare() {
        // The content id comes from the article and the column id from its specialInfo. Both are
        // written into the base class's shareBean before share runs.
        shareBean.contentId = String.valueOf(article.id);
        shareBean.columnId = String.valueOf(article.specialInfo.id);
        share();
    }


    /**
     * 标记为已购状态
     */
    public void markPurchased() {
        orderView.setVisibility(View.GONE);
        // Sets the local copy to 1, the same value the info response uses for purchased, so later
        // reads agree with the hidden buy bar.
        article.isPurchase = 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付成功
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The event carries the column id and the constant 3, so other EventBus subscribers
            // can react to the purchase.
            EventBus.getDefault().post(new PayOffEvent(article.specialInfo.id, 3));

            ToastUtil.showSuccessToast("购买成功");
            markPurchased();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Retention is reported only once the article is known. For example, resuming at 5,000 and
        // pausing at 9,000 sends "4000". The push referral is sent once, then cleared on the
        // intent so later pauses leave it out.
        if (pageStartTime != 0 && article != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageretentionTime", (System.currentTimeMillis() - pageStartTime) + "");
            params.put("contentID", String.valueOf(article.id));
            params.put("columnID", String.valueOf(article.specialInfo.id));
            if (getIntent().getBooleanExtra("from_push", false)) {
                params.put("refer", "push");
                getIntent().putExtra("from_push", false);
            }
            // Uses the application context, not the activity.
            Analytics.onEvent(VopenApp.appContext, "pageRetention_imageText", params);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LoginManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void login(String username, String source, int requestCode,
                      Bundle extra) {
        // Without an article there is no column id to query, so the login is ignored.
        if (article == null) {
            return;
        }
        // Login code -1, the one the buy button uses, leads to request 402, which opens payment if
        // the column is unpaid. Any other code except 14 leads to 401, which only marks the
        // article purchased. Code 14 sends nothing.
        if (requestCode == -1) {
            NetworkManager.getInstance().startRequest(this, 402, null, String.format(ApiUrls.COLUMN_INFO_URL, article.specialInfo.id));
        } else if (requestCode != 14) {
            NetworkManager.getInstance().startRequest(this, 401, null, String.format(ApiUrls.COLUMN_INFO_URL, article.specialInfo.id));
        }
    }

    @Override
    public void logout() {
    }


    @Override
    protected void onArticleInfoResponse(NetResponse response) {
        // Loading is hidden on every response, success or not.
        loadingView.hide();
        // There are two status levels. The HTTP code must be 200; then the JSON "code" selects the
        // branch: 200 parses "data", 400 shows the logged-in-elsewhere dialog, -1 shows a network
        // error, and any other value shows the server's "message". A parse failure also shows a
        // network error.
        if (response.code == 200) {
            JSONObject json;
            try {
                json = new JSONObject(response.data
                        .toString());
                int code = json.getInt("code");
                switch (code) {
                    case 200:
                        String articleStr = json.getString("data");
                        article = GsonHolder.getGson()
                                .fromJson(articleStr, PayArticleBean.class);
                        if (article == null) {
                            ToastUtil.showToast(R.string.network_error);
                        } else {
                            articleFragment.updateCommentCount(article);
                            if (article.isPurchase == 1) {
                                orderView.setVisibility(View.GONE);
                            } else {
                                orderView.setVisibility(View.VISIBLE);
                                // The button text formats the column's priceStr into the
                                // order_price string.
                                orderButton.setText(getString(R.string.order_price, article.specialInfo.priceStr));
                            }
                        }

                        break;
                    case 400:
                        showLoggedInElsewhereDialog();
                        break;
                    case -1:
                        ToastUtil.showToast(R.string.network_error);
                        break;
                    default:
                        ToastUtil.showToast(json.getString("message"));
                        break;
                }
            } catch (Exception e) {
                ToastUtil.showToast(R.string.network_error);
            }
        } else {
            ToastUtil.showToast(R.string.network_error);
        }
    }

    /**
     * 异地登录提示
     */
    public void showLoggedInElsewhereDialog() {
        // Login state is cleared before the dialog appears, so the user is logged out however the
        // dialog is closed.
        VopenApp.getInstance().clearLoginState();
        Dialog dlg = DialogUtil.showConfirmDialog(this, "",
                "\n检测到您的账号在其他设备上登录", "确定", false, new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dlg) {
                        ColumnArticleActivity.this.onBackPressed();
                        dlg.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dlg) {
                    }
                });
        // Back released on the dialog also leaves the page. Returning false leaves the key event
        // unconsumed.
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    ColumnArticleActivity.this.onBackPressed();
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    protected void handleResult(Object object) {

    }

    @Override
    public void networkCallBack(int requestcode, Bundle extra, NetResponse response) {
        // super runs first so the base class handles its own request codes before 402 and 401 are
        // checked here.
        super.networkCallBack(requestcode, extra, response);
        if (requestcode == 402) { // 是否购买
            if (response.code == 200) {
                ColumnBean result = response.parseObject(ColumnBean.class);
                if (result == null) {
                    ToastUtil.showToast(R.string.network_error);
                } else {
                    // Unlike the buy button, which passes the article, this path hands PayActivity
                    // the ColumnBean from the response, with the same request code 100.
                    if (result.paidOrNot == 1) {
                        // 已购买
                        markPurchased();
                    } else {
                        // 去购买
                        PayActivity.start(this, 100, result);
                    }
                }
            } else {
                ToastUtil.showToast(R.string.network_error);
            }
        } else if (requestcode == 401) {
            if (response.code == 200) {
                ColumnBean result = response.parseObject(ColumnBean.class);
                // For 401, any failure or unpaid result is silent; only a confirmed purchase
                // changes the page.
                if (result != null && result.paidOrNot == 1) {
                    markPurchased();
                }
            }
        }
    }
}
