/*
 * Declares the binding type for a preview form of the plan certificate: sixteen public final view
 * references and a protected certInfo field that setCertInfo fills. It has no close, share-code,
 * save or avatar-row views and no public root field. Its subclass keeps the root private and
 * passes the other views in declaration order.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.feature.studycenter.beans.PlanCertInfo;

public abstract class PlanCertPreviewBinding extends ViewDataBinding {
    public final android.widget.RelativeLayout achieveLayout;
    public final com.facebook.drawee.view.SimpleDraweeView certIconSdv;
    public final TextView certNumTv;
    public final TextView certTimeTv;
    public final com.facebook.drawee.view.SimpleDraweeView certTopBgSdv;
    public final com.facebook.drawee.view.SimpleDraweeView userAvatarSdv;
    /**
     * The only public view that PlanCertPreviewBindingImpl writes, filled with the certificate's
     * username.
     */
    public final TextView userNameTv;
    /**
     * Plain View, filled from the view with id line_layout.
     */
    public final android.view.View lineView;
    public final TextView processTv;
    public final com.netease.vopen.view.progressbar.RoundProgressBar planProgress;
    public final android.widget.FrameLayout roundLayout;
    public final TextView unAchieveConditionTv;
    public final android.widget.LinearLayout unAchieveLayout;
    public final TextView unJoinConditionTv;
    public final android.widget.LinearLayout unJoinLayout;
    public final android.widget.LinearLayout userInfoLayout;
    /**
     * Holds the last PlanCertInfo passed to setCertInfo. It is null until then, which the binding
     * pass renders as empty text in the gray style.
     */
    protected PlanCertInfo certInfo;
    /**
     * Parameter order must match field order; the subclass passes 0 for localFieldCount because it
     * observes no fields.
     */
    protected PlanCertPreviewBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.RelativeLayout achieveLayout
        , com.facebook.drawee.view.SimpleDraweeView certIconSdv
        , TextView certNumTv
        , TextView certTimeTv
        , com.facebook.drawee.view.SimpleDraweeView certTopBgSdv
        , com.facebook.drawee.view.SimpleDraweeView userAvatarSdv
        , TextView userNameTv
        , android.view.View lineView
        , TextView processTv
        , com.netease.vopen.view.progressbar.RoundProgressBar planProgress
        , android.widget.FrameLayout roundLayout
        , TextView unAchieveConditionTv
        , android.widget.LinearLayout unAchieveLayout
        , TextView unJoinConditionTv
        , android.widget.LinearLayout unJoinLayout
        , android.widget.LinearLayout userInfoLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.achieveLayout = achieveLayout;
        this.certIconSdv = certIconSdv;
        this.certNumTv = certNumTv;
        this.certTimeTv = certTimeTv;
        this.certTopBgSdv = certTopBgSdv;
        this.userAvatarSdv = userAvatarSdv;
        this.userNameTv = userNameTv;
        this.lineView = lineView;
        this.processTv = processTv;
        this.planProgress = planProgress;
        this.roundLayout = roundLayout;
        this.unAchieveConditionTv = unAchieveConditionTv;
        this.unAchieveLayout = unAchieveLayout;
        this.unJoinConditionTv = unJoinConditionTv;
        this.unJoinLayout = unJoinLayout;
        this.userInfoLayout = userInfoLayout;
    }
    /**
     * Implemented to store certInfo, mark it dirty and schedule a binding pass.
     */
    public abstract void setCertInfo(PlanCertInfo certInfo);

}
