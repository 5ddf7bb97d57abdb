/*
 * Abstract binding that holds the home header's views as public final fields, which the
 * constructor sets once. These include the function area views, a progress bar, rank, school and
 * phase views, a title, and a recycler view. It declares no data variables, so a subclass only has
 * to supply the views.
 */
package com.netease.vopen.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.vopen.feature.filter.view.HorizontalRankView;
import com.netease.vopen.feature.filter.view.HotSchoolView;
import com.netease.vopen.feature.home.view.HmColumnPhaseView;
import com.netease.vopen.widget.progress.HorizontalProgressBar;

public abstract class HomeHeaderBinding extends ViewDataBinding {

    public final View funcAllView;
    public final View funcAllShadowView;
    public final HorizontalProgressBar funcProgressView;
    public final HmColumnPhaseView phaseView;
    public final HorizontalRankView rankView;
    public final HotSchoolView hotSchoolView;
    public final TextView recTitleTv;
    public final RelativeLayout rootLayout;
    public final LinearLayout funcLayout;
    public final RecyclerView funcRecyclerView;

    /**
     * Parameter names differ from the field names (funcAll is stored in funcAllView, recTitle in
     * recTitleTv), and the order differs from the declarations, with rootLayout first. Callers
     * must match this signature exactly, because swapping the two plain View arguments would
     * compile and mix up the fields.
     */
    protected HomeHeaderBinding(Object bindingComponent, View root, int localFieldCount,
      RelativeLayout rootLayout, View funcAll, View funcAllShadow,
      HorizontalProgressBar funcProgress, HmColumnPhaseView phaseView,
      HorizontalRankView rankView, HotSchoolView hotSchoolView, TextView recTitle,
      LinearLayout funcLayout, RecyclerView funcRecyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.funcAllView = funcAll;
        this.funcAllShadowView = funcAllShadow;
        this.funcProgressView = funcProgress;
        this.phaseView = phaseView;
        this.rankView = rankView;
        this.hotSchoolView = hotSchoolView;
        this.recTitleTv = recTitle;
        this.rootLayout = rootLayout;
        this.funcLayout = funcLayout;
        this.funcRecyclerView = funcRecyclerView;
    }

}
