/*
 * A back-to-top button image that starts hidden. Clicks go to a BackTopClickListener and scroll
 * listeners for RecyclerView or ListView, each built around this view, are handed to callers to
 * attach. The package-private fields visible, listener and scrollDistance are state those helper
 * classes can reach; hide and show change only the visibility.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.netease.vopen.R;

public class BackTopView extends AppCompatImageView {

  public BackTopView(Context context) {
    this(context, null);
  }

  public BackTopView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BackTopView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    setImageResource(R.drawable.icon_back_top);
    setOnClickListener(new BackTopClickListener(this));
    // The button stays hidden until show is called.
    setVisibility(GONE);
  }

  boolean visible = false;

  final void hide() {
    setVisibility(GONE);
  }

  final void show() {
    setVisibility(VISIBLE);
  }

  public interface OnBackTopListener {
    void onBackTop();
  }

  OnBackTopListener listener;
  int scrollDistance;

  public void setOnBackTopListener(OnBackTopListener listener) {
    this.listener = listener;
  }

  /**
   * Each call builds a new listener bound to this view, so keep and attach the returned object
   * rather than calling this again for the same list.
   */
  public RecyclerView.OnScrollListener getRecyclerViewOnScrollListener() {
    return new BackTopScrollListener(this);
  }

  public AbsListView.OnScrollListener getListViewOnScrollListener() {
    return new BackTopAbsScrollListener(this);
  }

}
