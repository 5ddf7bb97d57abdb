/*
 * Abstract base that holds every view of the sign-in fragment layout, the included header binding
 * and the SigninInfoBean to show. The constructor stores the views in the order subclasses pass
 * them and links the header as a contained binding. FragmentSigninBinding supplies the views from
 * its slot array, implements setSigninInfo and fills the text fields from the bean.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.feature.signtask.bean.SigninInfoBean;

public abstract class SigninFragmentBinding extends ViewDataBinding {

    /**
     * Written by the subclass's setSigninInfo and read back in its executeBindings. It may be
     * null, in which case those texts are cleared.
     */
    protected SigninInfoBean signinInfo;

    public final RelativeLayout titleBarLayout;
    public final ImageView backImage;
    public final View backgroundMask;

    public final TextView bonusTv;
    public final SimpleDraweeView calendarBgImage;

    public final TextView calendarButton;
    /**
     * FragmentSigninBinding writes the day text here, not the month. It writes month, separator
     * and year into calendarDateTv.
     */
    public final TextView calendarTitleTv;
    public final ImageView calendarEmoImage;
    public final TextView calendarDateTv;
    public final RelativeLayout calendarLayout;
    /**
     * calendarWeekTv receives the daily word, and signinDayTv the total sign-in days.
     */
    public final TextView calendarWeekTv;
    public final LinearLayout countdownLayout;
    public final TextView countdownTv;
    public final TextView signinDayTv;
    public final TextView signinTipTv;

    public final View prizeDivider;
    public final SimpleDraweeView prizeFloatImage;
    public final RelativeLayout prizeFloatLayout;
    public final ImageView prizeShadowImage;
    public final TextView prizeTv;

    public final ProgressBar progressBar;

    public final ImageView pushImage;
    public final TextView questionTv;

    public final RecyclerView recyclerView;
    public final LinearLayout scoreLayout;

    public final TextView scorePrizeTitleTv;
    public final ImageView scoreQaImage;
    public final ImageView scoreTipsArrowImage;

    /**
     * FragmentSigninBinding writes the future reward tip into shareTv.
     */
    public final TextView shareTv;
    public final LinearLayout taskDayLayout;
    public final LinearLayout taskDayRootLayout;
    public final TextView taskDayTv;

    public final LinearLayout taskMoreLayout;
    public final LinearLayout taskMoreRootLayout;

    public final LinearLayout taskRootLayout;
    /**
     * FragmentSigninBinding writes the next point count into titleTv and the current one into
     * signinTipTv.
     */
    public final TextView titleTv;

    /**
     * Binding of the included header layout. FragmentSigninBinding invalidates, checks and
     * executes it together with its own bindings and watches it as local field 0.
     */
    public final SigninHeaderXuebiBaseBinding headerBinding;

    protected SigninFragmentBinding(Object bindingComponent, View root, int localFieldCount,
                                    RelativeLayout titleBarLayout, ImageView backImage, View backgroundMask,
                                    TextView bonusTv, SimpleDraweeView calendarBgImage,
                                    TextView calendarButton, TextView calendarTitleTv, ImageView calendarEmoImage,
                                    TextView calendarDateTv, RelativeLayout calendarLayout, TextView calendarWeekTv,
                                    LinearLayout countdownLayout, TextView countdownTv, TextView signinDayTv,
                                    TextView signinTipTv, View prizeDivider, SimpleDraweeView prizeFloatImage,
                                    RelativeLayout prizeFloatLayout, ImageView prizeShadowImage, TextView prizeTv, ProgressBar progressBar,
                                    ImageView pushImage, TextView questionTv, RecyclerView recyclerView,
                                    LinearLayout scoreLayout, TextView scorePrizeTitleTv, ImageView scoreQaImage,
                                    ImageView scoreTipsArrowImage, TextView shareTv,
                                    LinearLayout taskDayLayout, LinearLayout taskDayRootLayout, TextView taskDayTv,
                                    LinearLayout taskMoreLayout, LinearLayout taskMoreRootLayout,
                                    LinearLayout taskRootLayout, TextView titleTv, SigninHeaderXuebiBaseBinding headerBinding) {
        // localFieldCount comes from the subclass; FragmentSigninBinding passes 1 for the observed
        // header.
        super(bindingComponent, root, localFieldCount);
        this.titleBarLayout = titleBarLayout;
        this.backImage = backImage;
        this.backgroundMask = backgroundMask;
        this.bonusTv = bonusTv;
        this.calendarBgImage = calendarBgImage;
        this.calendarButton = calendarButton;
        this.calendarTitleTv = calendarTitleTv;
        this.calendarEmoImage = calendarEmoImage;
        this.calendarDateTv = calendarDateTv;
        this.calendarLayout = calendarLayout;
        this.calendarWeekTv = calendarWeekTv;
        this.countdownLayout = countdownLayout;
        this.countdownTv = countdownTv;
        this.signinDayTv = signinDayTv;
        this.signinTipTv = signinTipTv;
        this.prizeDivider = prizeDivider;
        this.prizeFloatImage = prizeFloatImage;
        this.prizeFloatLayout = prizeFloatLayout;
        this.prizeShadowImage = prizeShadowImage;
        this.prizeTv = prizeTv;
        this.progressBar = progressBar;
        this.pushImage = pushImage;
        this.questionTv = questionTv;
        this.recyclerView = recyclerView;
        this.scoreLayout = scoreLayout;
        this.scorePrizeTitleTv = scorePrizeTitleTv;
        this.scoreQaImage = scoreQaImage;
        this.scoreTipsArrowImage = scoreTipsArrowImage;
        this.shareTv = shareTv;
        this.taskDayLayout = taskDayLayout;
        this.taskDayRootLayout = taskDayRootLayout;
        this.taskDayTv = taskDayTv;
        this.taskMoreLayout = taskMoreLayout;
        this.taskMoreRootLayout = taskMoreRootLayout;
        this.taskRootLayout = taskRootLayout;
        this.titleTv = titleTv;
        this.headerBinding = headerBinding;
        // Registers the header as a child of this binding after the field is set. The subclass
        // relies on this link when it executes the header from its own bind pass.
        setContainedBinding(headerBinding);
    }

    /**
     * The implementation shown stores the bean in signinInfo, marks itself dirty and requests a
     * rebind so that executeBindings picks the bean up.
     */
    public abstract void setSigninInfo(SigninInfoBean signinInfo);
}
