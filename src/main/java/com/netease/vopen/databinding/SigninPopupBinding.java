/*
 * Binds the sign-in popup layout to a SigninInfoBean held by BaseSigninPopupBinding. setSigninInfo
 * stores the bean, sets dirty bit 1 and requests a rebind, while invalidateAll sets bit 2.
 * executeBindings takes and clears the bits and, when either is set, builds eight strings from the
 * bean and its date info and writes them to the text views. The points title and the rank text are
 * decorated with string resources before display.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.signtask.bean.SigninInfoBean;

public class SigninPopupBinding extends BaseSigninPopupBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id lookups fill slots 9 to 24. Slots 1 to 8 are the tagged views that receive bound text,
     * and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    private final TextView signinTitleTv;

    static {
        sViewsWithIds.put(R.id.signin_pop_bg_iv, 9);
        sViewsWithIds.put(R.id.fm_background_mask, 10);
        sViewsWithIds.put(R.id.signin_pop_close_iv, 11);
        sViewsWithIds.put(R.id.signin_pop_top_line1_ll, 12);
        sViewsWithIds.put(R.id.signin_pop_top_line2_ll, 13);
        sViewsWithIds.put(R.id.signin_pop_share_ll, 14);
        sViewsWithIds.put(R.id.signin_pop_share_tv, 15);
        sViewsWithIds.put(R.id.signin_pop_iv, 16);
        sViewsWithIds.put(R.id.signin_pop_emo_ll, 17);
        sViewsWithIds.put(R.id.signin_pop_emo_kx_iv, 18);
        sViewsWithIds.put(R.id.signin_pop_emo_qq_iv, 19);
        sViewsWithIds.put(R.id.signin_pop_emo_xx_iv, 20);
        sViewsWithIds.put(R.id.signin_pop_emo_ml_iv, 21);
        sViewsWithIds.put(R.id.signin_pop_emo_sk_iv, 22);
        sViewsWithIds.put(R.id.signin_pop_emo_emo_iv, 23);
        sViewsWithIds.put(R.id.signin_pop_lucky_iv, 24);
    }

    public SigninPopupBinding(DataBindingComponent bindingComponent, View root) {
        // The 25 slots cover indices 0 to 24.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private SigninPopupBinding(DataBindingComponent bindingComponent, View root, Object[] bindingsArray) {
        // localFieldCount is 0, so no field is observed and onFieldChange always returns false.
        // Slots go in the order the superclass constructor takes them.
        super(bindingComponent, root, 0, (View) bindingsArray[10], (TextView) bindingsArray[4], (SimpleDraweeView) bindingsArray[9], (ImageView) bindingsArray[11], (TextView) bindingsArray[7], (TextView) bindingsArray[8], (ImageView) bindingsArray[23], (ImageView) bindingsArray[18]
                , (LinearLayout) bindingsArray[17], (ImageView) bindingsArray[21], (ImageView) bindingsArray[19], (ImageView) bindingsArray[22], (ImageView) bindingsArray[20], (SimpleDraweeView) bindingsArray[16], (ImageView) bindingsArray[24],
                (LinearLayout) bindingsArray[14], (TextView) bindingsArray[15], (TextView) bindingsArray[5], (TextView) bindingsArray[6], (LinearLayout) bindingsArray[12], (LinearLayout) bindingsArray[13], (TextView) bindingsArray[3]
                , (TextView) bindingsArray[2]);
        this.rootLayout = (RelativeLayout) bindingsArray[0];
        this.rootLayout.setTag(null);
        // The points title view is kept here, outside the base class, and written in
        // executeBindings.
        this.signinTitleTv = (TextView) bindingsArray[1];
        this.signinTitleTv.setTag(null);
        this.dailyAuthorTv.setTag(null);
        this.dayTv.setTag(null);
        this.dateTv.setTag(null);
        this.dailyDescriptionTv.setTag(null);
        this.dailyWordTv.setTag(null);
        this.rankDistributeTv.setTag(null);
        this.totalSignDaysTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any earlier bits with 2. The mask of 3 in executeBindings accepts it, so
            // every text is rewritten.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setSigninInfo(SigninInfoBean signinInfo) {
        // Setting the field before the bit means the next pass reads the new bean; a null bean is
        // accepted.
        this.signinInfo = signinInfo;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copy and clear happen under one lock, so changes during the pass set bits for the
            // next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        SigninInfoBean signinInfoBean = this.signinInfo;
        String totalSignDays = null;
        String rankDistribute = null;
        String dailyWord = null;
        String dailyAuthor = null;
        String dailyDescription = null;
        String signPoint = null;
        String dateTvText = null;
        String weekTvText = null;
        String dayTvText = null;
        String signTextView = null;
        SigninInfoBean.DateInfoBean dateInfoBean = null;
        // Runs for bit 1 or bit 2. With a null bean every value stays null, but the rank and title
        // strings below are still built.
        if ((dirtyFlags & 3L) != 0) {
            if (signinInfoBean != null) {
                totalSignDays = signinInfoBean.getTotalSignDays();
                rankDistribute = signinInfoBean.getRankDistribute();
                dailyWord = signinInfoBean.getDailyWord();
                dateInfoBean = signinInfoBean.getDateInfo();
                dailyAuthor = signinInfoBean.getDailyAuthor();
                dailyDescription = signinInfoBean.getDailyDescription();
                signPoint = signinInfoBean.getSignPoint();
            }

            // Appends the vopen_percent resource text to the rank. A null rank is concatenated as
            // the text null, so this view is never blank.
            String percentSymbol = rankDistribute + this.rankDistributeTv.getResources().getString(R.string.vopen_percent);
            String tempStringUseToAddSymbol = this.signinTitleTv.getResources().getString(R.string.vopen_plus);
            // Puts the vopen_plus resource text before the sign point, so a point of 5 shows that
            // text followed by 5. A null point again shows as null.
            signTextView = tempStringUseToAddSymbol + signPoint;

            if (dateInfoBean != null) {
                // weekTvText holds the year only for a moment; no week view is written.
                weekTvText = dateInfoBean.getYear();
                dateTvText = dateInfoBean.getMonth();
                dayTvText = dateInfoBean.getDay();
                String tempDate = dateTvText + this.dateTv.getResources().getString(R.string.vopen_slash);
                // For month M and year Y, dateTv shows M, then the vopen_slash resource text, then
                // Y, and dayTv gets the day. Without date info both stay null.
                dateTvText = tempDate + weekTvText;
            }

            rankDistribute = percentSymbol;

        }
        // Uses the same mask as above, so texts are written exactly when they were just computed.
        if ((dirtyFlags & 3L) != 0) {
            TextViewBindingAdapter.setText(this.signinTitleTv, signTextView);
            TextViewBindingAdapter.setText(this.dailyAuthorTv, dailyAuthor);
            TextViewBindingAdapter.setText(this.dayTv, dayTvText);
            TextViewBindingAdapter.setText(this.dateTv, dateTvText);
            TextViewBindingAdapter.setText(this.dailyDescriptionTv, dailyDescription);
            TextViewBindingAdapter.setText(this.dailyWordTv, dailyWord);
            TextViewBindingAdapter.setText(this.rankDistributeTv, rankDistribute);
            TextViewBindingAdapter.setText(this.totalSignDaysTv, totalSignDays);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the signinInfo id is accepted; other ids return false and store nothing.
        if (com.netease.vopen.BR.signinInfo == variableId) {
            setSigninInfo((com.netease.vopen.feature.signtask.bean.SigninInfoBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
