/*
 * Opens the web page linked to a tapped company. The company is looked up by its adapter position,
 * and its redirect URL opens in the in-app browser.
 */
package com.netease.vopen.firefly.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.firefly.adapter.CompanyAdapter;
import com.netease.vopen.firefly.beans.CompanyInfo;

/**
 * 公司跳转
 *
 */
class CompanyItemClickListener implements AdapterView.OnItemClickListener {

    private final FireHomeActivity activity;
    private final CompanyAdapter adapter;

    CompanyItemClickListener(FireHomeActivity startActivity, CompanyAdapter adp) {
        activity = startActivity;
        adapter = adp;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CompanyInfo companyInfo = adapter.getCompany(position);
        // A null or empty redirect URL makes the tap do nothing, so a company without a link stays
        // inert.
        if (TextUtils.isEmpty(companyInfo.redirectUrl)) {
            return;
        }
        BrowserActivity.start(activity, companyInfo.redirectUrl);
    }
}
