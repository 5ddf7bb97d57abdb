/*
 * Abstract binding that holds a LinearLayout and a HorizontalProgressBar as public final fields,
 * set once through the protected constructor.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.widget.progress.HorizontalProgressBar;

public abstract class StarProcessBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout starContainer;
    @NonNull
    public final HorizontalProgressBar starProcess;

    protected StarProcessBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout starContainer, HorizontalProgressBar starProcess
    ) {
        // The fields are assigned after the base binding is set up for the root.
        super(_bindingComponent, _root, _localFieldCount);
        this.starContainer = starContainer;
        this.starProcess = starProcess;
    }


}
