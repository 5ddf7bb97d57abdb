/*
 * Keeps final references to the 20 views of one inflated layout: one RelativeLayout, two
 * ImageViews, four SimpleDraweeViews, four LinearLayouts and nine TextViews. A subclass builds it
 * through the protected constructor, which passes the binding component, root and local field
 * count up to ViewDataBinding before storing each view. Nothing is reassigned afterwards. Callers
 * read the public fields directly, and the class adds no methods or other state.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by HomeSignPopBinding, set once in the constructor in parameter order.
 */
public abstract class HomeSignPopBase extends ViewDataBinding {
    @NonNull
    public final android.widget.RelativeLayout homeSignPopRl;
    @NonNull
    public final android.widget.ImageView closeButton;
    @NonNull
    public final android.widget.ImageView rewardButton;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView popupImage;
    /**
     * The three reward groups appear in the order image, LinearLayout, name. The LinearLayout
     * names count from 0 while the reward names count from 1, so homeSignPopV2Prize0Ll sits beside
     * reward1Image and reward1Name.
     */
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView reward1Image;
    @NonNull
    public final android.widget.LinearLayout homeSignPopV2Prize0Ll;
    @NonNull
    public final android.widget.TextView reward1Name;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView reward2Image;
    @NonNull
    public final android.widget.LinearLayout homeSignPopV2Prize1Ll;
    @NonNull
    public final android.widget.TextView reward2Name;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView reward3Image;
    @NonNull
    public final android.widget.LinearLayout homeSignPopV2Prize2Ll;
    @NonNull
    public final android.widget.TextView reward3Name;
    /**
     * All three tip TextViews come after reward3Name instead of inside their groups, so a reward's
     * name and tip are far apart in the argument list.
     */
    @NonNull
    public final android.widget.TextView reward1Tip;
    @NonNull
    public final android.widget.TextView reward2Tip;
    @NonNull
    public final android.widget.TextView reward3Tip;
    @NonNull
    public final android.widget.LinearLayout homeSignPopV2TopLl;
    @NonNull
    public final android.widget.TextView signRewardText;
    @NonNull
    public final android.widget.TextView newUserTipText;
    @NonNull
    public final android.widget.TextView titleText;

    /**
     * Nine TextView and four LinearLayout parameters share types, so exchanging two of them, for
     * example reward1Name and reward1Tip, still compiles yet binds each field to the other view;
     * the subclass must pass views in exactly this order.
     */
    protected HomeSignPopBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout homeSignPopRl
        , android.widget.ImageView closeButton
        , android.widget.ImageView rewardButton
        , com.facebook.drawee.view.SimpleDraweeView popupImage
        , com.facebook.drawee.view.SimpleDraweeView reward1Image
        , android.widget.LinearLayout homeSignPopV2Prize0Ll
        , android.widget.TextView reward1Name
        , com.facebook.drawee.view.SimpleDraweeView reward2Image
        , android.widget.LinearLayout homeSignPopV2Prize1Ll
        , android.widget.TextView reward2Name
        , com.facebook.drawee.view.SimpleDraweeView reward3Image
        , android.widget.LinearLayout homeSignPopV2Prize2Ll
        , android.widget.TextView reward3Name
        , android.widget.TextView reward1Tip
        , android.widget.TextView reward2Tip
        , android.widget.TextView reward3Tip
        , android.widget.LinearLayout homeSignPopV2TopLl
        , android.widget.TextView signRewardText
        , android.widget.TextView newUserTipText
        , android.widget.TextView titleText
    ) {
        // The super call must come first; each final field below is then assigned exactly once.
        super(_bindingComponent, _root, _localFieldCount);
        this.homeSignPopRl = homeSignPopRl;
        this.closeButton = closeButton;
        this.rewardButton = rewardButton;
        this.popupImage = popupImage;
        this.reward1Image = reward1Image;
        this.homeSignPopV2Prize0Ll = homeSignPopV2Prize0Ll;
        this.reward1Name = reward1Name;
        this.reward2Image = reward2Image;
        this.homeSignPopV2Prize1Ll = homeSignPopV2Prize1Ll;
        this.reward2Name = reward2Name;
        this.reward3Image = reward3Image;
        this.homeSignPopV2Prize2Ll = homeSignPopV2Prize2Ll;
        this.reward3Name = reward3Name;
        this.reward1Tip = reward1Tip;
        this.reward2Tip = reward2Tip;
        this.reward3Tip = reward3Tip;
        this.homeSignPopV2TopLl = homeSignPopV2TopLl;
        this.signRewardText = signRewardText;
        this.newUserTipText = newUserTipText;
        this.titleText = titleText;
    }
}
