package com.netease.vopen.video.free;

import android.content.Context;

import com.netease.vopen.feature.classbreak.beans.QstnItemBean;
import com.netease.vopen.feature.classbreak.community.ideadtl.IdeaDtlActivity;
import com.netease.vopen.feature.classbreak.ui.qstndtl.QstnDtlActivity;

/**
 * Opens the detail page of a community feed item: an idea (type 6, the kind whose feed row shows
 * its description) opens the idea detail, any other item the question detail.
 */
public class DetailLauncher {

    public static void launch(Context context, QstnItemBean item) {
        if (item.getType() == 6) {
            IdeaDtlActivity.start(context, item.getId(), null);
        } else {
            QstnDtlActivity.gotoQstnDtlActivity(context, item.getId(), null);
        }
    }
}
