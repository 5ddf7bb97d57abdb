/*
 * Exposes the views of one discussion item as public final fields and keeps the SCDiscussBean last
 * given to setDiscuss. The protected constructor sets the fields once from the views a subclass
 * resolves. Outside code can then reach them directly, while the subclass decides how the bean's
 * topic name, description, score and author data reach the views. Views a subclass binds
 * privately, such as its user name and description texts, are not declared here.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.feature.studycenter.beans.SCDiscussBean;

public abstract class DiscussItemBinding extends ViewDataBinding {
  public final View bottomLine;

  public final ImageView hotIcon;

  public final SimpleDraweeView ideaImage1;

  public final SimpleDraweeView ideaImage2;

  public final SimpleDraweeView ideaImage3;

  public final RelativeLayout ideaImageContainer;

  public final LinearLayout ideaLayout;

  public final SimpleDraweeView userAvatar;

  public final TextView imageTagCount;

  public final RelativeLayout imageTagLayout;

  public final TextView topicDescText;

  public final TextView topicScoreText;

  public final ImageView topicIcon;

  public final TextView topicNameText;

  /**
   * Bean last passed to setDiscuss. Null is allowed; the subclass then shows empty texts and a
   * score of "0".
   */
  protected SCDiscussBean mDiscuss;

  protected DiscussItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomLine, ImageView hotIcon, SimpleDraweeView ideaImage1,
      SimpleDraweeView ideaImage2, SimpleDraweeView ideaImage3, RelativeLayout ideaImageContainer,
      LinearLayout ideaLayout, SimpleDraweeView userAvatar, TextView imageTagCount,
      RelativeLayout imageTagLayout, TextView topicDescText, TextView topicScoreText,
      ImageView topicIcon, TextView topicNameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLine = bottomLine;
    this.hotIcon = hotIcon;
    this.ideaImage1 = ideaImage1;
    this.ideaImage2 = ideaImage2;
    this.ideaImage3 = ideaImage3;
    this.ideaImageContainer = ideaImageContainer;
    this.ideaLayout = ideaLayout;
    this.userAvatar = userAvatar;
    this.imageTagCount = imageTagCount;
    this.imageTagLayout = imageTagLayout;
    this.topicDescText = topicDescText;
    this.topicScoreText = topicScoreText;
    this.topicIcon = topicIcon;
    this.topicNameText = topicNameText;
  }

  /**
   * Stores the bean and schedules a rebind; the views change on the next binding pass.
   */
  public abstract void setDiscuss(SCDiscussBean discuss);
}
