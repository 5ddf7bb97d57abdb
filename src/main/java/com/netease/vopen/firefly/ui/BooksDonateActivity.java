package com.netease.vopen.firefly.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.netease.vopen.R;
import com.netease.vopen.common.BasePullToRefreshListViewActivity;
import com.netease.vopen.config.UrlConstants;
import com.netease.vopen.firefly.adapter.BookDonateAdapter;
import com.netease.vopen.firefly.beans.BookInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 图书捐赠: the books the own fireflies can be donated to. A book open for donation (status 1)
 * shows a donate button; after the confirm dialog the donation is sent and the list loads again.
 */
public class BooksDonateActivity extends BasePullToRefreshListViewActivity<BookInfo> {

    private static final int REQ_DONATE = 258;

    public static void start(Context context) {
        Intent intent = new Intent(context, BooksDonateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BaseAdapter createAdapter() {
        BookDonateAdapter bookAdapter = new BookDonateAdapter(this, dataList);
        bookAdapter.setOnBookClickListener(new BooksDonateClickListener(this));
        return bookAdapter;
    }

    @Override
    protected Type getResponseType() {
        return new BooksDonateTypeToken(this).getType();
    }

    @Override
    protected String getUrl() {
        return UrlConstants.FIREFLY_BOOK_LIST_URL;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        return null;
    }

    /**
     * Called by DonateDialogCallback once the user confirmed.
     */
    void donateBook(int bookId) {
        showDialogLoading(getString(R.string.firefly_plan_book_donate));
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(bookId));
        NetworkManager.getInstance().requestPost(this, REQ_DONATE, null, UrlConstants.FIREFLY_BOOK_DONATE_URL, params, null);
    }

    @Override
    public void networkCallBack(int requestId, Bundle params, NetResponse response) {
        if (requestId != REQ_DONATE) {
            super.networkCallBack(requestId, params, response);
            return;
        }
        stopDialogLoading();
        if (response.code == 200) {
            ToastUtil.showShortToast(R.string.firefly_plan_book_donate_already);
            // The books' states and the fireflies held changed: the list is loaded again.
            loadData(true);
        } else {
            ToastUtil.showShortToast(response.code == -1 ? getString(R.string.net_close_error) : response.message);
        }
    }
}
