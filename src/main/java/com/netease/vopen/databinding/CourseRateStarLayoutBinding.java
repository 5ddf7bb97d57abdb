/*
 * Abstract base for a five-star rating row that holds typed references to the star images, their
 * score texts and the wrapping layouts, plus one nullable Boolean variable named visible. A
 * concrete subclass passes the views to the protected constructor and implements setVisible.
 * getVisible only returns the stored field.
 */
package com.netease.vopen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout bound by ScoreStarsBindingImpl, set once in the constructor in parameter order.
 */
public abstract class CourseRateStarLayoutBinding extends ViewDataBinding {
    /**
     * Stars one to five each have an ImageView and a score TextView, but only stars one to four
     * have a LinearLayout field, so code looping over the layouts has to stop at four.
     */
    @NonNull
    public final android.widget.ImageView star1;
    @NonNull
    public final android.widget.LinearLayout star1Layout;
    @NonNull
    public final android.widget.TextView score1Tv;
    @NonNull
    public final android.widget.ImageView star2;
    @NonNull
    public final android.widget.LinearLayout star2Layout;
    @NonNull
    public final android.widget.TextView score2Tv;
    @NonNull
    public final android.widget.ImageView star3;
    @NonNull
    public final android.widget.LinearLayout star3Layout;
    @NonNull
    public final android.widget.TextView score3Tv;
    @NonNull
    public final android.widget.ImageView star4;
    @NonNull
    public final android.widget.LinearLayout star4Layout;
    @NonNull
    public final android.widget.TextView score4Tv;
    @NonNull
    public final android.widget.ImageView star5;
    @NonNull
    public final android.widget.TextView score5Tv;

    /**
     * Holds one of three states: null until a subclass assigns it, otherwise true or false.
     * Unboxing it while it is null throws NullPointerException.
     */
    @Nullable
    protected Boolean visible;

    /**
     * Parameters run image, layout, score for stars one to four, then image and score for star
     * five. Because the types repeat, a subclass that shifts one argument still compiles but puts
     * views on the wrong star.
     */
    protected CourseRateStarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView star1
        , android.widget.LinearLayout star1Layout
        , android.widget.TextView score1Tv
        , android.widget.ImageView star2
        , android.widget.LinearLayout star2Layout
        , android.widget.TextView score2Tv
        , android.widget.ImageView star3
        , android.widget.LinearLayout star3Layout
        , android.widget.TextView score3Tv
        , android.widget.ImageView star4
        , android.widget.LinearLayout star4Layout
        , android.widget.TextView score4Tv
        , android.widget.ImageView star5
        , android.widget.TextView score5Tv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.star1 = star1;
        this.star1Layout = star1Layout;
        this.score1Tv = score1Tv;
        this.star2 = star2;
        this.star2Layout = star2Layout;
        this.score2Tv = score2Tv;
        this.star3 = star3;
        this.star3Layout = star3Layout;
        this.score3Tv = score3Tv;
        this.star4 = star4;
        this.star4Layout = star4Layout;
        this.score4Tv = score4Tv;
        this.star5 = star5;
        this.score5Tv = score5Tv;
    }

    public abstract void setVisible(@Nullable Boolean visible);

    @Nullable
    public Boolean getVisible() {
        return visible;
    }
}
