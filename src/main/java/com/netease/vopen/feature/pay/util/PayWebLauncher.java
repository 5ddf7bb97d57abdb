/*
 * Opens web pages in BrowserActivity: one with the product id formatted into groupBuyActivateUrl,
 * one at groupBuyHomeUrl using the application context.
 */
package com.netease.vopen.feature.pay.util;

import android.content.Context;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.BrowserActivity;

public class PayWebLauncher {

    public static void openFormattedPage(Context context, String productId) {
        BrowserActivity.start(context, String.format(ApiEndpoints.groupBuyActivateUrl, productId));
    }

    public static void openDefaultPage() {
        BrowserActivity.start(VopenApplicationLike.context(), ApiEndpoints.groupBuyHomeUrl);
    }
}
