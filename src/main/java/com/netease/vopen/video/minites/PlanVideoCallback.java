/*
 * Contract the video screens use to read and drive plan playback data. On top of the directory
 * dialog callback it adds lookups of the current plan, current content and next content, plus
 * content reloading and content-list display.
 */
package com.netease.vopen.video.minites;

import com.netease.vopen.wminutes.beans.PlanContentBean;
import com.netease.vopen.wminutes.ui.PlanContentDirDialog;

public interface PlanVideoCallback extends PlanContentDirDialog.DirDialogCallback{

    int getCurrentPlanId();

    int getCurrentContentId();

    void showContentList();

    PlanContentBean getCurrentContent();

    void reloadContent();

    PlanContentBean getNextContent();

    int getCurrentIndex();

}
