/*
 * Fills the share picture layout from a SigninInfoBean: setSigninInfo stores the bean, marks bit
 * 0x1 dirty and requests a rebind, and executeBindings later reads the daily word, author,
 * description and date and writes them into five text views. invalidateAll marks bit 0x2 instead,
 * so both a new bean and a full refresh pass the 0x3 test. The flag is read and cleared under the
 * object's lock, so a set that arrives during a pass is kept for the next one. The other views are
 * only exposed as fields.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.signtask.bean.SigninInfoBean;

public class SigninSharePicBinding extends SigninSharePicBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 6 to 19 come from view ids; slots 1 to 5 are absent here, so mapBindings fills them
     * from the views' binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.share_background, 6);
        sViewsWithIds.put(R.id.activity_signin_share_pic_bg_iv, 7);
        sViewsWithIds.put(R.id.fm_background_mask, 8);
        sViewsWithIds.put(R.id.activity_signin_share_pic_share_rl, 9);
        sViewsWithIds.put(R.id.activity_signin_share_pic_bottom_rl, 10);
        sViewsWithIds.put(R.id.activity_signin_share_pic_qr_iv, 11);
        sViewsWithIds.put(R.id.activity_signin_share_pic_iv, 12);
        sViewsWithIds.put(R.id.activity_signin_share_pic_bottom_view, 13);
        sViewsWithIds.put(R.id.activity_signin_share_pic_title_ll, 14);
        sViewsWithIds.put(R.id.activity_signin_share_pic_emo_iv, 15);
        sViewsWithIds.put(R.id.activity_signin_share_pic_lucky_iv, 16);
        sViewsWithIds.put(R.id.action_layout, 17);
        sViewsWithIds.put(R.id.back_iv, 18);
        sViewsWithIds.put(R.id.share_iv, 19);
    }
    // views
    private final RelativeLayout mboundView0;

    /**
     * -1 marks every bit dirty until the constructor resets it through invalidateAll.
     */
    private long mDirtyFlags = -1L;


    public SigninSharePicBinding(DataBindingComponent bindingComponent, View root) {
        // Twenty slots: the root at 0, five tagged text views at 1 to 5 and fourteen id views at 6
        // to 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private SigninSharePicBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, so each cast
        // must match the view type at that slot.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[17]
            , (TextView) bindings[1]
            , (SimpleDraweeView) bindings[7]
            , (RelativeLayout) bindings[10]
            , (View) bindings[13]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (ImageView) bindings[15]
            , (SimpleDraweeView) bindings[12]
            , (ImageView) bindings[16]
            , (ImageView) bindings[11]
            , (RelativeLayout) bindings[9]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[14]
            , (TextView) bindings[3]
            , (ImageView) bindings[18]
            , (View) bindings[8]
            , (RelativeLayout) bindings[6]
            , (ImageView) bindings[19]
            );
        // Clears the tags that mapBindings used to locate slots 1 to 5, so the views carry no
        // leftover binding tags.
        this.authorTv.setTag(null);
        this.dayTv.setTag(null);
        this.dateTv.setTag(null);
        this.descriptionTv.setTag(null);
        this.wordTv.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 2L;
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

    /**
     * Stores the bean before setting the flag, so a pass triggered by requestRebind sees the new
     * value; notifyPropertyChanged informs any property listeners on this binding.
     */
    @Override
    public void setSigninInfo(SigninInfoBean SigninInfo) {
        this.mSigninInfo = SigninInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step: a bit set after this point stays set for
        // the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String signinInfoDateInfoDateDay = null;
        java.lang.String signinInfoDateInfoDateMonth = null;
        java.lang.String signinInfoDailyAuthor = null;
        java.lang.String signinInfoDailyDescription = null;
        java.lang.String signinInfoDailyWord = null;
        com.netease.vopen.feature.signtask.bean.SigninInfoBean signinInfo = mSigninInfo;
        java.lang.String stringMonthAndYear = null;
        java.lang.String signinInfoDateInfoDateYear = null;
        java.lang.String signinInfoDailyAuthor1 = null;
        java.lang.String signinInfoDailyDescription1 = null;
        com.netease.vopen.feature.signtask.bean.SigninInfoBean.DateInfoBean signinInfoDateInfo1 = null;
        java.lang.String stringMonthAndYear1 = null;

        // Bit 0x1 means a new bean and bit 0x2 a full refresh; either one recomputes all five
        // texts.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null bean leaves every text null, so the views are cleared rather than left
                // showing earlier values.
                if (signinInfo != null) {
                    // read signinInfo.dailyWord
                    signinInfoDailyWord = signinInfo.getDailyWord();
                    // read signinInfo.dateInfo
                    signinInfoDateInfo1 = signinInfo.getDateInfo();
                    // read signinInfo.dailyAuthor
                    signinInfoDailyAuthor1 = signinInfo.getDailyAuthor();
                    // read signinInfo.dailyDescription
                    signinInfoDailyDescription1 = signinInfo.getDailyDescription();
                }


                // Builds the date text as month, then the vopen_slash string resource, then year;
                // the day goes to dayTv on its own, and a null dateInfo leaves all three date
                // texts null.
                if (signinInfoDateInfo1 != null) {
                    // read signinInfo.dateInfo.year
                    signinInfoDateInfoDateYear = signinInfoDateInfo1.getYear();
                    // read signinInfo.dateInfo.month
                    signinInfoDateInfoDateMonth = signinInfoDateInfo1.getMonth();
                    // read signinInfo.dateInfo.day
                    signinInfoDateInfoDateDay = signinInfoDateInfo1.getDay();
                    // read ((signinInfo.dateInfo.month) + (@string/vopen_slash))
                    stringMonthAndYear = signinInfoDateInfoDateMonth + dateTv.getResources().getString(R.string.vopen_slash);
                    // read (((signinInfo.dateInfo.month) + (@string/vopen_slash)) + (signinInfo.dateInfo.year))
                    stringMonthAndYear1 = stringMonthAndYear + signinInfoDateInfoDateYear;
                }

                signinInfoDailyAuthor = signinInfoDailyAuthor1;
                signinInfoDailyDescription = signinInfoDailyDescription1;
        }
        // Same mask as the read block, so the views are written only on passes where the values
        // were just computed.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.authorTv, signinInfoDailyAuthor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dayTv, signinInfoDateInfoDateDay);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateTv, stringMonthAndYear1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionTv, signinInfoDailyDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.wordTv, signinInfoDailyWord);
        }
    }

    /**
     * Returns true only for the signinInfo id, routing the value through setSigninInfo so the
     * dirty bit and rebind happen; any other id is reported as not handled.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.netease.vopen.BR.signinInfo == variableId) {
            setSigninInfo((com.netease.vopen.feature.signtask.bean.SigninInfoBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
