/*
 * ShareQrHolder subclass that also stores the PlanRankInfo handed to it by the rank share card.
 */
package com.netease.vopen.feature.newplan.ui.vh;

import com.netease.vopen.feature.newplan.beans.PlanRankInfo;
import com.netease.vopen.feature.newplan.wminutes.ui.share.ShareQrHolder;

public class RankQrHelper extends ShareQrHolder {

    private PlanRankInfo rankInfo;

    public void setRankInfo(PlanRankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }
}
