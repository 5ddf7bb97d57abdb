/*
 * Holds typed references to a rating dialog's close button, tip and content text views and
 * CourseRateStarView; the protected constructor passes the binding component, root and
 * observed-field count to ViewDataBinding before storing the four views.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.netease.vopen.feature.pay.ui.views.CourseRateStarView;

public abstract class RateDialogBinding extends ViewDataBinding {
    public final ImageView closeBtn;
    public final TextView contentTv;
    public final CourseRateStarView courseRateStarView;
    public final TextView tvMainTip;

    /**
     * Views must be passed in this parameter order.
     */
    protected RateDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView closeBtn
        , TextView contentTv
        , CourseRateStarView courseRateStarView
        , TextView tvMainTip
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeBtn = closeBtn;
        this.contentTv = contentTv;
        this.courseRateStarView = courseRateStarView;
        this.tvMainTip = tvMainTip;
    }
}
