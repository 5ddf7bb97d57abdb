/*
 * Binds one Boolean variable, visible, to five score text views inside a LinearLayout of star
 * rows. setVisible, called directly or through setVariable, stores the value and sets flag 0x1;
 * invalidateAll sets 0x2. executeBindings takes and clears the flags under the lock. If either bit
 * was set, it turns visible into View.VISIBLE or View.GONE and applies that to all five texts. The
 * star images and row layouts are only held as fields and never updated here.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;

public class ScoreStarsBindingImpl extends CourseRateStarLayoutBinding  {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The ids start at slot 6 because slots 1 to 5 hold the score texts. Those have no id
        // entry here and are found by their binding tags.
        sViewsWithIds.put(R.id.star_1_layout, 6);
        sViewsWithIds.put(R.id.star_1, 7);
        sViewsWithIds.put(R.id.star_2_layout, 8);
        sViewsWithIds.put(R.id.star_2, 9);
        sViewsWithIds.put(R.id.star_3_layout, 10);
        sViewsWithIds.put(R.id.star_3, 11);
        sViewsWithIds.put(R.id.star_4_layout, 12);
        sViewsWithIds.put(R.id.star_4, 13);
        sViewsWithIds.put(R.id.star_5, 14);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ScoreStarsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 15 slots: the root, five tagged texts and nine views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private ScoreStarsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base parameter order, which groups each row as image, layout
        // and text. Row 1 is slots 7, 6 and 1. The last row has no layout slot, only image 14 and
        // text 5.
        super(bindingComponent, root, 0
            , (ImageView) bindings[7]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[1]
            , (ImageView) bindings[9]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[2]
            , (ImageView) bindings[11]
            , (LinearLayout) bindings[10]
            , (TextView) bindings[3]
            , (ImageView) bindings[13]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[4]
            , (ImageView) bindings[14]
            , (TextView) bindings[5]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The tags mapBindings used to find the five texts are cleared once the views are held in
        // fields.
        this.score1Tv.setTag(null);
        this.score2Tv.setTag(null);
        this.score3Tv.setTag(null);
        this.score4Tv.setTag(null);
        this.score5Tv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 falls inside the 0x3 mask in executeBindings. So the first pass applies
                // visibility even if setVisible was never called, and a null visible then hides
                // all five texts.
                mDirtyFlags = 0x2L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setVisible(@Nullable Boolean visible) {
        // The value is stored before the flag is set, so a pass that sees the flag also reads the
        // new value.
        this.visible = visible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // This notifies property listeners of the change. The requestRebind call then schedules
        // executeBindings.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setVisible that arrives
            // afterwards queues another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean visible = this.visible;
        int visibleViewVISIBLEViewGONE = 0;
        boolean visibleBoolean = false;

        // 0x3 covers flag 0 (visible changed) and flag 1 (full invalidation).
        if ((dirtyFlags & 0x3L) != 0) {



                    // safeUnbox turns null into false. For example, setVisible(null) leaves
                    // dirtyFlags at 0x1, so visibleBoolean is false and all five texts become
                    // GONE.
                    visibleBoolean = ViewDataBinding.safeUnbox(visible);
                if((dirtyFlags & 0x3L) != 0) {
                    if(visibleBoolean) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                // With visible set to TRUE this yields View.VISIBLE; with FALSE or null it yields
                // View.GONE, which also removes the texts from layout.
                visibleViewVISIBLEViewGONE = visibleBoolean ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // All five score texts get the same value in one batch.
            this.score1Tv.setVisibility(visibleViewVISIBLEViewGONE);
            this.score2Tv.setVisibility(visibleViewVISIBLEViewGONE);
            this.score3Tv.setVisibility(visibleViewVISIBLEViewGONE);
            this.score4Tv.setVisibility(visibleViewVISIBLEViewGONE);
            this.score5Tv.setVisibility(visibleViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): visible
        flag 1 (0x2L): null
        flag 2 (0x4L): visible ? View.VISIBLE : View.GONE
        flag 3 (0x8L): visible ? View.VISIBLE : View.GONE
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the visible id is accepted; any other id returns false and changes nothing.
        if (com.netease.vopen.BR.visible == variableId) {
            setVisible((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
