/*
 * Loads plan keyword tags through PlanTypeRequester and forwards the string list or the error to a
 * PlanTagsCallback view. loadKeywords starts the request, and release nulls the view field and
 * detaches the requester.
 */
package com.netease.vopen.feature.newplan.presenter;

import com.netease.vopen.feature.newplan.api.PlanTypeRequester;
import com.netease.vopen.feature.newplan.callback.PlanTagsCallback;

import java.util.List;

public class PlanKeywordPresenter {

    private PlanTagsCallback view;

    private PlanTypeRequester model;

    public PlanKeywordPresenter(PlanTagsCallback view) {
        this.view = view;
        // The forwards check the view passed to the constructor before calling it.
        this.model = new PlanTypeRequester(new KeywordCallback() {
            @Override
            public void onKeywordsLoaded(List<String> keywords) {
                if (view != null) {
                    view.onTagsSuc(keywords);
                }
            }

            @Override
            public void onKeywordsError(int code, String errMsg) {
                if (view != null) {
                    view.onTagsErr(code, errMsg);
                }
            }
        });
    }

    /**
     * promiseCount and categoryId go to loadPlanTypes unchanged; the null check skips the request
     * only when model is unset.
     */
    public void loadKeywords(String promiseCount, int categoryId) {
        if (model != null) {
            model.loadPlanTypes(promiseCount, categoryId);
        }
    }

    public void release() {
        if (view != null) {
            view = null;
        }
        if (model != null) {
            model.detach();
        }
    }

    public interface KeywordCallback {

        void onKeywordsLoaded(List<String> keywords);

        void onKeywordsError(int code, String errMsg);
    }
}
