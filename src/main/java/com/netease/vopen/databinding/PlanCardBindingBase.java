/*
 * Holds typed references to the five views of a plan card, a SimpleDraweeView image and four
 * TextViews, so callers can fill them directly once a subclass has found them.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * frag_search_sc_plan_item binding: a study plan in the search results.
 */
public abstract class PlanCardBindingBase extends ViewDataBinding {
    public final com.facebook.drawee.view.SimpleDraweeView searchPlanIconSdv;
    public final android.widget.TextView planTitleTv;
    public final android.widget.TextView planInfoTv;
    public final android.widget.TextView planCountTv;
    public final android.widget.TextView planTargetNameTv;

    /**
     * Arguments arrive in the order the subclass casts them from its bindings array: image first,
     * then the title, info, count and target-name texts. Because four of them share a type,
     * reordering these parameters without changing that caller would silently swap texts instead
     * of failing.
     */
    protected PlanCardBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , com.facebook.drawee.view.SimpleDraweeView searchPlanIconSdv
            , android.widget.TextView planTitleTv
            , android.widget.TextView planInfoTv
            , android.widget.TextView planCountTv
            , android.widget.TextView planTargetNameTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchPlanIconSdv = searchPlanIconSdv;
        this.planTitleTv = planTitleTv;
        this.planInfoTv = planInfoTv;
        this.planCountTv = planCountTv;
        this.planTargetNameTv = planTargetNameTv;
    }
}
