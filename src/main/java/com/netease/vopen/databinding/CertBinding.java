/*
 * Abstract binding for a certificate layout with a tips TextView and a username TextView. It keeps
 * the SCCertBean variable that a subclass's setCertBean stores and that the subclass's binding
 * pass reads.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.feature.studycenter.beans.SCCertBean;

public abstract class CertBinding extends ViewDataBinding {

    protected SCCertBean certBean;

    public final TextView tipsTv;
    public final TextView usernameTv;

    protected CertBinding(Object bindingComponent, View root,
       int localFieldCount, TextView tipsTv, TextView usernameTv) {
        super(bindingComponent, root, localFieldCount);
        this.tipsTv = tipsTv;
        this.usernameTv = usernameTv;
    }

    /**
     * CertBindingImpl stores the bean, marks it dirty and schedules a rebind, and it accepts null.
     */
    public abstract void setCertBean(@Nullable SCCertBean certBean);

}
