/*
 * Listener for plan menu loads: menu info, menu items, sub-items and the last-learned entry. Each
 * load has a success method and an error method that takes a code and a message.
 */
package com.netease.vopen.feature.newplan.callback;

import com.netease.vopen.feature.newplan.beans.PlanMenuInfoBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuItemBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuSubItemBean;

import java.util.List;

public interface PlanMenuCallback {

    void onMenuInfoSuc(PlanMenuInfoBean data);

    void onMenuInfoErr(int code, String msg);

    /**
     * Both the item and the sub-item results arrive with the plan state as a String alongside the
     * list.
     */
    void onMenuItemsSuc(List<PlanMenuItemBean> data, String planState);

    void onMenuItemsErr(int code, String msg);

    void onSubItemsSuc(List<PlanMenuSubItemBean> data, String planState);

    void onSubItemsErr(int code, String msg);

    void onMenuLastLearnSuc(PlanMenuLastLearnBean data);

    void onMenuLastLearnErr(int code, String msg);
}
