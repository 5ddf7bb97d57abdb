/*
 * Base type for a video note list item. It exposes six views as public fields and keeps the bound
 * item in noteItem. VideoNoteItemBinding stores the item through setItem and reads it back when
 * binding runs.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.feature.note.bean.AddNoteItemBean;
import com.netease.vopen.view.ExcludeFontPaddingTextView;

public abstract class BaseVideoNoteItemBinding extends ViewDataBinding {
  public final ExcludeFontPaddingTextView movieTitleTv;

  public final RelativeLayout rootLayout;

  public final TextView videoCountTv;

  public final SimpleDraweeView imageSdv;

  public final RelativeLayout videoImageLayout;

  public final TextView videoTimeTv;

  /**
   * Set only through setItem, so it stays null until an item is given and the views then bind with
   * null values.
   */
  protected AddNoteItemBean noteItem;

  /**
   * Parameter order differs from the order the fields are declared in, so argument positions must
   * be checked against this list, not against the fields.
   */
  protected BaseVideoNoteItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, TextView videoCountTv, SimpleDraweeView imageSdv,
      RelativeLayout videoImageLayout, TextView videoTimeTv,
      ExcludeFontPaddingTextView movieTitleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.movieTitleTv = movieTitleTv;
    this.rootLayout = rootLayout;
    this.videoCountTv = videoCountTv;
    this.imageSdv = imageSdv;
    this.videoImageLayout = videoImageLayout;
    this.videoTimeTv = videoTimeTv;
  }

  /**
   * Implementations store the item and schedule a rebind instead of updating the views at once.
   */
  public abstract void setItem(AddNoteItemBean noteItem);
}
