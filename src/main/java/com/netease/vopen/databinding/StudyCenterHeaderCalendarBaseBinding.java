/*
 * Base type exposing 36 views of the study calendar header as public final fields, named by
 * section: calendar, plan, time, weekly rank, medal, grow-up, wminute and login. It declares no
 * variables and no binding logic; a subclass maps the views from the inflated tree and passes them
 * to the single constructor, which only stores them.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.view.progressbar.RoundProgressBar;
import com.netease.vopen.widget.progress.HorizontalProgressBar;

public abstract class StudyCenterHeaderCalendarBaseBinding extends ViewDataBinding {
  public final RelativeLayout growUpLl;

  public final RelativeLayout growUpRoot;

  public final LinearLayout calendarLl;

  public final RelativeLayout loginRoot;

  /**
   * loginShadow and wminuteDivider are typed as plain View, so only View methods are available on
   * them without a cast.
   */
  public final View loginShadow;

  public final LinearLayout medalLl;

  public final RelativeLayout medalNullRl;

  /**
   * medalNullSdv, medalSdv and wminuteLevelSdv are Fresco image views, normally loaded by URI
   * through setImageURI.
   */
  public final SimpleDraweeView medalNullSdv;

  public final TextView medalNullTv;

  public final RelativeLayout medalRl;

  public final RelativeLayout medalRoot;

  public final SimpleDraweeView medalSdv;

  public final TextView medalTitleTv;

  public final TextView medalTotaluseTv;

  public final TextView medalTv;

  public final LinearLayout planLl;

  /**
   * The only list view here; this binding sets no adapter or layout manager on it.
   */
  public final RecyclerView recycler;

  public final ImageView timeFinishIv;

  public final LinearLayout timeLl;

  public final ImageView timeModifyIv;

  /**
   * timeProgress and wminuteProgress use app widget types, so the subclass's casts must name those
   * exact classes.
   */
  public final RoundProgressBar timeProgress;

  public final RelativeLayout timeRoot;

  public final TextView timeShareTv;

  public final TextView timeSignTv;

  public final TextView timeTitleTv;

  public final TextView timeTv;

  public final TextView timeWeekRankTv;

  public final RelativeLayout timeWeekRoot;

  public final TextView timeWeekTitleTv;

  public final View wminuteDivider;

  public final SimpleDraweeView wminuteLevelSdv;

  public final TextView wminuteLine1Tv;

  public final TextView wminuteLine2Tv;

  public final ImageView wminuteLogo;

  public final HorizontalProgressBar wminuteProgress;

  public final RelativeLayout wminuteRl;

  /**
   * Parameters are stored in declaration order, but the subclass fills them from scattered slots,
   * e.g. growUpLl from slot 21 and calendarLl from slot 1, so adding a field needs a new parameter
   * here and a matching cast in the subclass.
   */
  protected StudyCenterHeaderCalendarBaseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout growUpLl, RelativeLayout growUpRoot,
      LinearLayout calendarLl, RelativeLayout loginRoot, View loginShadow, LinearLayout medalLl,
      RelativeLayout medalNullRl, SimpleDraweeView medalNullSdv, TextView medalNullTv,
      RelativeLayout medalRl, RelativeLayout medalRoot, SimpleDraweeView medalSdv,
      TextView medalTitleTv, TextView medalTotaluseTv, TextView medalTv, LinearLayout planLl,
      RecyclerView recycler, ImageView timeFinishIv, LinearLayout timeLl, ImageView timeModifyIv,
      RoundProgressBar timeProgress, RelativeLayout timeRoot, TextView timeShareTv,
      TextView timeSignTv, TextView timeTitleTv, TextView timeTv, TextView timeWeekRankTv,
      RelativeLayout timeWeekRoot, TextView timeWeekTitleTv, View wminuteDivider,
      SimpleDraweeView wminuteLevelSdv, TextView wminuteLine1Tv, TextView wminuteLine2Tv,
      ImageView wminuteLogo, HorizontalProgressBar wminuteProgress, RelativeLayout wminuteRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.growUpLl = growUpLl;
    this.growUpRoot = growUpRoot;
    this.calendarLl = calendarLl;
    this.loginRoot = loginRoot;
    this.loginShadow = loginShadow;
    this.medalLl = medalLl;
    this.medalNullRl = medalNullRl;
    this.medalNullSdv = medalNullSdv;
    this.medalNullTv = medalNullTv;
    this.medalRl = medalRl;
    this.medalRoot = medalRoot;
    this.medalSdv = medalSdv;
    this.medalTitleTv = medalTitleTv;
    this.medalTotaluseTv = medalTotaluseTv;
    this.medalTv = medalTv;
    this.planLl = planLl;
    this.recycler = recycler;
    this.timeFinishIv = timeFinishIv;
    this.timeLl = timeLl;
    this.timeModifyIv = timeModifyIv;
    this.timeProgress = timeProgress;
    this.timeRoot = timeRoot;
    this.timeShareTv = timeShareTv;
    this.timeSignTv = timeSignTv;
    this.timeTitleTv = timeTitleTv;
    this.timeTv = timeTv;
    this.timeWeekRankTv = timeWeekRankTv;
    this.timeWeekRoot = timeWeekRoot;
    this.timeWeekTitleTv = timeWeekTitleTv;
    this.wminuteDivider = wminuteDivider;
    this.wminuteLevelSdv = wminuteLevelSdv;
    this.wminuteLine1Tv = wminuteLine1Tv;
    this.wminuteLine2Tv = wminuteLine2Tv;
    this.wminuteLogo = wminuteLogo;
    this.wminuteProgress = wminuteProgress;
    this.wminuteRl = wminuteRl;
  }
}
