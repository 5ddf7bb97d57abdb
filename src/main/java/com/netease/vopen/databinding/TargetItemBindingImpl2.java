/*
 * Renders one target item. The background and title text come from the TargetBean, and the title
 * color depends on both the bean's join status and the view model's selection state. setTarget
 * observes the bean as local field 1, and executeBindings observes the selected-count
 * ObservableInt as local field 0, so a count change restyles this item. The input bits are 0x1 for
 * count, 0x2 for target, 0x4 for view model, 0x8 for field id 3 of the target and 0x10 for
 * invalidate-all. Higher bits are added only locally to record which branch each condition took.
 */
package com.netease.vopen.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.feature.studycenter.beans.TargetBean;
import com.netease.vopen.feature.studycenter.mvvm.StudyCenterGuideViewModel;

public class TargetItemBindingImpl2 extends TargetItemBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Null because the root and the title are both found through binding tags, in slots 0 and 1.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1L;

    public TargetItemBindingImpl2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private TargetItemBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are observed: field 0 is the count ObservableInt and field 1 is the
        // TargetBean.
        super(bindingComponent, root, 2
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[1]
        );
        this.root.setTag(null);
        this.titleTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 lies within every mask in executeBindings (0x1f, 0x1a and 0x12), so a full
            // invalidation recomputes everything.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(StudyCenterGuideViewModel ViewModel) {
        // Bit 0x4 lies only in mask 0x1f. A new view model therefore recomputes the limit check
        // and title color, but not the background or the name.
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setTarget(TargetBean Target) {
        // Registers before storing so observation moves from the previous target to this one; a
        // null target drops the registration.
        updateRegistration(1, Target);
        this.mTarget = Target;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.netease.vopen.BR.viewModel == variableId) {
            setViewModel((StudyCenterGuideViewModel) variable);
        }
        else if (com.netease.vopen.BR.target == variableId) {
            setTarget((TargetBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeCount((ObservableInt) variable, fieldId);
            case 1:
                return onChangeTarget((TargetBean) variable, fieldId);
        }
        return false;
    }

    private boolean onChangeCount(ObservableInt Count, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTarget(TargetBean Target, int fieldId) {
        // Field id 0 means all properties changed, so it is handled like a new target.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 3) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StudyCenterGuideViewModel viewModel = mViewModel;
        TargetBean target = mTarget;
        // Every input bit triggers the limit check, because the dim rule depends on the count, the
        // limit and the join status.
        long countDirty = dirtyFlags & 0x1fL;
        boolean viewModelGetMaxSelectableCountMAXSELECTABLE;
        if (countDirty != 0) {
            int viewModelGetMaxSelectableCount;
            ObservableInt countObject;
            if (viewModel != null) {
                viewModelGetMaxSelectableCount = viewModel.getMaxSelectable();
                countObject = viewModel.getSelectedCountObs();
            } else {
                countObject = null;
                viewModelGetMaxSelectableCount = 0;
            }
            // Re-registers local field 0 on the current count object so count changes reach
            // onChangeCount; a null view model drops the registration.
            updateRegistration(0, countObject);
            // True once the selected count reaches the limit, e.g. 3 of a max of 3. With no view
            // model both sides are 0, so the check is true and any not-joined target is dimmed.
            viewModelGetMaxSelectableCountMAXSELECTABLE = (countObject != null ? countObject.get() : 0) >= viewModelGetMaxSelectableCount;
            if (countDirty != 0) {
                if (viewModelGetMaxSelectableCountMAXSELECTABLE) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
        } else {
            viewModelGetMaxSelectableCountMAXSELECTABLE = false;
        }
        int targetJoinStatus;
        boolean targetNotJoined;
        Drawable rootBackground;
        String targetName;
        if ((dirtyFlags & 0x1aL) != 0) {
            if (target != null) {
                targetJoinStatus = target.joinStatus;
            } else {
                targetJoinStatus = 0;
            }
            targetNotJoined = targetJoinStatus == 0;
            if ((dirtyFlags & 0x80L) != 0) {
                if (targetNotJoined) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (targetNotJoined) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            rootBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.root.getContext(), targetNotJoined ? R.drawable.bg_21_d8d8d8 : R.drawable.bg_21_1a43b478);
            // The name is read only when a target was set or everything was invalidated. A pass
            // caused only by 0x8 leaves it null, and the 0x12 check below keeps that null from
            // being applied.
            targetName = (dirtyFlags & 0x12L) != 0 && target != null ? target.name : null;
        } else {
            targetJoinStatus = 0;
            rootBackground = null;
            targetName = null;
            targetNotJoined = false;
        }
        // Once the limit is reached, the dim rule needs the real join status even when no target
        // bit is set. For example, in a pass caused only by a count change, the branch above left
        // targetNotJoined false.
        if ((dirtyFlags & 0x40L) != 0) {
            if (target != null) {
                targetJoinStatus = target.joinStatus;
            }
            targetNotJoined = targetJoinStatus == 0;
            if ((dirtyFlags & 0x80L) != 0) {
                if (targetNotJoined) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (targetNotJoined) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
        }
        // The title is dimmed when the selection limit is reached and this target is not joined yet
        long dimDirty = dirtyFlags & 0x1fL;
        boolean dimTitle;
        if (dimDirty != 0) {
            dimTitle = viewModelGetMaxSelectableCountMAXSELECTABLE && targetNotJoined;
            if (dimDirty != 0) {
                if (dimTitle) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
        } else {
            dimTitle = false;
        }
        // Bit 0x80 means the title is not dimmed, so its color follows the join status instead.
        long joinColorDirty = dirtyFlags & 0x80L;
        int titleTvTextColor;
        if (joinColorDirty != 0) {
            // Reads the status from the target again because the join branches above may not have
            // run in this pass. Without a target it falls back to targetJoinStatus, which is 0
            // when nothing read it earlier.
            boolean notJoinedForColor = (target != null ? target.joinStatus : targetJoinStatus) == 0;
            if (joinColorDirty != 0) {
                if (notJoinedForColor) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (notJoinedForColor) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            titleTvTextColor = getColorFromResource(this.titleTv, notJoinedForColor ? R.color.color_cc000000 : R.color.community_43B478);
        } else {
            titleTvTextColor = 0;
        }
        long textColorDirty = dirtyFlags & 0x1fL;
        if (textColorDirty != 0) {
            // A dimmed title overrides the join color with color_4d000000; e.g. 3 selected of a
            // max of 3 with join status 0 ends here.
            if (dimTitle) {
                titleTvTextColor = getColorFromResource(this.titleTv, R.color.color_4d000000);
            }
        } else {
            titleTvTextColor = 0;
        }
        // The background is written only for bits in 0x1a (a target set, a field id 3 change or a
        // full invalidation), so count or view model changes leave it as it is.
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.root, rootBackground);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTv, targetName);
        }
        // The color is written for any input bit, because each path through the dim rule above
        // assigns titleTvTextColor.
        if (textColorDirty != 0) {
            this.titleTv.setTextColor(titleTvTextColor);
        }
    }
}
