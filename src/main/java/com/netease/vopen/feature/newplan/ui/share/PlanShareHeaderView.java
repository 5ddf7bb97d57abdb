/*
 * Reuses the PlanRecordHeaderView behaviour with the record item header layout and reports each
 * click as a study-record-page event through GalaxyReporter.
 */
package com.netease.vopen.feature.newplan.ui.share;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.ui.dtl.item.PlanRecordHeaderView;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.ENTRYXBean;

public class PlanShareHeaderView extends PlanRecordHeaderView {

    private static final String tag = PlanShareHeaderView.class.getSimpleName();

    public PlanShareHeaderView(Context context) {
        super(context);
    }

    public PlanShareHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanShareHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentResId() {
        return R.layout.np_record_item_header;
    }

    @Override
    public void sendClickEvent(String postfix) {
        ENTRYXBean entryxBean = new ENTRYXBean();
        entryxBean._pt = "学习记录页";
        entryxBean._pm = postfix;
        entryxBean.tag = "学习记录页点击确定";
        GalaxyReporter.reportEntryx(entryxBean);
    }
}
