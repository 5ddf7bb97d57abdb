/*
 * Base type that exposes the seventeen views of the note detail layout as public final fields: a
 * top area with owner image, title and close button, a web view, and a tool row with catalogue,
 * like, store and share entries plus a write button. NoteDetailBinding finds each view and passes
 * it to the constructor.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.view.webvideo.common.CommonWebView;

public abstract class BaseNoteDetailBinding extends ViewDataBinding {

  public final ImageView closeBtn;

  public final ImageView noteCatalogueIv;

  public final LinearLayout noteCatalogueLayout;

  public final ImageView noteLikeIv;

  public final LinearLayout noteLikeLayout;

  public final SimpleDraweeView noteOwnerSdv;

  public final ImageView noteShareIv;

  public final ImageView noteStoreIv;

  public final LinearLayout noteStoreLayout;

  public final TextView noteTitleTv;

  /**
   * The root view itself is kept here as a public field, so NoteDetailBinding declares no root
   * field of its own and uses this one.
   */
  public final RelativeLayout rootLayout;

  public final LinearLayout shareLayout;

  public final RelativeLayout toolLayout;

  public final LinearLayout topLayout;

  public final View topLine;

  public final CommonWebView webView;

  public final FrameLayout writeNoteBtn;

  /**
   * Parameters come in alphabetical field order, not layout order. NoteDetailBinding maps its
   * slots to them; for example, slot 4 (close_btn) comes first and slot 0, the root, is eleventh.
   */
  protected BaseNoteDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeBtn, ImageView noteCatalogueIv, LinearLayout noteCatalogueLayout,
      ImageView noteLikeIv, LinearLayout noteLikeLayout, SimpleDraweeView noteOwnerSdv,
      ImageView noteShareIv, ImageView noteStoreIv, LinearLayout noteStoreLayout,
      TextView noteTitleTv, RelativeLayout rootLayout, LinearLayout shareLayout,
      RelativeLayout toolLayout, LinearLayout topLayout, View topLine, CommonWebView webView,
      FrameLayout writeNoteBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeBtn = closeBtn;
    this.noteCatalogueIv = noteCatalogueIv;
    this.noteCatalogueLayout = noteCatalogueLayout;
    this.noteLikeIv = noteLikeIv;
    this.noteLikeLayout = noteLikeLayout;
    this.noteOwnerSdv = noteOwnerSdv;
    this.noteShareIv = noteShareIv;
    this.noteStoreIv = noteStoreIv;
    this.noteStoreLayout = noteStoreLayout;
    this.noteTitleTv = noteTitleTv;
    this.rootLayout = rootLayout;
    this.shareLayout = shareLayout;
    this.toolLayout = toolLayout;
    this.topLayout = topLayout;
    this.topLine = topLine;
    this.webView = webView;
    this.writeNoteBtn = writeNoteBtn;
  }
}
