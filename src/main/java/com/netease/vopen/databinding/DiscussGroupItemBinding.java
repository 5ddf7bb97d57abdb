/*
 * Binds a discussion group item to three variables: a DiscussDetailViewModel, a RecOutGroup bean
 * and a JoinGroupHandler. Setters and observable callbacks set bits in one dirty-flag word.
 * executeBindings clears the word under the lock and runs only the branches whose mask overlaps
 * the bits it read. In those branches it registers listeners on the view model's observables and
 * copies their values, and the group's title, join count and image, into the views. Two click
 * listeners are made once in the constructor and attached on a full refresh. They route clicks
 * through _internalCallbackOnClick, which reads the view model or handler current at click time.
 */
package com.netease.vopen.databinding;

import android.view.View;

import com.netease.vopen.R;

public class DiscussGroupItemBinding extends PlanDiscussItemBinding implements com.netease.vopen.generated.callback.ViewClickListener.ClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only header_content_layout is found by id, at slot 10. Slots 0 to 9 are tagged views,
        // and most are written by executeBindings.
        sViewsWithIds.put(R.id.header_content_layout, 10);
    }
    /**
     * These views are not exposed by the base class, so they are kept here for executeBindings and
     * the click wiring.
     */
    private final android.widget.RelativeLayout rootLayout2;
    private final android.widget.TextView nameTextView;
    private final android.widget.LinearLayout clickableLayout;
    private final android.widget.TextView descTextView;
    private final android.widget.ImageView imageView;
    /**
     * The two listeners are final and created once. They read this.viewModel and this.fragment
     * when clicked, so changing either variable needs no new listener.
     */
    private final android.view.View.OnClickListener clickCallback2;
    private final android.view.View.OnClickListener clickCallback1;

    public DiscussGroupItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DiscussGroupItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots that updateRegistration uses, 0 to 3, one for
        // each observable the view model exposes.
        super(bindingComponent, root, 4
            , (android.widget.RelativeLayout) bindings[10]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            );
        this.avatarIv.setTag(null);
        this.titleTv.setTag(null);
        this.rootLayout2 = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.nameTextView = (android.widget.TextView) bindings[4];
        this.nameTextView.setTag(null);
        this.clickableLayout = (android.widget.LinearLayout) bindings[7];
        this.clickableLayout.setTag(null);
        this.descTextView = (android.widget.TextView) bindings[8];
        this.descTextView.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[9];
        this.imageView.setTag(null);
        this.descTv.setTag(null);
        this.countTv.setTag(null);
        this.bottomLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.clickCallback2 = new com.netease.vopen.generated.callback.ViewClickListener(this, 2);
        this.clickCallback1 = new com.netease.vopen.generated.callback.ViewClickListener(this, 1);
        // This must come after the listeners are assigned, because the pass it schedules attaches
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x80 is the full-refresh bit, and every mask in executeBindings includes it.
                // So after this call, all branches run, including the one that attaches the click
                // listeners.
                mDirtyFlags = 0x80L;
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
    public void setViewModel(com.netease.vopen.feature.studycenter.mvvm.DiscussDetailViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is in every view model mask (0x91, 0x92, 0x94, 0x98). So a new view model
            // re-reads all four observables and moves their registrations to the new objects.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setRecOutGroup(com.netease.vopen.feature.studycenter.beans.SCDiscussDetailBean.RecOutGroup RecOutGroup) {
        this.recOutGroup = RecOutGroup;
        synchronized(this) {
            // Bit 0x20 is covered only by mask 0xa0. So a new group refreshes the avatar and the
            // two group texts and leaves the view model views alone.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setFragment(com.netease.vopen.feature.studycenter.ui.SCPlanDiscussFragment.JoinGroupHandler Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            // Bit 0x40 is in no mask used by executeBindings, so setting the handler causes a pass
            // that writes nothing. The handler is read only when a click arrives.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The ids are checked in turn, and the first match casts the object and calls its setter.
        // An object of the wrong type throws ClassCastException. An id that matches none returns
        // false.
        if (com.netease.vopen.BR.viewModel == variableId) {
            setViewModel((com.netease.vopen.feature.studycenter.mvvm.DiscussDetailViewModel) variable);
        }
        else if (com.netease.vopen.BR.recOutGroup == variableId) {
            setRecOutGroup((com.netease.vopen.feature.studycenter.beans.SCDiscussDetailBean.RecOutGroup) variable);
        }
        else if (com.netease.vopen.BR.fragment == variableId) {
            setFragment((com.netease.vopen.feature.studycenter.ui.SCPlanDiscussFragment.JoinGroupHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The localFieldId is the slot given to updateRegistration. Slot 0 holds detailVisibility,
        // 1 arrowIcon, 2 goalText and 3 toggleText, whatever the names of the handlers below.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelJoinCount((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelViewCount((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelDesc((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelJoinCount(androidx.databinding.ObservableInt ViewModelJoinCount, int fieldId) {
        // Only a field id of 0 marks the slot dirty and returns true. Any other id returns false
        // and leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 selects the 0x91 branch, which re-reads the value registered in slot
                    // 0 and applies it to bottomLayout's visibility.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelViewCount(androidx.databinding.ObservableInt ViewModelViewCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 selects the 0x92 branch, which re-reads the arrow icon resource.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 selects the 0x94 branch, which re-reads the goal text into
                    // nameTextView.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDesc(androidx.databinding.ObservableField<java.lang.String> ViewModelDesc, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8 selects the 0x98 branch, which re-reads the toggle text into
                    // descTextView.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are copied and reset under the lock. Changes that arrive during this pass
            // set new bits and are handled by a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These values stay at 0 or null when their source is null. So a missing view model makes
        // the visibility 0, which is View.VISIBLE.
        int viewModelDetailVisibilityGet = 0;
        java.lang.String recOutGroupJoinCountJava = null;
        java.lang.String viewModelGoalTextGet = null;
        com.netease.vopen.feature.studycenter.mvvm.DiscussDetailViewModel viewModel = this.viewModel;
        java.lang.String recOutGroupImage = null;
        androidx.databinding.ObservableInt viewModelArrowIcon = null;
        java.lang.String viewModelToggleTextGet = null;
        int recOutGroupJoinCount = 0;
        int viewModelArrowIconGet = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelToggleText = null;
        java.lang.String recOutGroupTitle = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelGoalText = null;
        com.netease.vopen.feature.studycenter.beans.SCDiscussDetailBean.RecOutGroup recOutGroup = this.recOutGroup;
        androidx.databinding.ObservableInt viewModelDetailVisibility = null;

        // The mask 0x9f is 0x80, 0x10 and the four observable bits together. For example, a
        // toggleText change sets only 0x8, which passes this check and the 0x98 check but none of
        // the other three.
        if ((dirtyFlags & 0x9fL) != 0) {
            if ((dirtyFlags & 0x91L) != 0) {
                if (viewModel != null) {
                    // read viewModel.detailVisibility
                    viewModelDetailVisibility = viewModel.detailVisibility;
                }

                // This is called even when the value is null, so a view model without this
                // observable drops the listener left on slot 0 by an earlier pass.
                updateRegistration(0, viewModelDetailVisibility);

                if (viewModelDetailVisibility != null) {
                    // read viewModel.detailVisibility.get()
                    viewModelDetailVisibilityGet = viewModelDetailVisibility.get();
                }
            }
            if ((dirtyFlags & 0x92L) != 0) {
                if (viewModel != null) {
                    // read viewModel.arrowIcon
                    viewModelArrowIcon = viewModel.arrowIcon;
                }

                updateRegistration(1, viewModelArrowIcon);

                if (viewModelArrowIcon != null) {
                    // read viewModel.arrowIcon.get()
                    viewModelArrowIconGet = viewModelArrowIcon.get();
                }
            }
            if ((dirtyFlags & 0x94L) != 0) {
                if (viewModel != null) {
                    // read viewModel.goalText
                    viewModelGoalText = viewModel.getGoalText();
                }

                updateRegistration(2, viewModelGoalText);

                if (viewModelGoalText != null) {
                    // read viewModel.goalText.get()
                    viewModelGoalTextGet = viewModelGoalText.get();
                }
            }
            if ((dirtyFlags & 0x98L) != 0) {
                if (viewModel != null) {
                    // read viewModel.toggleText
                    viewModelToggleText = viewModel.getToggleText();
                }

                updateRegistration(3, viewModelToggleText);

                if (viewModelToggleText != null) {
                    // read viewModel.toggleText.get()
                    viewModelToggleTextGet = viewModelToggleText.get();
                }
            }
        }
        // The mask 0xa0 is the full-refresh bit together with the recOutGroup bit.
        if ((dirtyFlags & 0xa0L) != 0) {
                if (recOutGroup != null) {
                    // read recOutGroup.title
                    recOutGroupTitle = recOutGroup.title;
                    // read recOutGroup.joinCount
                    recOutGroupJoinCount = recOutGroup.joinCount;
                    // read recOutGroup.image
                    recOutGroupImage = recOutGroup.image;
                }

                // read String.valueOf(recOutGroup.joinCount)
                recOutGroupJoinCountJava = java.lang.String.valueOf(recOutGroupJoinCount);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            com.netease.vopen.common.image.ImageHelper.loadImage(this.avatarIv, recOutGroupImage);
            // descTv receives the join count text and countTv receives the group title, going by
            // the variables passed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descTv, recOutGroupJoinCountJava);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countTv, recOutGroupTitle);
        }
        // The listeners are attached only on a full refresh, meaning the constructor's
        // invalidateAll or a later call. They are never attached when a single variable is set.
        if ((dirtyFlags & 0x80L) != 0) {
            this.titleTv.setOnClickListener(clickCallback1);
            this.clickableLayout.setOnClickListener(clickCallback2);
        }
        if ((dirtyFlags & 0x94L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameTextView, viewModelGoalTextGet);
        }
        if ((dirtyFlags & 0x98L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descTextView, viewModelToggleTextGet);
        }
        if ((dirtyFlags & 0x92L) != 0) {
            com.netease.vopen.common.image.ImageHelper.setImageResource(this.imageView, viewModelArrowIconGet);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            // This runs for bits 0x80, 0x10 or 0x1. An int from the observable goes straight to
            // setVisibility, so it must be a valid View visibility constant.
            this.bottomLayout.setVisibility(viewModelDetailVisibilityGet);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies the field into a local, checks it for null once and then calls it. A
        // click that arrives before the matching variable is set does nothing, and an unknown
        // sourceId is ignored.
        switch(sourceId) {
            case 2: {
                com.netease.vopen.feature.studycenter.mvvm.DiscussDetailViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.toggleExpanded();
                }
                break;
            }
            case 1: {
                com.netease.vopen.feature.studycenter.ui.SCPlanDiscussFragment.JoinGroupHandler fragment = this.fragment;
                if (fragment != null) {
                    fragment.onJoinClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
