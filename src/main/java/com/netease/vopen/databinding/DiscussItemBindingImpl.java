/*
 * Binds an SCDiscussBean to a discussion item. It fills the topic name, description and score
 * texts, a hot icon, and the author's avatar, name and text from the bean's topicContent.
 * setDiscuss stores the bean and sets dirty bit 0x1, invalidateAll sets 0x2, and executeBindings
 * does its work whenever either bit is present. In that pass, nulls are tolerated at both levels,
 * the bean and its topicContent. A recent score above 300 switches the score text to a fixed
 * string resource and picks the other of two icons, and all results are then pushed to the views
 * in one block.
 */
package com.netease.vopen.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.image.ImageHelper;
import com.netease.vopen.feature.studycenter.beans.SCDiscussBean;

public class DiscussItemBindingImpl extends DiscussItemBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Holds slots only for views reached by id. Slots 1 to 7 are the bound views, among them
   * userNameText (6) and descriptionText (7), which exist only in this class.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.topic_icon_iv, 8);
    sViewsWithIds.put(R.id.idea_layout, 9);
    sViewsWithIds.put(R.id.idea_image_container, 10);
    sViewsWithIds.put(R.id.idea_image_1, 11);
    sViewsWithIds.put(R.id.idea_image_2, 12);
    sViewsWithIds.put(R.id.idea_image_3, 13);
    sViewsWithIds.put(R.id.image_tag_layout, 14);
    sViewsWithIds.put(R.id.image_tag_count, 15);
    sViewsWithIds.put(R.id.bottom_line, 16);
  }
  // views
  private final RelativeLayout rootLayout;
  private final TextView userNameText;
  private final TextView descriptionText;

  public DiscussItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 17 slots cover indexes 0 to 16, the highest being bottomLine.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private DiscussItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (View) bindings[16]
        , (ImageView) bindings[2]
        , (SimpleDraweeView) bindings[11]
        , (SimpleDraweeView) bindings[12]
        , (SimpleDraweeView) bindings[13]
        , (RelativeLayout) bindings[10]
        , (LinearLayout) bindings[9]
        , (SimpleDraweeView) bindings[5]
        , (TextView) bindings[15]
        , (RelativeLayout) bindings[14]
        , (TextView) bindings[4]
        , (TextView) bindings[3]
        , (ImageView) bindings[8]
        , (TextView) bindings[1]
        );
    // Clears the tags of the bound views after mapping so those tags are free again.
    this.hotIcon.setTag(null);
    this.userAvatar.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.userNameText = (TextView) bindings[6];
    this.userNameText.setTag(null);
    this.descriptionText = (TextView) bindings[7];
    this.descriptionText.setTag(null);
    this.topicDescText.setTag(null);
    this.topicScoreText.setTag(null);
    this.topicNameText.setTag(null);
    setRootTag(root);
    // Forces a full first bind, so before any setDiscuss the score text already shows "0" and the
    // icon is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setDiscuss(SCDiscussBean Discuss) {
    this.mDiscuss = Discuss;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Announces property id 2 to listeners before requesting the rebind; the views change later.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reads and clears the flags under the lock, so changes made during this pass set new bits and
    // schedule another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String discussTopicContentDescription = null;
    java.lang.String scscUserTopicTopicScore = null;
    int scDiscussTopicRecentScore = 0;
    com.netease.vopen.feature.studycenter.beans.SCDiscussBean discuss = mDiscuss;
    java.lang.String javaLangStringTopicScore = null;
    java.lang.String discussTopicContentUserName = null;
    com.netease.vopen.feature.studycenter.beans.SCDiscussBean.TopicContent discussTopicContent = null;
    java.lang.String discussTopicDesc = null;
    int isHot = 0;
    java.lang.String discussTopicContentUserPhoto = null;
    Drawable hotIconAndroidDrawableIconTopicHotGreenHotIconAndroidDrawableIconTopicHotRed = null;
    java.lang.String discussTopicName = null;

    if ((dirtyFlags & 0x3L) != 0) {



        // With a null bean every local keeps its default: null strings and a recent score of 0,
        // which later counts as not hot.
        if (discuss != null) {
          // read discuss.topicContent
          discussTopicContent = discuss.topicContent;
          // read discuss.topicRecentScore
          scDiscussTopicRecentScore = discuss.topicRecentScore;
          // read discuss.topicDesc
          discussTopicDesc = discuss.topicDesc;
          // read discuss.topicName
          discussTopicName = discuss.topicName;
        }


        // topicContent may be null even when the bean is not; in that case the avatar, user name
        // and description are all bound as null.
        if (discussTopicContent != null) {
          // read discuss.topicContent.description
          discussTopicContentDescription = discussTopicContent.description;
          // read discuss.topicContent.userName
          discussTopicContentUserName = discussTopicContent.userName;
          // read discuss.topicContent.userPhoto
          discussTopicContentUserPhoto = discussTopicContent.userPhoto;
        }


        // a topic counts as hot once its recent score passes 300
        isHot = (scDiscussTopicRecentScore > 300) ? 1 : 0;
      // 0x10 marks the non-hot case, in which the plain score is shown
      if((dirtyFlags & 0x3L) != 0) {
        // Example: a recent score of 350 gives isHot 1 and leaves 0x10 clear, while a recent score
        // of 300 gives isHot 0 and sets 0x10.
        if(isHot != 0) {
            dirtyFlags |= 0x8L;
            dirtyFlags |= 0x20L;
        }
        else {
            dirtyFlags |= 0x4L;
            dirtyFlags |= 0x10L;
        }
      }

        // Looks up the drawable through the hot icon's own context on every pass; isHot chooses
        // between the two resources.
        hotIconAndroidDrawableIconTopicHotGreenHotIconAndroidDrawableIconTopicHotRed = AppCompatResources.getDrawable(hotIcon.getContext(), isHot != 0 ? R.drawable.icon_topic_hot_green : R.drawable.icon_topic_hot_red);
    }
    // Turns the plain score into text; for example, topicScore 42 becomes "42" and a null bean
    // yields "0". The value stays null when the topic is hot or when no rebind bit is set.
    scscUserTopicTopicScore = ((dirtyFlags & 0x10L) != 0) ? String.valueOf(discuss != null ? discuss.topicScore : 0) : null;
    // Hot topics show the topic_hot_up string instead of a number. Resources are read through the
    // score view, guarded by the same 0x3 test as the rest of the pass.
    javaLangStringTopicScore = ((dirtyFlags & 0x3L) != 0) ? (isHot != 0 ? topicScoreText.getResources().getString(R.string.topic_hot_up) : scscUserTopicTopicScore) : null;
    if ((dirtyFlags & 0x3L) != 0) {

      // All seven views are written together, so a rebind replaces every bound value, nulls
      // included.
      ImageViewBindingAdapter.setImageDrawable(this.hotIcon, hotIconAndroidDrawableIconTopicHotGreenHotIconAndroidDrawableIconTopicHotRed);
      // Hands the raw photo string to ImageHelper.loadImage; it is null when the bean or its
      // topicContent is missing.
      ImageHelper.loadImage(this.userAvatar, discussTopicContentUserPhoto);
      TextViewBindingAdapter.setText(this.userNameText, discussTopicContentUserName);
      TextViewBindingAdapter.setText(this.descriptionText, discussTopicContentDescription);
      TextViewBindingAdapter.setText(this.topicDescText, discussTopicDesc);
      TextViewBindingAdapter.setText(this.topicScoreText, javaLangStringTopicScore);
      TextViewBindingAdapter.setText(this.topicNameText, discussTopicName);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Other ids are refused with false, and a value of another type throws ClassCastException.
    if (com.netease.vopen.BR.discuss == variableId) {
      setDiscuss((SCDiscussBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing observable is tracked, so a field change never marks this binding dirty.
    return false;
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
