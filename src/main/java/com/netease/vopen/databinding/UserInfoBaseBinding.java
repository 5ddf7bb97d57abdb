/*
 * Declares the user info layout's six views and its userInfo variable for a concrete binding to
 * fill. The views are public final references assigned once by the constructor, and the bean is
 * protected so a subclass's setter and binding pass can share it.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.feature.newcom.topic.bean.UserInfoBean;

public abstract class UserInfoBaseBinding extends ViewDataBinding {

    // views
    public final android.widget.TextView firstTv;
    public final android.widget.TextView secondTv;
    public final android.widget.ImageView iconIv;
    public final android.widget.TextView thirdTv;
    public final com.facebook.drawee.view.SimpleDraweeView avatarSdv;
    public final android.widget.TextView fourthTv;
    // variables
    protected UserInfoBean userInfo;


    /**
     * View parameters must be passed in this order; four are TextViews, so a swap compiles but
     * binds the wrong view.
     */
    protected UserInfoBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView firstTv
        , android.widget.TextView secondTv
        , android.widget.ImageView iconIv
        , android.widget.TextView thirdTv
        , com.facebook.drawee.view.SimpleDraweeView avatarSdv
        , android.widget.TextView fourthTv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstTv = firstTv;
        this.secondTv = secondTv;
        this.iconIv = iconIv;
        this.thirdTv = thirdTv;
        this.avatarSdv = avatarSdv;
        this.fourthTv = fourthTv;
    }
    /**
     * Stores nothing itself; a subclass decides how the bean reaches the views.
     */
    public abstract void setUserInfo(UserInfoBean userInfo);

}
