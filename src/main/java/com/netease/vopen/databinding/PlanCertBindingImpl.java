/*
 * Connects a plan certificate layout to a PlanCertInfo. Construction resolves 36 views into slots
 * of a bindings array, passes 31 of them to PlanCertBinding and keeps the five that only this
 * class writes: logo, ribbon, round image, certificate name and tip. setCertInfo or invalidateAll
 * marks a dirty bit and schedules executeBindings. That pass copies username, name and tip into
 * text views, and picks gray or green images and name color depending on whether certStatus is 0.
 * Dirty bits are read and written only under the instance lock.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.feature.studycenter.beans.PlanCertInfo;

public class PlanCertBindingImpl extends PlanCertBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only views with ids get fixed slots, from 7 upward. Slots 0 to 6 hold the root and the
        // six views the layout binds data to, which are found through their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close_iv, 7);
        sViewsWithIds.put(R.id.cert_content_layout, 8);
        sViewsWithIds.put(R.id.cert_top_bg_sdv, 9);
        sViewsWithIds.put(R.id.round_layout, 10);
        sViewsWithIds.put(R.id.cert_icon_sdv, 11);
        sViewsWithIds.put(R.id.line_layout, 12);
        sViewsWithIds.put(R.id.achieve_layout, 13);
        sViewsWithIds.put(R.id.user_info_layout, 14);
        sViewsWithIds.put(R.id.cert_user_avatar_sdv, 15);
        sViewsWithIds.put(R.id.cert_date_tv, 16);
        sViewsWithIds.put(R.id.cert_num_tv, 17);
        sViewsWithIds.put(R.id.my_poster_share_code_iv, 18);
        sViewsWithIds.put(R.id.un_achieve_layout, 19);
        sViewsWithIds.put(R.id.plan_progress, 20);
        sViewsWithIds.put(R.id.plan_process_tv, 21);
        sViewsWithIds.put(R.id.un_achieve_condition_tv, 22);
        sViewsWithIds.put(R.id.un_achieve_people_num_layout, 23);
        sViewsWithIds.put(R.id.un_achieve_cert_user_sdv_1, 24);
        sViewsWithIds.put(R.id.un_achieve_cert_user_sdv_2, 25);
        sViewsWithIds.put(R.id.un_achieve_cert_user_sdv_3, 26);
        sViewsWithIds.put(R.id.un_achieve_cert_num_people_tv, 27);
        sViewsWithIds.put(R.id.un_join_layout, 28);
        sViewsWithIds.put(R.id.un_join_condition_tv, 29);
        sViewsWithIds.put(R.id.un_join_people_num_layout, 30);
        sViewsWithIds.put(R.id.un_join_cert_user_sdv_1, 31);
        sViewsWithIds.put(R.id.un_join_cert_user_sdv_2, 32);
        sViewsWithIds.put(R.id.un_join_cert_user_sdv_3, 33);
        sViewsWithIds.put(R.id.un_join_cert_num_people_tv, 34);
        sViewsWithIds.put(R.id.save_cert_btn, 35);
    }
    // views
    private final android.widget.ImageView logoIv;
    private final android.widget.ImageView ribbonIv;
    private final android.widget.ImageView roundIv;
    private final TextView certNameTv;
    private final TextView certTipTv;

    public PlanCertBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 36 slots cover index 0 through the highest mapped slot, 35, used by save_cert_btn.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    private PlanCertBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[8]
            , (TextView) bindings[16]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[11]
            , (TextView) bindings[17]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[9]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[15]
            , (TextView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[12]
            , (android.widget.ImageView) bindings[18]
            , (TextView) bindings[21]
            , (com.netease.vopen.view.progressbar.RoundProgressBar) bindings[20]
            , (android.widget.FrameLayout) bindings[10]
            , (TextView) bindings[35]
            , (TextView) bindings[27]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[24]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[25]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[26]
            , (TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[23]
            , (TextView) bindings[34]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[31]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[32]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[33]
            , (TextView) bindings[29]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[14]
            );
        // Each view found by its binding tag has that tag cleared once mapped, which leaves
        // View.getTag free for other use.
        this.rootLayout.setTag(null);
        this.userNameTv.setTag(null);
        // These five views have no public field; only executeBindings touches them.
        this.logoIv = (android.widget.ImageView) bindings[1];
        this.logoIv.setTag(null);
        this.ribbonIv = (android.widget.ImageView) bindings[2];
        this.ribbonIv.setTag(null);
        this.roundIv = (android.widget.ImageView) bindings[3];
        this.roundIv.setTag(null);
        this.certNameTv = (TextView) bindings[4];
        this.certNameTv.setTag(null);
        this.certTipTv = (TextView) bindings[6];
        this.certTipTv.setTag(null);
        // setRootTag lets the binding be retrieved from the root view. invalidateAll sets bit 0x2
        // so the first pass fills every bound view even before certInfo is set.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means a full refresh and bit 0x1 means certInfo changed. This assignment
                // replaces any other bit, and executeBindings treats 0x2 and 0x1 alike through the
                // mask 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; there are no included child bindings to ask as well.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is the only one accepted; any other id returns false so the caller knows
        // it was not set here. A value that is not a PlanCertInfo throws ClassCastException at the
        // cast.
        if (2 == variableId) {
            setCertInfo((PlanCertInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCertInfo(PlanCertInfo certInfo) {
        // The field is written before the dirty bit is set under the lock, so a pass triggered by
        // that bit sees the new value.
        this.certInfo = certInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged(2) tells registered property listeners that id 2 changed.
        // requestRebind then schedules executeBindings instead of updating the views at once.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is never a field
        // change to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy, then clear, under the lock: a setCertInfo that lands during this pass sets a
            // fresh bit and schedules another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the field once keeps every value in this pass from the same PlanCertInfo, even
        // if setCertInfo runs meanwhile.
        PlanCertInfo certInfo = this.certInfo;
        android.graphics.drawable.Drawable androidRAppCompatAAAppCompatDrawableResLogoDrawable = null;
        java.lang.String certInfoUsername = null;
        java.lang.String certInfoCertName = null;
        android.graphics.drawable.Drawable androidRAppCompatAAAppCompatDrawableResRibbonDrawable = null;
        boolean colorGray = false;
        int certInfoCertStatus = 0;
        int certNameTvTextColor = 0;
        android.graphics.drawable.Drawable androidRAppCompatAAAppCompatDrawableResRoundDrawable = null;
        java.lang.String certInfoCertTip = null;

        // Mask 0x3 covers both 0x1 (certInfo set) and 0x2 (invalidateAll); when neither bit is
        // set, the pass changes no view.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null certInfo leaves the three strings null and the status at 0, so the views
                // are cleared and shown in the gray style.
                if (certInfo != null) {
                    // read certInfo.username
                    certInfoUsername = certInfo.getUsername();
                    // read certInfo.certName
                    certInfoCertName = certInfo.getCertName();
                    // read certInfo.certTip
                    certInfoCertTip = certInfo.getCertTip();
                    // read certInfo.certStatus
                    certInfoCertStatus = certInfo.getCertStatus();
                }


                // read certInfo.certStatus == 0
                colorGray = certInfoCertStatus == 0;
            if((dirtyFlags & 0x3L) != 0) {
                if(colorGray) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }


                // read certInfo.certStatus == 0 ? @drawable/icon_logo_with_text_gray : @drawable/icon_logo_with_text
                androidRAppCompatAAAppCompatDrawableResLogoDrawable = colorGray ? androidx.appcompat.content.res.AppCompatResources.getDrawable(logoIv.getContext(), R.drawable.icon_logo_with_text_gray) : androidx.appcompat.content.res.AppCompatResources.getDrawable(logoIv.getContext(), R.drawable.icon_logo_with_text);
                // read certInfo.certStatus == 0 ? @drawable/icon_cert_item_ribbon_gray : @drawable/icon_cert_item_ribbon_green
                androidRAppCompatAAAppCompatDrawableResRibbonDrawable = colorGray ? androidx.appcompat.content.res.AppCompatResources.getDrawable(ribbonIv.getContext(), R.drawable.icon_cert_item_ribbon_gray) : androidx.appcompat.content.res.AppCompatResources.getDrawable(ribbonIv.getContext(), R.drawable.icon_cert_item_ribbon_green);
                // read certInfo.certStatus == 0 ? @drawable/icon_cert_item_round_white : @drawable/icon_cert_item_round_green
                androidRAppCompatAAAppCompatDrawableResRoundDrawable = colorGray ? androidx.appcompat.content.res.AppCompatResources.getDrawable(roundIv.getContext(), R.drawable.icon_cert_item_round_white) : androidx.appcompat.content.res.AppCompatResources.getDrawable(roundIv.getContext(), R.drawable.icon_cert_item_round_green);
                // read certInfo.certStatus == 0 ? @color/color_ffb1b1b3 : @color/color_ff48bb7f
                certNameTvTextColor = colorGray ? getColorFromResource(certNameTv, R.color.color_ffb1b1b3) : getColorFromResource(certNameTv, R.color.color_ff48bb7f);
        }
        // Example: certStatus 1 gives colorGray false, so logoIv gets icon_logo_with_text, the
        // ribbon and round views get their green drawables, and the name text uses color_ff48bb7f.
        // Status 0, or no certInfo, picks the gray logo and ribbon, the white round and
        // color_ffb1b1b3.
        if ((dirtyFlags & 0x3L) != 0) {

            this.certNameTv.setTextColor(certNameTvTextColor);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userNameTv, certInfoUsername);
                androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.logoIv, androidRAppCompatAAAppCompatDrawableResLogoDrawable);
                androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ribbonIv, androidRAppCompatAAAppCompatDrawableResRibbonDrawable);
                androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.roundIv, androidRAppCompatAAAppCompatDrawableResRoundDrawable);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.certNameTv, certInfoCertName);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.certTipTv, certInfoCertTip);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
