/*
 * Binds the sign-in fragment layout to a SigninInfoBean and keeps an included header binding in
 * step with it. setSigninInfo stores the bean, marks a dirty bit and requests a rebind.
 * executeBindings later takes the bits, turns the bean and its date info into strings, writes them
 * into nine TextViews and then runs the header's own bindings. mDirtyFlags is shared by these
 * methods under the instance lock: bit 1 means a header change, bit 2 a new bean and bit 4 a full
 * invalidation.
 */
package com.netease.vopen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.feature.signtask.bean.SigninInfoBean;

public class FragmentSigninBinding extends SigninFragmentBinding {
    /**
     * Declares that the view in slot 8 contains one included layout. Its binding is stored in slot
     * 11 and passed up as headerBinding.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(41);
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;
    private final TextView rewardTv;
    private final LinearLayout rewardLayout;
    private final TextView unlockRewardTv;

    static {
        sIncludes.setIncludes(8, new String[]{"signin_header_xuebi"}, new int[]{11}, new int[]{R.layout.signin_header_xuebi});
        // Id lookups fill slots 12 to 40. Slots 1 to 10 are the tagged views that carry bound text
        // or the include, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.activity_signin_title_bar_rl, 12);
        sViewsWithIds.put(R.id.back_iv, 13);
        sViewsWithIds.put(R.id.fragment_signin_question_tv, 14);
        sViewsWithIds.put(R.id.fragment_signin_push_iv, 15);
        sViewsWithIds.put(R.id.fragment_signin_score_tips_arrow_iv, 16);
        sViewsWithIds.put(R.id.fragment_signin_progress, 17);
        sViewsWithIds.put(R.id.fragment_signin_score_ll, 18);
        sViewsWithIds.put(R.id.fragment_signin_score_qa_iv, 19);
        sViewsWithIds.put(R.id.fragment_signin_calendar_rl, 20);
        sViewsWithIds.put(R.id.fragment_signin_calendar_bg_iv, 21);
        sViewsWithIds.put(R.id.fm_background_mask, 22);
        sViewsWithIds.put(R.id.fragment_signin_calendar_emo_iv, 23);
        sViewsWithIds.put(R.id.fragment_signin_calendar_btn, 24);
        sViewsWithIds.put(R.id.fragment_signin_score_prize_title_tv, 25);
        sViewsWithIds.put(R.id.fragment_signin_prize_tv, 26);
        sViewsWithIds.put(R.id.fragment_signin_prize_divider, 27);
        sViewsWithIds.put(R.id.fragment_signin_bonus_tv, 28);
        sViewsWithIds.put(R.id.fragment_signin_recycler, 29);
        sViewsWithIds.put(R.id.fragment_signin_prize_float_rl, 30);
        sViewsWithIds.put(R.id.fragment_signin_prize_float_iv, 31);
        sViewsWithIds.put(R.id.fragment_signin_prize_shadow_iv, 32);
        sViewsWithIds.put(R.id.fragment_signin_countdown_ll, 33);
        sViewsWithIds.put(R.id.fragment_signin_countdown_tv, 34);
        sViewsWithIds.put(R.id.fragment_signin_task_root_ll, 35);
        sViewsWithIds.put(R.id.fragment_signin_task_day_root_ll, 36);
        sViewsWithIds.put(R.id.fragment_signin_task_day_tv, 37);
        sViewsWithIds.put(R.id.fragment_signin_task_day_ll, 38);
        sViewsWithIds.put(R.id.fragment_signin_task_more_root_ll, 39);
        sViewsWithIds.put(R.id.fragment_signin_task_more_ll, 40);
    }

    public FragmentSigninBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }

    private FragmentSigninBinding(DataBindingComponent bindingComponent, View root, Object[] bindingsArray) {
        // localFieldCount is 1 for the one observed local field, the header at index 0. Slots are
        // cast in the order the SigninFragmentBinding constructor takes them, so a slot number
        // changed here must also change in the static maps above.
        super(bindingComponent, root, 1, (RelativeLayout) bindingsArray[12], (ImageView) bindingsArray[13], (View) bindingsArray[22], (TextView) bindingsArray[28], (SimpleDraweeView) bindingsArray[21], (TextView) bindingsArray[24], (TextView) bindingsArray[7], (ImageView) bindingsArray[23]
                , (TextView) bindingsArray[6],(RelativeLayout) bindingsArray[20], (TextView) bindingsArray[5], (LinearLayout) bindingsArray[33], (TextView) bindingsArray[34], (TextView) bindingsArray[4], (TextView) bindingsArray[2],
                (View) bindingsArray[27], (SimpleDraweeView) bindingsArray[31], (RelativeLayout) bindingsArray[30], (ImageView) bindingsArray[32], (TextView) bindingsArray[26], (ProgressBar) bindingsArray[17], (ImageView) bindingsArray[15],
                (TextView) bindingsArray[14], (RecyclerView) bindingsArray[29], (LinearLayout) bindingsArray[18], (TextView) bindingsArray[25], (ImageView) bindingsArray[19], (ImageView) bindingsArray[16],
                (TextView) bindingsArray[1], (LinearLayout) bindingsArray[38], (LinearLayout) bindingsArray[36], (TextView) bindingsArray[37], (LinearLayout) bindingsArray[40], (LinearLayout) bindingsArray[39], (LinearLayout) bindingsArray[35]
                , (TextView) bindingsArray[3], (SigninHeaderXuebiBaseBinding) bindingsArray[11]);
        // Clears the tags of the bound views once they are captured. These are the same views that
        // executeBindings writes.
        this.calendarTitleTv.setTag(null);
        this.calendarDateTv.setTag(null);
        this.calendarWeekTv.setTag(null);
        this.signinDayTv.setTag(null);
        this.signinTipTv.setTag(null);
        this.shareTv.setTag(null);
        this.titleTv.setTag(null);
        // The root, the two reward TextViews and their LinearLayout are kept here because the
        // superclass has no fields for them.
        this.rootLayout = (RelativeLayout) bindingsArray[0];
        this.rootLayout.setTag(null);
        this.rewardTv = (TextView) bindingsArray[10];
        this.rewardTv.setTag(null);
        this.rewardLayout = (LinearLayout) bindingsArray[8];
        this.rewardLayout.setTag(null);
        this.unlockRewardTv = (TextView) bindingsArray[9];
        this.unlockRewardTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so earlier bits are replaced by 4. Bit 4 alone passes the
            // mask of 6 in executeBindings and forces every text to be rewritten.
            this.mDirtyFlags = 4L;
        }
        // The header is invalidated too, because this binding executes it from its own
        // executeBindings.
        this.headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // With no bits of its own pending, the answer falls through to the included header
            // binding.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return this.headerBinding.hasPendingBindings();
    }

    @Override
    public void setSigninInfo(SigninInfoBean signinInfo) {
        // The field is written before the bit is set, so the next executeBindings pass reads the
        // new bean. A null bean is accepted and clears the texts.
        this.signinInfo = signinInfo;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the signinInfo id is accepted; any other id returns false and stores nothing. A
        // value of another type fails the cast.
        if (com.netease.vopen.BR.signinInfo == variableId) {
            setSigninInfo((SigninInfoBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the header binding; only its field id 0 marks this binding
                // dirty.
                return onChangeSigninHeader((SigninHeaderXuebiBaseBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeSigninHeader(SigninHeaderXuebiBaseBinding signinHeader, int fieldId) {
        // Sets bit 1, which the mask of 6 in executeBindings does not include. A header change
        // alone therefore leaves the texts below untouched and only reaches executeBindingsOn.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copies and clears the bits in one locked step, so a change that arrives during binding
        // sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String titleTextView = null;
        SigninInfoBean signinInfoBean = this.signinInfo;
        String dateTextView = null;
        String futureRewardTip = null;
        String totalSignDays = null;
        String dailyWord = null;
        SigninInfoBean.DateInfoBean dateInfoBean = null;
        String totalRewardCnt = null;
        int nextPoint = 0;
        String unlockRewardCnt = null;
        int currentPoint = 0;
        String intNextPoint;
        String intCurrentPoint;
        // Runs for bit 2 (new bean) or bit 4 (invalidateAll). With a null bean every string stays
        // null except the two point counts, which become "0" from their int defaults.
        if ((dirtyFlags & 6L) != 0) {
            if (signinInfoBean != null) {
                futureRewardTip = signinInfoBean.getFutureRewardTip();
                totalSignDays = signinInfoBean.getTotalSignDays();
                dailyWord = signinInfoBean.getDailyWord();
                dateInfoBean = signinInfoBean.getDateInfo();
                totalRewardCnt = signinInfoBean.getTotalRewardCnt();
                nextPoint = signinInfoBean.getNextPoint();
                unlockRewardCnt = signinInfoBean.getUnlockRewardCnt();
                currentPoint = signinInfoBean.getCurrentPoint();
            }
            String yearTextView = null;
            String monthTextView = null;
            if (dateInfoBean != null) {
                monthTextView = dateInfoBean.getDay();
                yearTextView = dateInfoBean.getYear();
                // The month sits in titleTextView only for a moment, to build the date text below.
                titleTextView = dateInfoBean.getMonth();
            }
            intNextPoint = String.valueOf(nextPoint);
            intCurrentPoint = String.valueOf(currentPoint);
            if (dateInfoBean != null) {
                // For month M and year Y this gives M, then the vopen_slash resource text, then Y.
                // A null month or year appears as the text null.
                String tempDate = titleTextView + this.calendarDateTv.getResources().getString(R.string.vopen_slash);
                dateTextView = tempDate + yearTextView;
            }
            // calendarTitleTv ends up showing the day, not the month. When dateInfo is null it
            // gets null.
            titleTextView = monthTextView;
        }else {
            futureRewardTip = null;
            totalSignDays = null;
            dailyWord = null;
            totalRewardCnt = null;
            unlockRewardCnt = null;
            intNextPoint = null;
            intCurrentPoint = null;
        }
        if ((dirtyFlags & 6L) != 0) {
            TextViewBindingAdapter.setText(this.calendarTitleTv, titleTextView);
            TextViewBindingAdapter.setText(this.calendarDateTv, dateTextView);
            TextViewBindingAdapter.setText(this.calendarWeekTv, dailyWord);
            TextViewBindingAdapter.setText(this.signinDayTv, totalSignDays);
            // signinTipTv shows the current point count, and titleTv below shows the next point
            // count.
            TextViewBindingAdapter.setText(this.signinTipTv, intCurrentPoint);
            TextViewBindingAdapter.setText(this.shareTv, futureRewardTip);
            TextViewBindingAdapter.setText(this.titleTv, intNextPoint);
            TextViewBindingAdapter.setText(this.rewardTv, totalRewardCnt);
            TextViewBindingAdapter.setText(this.unlockRewardTv, unlockRewardCnt);
        }
        // Always runs, so the included header binds even when this binding's own texts are
        // skipped.
        executeBindingsOn(this.headerBinding);
    }
}
