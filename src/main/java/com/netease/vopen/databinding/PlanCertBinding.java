/*
 * Declares the binding type for a plan certificate layout: thirty-one public final view references
 * plus a protected certInfo field that setCertInfo fills. Subclasses find the views and pass them
 * to the constructor in declaration order. They implement setCertInfo to store the PlanCertInfo
 * and schedule a pass that copies it into the views. Views the binding never writes, such as the
 * avatars, progress bar and save button, are reachable only through these fields.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.feature.studycenter.beans.PlanCertInfo;

public abstract class PlanCertBinding extends ViewDataBinding {
    public final android.widget.RelativeLayout achieveLayout;
    public final android.widget.RelativeLayout certContentLayout;
    public final TextView certDateTv;
    /**
     * The layout root; PlanCertBindingImpl passes slot 0 of its bindings array here.
     */
    public final android.widget.RelativeLayout rootLayout;
    public final com.facebook.drawee.view.SimpleDraweeView certIconSdv;
    public final TextView certNumTv;
    public final com.facebook.drawee.view.SimpleDraweeView certTopBgSdv;
    public final com.facebook.drawee.view.SimpleDraweeView userAvatarSdv;
    /**
     * Of the public views, only this one is written by PlanCertBindingImpl, which sets its text
     * from the certificate's username on each binding pass.
     */
    public final TextView userNameTv;
    public final android.widget.ImageView closeIv;
    /**
     * Typed as a plain View; the subclass fills it from the view with id line_layout.
     */
    public final android.view.View lineView;
    public final android.widget.ImageView shareCodeIv;
    public final TextView processTv;
    /**
     * The binding never sets a progress value on this bar.
     */
    public final com.netease.vopen.view.progressbar.RoundProgressBar planProgress;
    public final android.widget.FrameLayout roundLayout;
    public final TextView saveButton;
    public final TextView unAchieveNumTv;
    /**
     * The three unAchieve and three unJoin avatar views each map to their own numbered ids:
     * un_achieve_cert_user_sdv_1 to _3 and un_join_cert_user_sdv_1 to _3.
     */
    public final com.facebook.drawee.view.SimpleDraweeView unAchieveAvatar1;
    public final com.facebook.drawee.view.SimpleDraweeView unAchieveAvatar2;
    public final com.facebook.drawee.view.SimpleDraweeView unAchieveAvatar3;
    public final TextView unAchieveConditionTv;
    public final android.widget.LinearLayout unAchieveLayout;
    public final android.widget.LinearLayout unAchievePeopleLayout;
    public final TextView unJoinNumTv;
    public final com.facebook.drawee.view.SimpleDraweeView unJoinAvatar1;
    public final com.facebook.drawee.view.SimpleDraweeView unJoinAvatar2;
    public final com.facebook.drawee.view.SimpleDraweeView unJoinAvatar3;
    public final TextView unJoinConditionTv;
    public final android.widget.LinearLayout unJoinLayout;
    public final android.widget.LinearLayout unJoinPeopleLayout;
    public final android.widget.LinearLayout userInfoLayout;
    /**
     * The last value given to setCertInfo. executeBindings reads it once per pass and treats null
     * as empty text with status 0.
     */
    protected PlanCertInfo certInfo;
    /**
     * Parameters follow the field declaration order exactly; swapping two of the same type would
     * still compile but bind the wrong view.
     */
    protected PlanCertBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.RelativeLayout achieveLayout
        , android.widget.RelativeLayout certContentLayout
        , TextView certDateTv
        , android.widget.RelativeLayout rootLayout
        , com.facebook.drawee.view.SimpleDraweeView certIconSdv
        , TextView certNumTv
        , com.facebook.drawee.view.SimpleDraweeView certTopBgSdv
        , com.facebook.drawee.view.SimpleDraweeView userAvatarSdv
        , TextView userNameTv
        , android.widget.ImageView closeIv
        , android.view.View lineView
        , android.widget.ImageView shareCodeIv
        , TextView processTv
        , com.netease.vopen.view.progressbar.RoundProgressBar planProgress
        , android.widget.FrameLayout roundLayout
        , TextView saveButton
        , TextView unAchieveNumTv
        , com.facebook.drawee.view.SimpleDraweeView unAchieveAvatar1
        , com.facebook.drawee.view.SimpleDraweeView unAchieveAvatar2
        , com.facebook.drawee.view.SimpleDraweeView unAchieveAvatar3
        , TextView unAchieveConditionTv
        , android.widget.LinearLayout unAchieveLayout
        , android.widget.LinearLayout unAchievePeopleLayout
        , TextView unJoinNumTv
        , com.facebook.drawee.view.SimpleDraweeView unJoinAvatar1
        , com.facebook.drawee.view.SimpleDraweeView unJoinAvatar2
        , com.facebook.drawee.view.SimpleDraweeView unJoinAvatar3
        , TextView unJoinConditionTv
        , android.widget.LinearLayout unJoinLayout
        , android.widget.LinearLayout unJoinPeopleLayout
        , android.widget.LinearLayout userInfoLayout
    ) {
        // Registers localFieldCount with ViewDataBinding before the fields are assigned; the
        // subclass passes 0 because it tracks no observable fields.
        super(bindingComponent, root, localFieldCount);
        this.achieveLayout = achieveLayout;
        this.certContentLayout = certContentLayout;
        this.certDateTv = certDateTv;
        this.rootLayout = rootLayout;
        this.certIconSdv = certIconSdv;
        this.certNumTv = certNumTv;
        this.certTopBgSdv = certTopBgSdv;
        this.userAvatarSdv = userAvatarSdv;
        this.userNameTv = userNameTv;
        this.closeIv = closeIv;
        this.lineView = lineView;
        this.shareCodeIv = shareCodeIv;
        this.processTv = processTv;
        this.planProgress = planProgress;
        this.roundLayout = roundLayout;
        this.saveButton = saveButton;
        this.unAchieveNumTv = unAchieveNumTv;
        this.unAchieveAvatar1 = unAchieveAvatar1;
        this.unAchieveAvatar2 = unAchieveAvatar2;
        this.unAchieveAvatar3 = unAchieveAvatar3;
        this.unAchieveConditionTv = unAchieveConditionTv;
        this.unAchieveLayout = unAchieveLayout;
        this.unAchievePeopleLayout = unAchievePeopleLayout;
        this.unJoinNumTv = unJoinNumTv;
        this.unJoinAvatar1 = unJoinAvatar1;
        this.unJoinAvatar2 = unJoinAvatar2;
        this.unJoinAvatar3 = unJoinAvatar3;
        this.unJoinConditionTv = unJoinConditionTv;
        this.unJoinLayout = unJoinLayout;
        this.unJoinPeopleLayout = unJoinPeopleLayout;
        this.userInfoLayout = userInfoLayout;
    }
    /**
     * Implementations store the value in certInfo and schedule a rebind; PlanCertBindingImpl also
     * reports the change under id 2.
     */
    public abstract void setCertInfo(PlanCertInfo certInfo);

}
