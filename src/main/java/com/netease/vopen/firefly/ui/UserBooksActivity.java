/*
 * Lists the books a user donated in a two-column grid, either for the signed-in user or for
 * another user named by the intent extra. Loading requests the list with call id 101 and fills the
 * books list the adapter shares. On one's own list, tapping a book requests its certificate with
 * call id 102, which is shown in a dialog. networkCallBack branches on these ids, and the loading
 * view's retry reloads the list.
 */
package com.netease.vopen.firefly.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.firefly.adapter.MyBookAdapter;
import com.netease.vopen.firefly.api.FireflyUrls;
import com.netease.vopen.firefly.beans.BookInfo;
import com.netease.vopen.firefly.beans.DonationCertInfo;
import com.netease.vopen.firefly.dialog.DonationCertDialog;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.wbsdk.WeiboShareManager;
import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户捐赠的图书
 */
public class UserBooksActivity extends BaseActivity implements NetworkCallback {

    private RecyclerView recyclerView;
    private LoadingView loadingView;

    private List<BookInfo> books;
    private MyBookAdapter adapter;

    private String userId;
    private boolean isSelf;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserBooksActivity.class);
        context.startActivity(intent);
    }

    public static void startForUser(Context context, String userId) {
        Intent intent = new Intent(context, UserBooksActivity.class);
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_donate_mine);
        userId = getIntent().getStringExtra("key_user_id");
        // A missing extra, or one equal to the signed-in user's id, counts as one's own list; any
        // other id shows someone else's books.
        isSelf = userId == null || userId.equals(LoginConfig.getUserId());

        initViews();
        initList();
        loadData();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    private void initList() {
        if (isSelf) {
            setTitle(R.string.firefly_plan_book_donate_mine_title);
        } else {
            setTitle(R.string.firefly_plan_book_donate_user_title);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        books = new ArrayList<>();
        adapter = new MyBookAdapter(this, books);
        // Editing and certificate taps are limited to one's own list; other users' books get no
        // click listener.
        adapter.setEditable(isSelf);
        if (isSelf) {
            adapter.setOnBookClickListener(new DonateItemClickListener(this));
        }
        recyclerView.setAdapter(adapter);

        loadingView.setRetryListener(new UserBooksRetryListener(this));
    }

    private void showCertDialog(DonationCertInfo certInfo) {
        DonationCertDialog dialog = new DonationCertDialog();
        dialog.setCertInfo(certInfo);
        dialog.show(getSupportFragmentManager(), "cert_dialog");
    }

    private void loadData() {
        fetchBookList();
    }

    final void fetchBookList() {
        loadingView.showLoading();
        // Cancelling any pending 101 request first keeps an older response from landing after a
        // retry.
        NetworkManager.getInstance().cancelRequest(this, 101);
        NetworkManager.getInstance().request(this, 101, null, FireflyUrls.getRecordListUrl(userId, 2));
    }

    void fetchCertificate(int recodeId) {
        // The blocking loading dialog stays until the 102 response arrives.
        showDialogLoading("正在获取证书");
        NetworkManager.getInstance().request(this, 102, null, FireflyUrls.getRecordDetailUrl(recodeId));
    }

    @Override
    public void onPreExecute(int callId) {

    }

    @Override
    public void networkCallBack(int callId, Bundle bundle, NetResponse mResponse) {
        switch (callId) {
            case 101:
                if (mResponse.code == 200) {
                    // UserBooksTypeToken supplies the List<BookInfo> type for parsing.
                    List<BookInfo> pbis = mResponse.parseList(new UserBooksTypeToken(this).getType());
                    // A null or empty list shows the no-data tip instead of the grid.
                    if (pbis != null && !pbis.isEmpty()) {
                        // Clearing and refilling keeps the same list object the adapter holds, so
                        // notifyDataSetChanged picks up the new items.
                        books.clear();
                        books.addAll(pbis);
                        adapter.notifyDataSetChanged();
                        loadingView.hide();
                    } else {
                        loadingView.showNoDataHideImage(R.string.firefly_plan_book_donate_null_tip, false, false);
                    }
                } else {
                    loadingView.showNetErrorWithRetry();
                }
                break;
            case 102:
                // Stopping the dialog first removes it on every outcome, success or failure.
                stopDialogLoading();
                if (mResponse.code == 200) {
                    DonationCertInfo certInfo = mResponse.parseData(DonationCertInfo.class);
                    // A 200 response without a parsable certificate shows the same failure tip as
                    // a network error.
                    if (certInfo != null) {
                        showCertDialog(certInfo);
                    } else {
                        showTip("证书获取失败，请稍后重试");
                    }
                } else {
                    showTip("证书获取失败，请稍后重试");
                }
                break;
        }
    }

    @Override
    public void onCancelled(int reqType) {

    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        // Every activity result is handed on to the Weibo share manager, if one exists.
        if (WeiboShareManager.getInstance() != null) {
            WeiboShareManager.getInstance().onActivityResult(requestCode, responseCode, data);
        }
    }
}
