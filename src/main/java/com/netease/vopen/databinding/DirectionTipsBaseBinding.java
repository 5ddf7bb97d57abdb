/*
 * Holds the four views of a direction tips layout: a choose-direction button, a close button, the
 * root layout and a tips text. A subclass supplies them through the constructor, and callers reach
 * them through the public final fields.
 */
package com.netease.vopen.databinding;

import android.view.View;

public abstract class DirectionTipsBaseBinding extends androidx.databinding.ViewDataBinding {
    /**
     * The parameter names follow the layout ids, but the fields use shorter names:
     * chooseDirectionBtn becomes directionBtn and topTipsTv becomes tipsTv.
     */
    protected DirectionTipsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView chooseDirectionBtn
        , android.widget.ImageView closeBtn
        , android.widget.RelativeLayout rootLayout
        , android.widget.TextView topTipsTv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.directionBtn = chooseDirectionBtn;
        this.closeBtn = closeBtn;
        this.rootLayout = rootLayout;
        this.tipsTv = topTipsTv;
    }
    public final android.widget.TextView directionBtn;
    public final android.widget.ImageView closeBtn;
    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.TextView tipsTv;
}
