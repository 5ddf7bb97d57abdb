/*
 * Abstract binding for one course rating entry. It exposes thirteen views as public final fields,
 * among them the avatar, user name, review time, star view, two expandable text views, the vote
 * icon and an error layout. It holds one bound variable, a CourseRateItemBean. The protected
 * constructor stores every view after the base setup, and setItem is left abstract so the concrete
 * binding can store the bean and trigger a rebind.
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
import com.netease.vopen.feature.pay.beans.CourseRateItemBean;
import com.netease.vopen.feature.pay.ui.views.CourseRateStarViewSmall;
import com.netease.vopen.view.CommonExpandableTextView;

public abstract class CourseRateItemBinding extends ViewDataBinding {

  // views
  public final LinearLayout alarmLayout;
  public final SimpleDraweeView avatar;
  public final TextView errorText;
  public final CommonExpandableTextView expandedText;
  public final View itemLine;
  public final RelativeLayout rootLayout;
  public final LinearLayout learnInfoLayout;
  public final TextView userNameText;
  public final FrameLayout replayLayout;
  public final CommonExpandableTextView replyExpandedText;
  public final CourseRateStarViewSmall starView;
  public final TextView reviewTimeText;
  public final ImageView voteIcon;

  // variables
  protected CourseRateItemBean item;

  /**
   * Declared abstract so the concrete binding can mark its dirty bit and request a rebind whenever
   * a new bean arrives.
   */
  public abstract void setItem(CourseRateItemBean item);

  protected CourseRateItemBinding(Object bindingComponent, View root, int localFieldCount,
                                  LinearLayout alarmLayout,
                                  SimpleDraweeView avatar,
                                  TextView errorText,
                                  CommonExpandableTextView expandedText, View itemLine,
                                  RelativeLayout rootLayout, LinearLayout learnInfoLayout,
                                  TextView userNameText, FrameLayout replayLayout,
                                  CommonExpandableTextView replyExpandedText,
                                  CourseRateStarViewSmall starView, TextView reviewTimeText,
                                  ImageView voteIcon) {
    super(bindingComponent, root, localFieldCount);
    this.alarmLayout = alarmLayout;
    this.avatar = avatar;
    this.errorText = errorText;
    this.expandedText = expandedText;
    this.itemLine = itemLine;
    this.rootLayout = rootLayout;
    this.learnInfoLayout = learnInfoLayout;
    this.userNameText = userNameText;
    this.replayLayout = replayLayout;
    this.replyExpandedText = replyExpandedText;
    this.starView = starView;
    this.reviewTimeText = reviewTimeText;
    this.voteIcon = voteIcon;
  }
}
