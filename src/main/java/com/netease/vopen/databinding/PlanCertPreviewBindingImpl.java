/*
 * Connects the certificate preview layout to a PlanCertInfo in the same way as
 * PlanCertBindingImpl. 22 views are resolved into slots; 16 go to PlanCertPreviewBinding and six
 * stay private, the root among them. setCertInfo and invalidateAll set dirty bits under the
 * instance lock and schedule executeBindings. That pass writes the username, certificate name and
 * tip, and switches logo, ribbon, round image and name color between a gray and a green set based
 * on certStatus == 0.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.vopen.R;
import com.netease.vopen.feature.studycenter.beans.PlanCertInfo;

public class PlanCertPreviewBindingImpl extends PlanCertPreviewBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids start at slot 7. Slots 0 to 6 are the root and the six data-bound views, found by
        // their binding tags rather than ids, and 22 slots reach the last id at 21.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cert_top_bg_sdv, 7);
        sViewsWithIds.put(R.id.round_layout, 8);
        sViewsWithIds.put(R.id.cert_icon_sdv, 9);
        sViewsWithIds.put(R.id.line_layout, 10);
        sViewsWithIds.put(R.id.achieve_layout, 11);
        sViewsWithIds.put(R.id.user_info_layout, 12);
        sViewsWithIds.put(R.id.cert_user_avatar_sdv, 13);
        sViewsWithIds.put(R.id.cert_time_tv, 14);
        sViewsWithIds.put(R.id.cert_num_tv, 15);
        sViewsWithIds.put(R.id.un_achieve_layout, 16);
        sViewsWithIds.put(R.id.plan_progress, 17);
        sViewsWithIds.put(R.id.plan_process_tv, 18);
        sViewsWithIds.put(R.id.un_achieve_condition_tv, 19);
        sViewsWithIds.put(R.id.un_join_layout, 20);
        sViewsWithIds.put(R.id.un_join_condition_tv, 21);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    private final android.widget.ImageView logoIv;
    private final android.widget.ImageView ribbonIv;
    private final android.widget.ImageView roundIv;
    private final TextView certNameTv;
    private final TextView certTipTv;

    public PlanCertPreviewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private PlanCertPreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow PlanCertPreviewBinding's parameter order, not slot order; certTimeTv,
        // for example, comes from slot 14, the cert_time_tv id.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[11]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[9]
            , (TextView) bindings[15]
            , (TextView) bindings[14]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[7]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[13]
            , (TextView) bindings[5]
            , (android.view.View) bindings[10]
            , (TextView) bindings[18]
            , (com.netease.vopen.view.progressbar.RoundProgressBar) bindings[17]
            , (android.widget.FrameLayout) bindings[8]
            , (TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[16]
            , (TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[12]
            );
        // Clearing each binding tag after mapping frees the view's tag for other code.
        this.userNameTv.setTag(null);
        // The root is kept in a private field here, since the preview base class declares no
        // rootLayout.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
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
        // The first pass is queued right away with the full-refresh bit, so the views show the
        // gray style before any certInfo arrives.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full refresh and 0x1 for a new certInfo; both fall inside
                // the 0x3 mask tested in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending means some bit is still set; with no included layouts there is no child
            // binding to check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Accepts only variable id 2, the same id setCertInfo notifies; other ids report false and
        // change nothing.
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
        // Storing the field before taking the lock lets executeBindings, which reads the field
        // after its own locked section, see this value.
        this.certInfo = certInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners for id 2 hear of the change now, while the view update waits for the scheduled
        // pass.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with no observed fields, nothing here triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset in one locked step, so a bit set while the views are being
            // written is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // One read of the field gives the whole pass a single, consistent PlanCertInfo.
        PlanCertInfo certInfo = this.certInfo;
        java.lang.String certInfoUsername = null;
        java.lang.String certInfoCertName = null;
        android.graphics.drawable.Drawable androidRAppCompatAAAppCompatDrawableResLogoDrawable = null;
        android.graphics.drawable.Drawable androidRAppCompatAAAppCompatDrawableResRibbonDrawable = null;
        int certInfoCertStatus = 0;
        boolean colorGray = false;
        int certNameTvTextColor = 0;
        android.graphics.drawable.Drawable androidRAppCompatAAAppCompatDrawableResRoundDrawable = null;
        java.lang.String certInfoCertTip = null;

        // The full-refresh bit and the certInfo bit lead into the same work, since every bound
        // value depends only on certInfo.
        if ((dirtyFlags & 0x3L) != 0) {



                // With no certInfo, the strings stay null and certInfoCertStatus keeps its default
                // 0, which selects the gray set.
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
        // Trace: certStatus 2 makes colorGray false, giving icon_logo_with_text,
        // icon_cert_item_ribbon_green, icon_cert_item_round_green and the color color_ff48bb7f on
        // certNameTv. Only status 0 selects the gray and white drawables and color_ffb1b1b3.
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
