/*
 * Displays one paid column article in an embedded web fragment, with an order bar at the bottom.
 * onCreate registers for login callbacks, marks the window secure and adds the fragment, whose JS
 * bridge is wired to this activity's JS handler. handleResponse reads the article's purchase info:
 * a bought article hides the order bar, otherwise the bar shows the price. Tapping order opens
 * payment or asks for login first, and after login a column-info request decides between marking
 * the article bought and starting payment. A payment result marks the article bought and
 * broadcasts a PayOffEvent.
 */
package com.netease.vopen.feature.column;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.feature.column.beans.PayArticleBean;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.common.BaseX5WebViewFragment;
import com.netease.vopen.common.JSHandlerActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.PayOffEvent;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.login.LoginActivity;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.net.NetworkUtil2;
import com.netease.vopen.util.stats.EventTracker;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.web.JsBridge2;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 专栏文章 Activity
 */
public class ColumnArticleActivity extends JSHandlerActivity implements LoginListener {

    public static final String KEY_URL = "key_url";

    /**
     * Request codes for the column-info lookups after login: 401 only checks whether the column is
     * already bought, while 402 goes on to payment.
     */
    public static final int REQUEST_CODE_GET_COLUMN_STATUE = 401;
    public static final int REQUEST_CODE_GET_COLUMN_FOR_PAY = 402;

    private ColumnArticleFragment articleFragment;

    private View orderView;
    private TextView orderButton;
    private LoadingView loadingView;
    private BrowserActivity.PageType pageType = BrowserActivity.PageType.COLUMN_ARTICLE;
    private PayArticleBean payArticle;
    /**
     * Millisecond timestamp of the last onResume; while it is still zero, onPause sends no report.
     */
    private long resumeTime;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ColumnArticleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_column_article);

        orderView = findViewById(R.id.order_view);
        orderButton = (TextView) findViewById(R.id.btn_order);
        loadingView = (LoadingView) findViewById(R.id.loadingview);

        orderButton.setOnClickListener(this);

        LoginManager.getInstance().register(this);

        loadingView.showLoading();
        // Retry reloads the existing fragment rather than recreating it, so the bridge and page
        // listener set in showArticlePage stay attached.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingView.showLoading();
                articleFragment.loadPage();
            }
        });

        // FLAG_SECURE keeps the paid article out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        showArticlePage();
    }

    public void showArticlePage() {
        String articleUrl = getIntent().getStringExtra(KEY_URL);

        articleFragment = ColumnArticleFragment.newInstance(articleUrl);
        // The bridge is bound and given the activity's JS handler before the fragment is
        // committed, so it is already in place when the page first loads.
        JsBridge2 jsBridge = new JsBridge2(this);
        jsBridge.bindFragment(articleFragment);
        jsBridge.setJsHandler(getJsHandler());

        articleFragment.setJsBridge(jsBridge);
        articleFragment.setPageListener(new BaseX5WebViewFragment.PageCallback() {
            @Override
            public void onPageStarted(WebView webView, String url) {
            }

            @Override
            public void onUrlOverride(WebView webView, String url) {
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                if (loadingView.isLoading()) {
                    loadingView.showLoadFailed();
                }
            }
        });


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_frag, articleFragment);
        transaction.commit();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected BrowserActivity.PageType getPageType() {
        return pageType;
    }

    @Override
    protected String getArticleUrl() {
        if (articleFragment == null) return null;
        return articleFragment.getUrl();
    }

    @Override
    protected String getShareUrl() {
        return getArticleUrl();
    }

    @Override
    protected void onBack() {
    }


    @Override
    protected void onPageReload() {
        if (articleFragment != null) {
            articleFragment.onInit();
        }
    }

    @Override
    protected void onJsCall(String method, String json) {
        if (articleFragment != null) {
            articleFragment.callJsFunction(method, json);
        }
    }

    @Override
    protected void onDataReady(Object result) {
    }

    @Override
    protected void onRefresh() {
        // do nothing
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // With no article data it shows a transaction failure, and offline it only shows a toast.
        // Logged in, it opens payment with request code 100, which onActivityResult checks;
        // otherwise it starts login for a result and the login callback continues the purchase.
        // The buy event is logged whenever article data exists, even offline.
        if (view.getId() == R.id.btn_order) {
            if (payArticle != null) {
                if (!NetworkUtil2.isNetworkAvailable(ColumnArticleActivity.this)) {
                    ToastUtil.show(R.string.network_error);
                } else {
                    if (LoginHelper.isLogin()) {
                        NewPayActivity.start(ColumnArticleActivity.this, 100, payArticle);
                    } else {
                        LoginActivity.startActivityForResult(ColumnArticleActivity.this, -1,
                                REQUEST_CODE_GET_COLUMN_FOR_PAY);
                    }
                }
                EventTracker.onEvent(ColumnArticleActivity.this, "idp_buy", null);
            } else {
                ToastUtil.show(R.string.transaction_fail);
            }

        }
    }


    public void onShare() {
        // Fills the shared bean with the article id and its column id before handing off to
        // doShare.
        shareBean.contentId = String.valueOf(payArticle.id);
        shareBean.columnId = String.valueOf(payArticle.specialInfo.id);

        doShare();
    }

    /**
     * Also marks the in-memory article as bought, so later reads see the purchase without a new
     * request.
     */
    public void onOrdered() {
        orderView.setVisibility(View.GONE);
        payArticle.isPurchase = 1;
    }

    @Override
    protected void handleResponse(NetResponse response) {
        loadingView.dismiss();
        // There are two status levels: response.code is the transport result and the JSON body
        // carries its own code. Inner 400 logs the user out through accountKicked, 200 parses the
        // data field into PayArticleBean, -1 shows a network error, and any other code shows the
        // server's message. A JSON parse failure also ends in the network-error toast.
        if (response.code == 200) {
            try {
                JSONObject jsonObject = new JSONObject(response.data.toString());
                int code = jsonObject.getInt("code");
                switch (code) {
                    case 400:
                        accountKicked();
                        break;
                    case 200:
                        payArticle = GsonHolder.getGson().fromJson(jsonObject.getString("data"), PayArticleBean.class);
                        if (payArticle != null) {
                            articleFragment.setPayArticle(payArticle);
                            // isPurchase 1 means bought; any other value shows the bar with the
                            // column's price string.
                            if (payArticle.isPurchase == 1) {
                                orderView.setVisibility(View.GONE);
                            } else {
                                orderView.setVisibility(View.VISIBLE);
                                orderButton.setText(getString(R.string.order_price, payArticle.specialInfo.priceStr));
                            }
                        } else {
                            ToastUtil.show(R.string.network_error);
                        }
                        break;
                    case -1:
                        ToastUtil.show(R.string.network_error);
                        break;
                    default:
                        ToastUtil.show(jsonObject.getString("message"));
                        break;
                }
            } catch (Exception e) {
                ToastUtil.show(R.string.network_error);
            }
        } else {
            ToastUtil.show(R.string.network_error);
        }
    }

    /**
     * Clears the login state first, then shows a one-button dialog. Both confirming and releasing
     * Back leave the screen through onBackPressed.
     */
    public void accountKicked() {
        LoginHelper.logout();

        DialogUtil.showDialog(this, "", "\n检测到您的账号在其他设备上登录", "确定",
                false, new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        onBackPressed();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Checks ACTION_UP so a single Back press triggers onBackPressed once rather than
                // on both key down and key up.
                if (keyCode == event.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code given to NewPayActivity.start. The event type 3 is
        // non-zero, so a ColumnDetailActivity subscribed for the same column moves itself to the
        // ordered state.
        if(requestCode == 100 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new PayOffEvent(payArticle.specialInfo.id, 3));
            ToastUtil.show("购买成功");
            onOrdered();
        }
    }

    /**
     * 当前处于前台的时间停留，打点使用
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Reports how long the article was visible since the last resume. Example: resumed at
        // 10000 ms and paused at 13500 ms gives a pageretentionTime of 3500. Nothing is sent
        // before the article data has loaded, because the ids come from it.
        if (resumeTime != 0 && payArticle != null) {
            Map<String, String> params = new HashMap<>();
            params.put("pageretentionTime", "" + (System.currentTimeMillis() - resumeTime));
            params.put("contentID", String.valueOf(payArticle.id));
            // 属于所在专栏id
            params.put("columnID", String.valueOf(payArticle.specialInfo.id));
            if (getIntent().getBooleanExtra("from_push", false)) {
                params.put("refer", "push");
                // Clearing the flag after the first report means only the first pause after
                // opening from a push carries refer=push.
                getIntent().putExtra("from_push", false);
            }
            EventTracker.onEvent(VopenApplicationLike.context(), "pageRetention_imageText", params);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LoginManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void login(String username, String token, int retcode, Bundle bundle) {
        // On success the column is fetched with the pay request code, so networkCallBack can
        // continue to payment. On any other result except 14 it is fetched only to refresh the
        // purchase state. Both requests build the URL from the loaded article's column id.
        if (retcode == RESULT_OK) {
            NetworkManager.getInstance().startRequest(this, REQUEST_CODE_GET_COLUMN_FOR_PAY, null,
                    String.format(ApiUrls.URL_COLUMN_INFO, payArticle.specialInfo.id));

        } else if (retcode != 14) {
            NetworkManager.getInstance().startRequest(this, REQUEST_CODE_GET_COLUMN_STATUE, null,
                    String.format(ApiUrls.URL_COLUMN_INFO, payArticle.specialInfo.id));
        }
    }

    @Override
    public void networkCallBack(int reqCode, Bundle paramBundle, NetResponse response) {
        // Every response goes to the base class first; only the two column-info codes are handled
        // here.
        super.networkCallBack(reqCode, paramBundle, response);
        switch (reqCode) {
            case REQUEST_CODE_GET_COLUMN_FOR_PAY:
                if (response.code == 200) {
                    ColumnBean columnBean = response.parseObject(ColumnBean.class);
                    if (columnBean == null) {
                        ToastUtil.show(R.string.network_error);
                    } else if (columnBean.buyStatus == 1) {
                        onOrdered();
                    } else {
                        NewPayActivity.start(ColumnArticleActivity.this, 100, columnBean);
                    }
                } else {
                    ToastUtil.show(R.string.network_error);
                }
                break;
            case REQUEST_CODE_GET_COLUMN_STATUE:
                if (response.code == 200) {
                    ColumnBean columnBean = response.parseObject(ColumnBean.class);
                    // This is only a status check: a failed or unbought result changes nothing and
                    // shows no message.
                    if (columnBean != null && columnBean.buyStatus == 1) {
                        onOrdered();
                    }
                }
                break;
        }
    }

    @Override
    public void logout() {
    }
}
