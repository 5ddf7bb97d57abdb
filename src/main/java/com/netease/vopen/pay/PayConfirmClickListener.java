/*
 * Handles the pay button: it logs a pcp_pay analytics event, builds the confirmation text and
 * shows a confirm dialog whose buttons go to PayConfirmDialogListener.
 */
package com.netease.vopen.pay;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.pay.bean.WalletBean;
import com.netease.vopen.util.DialogTool;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.util.time.TimeFormatUtil;

import java.util.Date;

class PayConfirmClickListener implements View.OnClickListener {
    final PayActivity activity;
    final WalletBean bean;

    PayConfirmClickListener(PayActivity activity, WalletBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.trackEvent(VopenApp.appContext, "pcp_pay", null);
        String content = "你将付费购买该专栏内容，购买后不可退订和转让，请再次确认";
        // The default warning is replaced by the buy_info text, with both dates formatted as year,
        // month and day, only when both the start and end times are non-zero.
        if (activity.buyInfo.getStartTime() != 0 && activity.buyInfo.getEndTime() != 0) {
            content = activity.getString(R.string.buy_info,
                    TimeFormatUtil.formatDate(new Date(activity.buyInfo.getStartTime()), "yyyy年MM月dd日"),
                    TimeFormatUtil.formatDate(new Date(activity.buyInfo.getEndTime()), "yyyy年MM月dd日"));
        }
        DialogTool.showConfirmDialog(activity, activity.getString(R.string.buy_confirm),
                content,
                "取消", "确定", new PayConfirmDialogListener(this));

    }
}
