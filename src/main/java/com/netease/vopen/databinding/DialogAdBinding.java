/*
 * Abstract binding that holds a Button, an ImageView and a RecyclerView of one layout as public
 * final fields, set once by the subclass constructor.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DialogAdBinding extends ViewDataBinding {
    @NonNull
    public final Button dialogAdFbBtn;
    @NonNull
    public final ImageView dialogAdFbCloseIv;
    @NonNull
    public final RecyclerView dialogAdFbRecycler;

    protected DialogAdBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button dialogAdFbBtn, ImageView dialogAdFbCloseIv, RecyclerView dialogAdFbRecycler
    ) {
        // The views are stored only after super has set up the binding for the root.
        super(_bindingComponent, _root, _localFieldCount);
        this.dialogAdFbBtn = dialogAdFbBtn;
        this.dialogAdFbCloseIv = dialogAdFbCloseIv;
        this.dialogAdFbRecycler = dialogAdFbRecycler;
    }


}
