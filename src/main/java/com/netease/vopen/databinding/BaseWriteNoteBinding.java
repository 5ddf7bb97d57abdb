/*
 * Abstract binding base for a note list screen with a write-note button and image over a loading
 * view and a pull-to-refresh list. A subclass finds the root layout and these views and passes
 * them in. The constructor lets ViewDataBinding take the component, root and observed-field count,
 * then stores each reference.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

public abstract class BaseWriteNoteBinding extends ViewDataBinding {
  public final LoadingView loadingView;

  public final PullToRefreshRecyclerView refreshView;

  public final RelativeLayout rootLayout;

  public final TextView writeNoteButton;

  public final ImageView writeNoteImage;

  /**
   * Every reference is final, so it is fixed here and must never be null-checked later.
   */
  protected BaseWriteNoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingView loadingView, PullToRefreshRecyclerView refreshView, RelativeLayout rootLayout,
      TextView writeNoteButton, ImageView writeNoteImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingView = loadingView;
    this.refreshView = refreshView;
    this.rootLayout = rootLayout;
    this.writeNoteButton = writeNoteButton;
    this.writeNoteImage = writeNoteImage;
  }
}
