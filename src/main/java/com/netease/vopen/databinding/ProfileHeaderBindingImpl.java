/*
 * Concrete binding for the profile header: it finds every view of the inflated layout in one pass,
 * then on each rebind copies fields of the current PCHeaderBean into texts, image URLs and
 * visibilities. setHeader or setVariable store the bean and set bit 0x1 of mDirtyFlags, while
 * invalidateAll sets bit 0x2; both request a rebind. executeBindings takes and clears those bits
 * under the object lock and writes views only when either bit was set. Higher bits are only ORed
 * into a local copy to record the branches taken, and just 0x100000 is read back, for the medal
 * icon.
 */
package com.netease.vopen.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.netease.vopen.R;
import com.netease.vopen.beans.UserExtInfo;
import com.netease.vopen.common.image.ImageHelper;
import com.netease.vopen.feature.mycenter.bean.PCHeaderBean;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.view.CommonExpandableTextView;
import com.netease.vopen.view.ExcludeFontPaddingTextView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ProfileHeaderBindingImpl extends ProfileHeaderBinding  {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots 23–51 for views that carry an id but no binding expression;
     * slots 0–22 are found by mapBindings through binding tags, which is why those views are
     * cleared with setTag(null) below. Each slot number here must match the index cast in the
     * private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.action_bar_background_layout, 23);
        sViewsWithIds.put(R.id.action_bar_background_sdv, 24);
        sViewsWithIds.put(R.id.fm_background_mask, 25);
        sViewsWithIds.put(R.id.action_bar_layout, 26);
        sViewsWithIds.put(R.id.back_iv, 27);
        sViewsWithIds.put(R.id.top_info_layout, 28);
        sViewsWithIds.put(R.id.coordinator_layout, 29);
        sViewsWithIds.put(R.id.appbar_layout, 30);
        sViewsWithIds.put(R.id.user_info_top_layout, 31);
        sViewsWithIds.put(R.id.user_ip_tv, 32);
        sViewsWithIds.put(R.id.profile_round_corner_bg, 33);
        sViewsWithIds.put(R.id.top_layout, 34);
        sViewsWithIds.put(R.id.people_layout, 35);
        sViewsWithIds.put(R.id.fans_layout, 36);
        sViewsWithIds.put(R.id.fans_tips_tv, 37);
        sViewsWithIds.put(R.id.follow_layout, 38);
        sViewsWithIds.put(R.id.follow_tips_tv, 39);
        sViewsWithIds.put(R.id.message_tv, 40);
        sViewsWithIds.put(R.id.middle_care_tv, 41);
        sViewsWithIds.put(R.id.user_data_layout, 42);
        sViewsWithIds.put(R.id.user_age_tv, 43);
        sViewsWithIds.put(R.id.user_des_tv, 44);
        sViewsWithIds.put(R.id.total_study_time_layout, 45);
        sViewsWithIds.put(R.id.week_study_time_layout, 46);
        sViewsWithIds.put(R.id.total_medal_layout, 47);
        sViewsWithIds.put(R.id.week_rank_layout, 48);
        sViewsWithIds.put(R.id.index_tab_view, 49);
        sViewsWithIds.put(R.id.view_pager, 50);
        sViewsWithIds.put(R.id.full_screen_content, 51);
    }
    // views
    @NonNull
    private final TextView medalNameTv;
    /**
     * medalIv (slot 22), medalNameTv (slot 12) and userNameTv (slot 9) appear only by slot and not
     * in sViewsWithIds, so they are reachable only inside this class.
     */
    @NonNull
    private final ImageView medalIv;
    /**
     * Receives the same nickname as the public nicknameTv.
     */
    @NonNull
    private final TextView userNameTv;
    /**
     * Bit 0x1 marks a new header and 0x2 a full invalidation; the starting value is overwritten by
     * the constructor's invalidateAll, so the first pass runs with 0x2.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root's hierarchy once and returns a 52-slot array, one slot per bound
     * or id-carrying view (indices 0–51), which the private constructor unpacks.
     */
    public ProfileHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 52, sIncludes, sViewsWithIds));
    }
    private ProfileHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks one slot and the order follows the parent's parameter list, so slot 4
        // goes to selfOnlyView and slot 3 to signatureTv; localFieldCount 0 means no observable
        // fields are registered.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[23]
            , (SimpleDraweeView) bindings[24]
            , (RelativeLayout) bindings[26]
            , (AppBarLayout) bindings[30]
            , (ImageView) bindings[27]
            , (CoordinatorLayout) bindings[29]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[36]
            , (TextView) bindings[5]
            , (TextView) bindings[37]
            , (View) bindings[25]
            , (LinearLayout) bindings[38]
            , (TextView) bindings[6]
            , (TextView) bindings[39]
            , (FrameLayout) bindings[51]
            , (MagicIndicator) bindings[49]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[10]
            , (ExcludeFontPaddingTextView) bindings[18]
            , (SimpleDraweeView) bindings[11]
            , (TextView) bindings[40]
            , (TextView) bindings[41]
            , (LinearLayout) bindings[35]
            , (View) bindings[33]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[4]
            , (RelativeLayout) bindings[28]
            , (RelativeLayout) bindings[34]
            , (SimpleDraweeView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (RelativeLayout) bindings[47]
            , (RelativeLayout) bindings[45]
            , (ExcludeFontPaddingTextView) bindings[16]
            , (SimpleDraweeView) bindings[21]
            , (TextView) bindings[14]
            , (TextView) bindings[43]
            , (TextView) bindings[13]
            , (LinearLayout) bindings[42]
            , (CommonExpandableTextView) bindings[44]
            , (SimpleDraweeView) bindings[20]
            , (RelativeLayout) bindings[31]
            , (TextView) bindings[32]
            , (TextView) bindings[15]
            , (ViewPager) bindings[50]
            , (RelativeLayout) bindings[48]
            , (ExcludeFontPaddingTextView) bindings[19]
            , (RelativeLayout) bindings[46]
            , (ExcludeFontPaddingTextView) bindings[17]
            );
        // Clearing the tags on bound views removes the binding markers that mapBindings used to
        // find them, so they do not stay on the views.
        this.editProfileTv.setTag(null);
        this.fansCountTv.setTag(null);
        this.followCountTv.setTag(null);
        this.otherUserLayout.setTag(null);
        this.medalNameTv = (TextView) bindings[12];
        this.medalNameTv.setTag(null);
        this.medalIv = (ImageView) bindings[22];
        this.medalIv.setTag(null);
        this.userNameTv = (TextView) bindings[9];
        this.userNameTv.setTag(null);
        this.medalLayout.setTag(null);
        this.medalCountTv.setTag(null);
        this.medalImgSdv.setTag(null);
        this.userInfoLayout.setTag(null);
        this.selfOnlyView.setTag(null);
        this.headerSdv.setTag(null);
        this.signatureTv.setTag(null);
        this.nicknameTv.setTag(null);
        this.studyTimeTv.setTag(null);
        this.activityFrameSdv.setTag(null);
        this.cityTv.setTag(null);
        this.careerTv.setTag(null);
        this.headerBlurSdv.setTag(null);
        this.schoolTv.setTag(null);
        this.weekRankTv.setTag(null);
        this.weekStudyTimeTv.setTag(null);
        // Associates this binding with the root view, so the data-binding library can look the
        // binding up from that view later.
        setRootTag(root);
        // Only queues the first full bind; nothing is written to the views at this point.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public void setHeader(@Nullable PCHeaderBean header) {
        this.header = header;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property-change listeners on this binding about the change before the rebind is
        // requested.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copies and clears the flags in one locked step, so changes that arrive after this point
        // are kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PCHeaderBean header = this.header;
        // Nonzero when the header was set (0x1) or everything was invalidated (0x2); the bean is
        // read only in that case.
        long headerDirty = dirtyFlags & 0x3L;
        boolean headerSignatureEmpty;
        String headerFollowerCountText;
        String headerSchool;
        int headerCareerVisibility;
        String headerCity;
        int headerCityVisibility;
        String headerWeekRankText;
        String headerActivityFrame;
        int headerUserType;
        String headerFolloweeCountText;
        int headerNotSelfVisibility;
        String headerCareerStatus;
        String headerMedalCountText;
        String headerWeekStudyTimeText;
        int headerMedalVisibility;
        String headerExtInfoMedalName;
        boolean headerUserTypeEqual1;
        String headerNickname;
        int headerSchoolVisibility;
        String headerExtInfoMedalImg;
        int headerSelfVisibility;
        String headerStudyTimeText;
        int headerActivityFrameVisibility;
        String headerSignature;
        String headerHeaderUrl;

        if (headerDirty != 0) {
                boolean headerIsSelf;
                long headerStudyDuration;
                UserExtInfo headerExtInfo;
                int headerFolloweeCount;
                int headerFollowerCount;
                int headerMedalCount;
                long headerSevenStudyDuration;
                int headerSevenStudyDurationRank;

                // A null header yields zeros, nulls and isSelf false, which later gives a medal
                // count of "0", hides city, school, career, medal and frame views, shows the
                // no-signature hint and shows the not-self layout.
                if (header != null) {
                    headerHeaderUrl = header.header_url;
                    headerActivityFrame = header.activityFrame;
                    headerMedalCount = header.medalCount;
                    headerCareerStatus = header.careerStatus;
                    headerSevenStudyDuration = header.sevenStudyDuration;
                    headerSchool = header.school;
                    headerSignature = header.signature;
                    headerStudyDuration = header.studyDuration;
                    headerUserType = header.userType;
                    headerFollowerCount = header.followerCount;
                    headerExtInfo = header.extInfo;
                    headerSevenStudyDurationRank = header.sevenStudyDurationRank;
                    headerIsSelf = header.isSelf();
                    headerCity = header.city;
                    headerFolloweeCount = header.followeeCount;
                    headerNickname = header.nickname;
                } else {
                    headerStudyDuration = 0L;
                    headerSignature = null;
                    headerSevenStudyDurationRank = 0;
                    headerFolloweeCount = 0;
                    headerExtInfo = null;
                    headerUserType = 0;
                    headerHeaderUrl = null;
                    headerActivityFrame = null;
                    headerSevenStudyDuration = 0L;
                    headerMedalCount = 0;
                    headerFollowerCount = 0;
                    headerCareerStatus = null;
                    headerSchool = null;
                    headerNickname = null;
                    headerIsSelf = false;
                    headerCity = null;
                }

            // dirty flag bits record which branch of each condition was taken
            if (headerDirty != 0) {
                if (headerIsSelf) {
                        dirtyFlags |= 0x200L | 0x20000L;
                }
                else {
                        dirtyFlags |= 0x100L | 0x10000L;
                }
            }

                // TextUtils.isEmpty treats both null and "" as empty, so a missing value and a
                // blank value hide a view in the same way.
                boolean headerActivityFrameEmpty = TextUtils.isEmpty(headerActivityFrame);
                headerMedalCountText = String.valueOf(headerMedalCount);
                boolean headerCareerStatusEmpty = TextUtils.isEmpty(headerCareerStatus);
                // The durations are cast to int before the division by 60, which is integer
                // division, so 150 becomes 2 and 119 becomes 1 before formatting.
                int headerSevenStudyDurationInt = (int) headerSevenStudyDuration;
                boolean headerSchoolEmpty = TextUtils.isEmpty(headerSchool);
                headerSignatureEmpty = TextUtils.isEmpty(headerSignature);
                int headerStudyDurationInt = (int) headerStudyDuration;
                headerUserTypeEqual1 = headerUserType == 1;
                headerFollowerCountText = TextUtil.formatCountShort(headerFollowerCount);
                headerWeekRankText = TextUtil.clampToString(headerSevenStudyDurationRank, 500);
                // Both visibilities come from one isSelf value: an own profile shows editProfileTv
                // and hides otherUserLayout and selfOnlyView, and any other profile does the
                // reverse.
                headerSelfVisibility = headerIsSelf ? View.VISIBLE : View.GONE;
                headerNotSelfVisibility = headerIsSelf ? View.GONE : View.VISIBLE;
                boolean headerCityEmpty = TextUtils.isEmpty(headerCity);
                headerFolloweeCountText = TextUtil.formatCountShort(headerFolloweeCount);
            if((dirtyFlags & 0x3L) != 0) {
                if(headerActivityFrameEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(headerSignatureEmpty) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(headerUserTypeEqual1) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            // extInfo may be null even when the header is not, and then the medal name and image
            // are null and the medal block hides.
            if(headerExtInfo != null) {
                headerExtInfoMedalName = headerExtInfo.medalName;
                headerExtInfoMedalImg = headerExtInfo.medalImg;
            } else {
                headerExtInfoMedalName = null;
                headerExtInfoMedalImg = null;
            }

            // Each optional field drives its own view; for example a city of "" makes
            // headerCityPresent false and cityTv GONE, while its text is still set to "" below.
            headerActivityFrameVisibility = headerActivityFrameEmpty ? View.GONE : View.VISIBLE;
            boolean headerCareerStatusPresent = !headerCareerStatusEmpty;
            int headerSevenStudyDurationDiv60 = headerSevenStudyDurationInt / 60;
            boolean headerSchoolPresent = !headerSchoolEmpty;
            int headerStudyDurationDiv60 = headerStudyDurationInt / 60;
            boolean headerCityPresent = !headerCityEmpty;
            boolean headerExtInfoMedalImgEmpty = TextUtils.isEmpty(headerExtInfoMedalImg);
            if((dirtyFlags & 0x3L) != 0) {
                if(headerCareerStatusPresent) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(headerSchoolPresent) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(headerCityPresent) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            headerCareerVisibility = headerCareerStatusPresent ? View.VISIBLE : View.GONE;
            headerWeekStudyTimeText = TextUtil.formatCountShort(headerSevenStudyDurationDiv60);
            headerSchoolVisibility = headerSchoolPresent ? View.VISIBLE : View.GONE;
            headerStudyTimeText = TextUtil.formatCountShort(headerStudyDurationDiv60);
            boolean headerExtInfoMedalImgPresent = !headerExtInfoMedalImgEmpty;
            if((dirtyFlags & 0x3L) != 0) {
                if(headerExtInfoMedalImgPresent) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            // medalLayout and medalImgSdv both use this value, so the whole medal block hides when
            // medalImg is empty even if a medal name or count is present.
            headerMedalVisibility = headerExtInfoMedalImgPresent ? View.VISIBLE : View.GONE;
            headerCityVisibility = headerCityPresent ? View.VISIBLE : View.GONE;
        } else {
            // These values exist only to satisfy Java's definite-assignment rule; the write block
            // below tests the same 0x3 mask, so none of them reaches a view.
            headerUserTypeEqual1 = false;
            headerExtInfoMedalName = null;
            headerNickname = null;
            headerStudyTimeText = null;
            headerNotSelfVisibility = View.VISIBLE;
            headerSelfVisibility = View.VISIBLE;
            headerFolloweeCountText = null;
            headerExtInfoMedalImg = null;
            headerUserType = 0;
            headerHeaderUrl = null;
            headerMedalVisibility = View.VISIBLE;
            headerActivityFrameVisibility = View.VISIBLE;
            headerFollowerCountText = null;
            headerMedalCountText = null;
            headerWeekStudyTimeText = null;
            headerWeekRankText = null;
            headerSchoolVisibility = View.VISIBLE;
            headerCareerStatus = null;
            headerActivityFrame = null;
            headerSignatureEmpty = false;
            headerSignature = null;
            headerSchool = null;
            headerCareerVisibility = View.VISIBLE;
            headerCity = null;
            headerCityVisibility = View.VISIBLE;
        }
        // Equal to headerDirty, because the branch bits ORed in above never touch 0x1 or 0x2.
        long bindingDirty = dirtyFlags & 0x3L;
        if (bindingDirty != 0) {
            if (headerSignatureEmpty) {
                // An empty signature is replaced by the no_sign_hint string, read through
                // signatureTv's resources.
                headerSignature = this.signatureTv.getResources().getString(R.string.no_sign_hint);
            }
        } else {
            headerSignature = null;
        }
        // the medal icon is shown for user types 1 and 2
        boolean headerUserTypeEqual1OrEqual2 = (dirtyFlags & 0x100000L) != 0 && headerUserType == 2;
        int headerMedalIconVisibility;
        if (bindingDirty != 0) {
            if (headerUserTypeEqual1) {
                headerUserTypeEqual1OrEqual2 = true;
            }
            if (bindingDirty != 0) {
                if (headerUserTypeEqual1OrEqual2) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            headerMedalIconVisibility = headerUserTypeEqual1OrEqual2 ? View.VISIBLE : View.GONE;
        } else {
            headerMedalIconVisibility = View.VISIBLE;
        }
        // Every bound view is rewritten on each header change, even when its value is unchanged,
        // and ImageHelper.setImageUrl receives null URLs as they are when the bean or its fields
        // are null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.editProfileTv.setVisibility(headerSelfVisibility);
            TextViewBindingAdapter.setText(this.fansCountTv, headerFollowerCountText);
            TextViewBindingAdapter.setText(this.followCountTv, headerFolloweeCountText);
            this.otherUserLayout.setVisibility(headerNotSelfVisibility);
            TextViewBindingAdapter.setText(this.medalNameTv, headerExtInfoMedalName);
            this.medalIv.setVisibility(headerMedalIconVisibility);
            TextViewBindingAdapter.setText(this.userNameTv, headerNickname);
            this.medalLayout.setVisibility(headerMedalVisibility);
            TextViewBindingAdapter.setText(this.medalCountTv, headerMedalCountText);
            this.medalImgSdv.setVisibility(headerMedalVisibility);
            ImageHelper.setImageUrl(this.medalImgSdv, headerExtInfoMedalImg);
            this.selfOnlyView.setVisibility(headerNotSelfVisibility);
            ImageHelper.setImageUrl(this.headerSdv, headerHeaderUrl);
            TextViewBindingAdapter.setText(this.signatureTv, headerSignature);
            TextViewBindingAdapter.setText(this.nicknameTv, headerNickname);
            TextViewBindingAdapter.setText(this.studyTimeTv, headerStudyTimeText);
            this.activityFrameSdv.setVisibility(headerActivityFrameVisibility);
            ImageHelper.setImageUrl(this.activityFrameSdv, headerActivityFrame);
            this.cityTv.setVisibility(headerCityVisibility);
            TextViewBindingAdapter.setText(this.cityTv, headerCity);
            this.careerTv.setVisibility(headerCareerVisibility);
            TextViewBindingAdapter.setText(this.careerTv, headerCareerStatus);
            ImageHelper.setImageUrl(this.headerBlurSdv, headerHeaderUrl);
            this.schoolTv.setVisibility(headerSchoolVisibility);
            TextViewBindingAdapter.setText(this.schoolTv, headerSchool);
            TextViewBindingAdapter.setText(this.weekRankTv, headerWeekRankText);
            TextViewBindingAdapter.setText(this.weekStudyTimeTv, headerWeekStudyTimeText);
        }

    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.netease.vopen.BR.header == variableId) {
            setHeader((PCHeaderBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
