/*
 * Abstract binding base that exposes two FrameLayouts, signinFrame and signinPopFrame. Both are
 * captured once at construction and passed up with the local field count.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameLayoutPairBinding extends ViewDataBinding {

    public final FrameLayout signinFrame;

    public final FrameLayout signinPopFrame;

    protected FrameLayoutPairBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout signinFrame, FrameLayout signinPopFrame) {
        super(bindingComponent, root, localFieldCount);
        this.signinFrame = signinFrame;
        this.signinPopFrame = signinPopFrame;
    }
}
