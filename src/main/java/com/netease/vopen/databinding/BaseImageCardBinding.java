/*
 * Abstract binding base that holds final references to the views of an image card: cover and play
 * icons, an overlay frame, share and delete buttons, a title, content and footer containers and a
 * Fresco avatar. A concrete subclass looks the views up and passes them in. The constructor hands
 * the binding component, root and observed-field count to ViewDataBinding, then stores each view
 * once.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class BaseImageCardBinding extends ViewDataBinding {
  public final ImageView coverImage;

  public final ImageView playIcon;

  public final FrameLayout overlayLayout;

  public final ImageView shareImage;

  public final ImageView deleteImage;

  public final TextView titleText;

  public final RelativeLayout contentLayout;

  public final RelativeLayout footerLayout;

  public final SimpleDraweeView avatarView;

  /**
   * The views arrive already cast, in parameter order, so a subclass must match each position
   * exactly.
   */
  protected BaseImageCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView coverImage, ImageView playIcon, FrameLayout overlayLayout, ImageView shareImage,
      ImageView deleteImage, TextView titleText, RelativeLayout contentLayout,
      RelativeLayout footerLayout, SimpleDraweeView avatarView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.playIcon = playIcon;
    this.overlayLayout = overlayLayout;
    this.shareImage = shareImage;
    this.deleteImage = deleteImage;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.avatarView = avatarView;
  }
}
