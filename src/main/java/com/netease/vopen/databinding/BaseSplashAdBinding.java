/*
 * Base type that exposes the eleven views of the splash ad layout as public final fields: an image
 * view, a Lottie block with title and description, text and image markers, a skip text and a logo
 * container. SplashAdBinding finds the views and passes them to the constructor, which stores them
 * after the ViewDataBinding constructor runs.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class BaseSplashAdBinding extends ViewDataBinding {

  public final SimpleDraweeView adImageSdv;

  public final TextView adLottieDesc;

  public final LinearLayout adLottieLayout;

  public final TextView adLottieTitle;

  public final LottieAnimationView adLottieView;

  public final TextView adResourceTv;

  public final TextView adSkip;

  public final ImageView ivAdThirdTips;

  public final FrameLayout logoLayout;

  /**
   * A child layout passed in from slot 1, separate from the root, which SplashAdBinding keeps in
   * its own private field.
   */
  public final RelativeLayout splashAdLayout;

  public final ImageView welcomeAdTag;

  /**
   * Parameters follow alphabetical field order, so SplashAdBinding reorders slots. For example,
   * adImageSdv comes from slot 2 and splashAdLayout from slot 1.
   */
  protected BaseSplashAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleDraweeView adImageSdv, TextView adLottieDesc, LinearLayout adLottieLayout,
      TextView adLottieTitle, LottieAnimationView adLottieView, TextView adResourceTv,
      TextView adSkip, ImageView ivAdThirdTips, FrameLayout logoLayout,
      RelativeLayout splashAdLayout, ImageView welcomeAdTag) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adImageSdv = adImageSdv;
    this.adLottieDesc = adLottieDesc;
    this.adLottieLayout = adLottieLayout;
    this.adLottieTitle = adLottieTitle;
    this.adLottieView = adLottieView;
    this.adResourceTv = adResourceTv;
    this.adSkip = adSkip;
    this.ivAdThirdTips = ivAdThirdTips;
    this.logoLayout = logoLayout;
    this.splashAdLayout = splashAdLayout;
    this.welcomeAdTag = welcomeAdTag;
  }
}
