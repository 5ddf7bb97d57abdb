/*
 * Binds an SCCertBean to a certificate layout: the bean's username goes into usernameTv and its
 * avatar string goes to avatarIv through ImageHelper.loadImage. setCertBean, or setVariable with
 * the certBean id, stores the bean and sets dirty bit 0x1. invalidateAll sets bit 0x2, and both
 * paths schedule a rebind. executeBindings later takes and clears the flags under the object lock,
 * then pushes the current bean's values to the views. The constructor calls invalidateAll so that
 * a first binding pass is always scheduled.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.studycenter.beans.SCCertBean;

public class CertBindingImpl extends CertBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only cert_tips_tv is located by id, in slot 3; slots 1 and 2 (avatar and username) are
        // not in this table, and slot 0 is the root.
        sViewsWithIds.put(R.id.cert_tips_tv, 3);
    }
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final SimpleDraweeView avatarIv;

    public CertBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The array has 4 slots, indices 0 to 3, which is enough for the highest index read in the
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CertBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 becomes tipsTv and slot 2 becomes usernameTv, following the superclass
        // constructor's parameter order.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.usernameTv.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.avatarIv = (SimpleDraweeView) bindings[1];
        this.avatarIv.setTag(null);
        setRootTag(root);
        // This schedules the first pass, so the views show the bean even if it was set before any
        // frame.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces a pending 0x1, which does no harm because
                // 0x2 alone passes the 0x3 mask in executeBindings and rebinds both views.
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
    public void setCertBean(@Nullable SCCertBean certBean) {
        this.certBean = certBean;
        synchronized(this) {
            // Bit 0x1 records that certBean changed; OR-ing keeps a pending 0x2 from
            // invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the certBean id is accepted; any other id returns false and changes nothing.
        if (com.netease.vopen.BR.certBean == variableId) {
            setCertBean((SCCertBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (localFieldCount is 0), so no field change ever causes
        // a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshotting and clearing the flags in one locked block means that a setter running
            // during this pass sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.netease.vopen.feature.studycenter.beans.SCCertBean certBean = this.certBean;
        java.lang.String certBeanAvatar = null;
        java.lang.String certBeanUsername = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null bean both strings stay null, so usernameTv is given null text and
                // loadImage is called with null.
                if (certBean != null) {
                    // read certBean.avatar
                    certBeanAvatar = certBean.getAvatar();
                    // read certBean.username
                    certBeanUsername = certBean.getUsername();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.usernameTv, certBeanUsername);
            com.netease.vopen.common.image.ImageHelper.loadImage(this.avatarIv, certBeanAvatar);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
