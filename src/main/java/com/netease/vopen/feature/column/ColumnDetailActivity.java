/*
 * Shows a column's detail screen, starting from an intro web page and switching to the
 * table-of-contents list once the column is bought. loadColumn reads the column id from the
 * intent, resets the state to intro and requests the column info. The response shows the intro
 * page, or, when buyStatus is 1, moves to the ordered state and shows the list. The state also
 * advances on a payment result, on a PayOffEvent for the same column, or after login, when a
 * second request opens payment if the column is still unbought. Logging out in the ordered state
 * closes the screen.
 */
package com.netease.vopen.feature.column;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.vopen.R;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.common.BaseX5WebViewFragment;
import com.netease.vopen.common.JSHandlerActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.PayOffEvent;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.payment.NewPayActivity;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.webvideo.x5.X5ChromeClient;
import com.netease.vopen.web.JsBridge2;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

/**
 * 专栏详情页, 包含目录列表
 */
public class ColumnDetailActivity extends JSHandlerActivity implements LoginListener {

    public static final String KEY_COLUMN_ID = "key_column_id";

    /**
     * Page states kept in status. STATE_PRE is the only state in which the list is pushed over the
     * intro with a back-stack entry, so that Back returns to the intro.
     */
    public static final int STATE_INTRO = 0;
    public static final int STATE_PRE = 1;
    public static final int STATE_ORDERED = 2;


    private ColumnIntroFragment introFragment;
    private ColumnListFragment listFragment;
    private ColumnBean columnBean;
    private int columnId;
    private String columnTitle;
    private int status = STATE_INTRO;
    private LoadingView loadingView;

    public static void start(Context context, int columnId) {
        Intent intent = new Intent(context, ColumnDetailActivity.class);
        intent.putExtra(KEY_COLUMN_ID, columnId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_detail);

        loadingView = (LoadingView) findViewById(R.id.loadingview);

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                NetworkManager.getInstance().cancelRequest(ColumnDetailActivity.this, NETWORK_REQUEST_ID);
                NetworkManager.getInstance().startRequest(ColumnDetailActivity.this,
                        NETWORK_REQUEST_ID, null,
                        String.format(ApiUrls.URL_COLUMN_INFO, columnId));

            }
        });

        loadColumn();
        loadingView.showLoading();

        EventBus.getDefault().register(this);
        LoginManager.getInstance().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because loadColumn reads the column id through getIntent; a reused
        // activity would otherwise reload the old column.
        setIntent(intent);
        loadColumn();
    }

    private void loadColumn() {
        Intent intent = getIntent();
        // 0 is STATE_INTRO, so the next info response decides afresh between the intro page and
        // the list. A missing extra gives column id 0.
        status = 0;
        columnId = intent.getIntExtra(KEY_COLUMN_ID, 0);
        // Any pending request under the same id is cancelled before the new one starts; the retry
        // listener does the same.
        NetworkManager.getInstance().cancelRequest(this, NETWORK_REQUEST_ID);
        NetworkManager.getInstance().startRequest(this, NETWORK_REQUEST_ID, null, String.format(ApiUrls.URL_COLUMN_INFO, columnId));

    }

    @Override
    protected BrowserActivity.PageType getPageType() {
        return BrowserActivity.PageType.COLUMN;
    }

    @Override
    protected String getArticleUrl() {
        if (introFragment == null) return null;
        return introFragment.getUrl();
    }

    @Override
    protected String getShareUrl() {
        return getArticleUrl();
    }

    @Override
    protected void onBack() {
        finish();
    }

    @Override
    protected void onPageReload() {
        if (introFragment == null) return;
        introFragment.onInit();
    }

    @Override
    protected void onJsCall(String method, String json) {
        if (introFragment == null) return;
        introFragment.callJsFunction(method, json);
    }

    public void onShare() {
        if (shareBean != null) {
            shareBean.contentId = String.valueOf(columnId);
        }
        doShare();
    }

    @Override
    protected void onRefresh() {
        // do nothing
    }

    /**
     * Moves forward only from intro or pre and does nothing once ordered. Example: a first
     * response with buyStatus 1 finds status intro, sets it to ordered and shows the list by
     * replacing the content; a later PayOffEvent for the same column then finds ordered and is
     * ignored. From pre it only refreshes the existing list fragment.
     */
    public void onStateChanged(int state) {
        if (status == STATE_INTRO) {
            status = state;
            // 加载目录数据
            showListPage();
        } else if (status == STATE_PRE && listFragment != null) {
            status = state;
            listFragment.refresh();
        }

    }

    public void showIntroPage() {
        // Builds the intro web fragment from the loaded column bean, with a JS bridge to this
        // activity. Its page callbacks dismiss the loading view when the page finishes, or show a
        // failure while it is still loading, and a non-empty page title replaces the action bar
        // title.
        introFragment = ColumnIntroFragment.newInstance(columnBean);
        JsBridge2 jsBridge = new JsBridge2(this);
        jsBridge.bindFragment(introFragment);
        jsBridge.setJsHandler(getJsHandler());

        introFragment.setJsBridge(jsBridge);
        introFragment.setPageListener(new BaseX5WebViewFragment.PageCallback() {
            @Override
            public void onPageStarted(WebView webView, String url) {
            }

            @Override
            public void onUrlOverride(WebView webView, String url) {
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (loadingView.isLoading())
                    loadingView.dismiss();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                if (loadingView.isLoading())
                    loadingView.showLoadFailed();
            }
        });

        introFragment.setTitleListener(new X5ChromeClient.TitleListener() {
            @Override
            public void onTitleChanged(String title) {
                if (!TextUtils.isEmpty(title)) {
                    setActionBarTitleText(title);
                }
            }
        });
        showFragment(introFragment);

    }

    public void showListPage() {
        // A new list fragment is made on each call, titled from the last info response. In pre
        // state it is layered over the intro with a back-stack entry; otherwise it replaces the
        // content outright.
        listFragment = ColumnListFragment.newInstance(columnId, columnTitle);
        if(status == STATE_PRE){
            switchFragment(listFragment, introFragment);
        }else{
             showFragment(listFragment);
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Hides the source fragment, adds the target on first use or shows it again later, and records
     * a back-stack entry only in pre state so Back can undo it.
     */
    private void switchFragment(Fragment toFr, Fragment fromFr){
        FragmentManager supportFm = getSupportFragmentManager();
        FragmentTransaction transaction = supportFm.beginTransaction();
        if(fromFr != null){
            transaction.hide(fromFr);
        }

        if (!toFr.isAdded()) {
            transaction.add(R.id.content_frag,toFr);
        } else {
            transaction.show(toFr);
        }
        if (status == STATE_PRE) {
            transaction.addToBackStack((String) null);
        }

        transaction.commit();
    }

    private void showFragment(Fragment frag) {
        FragmentManager supportFm = getSupportFragmentManager();
        FragmentTransaction transaction = supportFm.beginTransaction();
        transaction.replace(R.id.content_frag, frag);
        transaction.commit();
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * Both request ids use the same column-info URL: 201 loads the screen, and 202 is sent after
     * login and continues to payment when the column is not bought.
     */
    private static final int NETWORK_REQUEST_ID = 201;
    private static final int NETWORK_REQUEST_ORDER_ID = 202;

    @Override
    public void networkCallBack(int reqCode, Bundle paramBundle, NetResponse response) {

        switch (reqCode) {
            case NETWORK_REQUEST_ID:
                if (response.code == 200) {

                    columnBean = response.parseObject(ColumnBean.class);
                    // A missing body, or a column that is offline and not bought, ends here with
                    // the loading view dismissed and no page shown.
                    if (columnBean == null || (columnBean.buyStatus == 0 && columnBean.offline)) {
                        loadingView.dismiss();
                        return;
                    }

                    // The id from the intent overwrites both id fields of the parsed bean, so the
                    // bean handed to the intro fragment carries the requested id.
                    columnBean.id = columnId;
                    columnBean.columnId = columnId;
                    columnTitle = columnBean.title;

                    boolean isOrdered = (columnBean.buyStatus == 1);
                    if (isOrdered) {
                        onStateChanged(STATE_ORDERED);
                    } else {
                        // For an unbought column, the intro is built only while still in intro
                        // state.
                        if (status == STATE_INTRO) {
                            showIntroPage();
                        }
                    }
                } else {
                    loadingView.showNetworkError();
                }

                break;
            case NETWORK_REQUEST_ORDER_ID:
                if (response.code == 200) {
                    columnBean = response.parseObject(ColumnBean.class);
                    if (columnBean == null) {
                        ToastUtil.show(R.string.network_error);
                        break;
                    }

                    columnBean.id = columnId;
                    columnBean.columnId = columnId;
                    // For an order check after login, a bought column moves to ordered; otherwise
                    // payment opens with request code 100, which onActivityResult matches.
                    boolean isOrdered = (columnBean.buyStatus == 1);
                    if (isOrdered) {
                        onStateChanged(STATE_ORDERED);
                    } else {
                        NewPayActivity.start(this, 100, columnBean);// 提交订单
                    }

                } else {
                    ToastUtil.show(R.string.network_error);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In pre state Back resets the state to intro and lets super pop the entry switchFragment
        // added, returning to the intro. In any other state it finishes directly.
        if (status == STATE_PRE) {
            status = STATE_INTRO;
            if (loadingView.isShown())
                loadingView.dismiss();

            super.onBackPressed();
        } else {
            finish();
        }
    }

    public void onEventMainThread(PayOffEvent event) {
        Logger.debug("ColumnDtlActivity", "eventBus PayOffEvent received");
        // Reacts only to events for this column with a non-zero type. The event this activity
        // posts after payment has type 0, so it does not repeat the state change onActivityResult
        // already made.
        if (event != null && event.columnId == columnId) {
            if (event.type != 0) {
                onStateChanged(STATE_ORDERED);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            onStateChanged(STATE_ORDERED);// 支付完成
            ToastUtil.show("购买成功");
            EventBus.getDefault().post(new PayOffEvent(columnId, 0));
        }

    }

    @Override
    protected void onDestroy() {
        LoginManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void login(String username, String token, int retcode, Bundle bundle) {
        // A successful login sends the order request, which may open payment; any other result
        // just reloads the info. Each branch cancels its pending request under the same id first.
        if (retcode == RESULT_OK) {
            NetworkManager.getInstance().cancelRequest(this, NETWORK_REQUEST_ORDER_ID);
            NetworkManager.getInstance().startRequest(this, NETWORK_REQUEST_ORDER_ID, null,
                    String.format(ApiUrls.URL_COLUMN_INFO, columnId));

        } else {
            NetworkManager.getInstance().cancelRequest(this, NETWORK_REQUEST_ID);
            NetworkManager.getInstance().startRequest(this, NETWORK_REQUEST_ID, null,
                    String.format(ApiUrls.URL_COLUMN_INFO, columnId));
        }
    }

    @Override
    public void logout() {
        // Leaves the screen on logout only when showing bought content; the intro stays open.
        if (status == STATE_ORDERED) {
            finish();
        }
    }
}
