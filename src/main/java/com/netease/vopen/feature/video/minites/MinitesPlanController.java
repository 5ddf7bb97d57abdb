package com.netease.vopen.feature.video.minites;

import com.netease.vopen.feature.newcmt.beans.CmtNumBean;
import com.netease.vopen.feature.newcmt.beans.CmtType;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanContentBean;
import com.netease.vopen.feature.newplan.wminutes.ui.PlanContentDirDialog;

/**
 * What the plan video host gives its player and info fragments: the plan's contents, the current
 * and next item, the ids, the directory dialog and the comment pages. It also serves as the
 * directory dialog's content provider.
 */
public interface MinitesPlanController extends PlanContentDirDialog.PlanContentProvider {

    int getPlanId();

    int getCId();

    void showDirFragment();

    PlanContentBean getNextVideo();

    PlanContentBean getCurrentVideo();

    void networkChange();

    int getContentCount();

    void onCmtCountSu(int totalCount);

    void toHotCmtPage(String chanId, CmtNumBean bean, CmtType type);

    void toCmtDetail(String cmtId, CmtType type);
}
