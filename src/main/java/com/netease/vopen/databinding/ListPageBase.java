/*
 * Declares an abstract binding for a list page layout with fifteen public final view references.
 * They include three RecyclerViews (listView, gridView, secondListView), several LinearLayout
 * containers, a toolbar RelativeLayout and a LoadingView. It has no data variable and no abstract
 * method, so a subclass only supplies the views through the constructor.
 */
package com.netease.vopen.databinding;

import android.view.View;

public abstract class ListPageBase extends androidx.databinding.ViewDataBinding {
  // views
  public final android.widget.LinearLayout contentLayout;
  public final com.netease.vopen.view.ShadowLinearLayout shadowLayout;
  public final android.widget.LinearLayout headerLayout;
  public final androidx.recyclerview.widget.RecyclerView listView;
  public final android.widget.TextView titleTv;
  public final android.widget.LinearLayout footerLayout;
  public final android.widget.LinearLayout bottomLayout;
  public final androidx.recyclerview.widget.RecyclerView gridView;
  public final androidx.recyclerview.widget.RecyclerView secondListView;
  public final android.widget.LinearLayout emptyLayout;
  public final android.widget.LinearLayout loadingContainer;
  public final android.widget.TextView subtitleTv;
  public final android.widget.TextView actionTv;
  public final android.widget.RelativeLayout toolbarLayout;
  public final com.netease.vopen.view.LoadingView loadingView;

  /**
   * Each view argument is stored unchanged in the field of the same name. bindingComponent, root
   * and localFieldCount go to ViewDataBinding.
   */
  protected ListPageBase(
      Object bindingComponent,
      View root,
      int localFieldCount,
      android.widget.LinearLayout contentLayout,
      com.netease.vopen.view.ShadowLinearLayout shadowLayout,
      android.widget.LinearLayout headerLayout,
      androidx.recyclerview.widget.RecyclerView listView,
      android.widget.TextView titleTv,
      android.widget.LinearLayout footerLayout,
      android.widget.LinearLayout bottomLayout,
      androidx.recyclerview.widget.RecyclerView gridView,
      androidx.recyclerview.widget.RecyclerView secondListView,
      android.widget.LinearLayout emptyLayout,
      android.widget.LinearLayout loadingContainer,
      android.widget.TextView subtitleTv,
      android.widget.TextView actionTv,
      android.widget.RelativeLayout toolbarLayout,
      com.netease.vopen.view.LoadingView loadingView) {
    // The super call comes first, as Java requires. Because the fields are final, the references
    // given here stay fixed for the binding's whole life.
    super(bindingComponent, root, localFieldCount);
    this.contentLayout = contentLayout;
    this.shadowLayout = shadowLayout;
    this.headerLayout = headerLayout;
    this.listView = listView;
    this.titleTv = titleTv;
    this.footerLayout = footerLayout;
    this.bottomLayout = bottomLayout;
    this.gridView = gridView;
    this.secondListView = secondListView;
    this.emptyLayout = emptyLayout;
    this.loadingContainer = loadingContainer;
    this.subtitleTv = subtitleTv;
    this.actionTv = actionTv;
    this.toolbarLayout = toolbarLayout;
    this.loadingView = loadingView;
  }
}
