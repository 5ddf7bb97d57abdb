/*
 * Abstract binding that holds five ImageViews, star1 to star5, as public final fields, filled once
 * through the protected constructor.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RateStarsBinding extends ViewDataBinding {
    @NonNull
    public final ImageView star1;
    @NonNull
    public final ImageView star2;
    @NonNull
    public final ImageView star3;
    @NonNull
    public final ImageView star4;
    @NonNull
    public final ImageView star5;

    protected RateStarsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView star1, ImageView star2, ImageView star3, ImageView star4
        , ImageView star5
    ) {
        // The images are stored in the order they were passed, after super has run.
        super(_bindingComponent, _root, _localFieldCount);
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
    }


}
