/*
 * Declares a binding whose root view is a TextView, held in root, and whose one variable is a
 * TargetBean kept in mTarget for the subclass's setTarget to store and bind.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.feature.studycenter.beans.TargetBean;

public abstract class TargetTitleBinding extends ViewDataBinding {

    protected TargetBean mTarget;

    public final TextView root;

    protected TargetTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 TextView root) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
    }

    public abstract void setTarget(TargetBean target);
}
