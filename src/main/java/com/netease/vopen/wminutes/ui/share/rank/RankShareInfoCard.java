/*
 * QR holder for the rank card that also keeps the StudyRankInfo RankShareCard hands it before
 * setting image and text.
 */
package com.netease.vopen.wminutes.ui.share.rank;

import com.netease.vopen.wminutes.beans.StudyRankInfo;
import com.netease.vopen.feature.newplan.wminutes.ui.share.ShareQrHolder;

public class RankShareInfoCard extends ShareQrHolder {

    private StudyRankInfo rankInfo;

    public void setRankInfo(StudyRankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }



}
