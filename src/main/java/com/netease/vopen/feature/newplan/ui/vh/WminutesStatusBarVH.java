/*
 * Relative layout, marked deprecated, whose content is chosen by an integer type.
 * setStatusBarSource clears the old content and inflates the matching layout into itself. A
 * listener and a status bean are held but not used by the code here.
 */
package com.netease.vopen.feature.newplan.ui.vh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.netease.vopen.R;
import com.netease.vopen.feature.newplan.beans.WminutesStatusBean;

@Deprecated
public class WminutesStatusBarVH extends RelativeLayout {

    private StatusBarListener listener;

    private WminutesStatusBean statusBean;

    public interface StatusBarListener {
    }

    /**
     * -1 after reset; 1 to 4 select a layout, and any other value leaves the view empty.
     */
    public int statusType;

    public WminutesStatusBarVH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WminutesStatusBarVH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStatusBarSource(int type) {
        // Clearing first stops repeated calls from stacking several layouts inside this view.
        reset();
        statusType = type;
        int resId = getContentViewResId();
        if (resId != Integer.MIN_VALUE) {
            LayoutInflater.from(getContext()).inflate(resId, this);
        }

    }

    /**
     * Types 1 and 2 are person-center login or no-login layouts, and 3 and 4 are recommend login
     * or no-login layouts. Integer.MIN_VALUE marks "no layout" and is checked by the caller.
     */
    public int getContentViewResId() {
        switch (statusType) {
            case 1:
                return R.layout.layout_wminutes_person_center_login;
            case 2:
                return R.layout.layout_wminutes_person_center_no_login;
            case 3:
                return R.layout.layout_wminutes_recommend_login;
            case 4:
                return R.layout.layout_wminutes_recommend_no_login;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Removes children, drops the bean and sets the type back to -1, leaving the view empty until
     * the next setStatusBarSource.
     */
    public void reset() {
        removeAllViews();
        statusBean = null;
        statusType = -1;
    }

    public void setPlanStatusBarListener(StatusBarListener listener) {
        this.listener = listener;
    }

}
