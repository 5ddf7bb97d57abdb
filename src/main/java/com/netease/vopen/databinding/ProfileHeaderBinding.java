/*
 * Declares the data-binding contract for a profile header screen: one public final reference per
 * view the layout exposes, plus a single protected PCHeaderBean variable that a concrete subclass
 * turns into texts, image URLs and visibilities. The subclass finds each view in the inflated
 * layout and hands them all to the constructor, which stores each one once, so the fields never
 * change afterwards. Data enters through setHeader, whose shown implementation only records that
 * the header changed and requests a rebind; the views are written later, in one pass.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.netease.vopen.feature.mycenter.bean.PCHeaderBean;
import com.netease.vopen.view.CommonExpandableTextView;
import com.netease.vopen.view.ExcludeFontPaddingTextView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Holds no binding logic of its own: ViewDataBinding supplies rebind scheduling, and the views are
 * plain fields so screen code can reach, for example, viewPager, indexTabView or appbarLayout
 * directly without looking them up again.
 */
public abstract class ProfileHeaderBinding extends ViewDataBinding {

    // views
    @androidx.annotation.NonNull
    public final RelativeLayout actionBarBackgroundLayout;
    @androidx.annotation.NonNull
    public final SimpleDraweeView actionBarBackgroundSdv;
    @androidx.annotation.NonNull
    public final RelativeLayout actionBarLayout;
    @androidx.annotation.NonNull
    public final AppBarLayout appbarLayout;
    @androidx.annotation.NonNull
    public final ImageView backIv;
    @androidx.annotation.NonNull
    public final CoordinatorLayout coordinatorLayout;
    /**
     * In the implementation this is visible only when header.isSelf() returns true, and gone for
     * other users and for a null header.
     */
    @androidx.annotation.NonNull
    public final TextView editProfileTv;
    @androidx.annotation.NonNull
    public final LinearLayout fansLayout;
    /**
     * Filled from followerCount through TextUtil.formatCountShort; followCountTv gets
     * followeeCount the same way, so the "fans" view shows followers and the "follow" view shows
     * followees.
     */
    @androidx.annotation.NonNull
    public final TextView fansCountTv;
    @androidx.annotation.NonNull
    public final TextView fansTipsTv;
    @androidx.annotation.NonNull
    public final View fmBackgroundMask;
    @androidx.annotation.NonNull
    public final LinearLayout followLayout;
    @androidx.annotation.NonNull
    public final TextView followCountTv;
    @androidx.annotation.NonNull
    public final TextView followTipsTv;
    @androidx.annotation.NonNull
    public final FrameLayout fullScreenContent;
    @androidx.annotation.NonNull
    public final MagicIndicator indexTabView;
    /**
     * Visible whenever the header is not the viewer's own, including when the header is null,
     * which the implementation treats as isSelf false.
     */
    @androidx.annotation.NonNull
    public final LinearLayout otherUserLayout;
    /**
     * Shares one visibility with medalImgSdv: both are shown only when extInfo.medalImg is
     * non-empty, whatever the medal name or count hold.
     */
    @androidx.annotation.NonNull
    public final LinearLayout medalLayout;
    /**
     * Receives String.valueOf(medalCount), so a count of 0 is shown as "0" rather than hidden.
     */
    @androidx.annotation.NonNull
    public final ExcludeFontPaddingTextView medalCountTv;
    @androidx.annotation.NonNull
    public final SimpleDraweeView medalImgSdv;
    @androidx.annotation.NonNull
    public final TextView messageTv;
    @androidx.annotation.NonNull
    public final TextView middleCareTv;
    @androidx.annotation.NonNull
    public final LinearLayout peopleLayout;
    @androidx.annotation.NonNull
    public final View profileRoundCornerBg;
    @androidx.annotation.NonNull
    public final RelativeLayout userInfoLayout;
    /**
     * An empty or null signature is replaced by the no_sign_hint string resource before it is set
     * here.
     */
    @androidx.annotation.NonNull
    public final TextView signatureTv;
    @androidx.annotation.NonNull
    public final RelativeLayout topInfoLayout;
    @androidx.annotation.NonNull
    public final RelativeLayout topLayout;
    /**
     * Both this view and headerBlurSdv are loaded from the same header_url, so a change to the
     * avatar source has to cover both to keep them in step.
     */
    @androidx.annotation.NonNull
    public final SimpleDraweeView headerSdv;
    /**
     * The implementation gives this view the same visibility as otherUserLayout: visible when the
     * header is not the viewer's own, gone when it is.
     */
    @androidx.annotation.NonNull
    public final TextView selfOnlyView;
    /**
     * The same nickname is also written to a private userNameTv in the implementation.
     */
    @androidx.annotation.NonNull
    public final TextView nicknameTv;
    @androidx.annotation.NonNull
    public final RelativeLayout totalMedalLayout;
    @androidx.annotation.NonNull
    public final RelativeLayout totalStudyTimeLayout;
    /**
     * Shows studyDuration after integer division by 60, formatted with TextUtil.formatCountShort;
     * for example 150 gives 2 and 59 gives 0.
     */
    @androidx.annotation.NonNull
    public final ExcludeFontPaddingTextView studyTimeTv;
    /**
     * Gone when activityFrame is null or empty; otherwise loaded from that value as an image URL.
     */
    @androidx.annotation.NonNull
    public final SimpleDraweeView activityFrameSdv;
    /**
     * cityTv, careerTv and schoolTv each hide on their own when their bean value is null or empty,
     * and their text is set either way.
     */
    @androidx.annotation.NonNull
    public final TextView cityTv;
    @androidx.annotation.NonNull
    public final TextView userAgeTv;
    @androidx.annotation.NonNull
    public final TextView careerTv;
    @androidx.annotation.NonNull
    public final LinearLayout userDataLayout;
    @androidx.annotation.NonNull
    public final CommonExpandableTextView userDesTv;
    @androidx.annotation.NonNull
    public final SimpleDraweeView headerBlurSdv;
    @androidx.annotation.NonNull
    public final RelativeLayout userInfoTopLayout;
    @androidx.annotation.NonNull
    public final TextView userIpTv;
    @androidx.annotation.NonNull
    public final TextView schoolTv;
    @androidx.annotation.NonNull
    public final ViewPager viewPager;
    @androidx.annotation.NonNull
    public final RelativeLayout weekRankLayout;
    /**
     * Shows sevenStudyDurationRank passed with 500 to TextUtil.clampToString, exactly as that
     * helper returns it.
     */
    @androidx.annotation.NonNull
    public final ExcludeFontPaddingTextView weekRankTv;
    @androidx.annotation.NonNull
    public final RelativeLayout weekStudyTimeLayout;
    /**
     * Shows sevenStudyDuration divided by 60 with integer division and then formatted, in the same
     * way as studyTimeTv.
     */
    @androidx.annotation.NonNull
    public final ExcludeFontPaddingTextView weekStudyTimeTv;
    // variables
    protected PCHeaderBean header;


    /**
     * Arguments are matched by position, and their order is not the field order: selfOnlyView
     * comes right after userInfoLayout and signatureTv after headerSdv, so a subclass must follow
     * this list exactly, or two TextViews end up swapped with no compile error.
     */
    protected ProfileHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout actionBarBackgroundLayout
        , SimpleDraweeView actionBarBackgroundSdv
        , RelativeLayout actionBarLayout
        , AppBarLayout appbarLayout
        , ImageView backIv
        , CoordinatorLayout coordinatorLayout
        , TextView editProfileTv
        , LinearLayout fansLayout
        , TextView fansCountTv
        , TextView fansTipsTv
        , View fmBackgroundMask
        , LinearLayout followLayout
        , TextView followCountTv
        , TextView followTipsTv
        , FrameLayout fullScreenContent
        , MagicIndicator indexTabView
        , LinearLayout otherUserLayout
        , LinearLayout medalLayout
        , ExcludeFontPaddingTextView medalCountTv
        , SimpleDraweeView medalImgSdv
        , TextView messageTv
        , TextView middleCareTv
        , LinearLayout peopleLayout
        , View profileRoundCornerBg
        , RelativeLayout userInfoLayout
        , TextView selfOnlyView
        , RelativeLayout topInfoLayout
        , RelativeLayout topLayout
        , SimpleDraweeView headerSdv
        , TextView signatureTv
        , TextView nicknameTv
        , RelativeLayout totalMedalLayout
        , RelativeLayout totalStudyTimeLayout
        , ExcludeFontPaddingTextView studyTimeTv
        , SimpleDraweeView activityFrameSdv
        , TextView cityTv
        , TextView userAgeTv
        , TextView careerTv
        , LinearLayout userDataLayout
        , CommonExpandableTextView userDesTv
        , SimpleDraweeView headerBlurSdv
        , RelativeLayout userInfoTopLayout
        , TextView userIpTv
        , TextView schoolTv
        , ViewPager viewPager
        , RelativeLayout weekRankLayout
        , ExcludeFontPaddingTextView weekRankTv
        , RelativeLayout weekStudyTimeLayout
        , ExcludeFontPaddingTextView weekStudyTimeTv
    ) {
        // The count of observable local fields the base class reserves listeners for; the
        // implementation shown passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        // Every view is stored exactly as given, with no null check, so the @NonNull on each field
        // holds only if the subclass found every view.
        this.actionBarBackgroundLayout = actionBarBackgroundLayout;
        this.actionBarBackgroundSdv = actionBarBackgroundSdv;
        this.actionBarLayout = actionBarLayout;
        this.appbarLayout = appbarLayout;
        this.backIv = backIv;
        this.coordinatorLayout = coordinatorLayout;
        this.editProfileTv = editProfileTv;
        this.fansLayout = fansLayout;
        this.fansCountTv = fansCountTv;
        this.fansTipsTv = fansTipsTv;
        this.fmBackgroundMask = fmBackgroundMask;
        this.followLayout = followLayout;
        this.followCountTv = followCountTv;
        this.followTipsTv = followTipsTv;
        this.fullScreenContent = fullScreenContent;
        this.indexTabView = indexTabView;
        this.otherUserLayout = otherUserLayout;
        this.medalLayout = medalLayout;
        this.medalCountTv = medalCountTv;
        this.medalImgSdv = medalImgSdv;
        this.messageTv = messageTv;
        this.middleCareTv = middleCareTv;
        this.peopleLayout = peopleLayout;
        this.profileRoundCornerBg = profileRoundCornerBg;
        this.userInfoLayout = userInfoLayout;
        this.selfOnlyView = selfOnlyView;
        this.topInfoLayout = topInfoLayout;
        this.topLayout = topLayout;
        this.headerSdv = headerSdv;
        this.signatureTv = signatureTv;
        this.nicknameTv = nicknameTv;
        this.totalMedalLayout = totalMedalLayout;
        this.totalStudyTimeLayout = totalStudyTimeLayout;
        this.studyTimeTv = studyTimeTv;
        this.activityFrameSdv = activityFrameSdv;
        this.cityTv = cityTv;
        this.userAgeTv = userAgeTv;
        this.careerTv = careerTv;
        this.userDataLayout = userDataLayout;
        this.userDesTv = userDesTv;
        this.headerBlurSdv = headerBlurSdv;
        this.userInfoTopLayout = userInfoTopLayout;
        this.userIpTv = userIpTv;
        this.schoolTv = schoolTv;
        this.viewPager = viewPager;
        this.weekRankLayout = weekRankLayout;
        this.weekRankTv = weekRankTv;
        this.weekStudyTimeLayout = weekStudyTimeLayout;
        this.weekStudyTimeTv = weekStudyTimeTv;
    }
    /**
     * The implementation accepts null and then binds the empty state: zero counts, optional views
     * hidden, the no-signature hint and the not-self layout.
     */
    public abstract void setHeader(@Nullable PCHeaderBean header);

}
