/*
 * The constructor builds a PlanMenuRequester around an anonymous instance of the nested
 * PlanMenuCallback. The view field has the callback-package type of the same simple name, so that
 * type is spelled out by package. The four load methods start requests; each result comes back
 * through the anonymous callback and is forwarded to the view passed to the constructor when that
 * view is non-null. release nulls the view field and detaches the requester.
 */
package com.netease.vopen.feature.newplan.presenter;

import com.netease.vopen.feature.newplan.api.PlanMenuRequester;
import com.netease.vopen.feature.newplan.beans.PlanMenuInfoBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuItemBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuLastLearnBean;
import com.netease.vopen.feature.newplan.beans.PlanMenuSubItemBean;

import java.util.List;

/**
 * Front for PlanMenuRequester covering plan info, menu items, sub-items and the last-learned
 * entry. Each result goes to the matching PlanMenuCallback method while a view is set.
 */
public class PlanMenuPresenter {

    private PlanMenuRequester model;

    /**
     * Fully qualified because, inside this class, the nested PlanMenuCallback interface below
     * shadows the callback-package type of the same name.
     */
    private com.netease.vopen.feature.newplan.callback.PlanMenuCallback view;

    public PlanMenuPresenter(com.netease.vopen.feature.newplan.callback.PlanMenuCallback view) {
        this.view = view;
        this.model = new PlanMenuRequester(new PlanMenuCallback() {
            @Override
            public void onMenuInfoLoaded(PlanMenuInfoBean menuInfo) {
                if (view != null) {
                    view.onMenuInfoSuc(menuInfo);
                }
            }

            @Override
            public void onMenuInfoError(int code, String errMsg) {
                if (view != null) {
                    view.onMenuInfoErr(code, errMsg);
                }
            }

            // refreshCategoryId travels with the list to the view, as it does for sub-items.
            @Override
            public void onMenuItemsLoaded(List<PlanMenuItemBean> itemList, String refreshCategoryId) {
                if (view != null) {
                    view.onMenuItemsSuc(itemList, refreshCategoryId);
                }
            }

            @Override
            public void onMenuItemsError(int code, String errMsg) {
                if (view != null) {
                    view.onMenuItemsErr(code, errMsg);
                }
            }

            @Override
            public void onSubItemsLoaded(List<PlanMenuSubItemBean> itemList, String refreshCategoryId) {
                if (view != null) {
                    view.onSubItemsSuc(itemList, refreshCategoryId);
                }
            }

            @Override
            public void onSubItemsError(int code, String errMsg) {
                if (view != null) {
                    view.onSubItemsErr(code, errMsg);
                }
            }

            @Override
            public void onLastLearnLoaded(PlanMenuLastLearnBean last) {
                if (view != null) {
                    view.onMenuLastLearnSuc(last);
                }
            }

            // Errors from the last-learn request arrive as onMenuPageError and are forwarded as
            // onMenuLastLearnErr, pairing with onLastLearnLoaded above.
            @Override
            public void onMenuPageError(int code, String errMsg) {
                if (view != null) {
                    view.onMenuLastLearnErr(code, errMsg);
                }
            }
        });
    }

    public void loadMenuInfo(int planId) {
        model.loadPlanInfo(planId);
    }

    public void loadMenuItems(int planId, String karmaIds) {
        model.loadMenuItems(planId, karmaIds);
    }

    /**
     * This calls loadLastLearn on the requester; its result returns as onLastLearnLoaded or
     * onMenuPageError.
     */
    public void loadMenuPage(int planId, int listenSource) {
        model.loadLastLearn(planId, listenSource);
    }

    /**
     * planId, listenSource and tagId go through unchanged; the result returns as onSubItemsLoaded
     * or onSubItemsError.
     */
    public void loadSubItems(int planId, int listenSource, String tagId) {
        model.loadSubItems(planId, listenSource, tagId);
    }

    public void release() {
        if (view != null) {
            view = null;
        }
        if (model != null) {
            model.detach();
        }
    }

    /**
     * Four result kinds, each with a success and an error method; the last two form the last-learn
     * pair.
     */
    public interface PlanMenuCallback {

        void onMenuInfoLoaded(PlanMenuInfoBean menuInfo);

        void onMenuInfoError(int code, String errMsg);

        void onMenuItemsLoaded(List<PlanMenuItemBean> itemList, String refreshCategoryId);

        void onMenuItemsError(int code, String errMsg);

        void onSubItemsLoaded(List<PlanMenuSubItemBean> itemList, String refreshCategoryId);

        void onSubItemsError(int code, String errMsg);

        void onLastLearnLoaded(PlanMenuLastLearnBean last);

        void onMenuPageError(int code, String errMsg);
    }
}
