/*
 * Exposes the views of a sign-in task row: an icon, title, score and status texts, a LinearLayout
 * around the task content, and a bottom divider typed as plain View. They are fixed in the
 * protected constructor. No bound variable is declared, so the class only offers typed access to
 * these views.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public abstract class SigninTaskItemBinding extends ViewDataBinding {
  public final View bottomDivider;

  public final SimpleDraweeView icon;

  public final LinearLayout taskLayout;

  public final TextView scoreText;

  public final TextView statusText;

  public final TextView titleText;

  protected SigninTaskItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomDivider, SimpleDraweeView icon, LinearLayout taskLayout, TextView scoreText,
      TextView statusText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomDivider = bottomDivider;
    this.icon = icon;
    this.taskLayout = taskLayout;
    this.scoreText = scoreText;
    this.statusText = statusText;
    this.titleText = titleText;
  }
}
