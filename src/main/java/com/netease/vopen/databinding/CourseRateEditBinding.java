/*
 * Abstract binding for the course rating editor. It keeps the action bar, its cancel and publish
 * buttons, the title, the star rating view and the text input as public final fields. A subclass
 * supplies all six views to the protected constructor, which stores them after the base
 * ViewDataBinding setup; the class holds no variables.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.feature.pay.ui.views.CourseRateStarView;

public abstract class CourseRateEditBinding extends ViewDataBinding {

  // views
  public final RelativeLayout actionBarLayout;
  public final TextView cancelButton;
  public final CourseRateStarView courseStarView;
  public final TextView publishButton;
  public final EditText rateEditText;
  public final TextView titleText;

  protected CourseRateEditBinding(Object bindingComponent, View root, int localFieldCount,
                                  RelativeLayout actionBarLayout,
                                  TextView cancelButton,
                                  CourseRateStarView courseStarView, TextView publishButton,
                                  EditText rateEditText, TextView titleText) {
    super(bindingComponent, root, localFieldCount);
    this.actionBarLayout = actionBarLayout;
    this.cancelButton = cancelButton;
    this.courseStarView = courseStarView;
    this.publishButton = publishButton;
    this.rateEditText = rateEditText;
    this.titleText = titleText;
  }
}
