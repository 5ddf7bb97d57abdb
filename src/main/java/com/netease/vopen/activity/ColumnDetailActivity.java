/*
 * Shows one column, either as an intro web page for buyers-to-be or as a course list for buyers.
 * loadData reads the column id from the intent and sends a task 201 detail request.
 * networkCallBack then uses the reply to choose between showIntro and setState(2). The state field
 * (0 unknown, 1 intro, 2 list) controls how setState, showList, onBackPressed and logout behave. A
 * login callback can instead send task 202, which leads either to the list or to PayActivity. A
 * RESULT_OK from PayActivity, or a PayOffEvent for this column, also moves the page to the list.
 * The EventBus and LoginManager registrations made in onCreate are undone in onDestroy.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ColumnBean;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.event.PayOffEvent;
import com.netease.vopen.frag.BaseWebViewFragment;
import com.netease.vopen.frag.ColumnIntroFragment;
import com.netease.vopen.frag.ColumnListFragment;
import com.netease.vopen.helper.ArticleHelper;
import com.netease.vopen.feature.login.manager.LoginListener;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.payment.PayActivity;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.webvideo.VideoEnabledWebChromeClient;

import de.greenrobot.event.EventBus;

/**
 * 专栏相关Activity
 */
public class ColumnDetailActivity extends BaseWebActivity implements LoginListener {

    /**
     * Intent extra key under which start() stores the column id; loadData reads it back with a
     * default of 0.
     */
    private static final String KEY_COLUMN_ID = "key_column_id";

    private ColumnIntroFragment introFragment;

    private ColumnListFragment listFragment;

    private LoadingView loadingView;

    /**
     * Column id from the intent. It is formatted into COLUMN_DETAIL_URL for every detail request
     * and copied onto both id fields of each parsed bean.
     */
    private int columnId;

    /**
     * Last parsed detail reply, replaced on each 201 or 202 reply with code 200. It is handed to
     * ColumnIntroFragment and PayActivity.
     */
    private ColumnBean column;

    /**
     * 页面状态:
     * 0，默认状态（未拉取完接口，未知）
     * 1，专栏介绍页面（试读页面）
     * 2，专栏课程列表页面
     */
    private int state = 0;

    /**
     * Title from the last 201 reply that passed the checks, passed to ColumnListFragment. It stays
     * null if the list is shown through a 202 reply, a PayOffEvent or a purchase result before any
     * such 201 reply.
     */
    private String title;

    /**
     * 打开专栏详情Activity
     *
     * @param context 上下文
     * @param id 专栏ID
     */
    public static void start(Context context, int id) {
        Intent intent = new Intent(context, ColumnDetailActivity.class);
        intent.putExtra(KEY_COLUMN_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_detail);

        loadingView = (LoadingView) findViewById(R.id.loadingview);
        // Retry puts the view back into loading and re-sends the same task 201 detail request that
        // loadData sends.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                NetworkManager.getInstance().request(ColumnDetailActivity.this, 201);
                NetworkManager.getInstance().request(ColumnDetailActivity.this, 201,
                        null, String.format(ApiUrls.COLUMN_DETAIL_URL, columnId));
            }
        });

        loadData();

        loadingView.showLoading();

        // The EventBus registration is what lets onEventMainThread receive PayOffEvent. The
        // LoginManager registration routes login and logout to this activity.
        EventBus.getDefault().register(this);
        LoginManager.getInstance().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before loadData, which reads the column id through getIntent();
        // without it a relaunch would reload the previous column.
        setIntent(intent);
        loadData();
    }

    // 加载数据
    private void loadData() {
        Intent intent = getIntent();
        // Resetting to 0 lets the next 201 reply choose intro or list afresh; fragments already
        // shown are not removed here.
        state = 0;
        columnId = intent.getIntExtra(KEY_COLUMN_ID, 0);

        // 拉取产品详情，拉取产品信息
        NetworkManager.getInstance().request(this, 201);
        NetworkManager.getInstance().request(this, 201,
                null, String.format(ApiUrls.COLUMN_DETAIL_URL, columnId));
    }

    /**
     * 展示专栏介绍
     */
    public void showIntro() {
        // Builds the intro page from the current column bean. ArticleHelper is both the fragment's
        // JS call handler and bound to the activity's callback, so page scripts reach this
        // activity.
        introFragment = ColumnIntroFragment.newInstance(column);
        ArticleHelper helper = new ArticleHelper(this);
        helper.setFragment(introFragment);
        helper.setCallback(createCallback());
        introFragment.setJsCallHandler(helper);
        introFragment.setWebPageListener(new BaseWebViewFragment.WebPageListener() {

            @Override
            public void onPageStarted(WebView view, String url) {

            }

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the intro page finishing dismisses the loading overlay; an error while it
                // is still loading switches it to the page error view.
                if (loadingView.isLoading()) {
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (loadingView.isLoading()) {
                    loadingView.showPageError();
                }
            }
        });

        introFragment.setVideoEventListener(new VideoEnabledWebChromeClient.VideoEventListener() {

            @Override
            public void onTitleChanged(String pageTitle) {
                // Empty titles are ignored, so the header keeps its previous text.
                if (!TextUtils.isEmpty(pageTitle)) {
                    setTitleText(pageTitle);
                }
            }
        });
        showFragment(introFragment);
    }

    /**
     * 展示课程列表
     */
    public void showList() {
        // Each call builds a new list fragment and replaces the stored reference. In state 1 it
        // goes through switchFragment together with the intro fragment; in any other state it goes
        // through showFragment.
        listFragment = ColumnListFragment.newInstance(columnId, title);
        if (state == 1) {
            switchFragment(listFragment, introFragment);
        } else {
            showFragment(listFragment);
        }
    }

    /**
     * 切换Fragment
     *
     * @param showFrag 要切换到的Frag
     * @param hideFrag 当前正在展示的Frag
     */
    private void switchFragment(Fragment showFrag, Fragment hideFrag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (hideFrag != null) {
            transaction.b(hideFrag);
        }

        if (showFrag.isAdded()) {
            transaction.c(showFrag);
        } else {
            transaction.a(R.id.content_frag, showFrag);
        }
        // The transaction is put on the back stack only in state 1. onBackPressed relies on this
        // when it hands state 1 to super.onBackPressed.
        if (state == 1) {
            transaction.addToBackStack(null);
        }
        transaction.c();
    }

    /**
     * 展示第一个Fragment
     *
     * @param fragment 第一个Fragment
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.b(R.id.content_frag, fragment);
        transaction.c();
    }

    // 分享按钮点击事件
    public void onShare() {
        // The column id is written as content id only when shareInfo exists; share() runs either
        // way.
        if (shareInfo != null) {
            shareInfo.contentId = String.valueOf(columnId);
        }
        share();
    }

    /**
     * 设置页面状态
     *
     * @param state 0，默认状态（未拉取完接口，未知）
     *              1，专栏介绍页面（试读页面）
     *              2，专栏课程列表页面
     */
    public void setState(int state) {
        // From state 0 the new state is stored and showList builds the list. From state 1 the
        // state changes only if a list fragment exists, and that fragment is refreshed. In state 2
        // the call does nothing, so a second purchase signal after the list is shown changes
        // nothing.
        if (this.state == 0) {
            this.state = state;
            showList();
        } else if (this.state == 1 && listFragment != null) {
            this.state = state;
            listFragment.refreshData();
        }
    }

    public int getState() {
        return state;
    }

    @Override
    protected BrowserActivity.BrowserType getPageType() {
        return BrowserActivity.BrowserType.COLUMN;
    }

    @Override
    protected String getPageTitle() {
        // The value comes from the intro fragment's current URL, and is null until showIntro has
        // run.
        return introFragment == null ? null : introFragment.getCurrentUrl();
    }

    @Override
    protected String getShareTitle() {
        return getPageTitle();
    }

    @Override
    protected void showNetError() {
    }

    @Override
    protected void onBack() {
        finish();
    }

    @Override
    protected void reload() {
        if (introFragment != null) {
            introFragment.initData();
        }
    }

    @Override
    protected void callJs(String methodName, String str) {
        if (introFragment != null) {
            introFragment.callJsFunction(methodName, str);
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void networkCallBack(int taskId, Bundle param, NetResponse response) {
        // Task 201 comes from loadData, the retry button and login with a value other than -1.
        // Task 202 comes only from login with -1.
        switch (taskId) {
            case 201:
                if (response.code == 200) {
                    column = response.parse(ColumnBean.class);

                    // 专栏不存在或者已下架
                    if (column == null || (column.paidOrNot == 0 && column.offline)) {
                        loadingView.hideLoading();
                        return;
                    }

                    // Both id fields are set from the requested id before the bean is handed on.
                    column.id = columnId;
                    column.columnId = columnId;
                    title = column.title;

                    // 已购买，跳到列表
                    boolean hasBought = column.paidOrNot == 1;
                    if (hasBought) {
                        setState(2);
                    } else {
                        if (state == 0) {
                            showIntro();
                        }
                    }
                } else {
                    // 出错后提示网络错误
                    loadingView.showError();
                }
                break;
            // On success a bought column (paidOrNot 1) goes to the list. Otherwise PayActivity
            // starts with request code 100, whose RESULT_OK is handled in onActivityResult. A null
            // bean or a non-200 code only shows a network error toast.
            case 202:
                if (response.code == 200) {
                    column = response.parse(ColumnBean.class);
                    if (column == null) {
                        ToastUtil.show(R.string.network_error);
                        break;
                    }

                    column.id = columnId;
                    column.columnId = columnId;

                    boolean hasBought = column.paidOrNot == 1;
                    if (hasBought) {
                        setState(2);
                    } else {
                        PayActivity.start(this, 100, column);
                    }
                } else {
                    ToastUtil.show(R.string.network_error);
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // In state 1 Back resets state to 0, hides a visible loader and lets the superclass handle
        // the back stack. In states 0 and 2 the activity simply finishes.
        if (state == 1) {
            state = 0;
            if (loadingView.isShown()) {
                loadingView.hideLoading();
            }
            super.onBackPressed();
        } else {
            finish();
        }
    }

    public void onEventMainThread(PayOffEvent event) {
        Logger.debug("ColumnDtlActivity", "eventBus PayOffEvent received");
        // Only events for this column with a non-zero status move to the list. The event posted in
        // onActivityResult carries status 0, so receiving it here does not call setState again.
        if (event != null && event.id == columnId
                && event.status != 0) {
            setState(2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 matches the PayActivity launch in networkCallBack.
        if (requestCode == 100
                && resultCode == Activity.RESULT_OK) {
            setState(2);
            ToastUtil.showText("购买成功");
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
    public void login(String s, String s1, int i, Bundle bundle) {
        // -1 sends task 202, which leads to the list or the payment page; any other value re-runs
        // the plain 201 detail load.
        if (i == -1) {
            NetworkManager.getInstance().request(this, 202);
            NetworkManager.getInstance().request(this, 202,
                    null, String.format(ApiUrls.COLUMN_DETAIL_URL, columnId));
        } else {
            NetworkManager.getInstance().request(this, 201);
            NetworkManager.getInstance().request(this, 201,
                    null, String.format(ApiUrls.COLUMN_DETAIL_URL, columnId));
        }
    }

    @Override
    public void logout() {
        // Logging out closes the activity only when the list (state 2) is showing.
        if (state == 2) {
            finish();
        }
    }
}
